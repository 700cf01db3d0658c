package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.leaderboard.OnPlayerLeaderboardScoreLoadedListener;
import com.google.android.gms.games.leaderboard.h$b;

/**
 * Result callback that hands the status and player score from an h$b result to its listener.
 */
class GamesClient$35 implements a$c
{
  /**
   * The listener to be notified when the player's score has been loaded
  */
  OnPlayerLeaderboardScoreLoadedListener a;

  public void a(h$b playerLeaderboardScoreResult)
  {
    // The value from h().d() is passed on as the status code.
    int statusCode = playerLeaderboardScoreResult.h().d();
    this.a.a(statusCode, playerLeaderboardScoreResult.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than h$b throws ClassCastException here.
    a((h$b)result);
  }
}
