// Stand-in for Play Games' real-time multiplayer, which can't be had here: only what the game calls.
package com.google.android.gms.games.multiplayer.realtime;

/**
 * A message one participant of an {@link InProcessRoom} sent to the others.
 */
public final class RealTimeMessage {

    private final byte[] messageData;

    RealTimeMessage(byte[] messageData) {
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
