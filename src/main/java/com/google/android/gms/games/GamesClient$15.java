package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$c;

/**
 * Result callback implementation to handle the asynchronous processing of a sign out command
*/
class GamesClient$15 implements a$c
{
  /**
   * The listener to be notified when request has completed
  */
  OnSignOutCompleteListener a;

  /**
   * The status is never read, so the listener is called the same way on success or failure.
   */
  public void a(Status status)
  {
    this.a.a();
  }

  @Override
  public void a(Object result)
  {
    // A result that is not a Status throws ClassCastException here.
    a((Status)result);
  }
}
