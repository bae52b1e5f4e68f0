/*
 * Checks the settings screen. Changes to difficulty, rune spawn and the alternative-mode toggle
 * are stored only on OK, and cancel leaves the defaults. Reset, once confirmed, restores the
 * defaults and clears fight statistics. Both OK and cancel return to the start screen.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.gameobjects.objects.Rune;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;
import de.seldebex.magicduels.objects.StatisticsFight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Makes three unsaved changes on a fresh settings screen and returns it: difficulty 12 through
	 * the dialog, fast rune spawn and the toggled alternative mode.
	 */
	private SettingsActivity change() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Button diff = (Button) activity.findViewById(R.id.et_settings_diff);
		diff.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		LinearLayout ll = (LinearLayout) shadowOf(dialog).getView();
		((SeekBar) ll.getChildAt(1)).setProgress(12);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets queued main-looper work run so the difficulty button shows the new value.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12", diff.getText().toString());
		((Spinner) activity.findViewById(R.id.spin_settings)).setSelection(Rune.RUNE_SPAWN_FAST);
		((ToggleButton) activity.findViewById(R.id.tb_alternativemode)).performClick();
		return activity;
	}

	@Test public void okSavesAndCancelDropsChanges() {
		SettingsActivity activity = change();
		activity.findViewById(R.id.btn_settings_cancel).performClick();
		assertEquals(StartScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Userdata data = UserdataInterface.loadUserdata(RuntimeEnvironment.getApplication());
		// These are the defaults: difficulty 5, medium rune spawn and auto walk off.
		assertEquals(5, data.KIdiff);
		assertEquals(Rune.RUNE_SPAWN_MID, data.runespawnpref);
		assertFalse(data.autowalk);

		activity = change();
		activity.findViewById(R.id.btn_advsettings_ok).performClick();
		assertEquals(StartScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		data = UserdataInterface.loadUserdata(RuntimeEnvironment.getApplication());
		assertEquals(12, data.KIdiff);
		assertEquals(Rune.RUNE_SPAWN_FAST, data.runespawnpref);
		// The alternative-mode toggle is stored as autowalk.
		assertTrue(data.autowalk);
	}

	@Test public void resetAsksThenRestoresDefaults() {
		SettingsActivity activity = change();
		activity.findViewById(R.id.btn_advsettings_ok).performClick();
		StatisticsFight stats = new StatisticsFight();
		// Stores one fight statistic so the reset can be seen to clear the list.
		stats.addStats(0, 30);
		stats.save(activity);
		// A new settings screen reads the values saved by OK.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		activity.findViewById(R.id.btn_userdata_reset).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the confirmed reset's queued work before the toast and the refreshed views are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.settings_reset_approval), ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((Button) activity.findViewById(R.id.et_settings_diff)).getText().toString());
		assertFalse(((ToggleButton) activity.findViewById(R.id.tb_alternativemode)).isChecked());
		assertEquals(5, UserdataInterface.loadUserdata(activity).KIdiff);
		// Reset also empties the stored fight statistics.
		assertTrue(StatisticsFight.loadStatistics(activity).statsList.isEmpty());
	}
}
