package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.leaderboard.h$d;

/**
 * Result callback implementation to handle the score submitted command
*/
class GamesClient$5 implements a$c
{
  /**
   * The listener to be notified when the score submission has completed
  */
  OnScoreSubmittedListener a;

  /**
   * Notify the creator's listener when the score submission has completed
  */
  public void a(h$d submitScoreResult)
  {
    int statusCode = submitScoreResult.h().d();
    // The raw DataHolder is taken out of the result so it can be rewrapped below.
    DataHolder data = submitScoreResult.a().a();

    // A new SubmitScoreResult is built from that holder, so the listener gets this type rather
    // than the result's own object.
    SubmitScoreResult r = new SubmitScoreResult(data);
    this.a.a(statusCode, r);
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than h$d throws ClassCastException here.
    a((h$d)result);
  }
}
