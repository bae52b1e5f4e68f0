package de.seldebex.magicduels.abstractclasses;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.realtime.InProcessRoom;

import de.seldebex.magicduels.activity.GameActivity_Online;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.interfaces.MessageInterface;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;

import java.util.List;
import java.util.Random;

/**
 * Joins a room for the stored player count. When the room is complete, the host fills in the
 * match data, sends it to the others and starts the fight; the others start it when the data
 * arrives (MessageInterface.decode). InProcessRoom.Listener includes the
 * RealTimeMessageReceivedListener that GameActivity_Online implements.
 */
public abstract class OnlineMultiplayer extends GameActivity_abstract implements InProcessRoom.Listener {

    private String participantId;

    private Userdata userdata;

    /**
     * Sets intentData for numberOfPlayers players. Its slots, background and rune spawn are left
     * for the host to fill in.
     */
    protected abstract void startGame(int numberOfPlayers);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start screen starts this activity without extras, and initialisation reads
        // startImmediately from them.
        if (getIntent().getExtras() == null) {
            getIntent().putExtra("startImmediately", false);
        }
        userdata = UserdataInterface.loadUserdata(getApplicationContext());
        participantId = InProcessRoom.join(Integer.parseInt(userdata.amountOfPlayers), this);
    }

    @Override
    public void onRoomComplete(List<String> participantIds, String hostId) {
        GameActivity_Online acti = (GameActivity_Online) this;
        acti.amIHost = participantId.equals(hostId);
        startGame(participantIds.size());
        if (acti.amIHost) {
            // Every participant is a human in its own team, with a character drawn here so that
            // all participants play the same ones.
            int[] backgrounds = DataInterface.getBackgroundIDs();
            intentData = new IntentData(participantIds.size(), intentData.KIDifficulty,
                    intentData.autowalk, backgrounds[new Random().nextInt(backgrounds.length)],
                    userdata.runespawnpref);
            for (int i = 0; i < participantIds.size(); i++) {
                intentData.setPlayerdata("Player " + (i + 1), i + 1, i + 1, false,
                        DataInterface.getRandomChar(false));
            }
            InProcessRoom.sendReliableMessage(new MessageInterface(acti).genIntentData(), participantId);
            initialisation(intentData);
        }
    }

    /**
     * Starts the fight with the match data the host sent.
     */
    public void startFight(IntentData data) {
        initialisation(data);
    }

    /**
     * While waiting for the room the fight is not set up yet, so there is nothing to stop.
     */
    @Override
    public void stoppingRunnables() {
        if (handler != null) {
            super.stoppingRunnables();
        }
    }

    @Override
    protected void onDestroy() {
        InProcessRoom.leave(participantId);
        super.onDestroy();
    }
}
