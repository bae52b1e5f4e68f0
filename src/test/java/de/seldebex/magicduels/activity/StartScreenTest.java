/*
 * Sets up an offline fight on the start screen with a human and a computer player. It then checks
 * the intent sent to the offline game activity. It also checks that a locked character is offered
 * only once a player row is switched to computer.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.objects.Enumerations.Chars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test public void startsOfflineFightWithTheChosenSetup() {
		StartScreen activity = Robolectric.buildActivity(StartScreen.class).setup().get();
		LinearLayout players = (LinearLayout) activity.findViewById(R.id.ll_startscreen_players);
		// Each player row holds a name field, a team field, a computer toggle and a character
		// spinner, in that order.
		LinearLayout human = (LinearLayout) players.getChildAt(0);
		LinearLayout computer = (LinearLayout) players.getChildAt(1);
		String summoner = Chars.Summoner.getName(activity.getResources());

		// the Summoner is locked, so only a computer player may take it
		assertTrue(Chars.Summoner.isLocked());
		assertEquals(-1, indexOf((Spinner) human.getChildAt(3), summoner));
		assertEquals(-1, indexOf((Spinner) computer.getChildAt(3), summoner));
		((ToggleButton) computer.getChildAt(2)).performClick();
		assertTrue(indexOf((Spinner) computer.getChildAt(3), summoner) > 0);

		((EditText) human.getChildAt(0)).setText("Alice");
		((EditText) human.getChildAt(1)).setText("1");
		Spinner humanChars = (Spinner) human.getChildAt(3);
		humanChars.setSelection(indexOf(humanChars, Chars.Monk.getName(activity.getResources())));
		((EditText) computer.getChildAt(0)).setText("Bob");
		((EditText) computer.getChildAt(1)).setText("2");
		((Spinner) computer.getChildAt(3)).setSelection(indexOf((Spinner) computer.getChildAt(3), summoner));
		activity.findViewById(R.id.btn_startscreen_fight).performClick();

		// The started intent carries startImmediately as false and holds the setup data under the
		// IntentData class string as key.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity_Offline.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("startImmediately", false));
		IntentData data = (IntentData) intent.getSerializableExtra(IntentData.class.toString());
		assertTrue(data.isValid());
		// Rows map to players in order: the human first, then the computer.
		assertEquals(2, data.data.length);
		assertEquals("Alice", data.data[0].name);
		// The team number, typed as the text "1", comes out as the integer 1.
		assertEquals(1, data.data[0].teamNr);
		assertFalse(data.data[0].computerPlayer);
		assertEquals(Chars.Monk, data.data[0].mchar);
		assertEquals("Bob", data.data[1].name);
		assertEquals(2, data.data[1].teamNr);
		assertTrue(data.data[1].computerPlayer);
		assertEquals(Chars.Summoner, data.data[1].mchar);
	}

	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (item.equals(spinner.getAdapter().getItem(i))) {
				return i;
			}
		}
		// Returns -1 when the item is absent, which the locked-character checks rely on.
		return -1;
	}
}
