/*
 * Robolectric tests of the AdvancedSettings screen. Its three toggles switch DebugHelper flags,
 * its OK button starts StartScreen, and its fight-statistics button opens a dialog only in debug
 * mode. DebugHelper keeps its flags in static fields that outlive each activity, so clearFlags
 * turns them off after each test. debugMode is written by reflection, not through a method.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ToggleButton;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.objects.DebugHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

	/**
	 * If a flag stayed on here, the toggles and assertions of a later test in the same run would
	 * start from a different state.
	 */
	@After public void clearFlags() {
		ReflectionHelpers.setStaticField(DebugHelper.class, "debugMode", false);
		DebugHelper.setShowCPUDialog(false);
		DebugHelper.setShowRectangles(false);
		DebugHelper.setImmediateRestart(false);
	}

	@Test public void togglesSetDebugFlagsAndOkGoesBack() {
		// the flags only report true in debug mode
		ReflectionHelpers.setStaticField(DebugHelper.class, "debugMode", true);
		AdvancedSettings activity = Robolectric.buildActivity(AdvancedSettings.class).setup().get();
		((ToggleButton) activity.findViewById(R.id.tb_cpudialog)).performClick();
		((ToggleButton) activity.findViewById(R.id.tb_rectangles)).performClick();
		((ToggleButton) activity.findViewById(R.id.tb_immediaterestart)).performClick();
		// One click per toggle is expected to turn each flag on, starting from the false state
		// that clearFlags leaves behind.
		assertTrue(DebugHelper.showCPUDialog());
		assertTrue(DebugHelper.showRectangles());
		assertTrue(DebugHelper.immediateRestart());

		activity.findViewById(R.id.btn_advsettings_ok).performClick();
		// getNextStartedActivity hands back the intents the activity started, oldest first, so
		// this is the one the OK button sent.
		assertEquals(StartScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void fightStatisticsShowNothingWithoutAFileAndADialogInDebugMode() {
		AdvancedSettings activity = Robolectric.buildActivity(AdvancedSettings.class).setup().get();
		activity.findViewById(R.id.btn_showfightstats).performClick();
		// With debugMode still false, the button has to create no dialog at all.
		assertNull(ShadowAlertDialog.getLatestDialog());

		// debugMode is switched on after the activity already exists, so the button must read the
		// flag at click time and not at creation.
		ReflectionHelpers.setStaticField(DebugHelper.class, "debugMode", true);
		activity.findViewById(R.id.btn_showfightstats).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The title is compared as a literal string, not as a string resource.
		assertEquals("Fight Statistic", shadowOf(dialog).getTitle().toString());
	}
}
