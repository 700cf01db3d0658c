package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.a$a;

/**
 * Result callback implementation to handle realtime reliable message delivery status
*/
class GamesClient$29 implements a$a
{
  /**
   * The listener to be notified when the delivery of a reliable message has finished.
  */
  RealTimeReliableMessageSentListener a;

  @Override
  public void a(int statusCode, int tokenId, String recipientParticipantId)
  {
    // All three values are forwarded unchanged and in the same order; the listener must be set
    // first.
    this.a.a(statusCode, tokenId, recipientParticipantId);
  }
}
