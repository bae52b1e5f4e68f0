// Stand-in for Play Games' real-time multiplayer, which can't be had here: only what the game calls.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the participants that join in this process for the same player count. When a room is
 * full, every participant is told the participant ids in joining order; the first to join is the
 * host. Messages are reliable, go to every other participant of the room and, like all callbacks,
 * are delivered on the main looper.
 */
public final class InProcessRoom {

    public interface Listener extends RealTimeMessageReceivedListener {

        void onRoomComplete(List<String> participantIds, String hostId);
    }

    private static final Map<Integer, InProcessRoom> waiting = new HashMap<>();
    private static final Map<String, InProcessRoom> roomOf = new HashMap<>();
    private static int joined = 0;

    private final Map<String, Listener> members = new LinkedHashMap<>();

    /**
     * Returns the new participant's id.
     */
    public static synchronized String join(int playerCount, Listener listener) {
        InProcessRoom room = waiting.get(playerCount);
        if (room == null) {
            room = new InProcessRoom();
            waiting.put(playerCount, room);
        }
        String id = "participant" + (++joined);
        room.members.put(id, listener);
        roomOf.put(id, room);
        if (room.members.size() == playerCount) {
            waiting.remove(playerCount);
            final List<String> ids = new ArrayList<>(room.members.keySet());
            for (final String member : ids) {
                room.post(member, new Runnable() {
                    @Override
                    public void run() {
                        roomListener(member).onRoomComplete(ids, ids.get(0));
                    }
                });
            }
        }
        return id;
    }

    public static synchronized void sendReliableMessage(byte[] messageData, String senderId) {
        InProcessRoom room = roomOf.get(senderId);
        if (room == null) {
            return;
        }
        final RealTimeMessage message = new RealTimeMessage(messageData.clone());
        for (final String member : room.members.keySet()) {
            if (!member.equals(senderId)) {
                room.post(member, new Runnable() {
                    @Override
                    public void run() {
                        roomListener(member).onRealTimeMessageReceived(message);
                    }
                });
            }
        }
    }

    /**
     * A participant that left gets nothing more, and a room still waiting no longer counts it.
     */
    public static synchronized void leave(String participantId) {
        InProcessRoom room = roomOf.remove(participantId);
        if (room != null) {
            room.members.remove(participantId);
        }
    }

    private static synchronized Listener roomListener(String participantId) {
        InProcessRoom room = roomOf.get(participantId);
        return room == null ? null : room.members.get(participantId);
    }

    /**
     * Runs the callback on the main looper, unless the participant has left by then.
     */
    private void post(final String participantId, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (roomListener(participantId) != null) {
                    callback.run();
                }
            }
        });
    }
}
