package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchLeftListener;
import com.google.android.gms.games.multiplayer.turnbased.b$c;

/**
 * Result callback implementation to handle the turn based match left command
*/
class GamesClient$26 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnTurnBasedMatchLeftListener a;

  /**
   * Notify the match left handler
  */
  public void a(b$c result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();

    // The outcome goes to a_ on the listener, which must be set before a result arrives.
    this.a.a_(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$c throws ClassCastException here.
    a((b$c)result);
  }
}
