package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdatedListener;
import com.google.android.gms.games.multiplayer.turnbased.b$f;

/**
 * Result callback implementation to handle the turn based match updated command
*/
class GamesClient$21 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnTurnBasedMatchUpdatedListener a;

  /**
   * Notify the match updated handler
  */
  public void a(b$f result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();

    // The update goes to b_ on the listener, which must be set before a result arrives.
    this.a.b_(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$f throws ClassCastException here.
    a((b$f)result);
  }
}
