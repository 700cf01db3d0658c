package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.achievement.b$a;

/**
 * Result callback implementation to handle the asynchronous load of achievement data
*/
class GamesClient$7 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnAchievementsLoadedListener a;

  public void a(b$a result)
  {
    // The value from result.h().d() is passed on as the status code.
    int statusCode = result.h().d();
    // The listener field must be set before a result arrives, or this throws NullPointerException.
    this.a.a(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$a throws ClassCastException here.
    a((b$a)result);
  }
}
