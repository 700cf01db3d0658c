package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.h$c;

/**
 * Result callback implementation to handle the leaderboard scores load
*/
class GamesClient$3 implements a$c
{
  OnLeaderboardScoresLoadedListener a;

  /**
   * Notify the creator's listener when leaderboard load method has completed
  */
  public void a(h$c leaderboardScoreResult)
  {
    int statusCode = leaderboardScoreResult.h().d();
    this.a.a(statusCode, leaderboardScoreResult.a(), leaderboardScoreResult.b());
  }

  @Override
  public void a(Object result)
  {
    a((h$c)result);
  }
}
