package de.seldebex.magicduels.activity;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import de.seldebex.magicduels.abstractclasses.OnlineMultiplayer;
import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.interfaces.MessageInterface;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;

public class GameActivity_Online extends OnlineMultiplayer {
	
	public boolean amIHost = false;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private MessageInterface msgInterface;
	/**
	 * Creates the intent data for the game from the stored user data.
	 * 
	 * @param numberOfPlayers number of players in the room
	 */
	@Override protected void startGame(int numberOfPlayers) {
		//get necessary data to create intentData
		Userdata userdata = UserdataInterface.
				loadUserdata(getApplicationContext());
		// Online games take difficulty and autowalk from the stored user data. The last two
		// arguments are fixed at 0 and -1.
		intentData = new IntentData(numberOfPlayers, userdata.KIdiff,
				userdata.autowalk, 0, -1);
	}

	/**
	 * The message interface is created on the first message. The recursive call then decodes that
	 * same message, so it recurses at most once.
	 */
	@Override public void onRealTimeMessageReceived(RealTimeMessage message) {
		if(msgInterface!=null) {
			msgInterface.decode(message.getMessageData());
		}
		else {
			msgInterface = new MessageInterface(this);
			onRealTimeMessageReceived(message);
		}
	}
}
