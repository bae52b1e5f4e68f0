/*
 * Highscore screen: over a randomly chosen background it lists stored highscores for two, three or
 * four players, switched by three toggle buttons that behave like a radio group. The user data is
 * loaded once on creation, and setupHighscore rebuilds the list for one player count, remembering
 * it in lastChoice so a repeated choice is ignored. The decoded background bitmap is recycled when
 * the activity is destroyed.
 */
package de.seldebex.magicduels.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;

import java.util.ArrayList;
import java.util.Random;

public class HighscoresActivity extends Activity {
	public static final String key_six = "YOUR_LICENSE_KEY_PART_SIX";
	
	private LinearLayout ll_highscore;
	private ToggleButton btn2,btn3,btn4;
	private Userdata userdata;
	private Bitmap background;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscores);

		FrameLayout fl = (FrameLayout)findViewById(R.id.fl_highscores);
		Random rndm = new Random();
		int[] backgroundIDs = DataInterface.getBackgroundIDs();
		// Picks one background resource uniformly; nextInt needs a non-empty id array, otherwise
		// it throws.
		background = BitmapFactory.
				decodeResource(getResources(),
						backgroundIDs[rndm.nextInt(backgroundIDs.length)]);
		fl.setBackgroundDrawable(new BitmapDrawable(getResources(),background));
		
		ll_highscore = (LinearLayout) findViewById(R.id.ll_highscores);
		userdata = UserdataInterface.loadUserdata(getApplicationContext());
		
		btn2 = (ToggleButton)findViewById(R.id.btn_2player);
		btn3 = (ToggleButton)findViewById(R.id.btn_3player);
		btn4 = (ToggleButton)findViewById(R.id.btn_4player);
		btn2.setChecked(true);
		btn3.setChecked(false);
		btn4.setChecked(false);
		// The two-player list is shown first, matching the checked button.
		setupHighscore(2);
	}
	
	/**
	 * Player count currently shown; 0 before the first setupHighscore call.
	 */
	private int lastChoice = 0;
	@SuppressLint("InflateParams") private void setupHighscore(int amountOfPlayer) {
		ll_highscore.removeAllViews();
		lastChoice = amountOfPlayer;
		ArrayList<Userdata.HighScore> highscores = userdata.getHighScoreValues(amountOfPlayer);
		if(highscores.size()>=1) {
			// Ranks count down from the list size while each line is inserted at the top, so
			// screen order is reversed: for entries a, b, c, entry c is shown first with rank 1
			// and a last with rank 3.
			int counter = highscores.size();
			for(Userdata.HighScore hs : highscores) {
				LinearLayout llnew = (LinearLayout) getLayoutInflater().
						inflate(R.layout.singlehighscoreline,null);

				//set text value
				TextView tvRank = (TextView)llnew.getChildAt(0);
				TextView tvPlayer = (TextView)llnew.getChildAt(1);
				TextView tvScore = (TextView)llnew.getChildAt(2);

				tvRank.setText(String.valueOf(counter)+":");
				tvPlayer.setText(hs.name);
				tvScore.setText(String.valueOf(hs.score));

				ll_highscore.addView(llnew, 0);

				counter--;
			}
		}
		else {
			//no scores found
			TextView tvPlayer = new TextView(getApplicationContext());
			tvPlayer.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, 
				getResources().getDimension(R.dimen.textsize_medium));
			// The format string receives the player count, e.g. 3 for the three-player list.
			tvPlayer.setText(String.format(
									getResources().
										getString(R.string.highscores_nohighscores), 
								amountOfPlayer));
			tvPlayer.setTextColor(Color.BLACK);
			ll_highscore.addView(tvPlayer, 0);
		}
	}
	
	@Override protected void onDestroy() {
		// Frees the bitmap decoded in onCreate before the activity goes away.
		if(background!=null) background.recycle();
		super.onDestroy();
	}
	
	public void onToggle(View v) {
		// A tap on the button of the list already shown would uncheck it, so it is checked again.
		((ToggleButton) v).setChecked(true);
		switch(v.getId()) {
		case R.id.btn_2player:
			// Unchecks the other two buttons and rebuilds only if this count is not already shown.
			if(lastChoice!=2) {
				btn2.setChecked(true);
				btn3.setChecked(false);
				btn4.setChecked(false);
				
				setupHighscore(2);
			}
			break;
		case R.id.btn_3player:
			if(lastChoice!=3) {
				btn2.setChecked(false);
				btn3.setChecked(true);
				btn4.setChecked(false);
				
				setupHighscore(3);
			}
			break;
		case R.id.btn_4player:
			if(lastChoice!=4) {
				btn2.setChecked(false);
				btn3.setChecked(false);
				btn4.setChecked(true);
				
				setupHighscore(4);
			}
			break;
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent(getApplicationContext(),StartScreen.class);
		startActivity(intent);
	}
	
}
