package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.h$c;

/**
 * Result callback implementation to handle the leaderboard scores load
*/
class GamesClient$2 implements a$c
{
  /**
   * Must be set before a result arrives, or the callback throws NullPointerException.
   */
  OnLeaderboardScoresLoadedListener a;

  /**
   * Notify the creator's listener when leaderboard load method has completed
  */
  public void a(h$c leaderboardScoreResult)
  {
    // The value from h().d() is passed on as the status code.
    int statusCode = leaderboardScoreResult.h().d();
    // Both a() and b() are passed in that order, matching the listener's parameter order.
    this.a.a(statusCode, leaderboardScoreResult.a(), leaderboardScoreResult.b());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than h$c throws ClassCastException here.
    a((h$c)result);
  }
}
