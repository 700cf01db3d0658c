package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.h$a;

/**
 * Result callback implementation to handle the asynchronous load of leaderboard data
*/
class GamesClient$33 implements a$c
{
  /**
   * The listener to be notified when leaderboard data has been loaded
  */
  OnLeaderboardMetadataLoadedListener a;

  /**
   * Notify the creator's listener when leaderboard load method has completed
  */
  public void a(h$a result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();
    // The listener field must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than h$a throws ClassCastException here.
    a((h$a)result);
  }
}
