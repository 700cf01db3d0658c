/*
 * Hands an invitation-load result to the stored listener: the untyped a(Object) casts and
 * delegates to the typed a, which passes the status from h().d() and result.a().
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.a$c;
import com.google.android.gms.games.multiplayer.OnInvitationsLoadedListener;

/**
 * Result callback implementation to handle loading invitations
*/
class GamesClient$30 implements a$c
{
  OnInvitationsLoadedListener a;

  public void a(com.google.android.gms.games.multiplayer.c$a result)
  {
    int statusCode = result.h().d();

    this.a.a(statusCode, result.a());
  }

  @Override
  public void a(Object result)
  {
    // A result of any other type throws ClassCastException here.
    a((com.google.android.gms.games.multiplayer.c$a)result);
  }
}
