package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchInitiatedListener;
import com.google.android.gms.games.multiplayer.turnbased.b$b;

/**
 * Result callback implementation to handle turn based match initiated
*/
class GamesClient$16 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnTurnBasedMatchInitiatedListener a;

  /**
   * Notify the creator's listener when the match initiated method has completed
  */
  public void a(b$b updateMatchResult)
  {
    // The value from h().d() is passed on as the status code, so the listener can tell a failed
    // start from a started match.
    int statusCode = updateMatchResult.h().d();

    // The listener field must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, updateMatchResult.a());
  }

  @Override
  public void a(Object updateMatchResult)
  {
    // A result of any other type than b$b throws ClassCastException here.
    a((b$b)updateMatchResult);
  }
}
