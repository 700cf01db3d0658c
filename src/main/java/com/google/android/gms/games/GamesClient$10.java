package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.b$b;

/**
 * Result callback implementation to handle the asynchronous update of an achievement
*/
class GamesClient$10 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnAchievementUpdatedListener a;

  public void a(b$b result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();
    // The listener field must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$b throws ClassCastException here.
    a((b$b)result);
  }
}
