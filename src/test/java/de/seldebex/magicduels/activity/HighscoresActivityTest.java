/*
 * Seeds two scores for the two-player table and checks that the highscores screen lists them best
 * first. The three-player toggle must switch tables and show the empty-table message. The last
 * view of the screen must lead back to the start screen.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighscoresActivityTest {

	private static String text(LinearLayout row, int i) {
		return ((TextView) row.getChildAt(i)).getText().toString();
	}

	@Test public void showsScoresBestFirstAndEmptyTables() {
		Userdata data = UserdataInterface.loadUserdata(RuntimeEnvironment.getApplication());
		data.putInHighScores(40, "Alice", 2);
		data.putInHighScores(90, "Bob", 2);
		// Scores are saved before the activity is built, so it reads them on creation.
		UserdataInterface.save(data, RuntimeEnvironment.getApplication());

		HighscoresActivity activity = Robolectric.buildActivity(HighscoresActivity.class).setup().get();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.ll_highscores);
		assertEquals(2, list.getChildCount());
		LinearLayout first = (LinearLayout) list.getChildAt(0);
		LinearLayout second = (LinearLayout) list.getChildAt(1);
		// Each row holds rank, name and score. Bob is first though he was added second, since 90
		// beats 40.
		assertEquals("1:", text(first, 0));
		assertEquals("Bob", text(first, 1));
		assertEquals("90", text(first, 2));
		assertEquals("2:", text(second, 0));
		assertEquals("Alice", text(second, 1));
		assertEquals("40", text(second, 2));

		ToggleButton three = (ToggleButton) activity.findViewById(R.id.btn_3player);
		three.performClick();
		// The player-count toggles act as one choice, so checking three unchecks two.
		assertTrue(three.isChecked());
		assertFalse(((ToggleButton) activity.findViewById(R.id.btn_2player)).isChecked());
		assertEquals(1, list.getChildCount());
		// An empty table shows a single text view with the message formatted for three players.
		assertEquals(activity.getString(R.string.highscores_nohighscores, 3),
				((TextView) list.getChildAt(0)).getText().toString());

		// The clicked view is the last child of the screen layout held inside fl_highscores.
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_highscores)).getChildAt(0);
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		assertEquals(StartScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
