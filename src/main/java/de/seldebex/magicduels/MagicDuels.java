/*
 * Application subclass that only runs the platform's default startup.
 */
package de.seldebex.magicduels;

import android.app.Application;

public class MagicDuels extends Application {
	
	@Override public void onCreate() {
	    super.onCreate();
	}

}
