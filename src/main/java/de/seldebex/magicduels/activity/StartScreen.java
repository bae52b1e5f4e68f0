package de.seldebex.magicduels.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;
import de.seldebex.magicduels.objects.DebugHelper;
import de.seldebex.magicduels.objects.Enumerations.Chars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;

/**
 * Launcher screen. Sets up an offline match for 2 to 4 players (name, team, human or computer and
 * character per player) and leads to the other screens. The setup is kept in Userdata.
 */
public class StartScreen extends Activity {

	private static final int MAX_PLAYERS = 4;

	private Userdata userdata;
	private Spinner spin_players;
	private LinearLayout[] rows = new LinearLayout[MAX_PLAYERS];
	private AutoCompleteTextView[] et_names = new AutoCompleteTextView[MAX_PLAYERS];
	private EditText[] et_teams = new EditText[MAX_PLAYERS];
	private ToggleButton[] tb_computer = new ToggleButton[MAX_PLAYERS];
	private Spinner[] spin_chars = new Spinner[MAX_PLAYERS];

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);

		userdata = UserdataInterface.loadUserdata(getApplicationContext());

		//player amount: positions 0, 1, 2 stand for 2, 3, 4 players
		spin_players = (Spinner) findViewById(R.id.spin_startscreen_players);
		ArrayAdapter<String> adapt_amount = new ArrayAdapter<String>(this, R.layout.spinner_charname_layout);
		for (int i = 2; i <= MAX_PLAYERS; i++) {
			adapt_amount.add(getString(R.string.startscreen_players, i));
		}
		spin_players.setAdapter(adapt_amount);
		spin_players.setSelection(Integer.parseInt(userdata.amountOfPlayers) - 2);
		spin_players.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				showRows();
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});

		LinearLayout ll_players = (LinearLayout) findViewById(R.id.ll_startscreen_players);
		for (int i = 0; i < MAX_PLAYERS; i++) {
			ll_players.addView(createRow(i));
		}
		showRows();
	}

	/**
	 * Builds the row of one player, filled with the setup kept in Userdata. getData is asked with
	 * 0-based indices, as it appends missing entries at the end of its list.
	 */
	private LinearLayout createRow(final int i) {
		Userdata.SinglePlayerData spd = userdata.getData(i);
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);

		et_names[i] = new AutoCompleteTextView(this);
		et_names[i].setSingleLine();
		et_names[i].setHint(R.string.startscreen_name);
		// names entered before are offered as suggestions
		et_names[i].setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_charname_layout, userdata.loadedNames));
		et_names[i].setText(spd.name);
		row.addView(et_names[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));

		et_teams[i] = new EditText(this);
		et_teams[i].setInputType(InputType.TYPE_CLASS_NUMBER);
		et_teams[i].setHint(R.string.startscreen_team);
		et_teams[i].setText(spd.teamNr);
		row.addView(et_teams[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		tb_computer[i] = new ToggleButton(this);
		tb_computer[i].setTextOff(getString(R.string.startscreen_human));
		tb_computer[i].setTextOn(getString(R.string.startscreen_computer));
		// setChecked also updates the text to the one set above
		tb_computer[i].setChecked(spd.isComputerplayer);
		row.addView(tb_computer[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));

		spin_chars[i] = new Spinner(this);
		fillCharSpinner(i, spd.mchar);
		row.addView(spin_chars[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));

		// humans and computers are offered different characters
		tb_computer[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				fillCharSpinner(i, (String) spin_chars[i].getSelectedItem());
			}
		});

		rows[i] = row;
		return row;
	}

	/**
	 * Offers "random" and the characters of DataInterface.getCharList, which holds only purchased
	 * characters for human players. Keeps charName selected if it is offered, otherwise random.
	 */
	private void fillCharSpinner(int i, String charName) {
		ArrayList<Chars> chars = DataInterface.getCharList(tb_computer[i].isChecked());
		ArrayAdapter<String> adapt_chars = new ArrayAdapter<String>(this, R.layout.spinner_charname_layout);
		adapt_chars.add(getString(R.string.startscreen_random));
		for (Chars mchar : chars) {
			adapt_chars.add(mchar.getName(getResources()));
		}
		spin_chars[i].setAdapter(adapt_chars);
		// indexOf gives -1 for random or a character not offered, which selects random
		spin_chars[i].setSelection(chars.indexOf(charFromName(charName)) + 1);
	}

	/**
	 * Maps a shown character name back to its character; null for random or an unknown name.
	 * Userdata's default holds the enum name when no fight has set the resources yet.
	 */
	private Chars charFromName(String name) {
		for (Chars mchar : Chars.values()) {
			if (mchar.getName(getResources()).equals(name) || mchar.name().equals(name)) {
				return mchar;
			}
		}
		return null;
	}

	private int getAmountOfPlayers() {
		return spin_players.getSelectedItemPosition() + 2;
	}

	private void showRows() {
		for (int i = 0; i < MAX_PLAYERS; i++) {
			rows[i].setVisibility(i < getAmountOfPlayers() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A locked character is never purchased, as there is no store, unless the debug helper
	 * includes unbought characters.
	 */
	public static boolean hasBeenPurchased(Chars mchar) {
		return !mchar.isLocked() || DebugHelper.includeUnboughtChars();
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_startscreen_fight:
			startFight();
			break;
		case R.id.btn_startscreen_online:
			startActivity(new Intent(getApplicationContext(), GameActivity_Online.class));
			break;
		case R.id.btn_startscreen_settings:
			startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
			break;
		case R.id.btn_startscreen_highscores:
			startActivity(new Intent(getApplicationContext(), HighscoresActivity.class));
			break;
		case R.id.btn_startscreen_guide:
			startActivity(new Intent(getApplicationContext(), GuideActivity.class));
			break;
		case R.id.btn_startscreen_advanced:
			startActivity(new Intent(getApplicationContext(), AdvancedSettings.class));
			break;
		}
	}

	/**
	 * Keeps the setup in Userdata and starts an offline fight on a random background.
	 */
	private void startFight() {
		int amount = getAmountOfPlayers();
		int[] backgroundIDs = DataInterface.getBackgroundIDs();
		IntentData intentData = new IntentData(amount, userdata.KIdiff, userdata.autowalk,
				backgroundIDs[new Random().nextInt(backgroundIDs.length)], userdata.runespawnpref);
		LinkedHashSet<String> names = new LinkedHashSet<String>(Arrays.asList(userdata.loadedNames));

		userdata.amountOfPlayers = String.valueOf(amount);
		for (int i = 0; i < MAX_PLAYERS; i++) {
			Userdata.SinglePlayerData spd = userdata.getData(i);
			spd.name = et_names[i].getText().toString();
			spd.teamNr = et_teams[i].getText().toString();
			spd.isComputerplayer = tb_computer[i].isChecked();
			spd.mchar = (String) spin_chars[i].getSelectedItem();
			if (i < amount) {
				int teamNr;
				try {
					teamNr = Integer.parseInt(spd.teamNr);
				} catch (NumberFormatException e) {
					// no team given: the slot's default team, as Userdata numbers them
					// (-1 must not be used, the fight takes it for "no winning team")
					teamNr = i;
				}
				// null lets the fight pick a random character
				intentData.setPlayerdata(spd.name, i + 1, teamNr, spd.isComputerplayer, charFromName(spd.mchar));
				if (spd.name.length() > 0) {
					names.add(spd.name);
				}
			}
		}
		userdata.loadedNames = names.toArray(new String[names.size()]);
		UserdataInterface.save(userdata, getApplicationContext());

		if (!intentData.isValid()) {
			Log.e(getClass().getSimpleName(), "invalid match setup, fight not started");
			return;
		}
		Intent intent = new Intent(getApplicationContext(), GameActivity_Offline.class);
		intent.putExtra(IntentData.class.toString(), intentData);
		startActivity(intent);
	}
}
