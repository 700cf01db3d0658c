package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$c;

/**
 * Result callback implementation for a command that does not return any data; the status is ignored
*/
class GamesClient$14 implements a$c
{
  /**
   * Does nothing, so success and failure are treated alike and nobody is told.
   */
  public void a(Status status)
  {
  }

  @Override
  public void a(Object result)
  {
    // A result that is not a Status throws ClassCastException here.
    a((Status)result);
  }
}
