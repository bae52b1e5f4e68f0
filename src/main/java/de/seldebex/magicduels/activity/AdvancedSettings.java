/*
 * Screen for debug switches: on creation each toggle button is set from its DebugHelper flag, and
 * each later flip writes the new state straight back through onToggle. The other buttons either
 * print the stored fight statistics or go back to the start screen.
 */
package de.seldebex.magicduels.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.objects.DebugHelper;
import de.seldebex.magicduels.objects.StatisticsFight;

public class AdvancedSettings extends Activity {
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_settings);
		
		((ToggleButton) findViewById(R.id.tb_cpudialog)).setChecked(DebugHelper.showCPUDialog());
		
		((ToggleButton) findViewById(R.id.tb_rectangles)).setChecked(DebugHelper.showRectangles());
		
		((ToggleButton) findViewById(R.id.tb_immediaterestart)).setChecked(DebugHelper.immediateRestart());
	}
	/**
	 * The handler is chosen by view id, so a view whose id matches no case does nothing.
	 */
	public void onToggle(View v) {
		switch(v.getId()) {
		case R.id.tb_cpudialog:
			DebugHelper.setShowCPUDialog(((ToggleButton) v).isChecked());
			break;
		case R.id.tb_rectangles:
			DebugHelper.setShowRectangles(((ToggleButton) v).isChecked());
			break;
		case R.id.tb_immediaterestart:
			DebugHelper.setImmediateRestart(((ToggleButton) v).isChecked());
			break;
		}
	}
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_showfightstats:
			// Statistics are loaded fresh from storage on every click, then printed with this
			// activity as context. Without statistics (null outside debug mode) nothing is shown.
			StatisticsFight stats = StatisticsFight.loadStatistics(getApplicationContext());
			if(stats!=null) stats.print(this);
			break;
		// Starts the start screen without finishing this activity.
		case R.id.btn_advsettings_ok:
			Intent intent = new Intent(getApplicationContext(), StartScreen.class);
			startActivity(intent);
			break;
		}
	}

}
