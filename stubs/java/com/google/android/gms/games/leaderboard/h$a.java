// Stand-in for the Google Play Games services API type, written only so the library
// callbacks in com.google.android.gms.games compile and run.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Status;

public interface h$a
{
  Status h();
  Object a();
}
