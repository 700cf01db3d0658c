package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchCanceledListener;
import com.google.android.gms.games.multiplayer.turnbased.b$a;

/**
 * Result callback implementation to handle the turn based match canceled command
*/
class GamesClient$27 implements a$c
{
  /**
   * This listener will be notified after the match is canceled
  */
  OnTurnBasedMatchCanceledListener a;

  /**
   * Notify the match canceled handler
  */
  public void a(b$a result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();
    // The listener must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$a throws ClassCastException here.
    a((b$a)result);
  }
}
