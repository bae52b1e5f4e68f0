// Stand-in for Play Games' real-time multiplayer, which can't be had here: only what the game calls.
package com.google.android.gms.games.multiplayer.realtime;

/**
 * Is told, on the main looper, of each message another participant sends.
 */
public interface RealTimeMessageReceivedListener {

    void onRealTimeMessageReceived(RealTimeMessage message);
}
