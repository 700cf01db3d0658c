package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchLoadedListener;
import com.google.android.gms.games.multiplayer.turnbased.b$d;

/**
 * Result callback implementation to handle turn based match loaded
*/
class GamesClient$32 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnTurnBasedMatchLoadedListener a;

  /**
   * Notify the loaded handler
  */
  public void a(b$d result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();
    // The listener field must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$d throws ClassCastException here.
    a((b$d)result);
  }
}
