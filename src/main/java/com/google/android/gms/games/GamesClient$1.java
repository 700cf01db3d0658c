package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;

/**
 * Result callback implementation to handle the asynchronous load of player data
*/
class GamesClient$1 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnPlayersLoadedListener a;

  /**
   * Passes the value from result.h().d() as the status code and result.a() unchanged to the
   * listener, which must be set before this runs.
   */
  public void a(f$a result)
  {
    this.a.a(result.h().d(), result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than f$a throws ClassCastException here.
    a((f$a)result);
  }
}
