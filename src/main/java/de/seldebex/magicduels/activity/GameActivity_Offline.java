/*
 * Game screen for local play: it reads the IntentData stored in the launching intent's extras and
 * hands it to the shared game setup.
 */
package de.seldebex.magicduels.activity;

import android.os.Bundle;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.interfaces.IntentData;

public class GameActivity_Offline extends GameActivity_abstract {
	@Override protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		//get intent data
		Bundle bundle = getIntent().getExtras();
		
		IntentData data = (IntentData) bundle.getSerializable(
				IntentData.class.toString());
		
		super.initialisation(data);
	}

}
