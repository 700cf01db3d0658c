package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.turnbased.b$a;

/**
 * Result callback implementation for the turn based match canceled command; the result is ignored
*/
class GamesClient$28 implements a$c
{
  /**
   * Does nothing, so the cancel outcome is discarded whether it succeeded or failed.
   */
  public void a(b$a result)
  {
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type than b$a throws ClassCastException here.
    a((b$a)result);
  }
}
