// Stand-in for the Google Play Games services API type, written only so the library
// callbacks in com.google.android.gms.games compile and run.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchLeftListener
{
  void a_(int statusCode, Object match);
}
