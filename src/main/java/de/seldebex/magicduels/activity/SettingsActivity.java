/*
 * Settings screen that edits the stored user data: AI difficulty, rune spawn preference and the
 * autowalk switch. onCreate loads the user data and sets a random background, and setupViews
 * copies the values into the views; edits stay in the views until Ok parses them back, saves them
 * and returns to the start screen, while Cancel returns without saving. The difficulty is picked
 * in a dialog with a seek bar, and a reset dialog restores default user data and clears
 * statistics.
 */
package de.seldebex.magicduels.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;
import de.seldebex.magicduels.objects.Difficulty_Fight;
import de.seldebex.magicduels.objects.StatisticsFight;

import java.util.Random;

public class SettingsActivity extends Activity {
	
	public static final String key_five = "YOUR_LICENSE_KEY_PART_FIVE";
	Bitmap background;
	Spinner spin_RunePref;
	ToggleButton tb_autowalk;
	Userdata userdata;
	Button btn_diff;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		FrameLayout fl = (FrameLayout)findViewById(R.id.fl_settings);
		Random rndm = new Random();
		int[] backgroundIDs = DataInterface.getBackgroundIDs();
		background = BitmapFactory.decodeResource(getResources(),
				backgroundIDs[rndm.nextInt(backgroundIDs.length)]);
		fl.setBackgroundDrawable(new BitmapDrawable(getResources(),background));
		
		userdata = UserdataInterface.loadUserdata(getApplicationContext());
		
		tb_autowalk = (ToggleButton) findViewById(R.id.tb_alternativemode);
		
		setupViews();
	}
	
	/**
	 * Setup views and their content
	 */
	private void setupViews(){
		//load difficulty
		btn_diff = (Button)findViewById(R.id.et_settings_diff);
		// The difficulty is held as the button's text; Ok and the dialog both parse it back with
		// Integer.parseInt, so it must stay a plain integer.
		String diff = String.valueOf(userdata.KIdiff);
		btn_diff.setText(diff);
		
		//set runePref selection
		spin_RunePref = (Spinner)findViewById(R.id.spin_settings);
		ArrayAdapter<String> adapt_runePref = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinner_charname_layout);
		String[] prevs = getResources().getStringArray(R.array.RuneSpawnPrevs);
		
		for (String s : prevs) {
			adapt_runePref.add(s);
		}
		spin_RunePref.setAdapter(adapt_runePref);
		// The stored preference is used as a position in the RuneSpawnPrevs array, so the order of
		// its entries defines the saved values.
		spin_RunePref.setSelection(userdata.runespawnpref);
		
		//check autowalking for tb_autowalk
		tb_autowalk.setChecked(userdata.autowalk);
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_advsettings_ok:
			//save data before leaving
			//1) KIdiff
			userdata.KIdiff = Integer.parseInt(btn_diff.getText().toString());
			//2) runePref
			userdata.runespawnpref = spin_RunePref.getSelectedItemPosition();
			//3) autowalk
			userdata.autowalk = tb_autowalk.isChecked();
			
			//save to file
			UserdataInterface.save(userdata, getApplicationContext());
			
			//falls through to leave the screen
		case R.id.btn_settings_cancel:
			leave();
			break;
			
		case R.id.et_settings_diff:
			//prompt for new difficulty
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle(getString(R.string.settings_setDifficulty));
			
			//create diff prompt views
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.
					LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 
							ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			
			final TextView tv_diff = new TextView(getApplicationContext());
			tv_diff.setLayoutParams(params);
			tv_diff.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
			tv_diff.setTextColor(Color.WHITE);
			tv_diff.setText(btn_diff.getText().toString());
			
			final SeekBar seek = new SeekBar(getApplicationContext());
			// The seek bar runs from 0 to MAX_DIFF_FIGHT and starts at the number currently on the
			// button.
			seek.setMax(Difficulty_Fight.MAX_DIFF_FIGHT);
			seek.setProgress(Integer.parseInt(btn_diff.getText().toString()));
			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					
					// Mirrors the seek bar into the label while dragging, so the number is visible
					// before confirming.
					tv_diff.setText(String.valueOf(seek.getProgress()));
				}
			});
			
			//add to ll
			ll.addView(tv_diff);
			ll.addView(seek);
			
			build.setView(ll);
			
			//create listener
			build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override public void onClick(DialogInterface dialog, int which) {
					String diff = String.valueOf(seek.getProgress());
					// Only the button text changes here; the value reaches storage when Ok on the
					// screen is pressed.
					btn_diff.setText(diff);
				}
			});
			build.show();
			break;
			
		case R.id.btn_userdata_reset:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.settings_reset_title));
			builder.setMessage(getString(R.string.settings_reset_message));
			
			builder.setPositiveButton(getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					//do the reset
					userdata = UserdataInterface.resetUserdata(getApplicationContext());
					//reset statistics
					StatisticsFight stats = StatisticsFight.loadStatistics(getApplicationContext());
					// Statistics are reset only when loadStatistics returns an object; null is
					// skipped.
					if(stats!=null) {
						stats.resetStatistics(getApplicationContext());
					}
					
					//reset views
					setupViews();
					
					Toast.makeText(getApplicationContext(), 
							getString(R.string.settings_reset_approval), 
							Toast.LENGTH_SHORT).show();
				}
			});
			// A null listener lets the cancel button just close the dialog.
			builder.setNegativeButton(getString(R.string.txt_cancel), null);
			builder.show();
			break;
		}
	}
	
	@Override protected void onDestroy() {
		// Frees the background bitmap decoded in onCreate.
		if(background!=null)background.recycle();
		super.onDestroy();
	}
	
	/**
	 * Toggle clicks need no action here: the autowalk state is read from the button when Ok is
	 * pressed.
	 */
	public void onToggle(View v) {}
	
	/**
	 * Jumps back to the StartScreen
	 */
	private void leave() {
		// Starts the start screen without finishing this activity.
		Intent intent = new Intent(getApplicationContext(),StartScreen.class);
		startActivity(intent);
	}
	
}
