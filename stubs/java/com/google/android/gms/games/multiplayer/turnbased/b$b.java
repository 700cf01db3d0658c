// Stand-in for the Google Play Games services API type, written only so the library
// callbacks in com.google.android.gms.games compile and run.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Status;

public interface b$b
{
  Status h();
  Object a();
}
