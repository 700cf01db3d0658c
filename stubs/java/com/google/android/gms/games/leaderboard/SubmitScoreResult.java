// Stand-in for the Google Play Games services API type, written only so the library
// callbacks in com.google.android.gms.games compile and run.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public class SubmitScoreResult
{
  private final DataHolder data;

  public SubmitScoreResult(DataHolder data)
  {
    this.data = data;
  }

  /**
   * Returns the holder given to the constructor.
   */
  public DataHolder a()
  {
    return data;
  }
}
