/*
 * Drives the offline fight from the start screen through GameActivity_Offline to the result dialog
 * and the high score table, and also checks damage, effects, the high score rules and rune timing
 * directly. The fight advances on real time, so play alternates idling the main looper with
 * sleeping in 20 ms steps. texts, find and click read and press what is shown below mainframe by
 * its text. Random picks and timing are covered by repeating calls and by asserting ranges rather
 * than exact values.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.gameobjects.objects.Rune;
import de.seldebex.magicduels.gameobjects.objects.Spell_flying;
import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.interfaces.KI_Fighting;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;
import de.seldebex.magicduels.objects.EffectContainer;
import de.seldebex.magicduels.objects.Enumerations.Chars;
import de.seldebex.magicduels.objects.Enumerations.Effects;
import de.seldebex.magicduels.objects.Enumerations.Runes;
import de.seldebex.magicduels.objects.Enumerations.Spells;
import de.seldebex.magicduels.viewrelated.CustomDialog;
import de.seldebex.magicduels.viewrelated.SpellIcon;

@RunWith(RobolectricTestRunner.class)
public class GameActivity_OfflineTest {

	/** A match as a player plays it: set up on the start screen, cast by releasing spell icons. */
	@Test public void humanAgainstComputerFromStartToHighScore() throws Exception {
		// StartScreen loads the stored Userdata, so its rows start from the saved setup; enter
		// overwrites the first two.
		StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
		LinearLayout rows = (LinearLayout) start.findViewById(R.id.ll_startscreen_players);
		// Only two rows are filled and the high score check reads the table for 2 players, so the
		// stored player count is expected to be 2.
		enter((LinearLayout) rows.getChildAt(0), "Anna", "1", false);
		enter((LinearLayout) rows.getChildAt(1), "Bot", "2", true);
		// startFight saves the setup and starts GameActivity_Offline with an IntentData extra.
		// Robolectric only records that start, so the intent is taken from the shadow and the
		// fight is built from it.
		start.findViewById(R.id.btn_startscreen_fight).performClick();
		// This intent has no startImmediately extra, unlike the restart intent checked in the next
		// test, so the fight waits for btn_startgame.
		ActivityController<GameActivity_Offline> controller = Robolectric.buildActivity(
				GameActivity_Offline.class, shadowOf(start).getNextStartedActivity()).setup();
		GameActivity_Offline fight = controller.get();
		play(fight, 1, null);

		fight.findViewById(R.id.btn_startgame).performClick();
		assertEquals("3", ((TextView) fight.findViewById(R.id.tv_countdown)).getText().toString());
		// the countdown waits while the app is paused
		controller.pause();
		// The button is still there after 5 s while paused and gone after 5 s once resumed, so the
		// countdown removes it when it ends and does not advance during a pause.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotNull(fight.findViewById(R.id.btn_startgame));
		controller.resume();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(fight.findViewById(R.id.btn_startgame));

		Player anna = fight.getPlayer(1);
		Player bot = fight.getPlayer(2);
		// a touch in the player's own quarter moves it there
		PointF before = new PointF(anna.getPosition().x, anna.getPosition().y);
		long now = SystemClock.uptimeMillis();
		// For example, on a 1280 by 720 display the touch lands at (256, 540), which lies in the
		// lower left quarter.
		fight.findViewById(R.id.drawingSurface).dispatchTouchEvent(MotionEvent.obtain(now, now,
				MotionEvent.ACTION_DOWN, GameActivity_abstract.DISPLAY_WIDTH / 5,
				GameActivity_abstract.DISPLAY_HEIGHT * 3 / 4, 0));
		// One second of play lets the move run before the new position is compared with the copy
		// taken before.
		play(fight, 1, null);
		assertNotEquals(before, anna.getPosition());

		// five back presses ask whether to leave; No goes on with the fight, as does a pause
		for (int i = 0; i < 5; i++) {
			fight.onBackPressed();
		}
		// The negative button is the No answer, which keeps the fight going.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// time spent paused does not count against effects
		bot.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Ice, null));
		// Together with the 0.6 s of play below, the effect sees about 4.1 s of wall time, of
		// which only 0.6 s is expected to count.
		controller.pause();
		Thread.sleep(3500);
		controller.resume();
		play(fight, 0.6, null);
		assertTrue(bot.getPlayerProperties().contains(Effects.Ice));

		// the computer's weighted pick never takes a spell of weight 0
		Method pick = KI_Fighting.class.getDeclaredMethod("castInteligent", ArrayList.class);
		pick.setAccessible(true);
		// The pick is random, so it is drawn 200 times. Even a 5% chance for Shield would almost
		// surely show, since 0.95^200 is about 0.00004.
		for (int i = 0; i < 200; i++) {
			assertEquals(Spells.Fireball, pick.invoke(bot.KI_Fight,
					new ArrayList<>(Arrays.asList(Spells.Shield, Spells.Fireball))));
		}

		LinearLayout icons = (LinearLayout) fight.findViewById(R.id.ll_spells_p1);
		float mana = anna.getPlayerProperties().mana;
		((SpellIcon) icons.getChildAt(0)).setSpell(Spells.Firefield);
		release(icons.getChildAt(0));
		// The tolerance of 1 allows small changes in mana between the two reads.
		assertEquals(mana - Spells.Firefield.Manaconsumption, anna.getPlayerProperties().mana, 1);
		assertFalse(anna.canCast());

		// At most 1200 rounds of 0.25 s each, about 300 s of play. The loop stops once the restart
		// text appears and uses i modulo the icon count to cycle through the icons.
		for (int i = 0; i < 1200 && !texts(fight).contains(fight.getString(R.string.txt_restart)); i++) {
			release(icons.getChildAt(i % icons.getChildCount()));
			play(fight, 0.25, null);
		}
		String dialog = texts(fight);
		Player winner = anna.getPlayerProperties().isDead() ? bot : anna;
		// Exactly one of the two may be dead at the end.
		assertNotEquals(anna.getPlayerProperties().isDead(), bot.getPlayerProperties().isDead());
		assertTrue(dialog, dialog.contains(winner.name + " " + fight.getString(R.string.game_result_win_singular)));
		for (Player p : new Player[]{anna, bot}) {
			assertTrue(dialog, dialog.contains(fight.getString(R.string.game_finalmessage_scoresof, p.name, p.score)));
		}
		// the human's score goes into the high scores, with a congratulation
		Userdata userdata = UserdataInterface.loadUserdata(fight);
		// The list is in ascending order (see highScoreTable), so index 0 is the lowest entry. It
		// is Anna's only if the 2-player table held no other entries, as the computer's score is
		// not entered.
		Userdata.HighScore best = userdata.getHighScoreValues(2).get(0);
		assertEquals("Anna", best.name);
		assertEquals(anna.score, best.score);
		assertTrue(dialog, dialog.contains(fight.getString(R.string.congratulations)));

		// Leave goes back to StartScreen.
		click(fight, fight.getString(R.string.txt_leave));
		assertEquals(StartScreen.class.getName(),
				shadowOf(fight).getNextStartedActivity().getComponent().getClassName());
	}

	/** Damage, its effects, and the winner check of a team match in the landscape layout. */
	@Config(qualifiers = "w891dp-h411dp")
	@Test public void damageEffectsAndTeamWin() throws Exception {
		// Three players, computer difficulty 5, no autowalk, a fixed background and rune spawn
		// preference 1, in the same argument order OnlineMultiplayer uses.
		IntentData data = new IntentData(3, 5, false, R.drawable.background1, 1);
		// Anna and Ben form team 1 and Cleo is alone in team 2, all of them human.
		data.setPlayerdata("Anna", 1, 1, false, Chars.Wizard);
		data.setPlayerdata("Ben", 2, 1, false, Chars.Monk);
		data.setPlayerdata("Cleo", 3, 2, false, Chars.Wizard);
		// a memory budget below the estimate lowers the frame sets to the least
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(1);
		// The intent names the component explicitly because it is built by hand instead of by the
		// start screen.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("de.seldebex.magicduels",
				GameActivity_Offline.class.getName());
		intent.putExtra(IntentData.class.toString(), data);
		// startImmediately lets the fight begin without the start button.
		intent.putExtra("startImmediately", true);
		GameActivity_Offline fight = Robolectric.buildActivity(GameActivity_Offline.class, intent).setup().get();
		play(fight, 1, null);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(3, GameActivity_abstract.bitmaps.memoryUsage);
		assertNotNull(fight.findViewById(R.id.healthBar_p3));
		// With three players, the fourth health bar is hidden.
		assertEquals(View.GONE, fight.findViewById(R.id.healthBar_p4).getVisibility());

		Player anna = fight.getPlayer(1);
		Player cleo = fight.getPlayer(3);
		// The cast truncates. For example, with a Force of 20 and a forceFactor of 1.5, force is
		// 30 and a hit must take from 30 to 34 health.
		int force = (int) (Spells.Fireball.Force * anna.forceFactor);
		assertBetween(force, force + 4, hit(fight, anna, cleo));
		cleo.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Ice, null));
		// While Ice is on, the same hit has to take twice the force.
		assertBetween(2 * force, 2 * force + 4, hit(fight, anna, cleo));
		cleo.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Immortality, null));
		assertEquals(0, hit(fight, anna, cleo));
		// Immortality is removed so that the later hits and the kill count.
		cleo.getPlayerProperties().removeEffect(Effects.Immortality);
		// each player's effect runs on its own clock
		anna.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Poison, null));
		// After this, Anna's poison has run 3000 ms, and 5500 ms after the next call, while Cleo's
		// is untouched. Poison must end before 5500 ms but still be active at 0.
		anna.substractEffectTime(3000);
		cleo.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Poison, null));
		anna.substractEffectTime(2500);
		assertFalse(anna.getPlayerProperties().contains(Effects.Poison));
		assertTrue(cleo.getPlayerProperties().contains(Effects.Poison));
		// an elemental core stops at its target and lives for 7 s
		assertBetween(6000, 7000, new Spell_flying(anna, Spells.ElementalCore, cleo.getMiddlePosition(), fight).duration);

		// With health at 1, one fireball is enough to kill.
		cleo.getPlayerProperties().health = 1;
		hit(fight, anna, cleo);
		assertTrue(cleo.getPlayerProperties().isDead());
		play(fight, 10, fight.getString(R.string.txt_restart));
		String dialog = texts(fight);
		// Both winners of team 1 are joined by the "and" text and followed by the plural win text.
		assertTrue(dialog, dialog.contains("Anna" + fight.getString(R.string.game_finalmessage_and)
				+ "Ben " + fight.getString(R.string.game_result_win_plural)));
		assertTrue(dialog, dialog.contains("Cleo"));
		// Index 0 is the lowest entry of the 3-player table.
		assertEquals(anna.score, UserdataInterface.loadUserdata(fight).getHighScoreValues(3).get(0).score);

		// Sauron doubles the force until it is lifted, and keeps an Immortality that was there
		float factor = anna.forceFactor;
		anna.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Immortality, null));
		anna.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Sauron, null));
		anna.getPlayerProperties().inflictEffect(new EffectContainer(Effects.Sauron, null));
		// Sauron applied twice doubles the factor only once.
		assertEquals(2 * factor, anna.forceFactor, 0.001f);
		anna.getPlayerProperties().removeEffect(Effects.Sauron);
		anna.getPlayerProperties().removeEffect(Effects.Immortality);
		// Lifting Sauron restores the factor, and the Immortality that was there before is gone
		// only because it is removed as well.
		assertEquals(factor, anna.forceFactor, 0.001f);
		assertFalse(anna.getPlayerProperties().contains(Effects.Immortality));

		// a dialog's positive button can be clicked from code
		final boolean[] clicked = {false};
		// The dialog is shown inside mainframe, where texts and find also search.
		CustomDialog custom = new CustomDialog(fight, (ViewGroup) fight.findViewById(R.id.mainframe));
		custom.setPositiveButton("OK", new CustomDialog.ClickListener() {
			@Override public void onClick() {
				clicked[0] = true;
			}
		});
		custom.show();
		custom.triggerPosClick();
		assertTrue(clicked[0]);

		click(fight, fight.getString(R.string.txt_restart));
		// Restart starts the same activity again, this time with startImmediately set.
		Intent restart = shadowOf(fight).getNextStartedActivity();
		assertEquals(GameActivity_Offline.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("startImmediately", false));

		for (int i = 0; i < 5; i++) {
			fight.onBackPressed();
		}
		// The positive button confirms leaving, and idling the looper runs the work the click
		// posted before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(StartScreen.class.getName(),
				shadowOf(fight).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void highScoreTable() {
		Userdata userdata = new Userdata();
		// A new Userdata has empty tables, yet a score of 0 does not qualify.
		assertFalse(userdata.isInHighScores(0, 2));
		for (int score = 10; score <= 100; score += 10) {
			assertTrue(userdata.isInHighScores(score, 2));
			// Each score is higher than all earlier ones, so each enters at rank 1, the best.
			assertEquals(1, userdata.putInHighScores(score, "P" + score, 2));
		}
		// the table is full: a score must beat the lowest, which it then replaces
		assertFalse(userdata.isInHighScores(10, 2));
		assertEquals(-1, userdata.putInHighScores(5, "Low", 2));
		// After 10 is replaced by 55, ranks counted from the top are 100, 90, 80, 70, 60 and then
		// 55, which gives 6.
		assertEquals(6, userdata.putInHighScores(55, "Mid", 2));
		assertEquals(10, userdata.getHighScoreValues(2).size());
		// 10 was replaced, so the lowest entry is now 20 and the highest, at index 9, is 100.
		assertEquals(20, userdata.getHighScoreValues(2).get(0).score);
		assertEquals(100, userdata.getHighScoreValues(2).get(9).score);
		// each player count has its own table
		assertTrue(userdata.getHighScoreValues(3).isEmpty());
		// The 4-player table is empty, so a score of 1 enters.
		assertTrue(userdata.isInHighScores(1, 4));
	}

	@Test public void runeChoices() {
		// The functions are random, so 300 rounds are run for each bound.
		for (int i = 0; i < 300; i++) {
			// no special spell rune in the first 21 seconds
			assertNotEquals(Runes.SpecialSpellRune, Rune.decideWhich(20999));
			assertBetween(6000, 20999, Rune.getNextSpawnTime(Rune.RUNE_SPAWN_SLOW));
			assertBetween(3000, 12999, Rune.getNextSpawnTime(Rune.RUNE_SPAWN_MID));
			assertBetween(1000, 5999, Rune.getNextSpawnTime(Rune.RUNE_SPAWN_FAST));
			// -1 is expected to give the same range as RUNE_SPAWN_MID.
			assertBetween(3000, 12999, Rune.getNextSpawnTime(-1));
		}
	}

	/**
	 * The children are read in the order createRow adds them: name, team, toggle, character
	 * spinner. Position 1 is the first character after random.
	 */
	private static void enter(LinearLayout row, String name, String team, boolean computer) {
		((EditText) row.getChildAt(0)).setText(name);
		((EditText) row.getChildAt(1)).setText(team);
		((ToggleButton) row.getChildAt(2)).setChecked(computer);
		((Spinner) row.getChildAt(3)).setSelection(1);
	}

	/** A finger lifted on a spell icon casts its spell. */
	private static void release(View icon) {
		long now = SystemClock.uptimeMillis();
		// Pressing and lifting at (1, 1) keeps both events inside the icon.
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static int hit(GameActivity_Offline fight, Player caster, Player target) {
		int health = target.getPlayerProperties().health;
		// The damage is read as the difference in health, so Immortality gives 0.
		target.inflictDamage(new Spell_flying(caster, Spells.Fireball, target.getMiddlePosition(), fight));
		return health - target.getPlayerProperties().health;
	}

	/** Lets the game's threads and the main looper run, until the text shows up if one is given. */
	private static void play(GameActivity_Offline fight, double seconds, String until) throws Exception {
		// Each step takes about 20 ms, so seconds times 50 steps give that much real time. For
		// example, 0.25 gives i from 0 to 12, 13 steps or about 260 ms. If until is given, the
		// shown text is rebuilt at every step.
		for (int i = 0; i < seconds * 50 && (until == null || !texts(fight).contains(until)); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	private static void click(GameActivity_Offline fight, String text) {
		find(fight.findViewById(R.id.mainframe), text).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Searches depth first and returns the first view whose text matches exactly, or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(GameActivity_Offline fight) {
		StringBuilder sb = new StringBuilder();
		collect(fight.findViewById(R.id.mainframe), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Visibility is not checked, so the text of hidden views is collected too. Buttons are
		// TextViews, so their labels are included.
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	private static void assertBetween(int low, int high, int value) {
		// Both bounds are inclusive, and the message shows all three values.
		assertTrue(low + " <= " + value + " <= " + high, low <= value && value <= high);
	}
}
