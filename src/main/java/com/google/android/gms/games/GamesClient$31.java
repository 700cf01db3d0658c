package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchesLoadedListener;
import com.google.android.gms.games.multiplayer.turnbased.b$e;

/**
 * Result callback implementation to handle turn based matches loaded
*/
class GamesClient$31 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnTurnBasedMatchesLoadedListener a;

  /**
   * Notify the match loaded listener when match data has been retrieved.
  */
  public void a(b$e loadMatchesResult)
  {
    // The value from h().d() is passed on as the status code.
    int statusCode = loadMatchesResult.h().d();
    // The listener field must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, loadMatchesResult.a());
  }

  @Override
  public void a(Object loadResponse)
  {
    // A result of any other type than b$e throws ClassCastException here.
    a((b$e)loadResponse);
  }
}
