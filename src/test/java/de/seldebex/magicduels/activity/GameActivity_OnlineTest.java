/*
 * Checks that two participants who each start an online game from the start screen end up in the
 * same fight. Both activities run in one process. The first is paused while the second joins, then
 * resumed, and the main looper is drained. Then the first must be host, and both must hold a
 * surface and valid, matching setup data.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.seldebex.magicduels.R;

import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;

@RunWith(RobolectricTestRunner.class)
public class GameActivity_OnlineTest {

    @Test
    public void twoParticipantsStartTheSameFight() {
        Context context = RuntimeEnvironment.getApplication();
        // Begins from default user data. The player count is stored as a string and saved before
        // either participant joins.
        Userdata userdata = UserdataInterface.resetUserdata(context);
        userdata.amountOfPlayers = "2";
        UserdataInterface.save(userdata, context);

        // each participant taps Online on the start screen; the first waits in the background
        ActivityController<GameActivity_Online> waiting = join();
        waiting.pause();
        GameActivity_Online second = join().get();
        GameActivity_Online first = waiting.resume().get();
        // Runs the tasks queued on the main looper, so work posted during setup finishes before
        // the checks read any state.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.amIHost);
        assertFalse(second.amIHost);
        assertNotNull(first.surface);
        assertNotNull(second.surface);
        IntentData host = first.getIntentdata();
        IntentData other = second.getIntentdata();
        assertTrue(host.isValid());
        assertTrue(other.isValid());
        // There are two players. The loop compares them by index, so both sides must list the
        // players in the same order.
        assertEquals(2, other.data.length);
        assertEquals(host.backgroundID, other.backgroundID);
        assertEquals(host.runespawnPref, other.runespawnPref);
        for (int i = 0; i < host.data.length; i++) {
            assertEquals(host.data[i].name, other.data[i].name);
            assertEquals(host.data[i].mchar, other.data[i].mchar);
            assertEquals(host.data[i].teamNr, other.data[i].teamNr);
        }
    }

    /**
     * Sets up a start screen, taps Online and builds the game activity from the intent the start
     * screen started. The controller is returned so the caller can pause or resume that activity.
     */
    private static ActivityController<GameActivity_Online> join() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        start.findViewById(R.id.btn_startscreen_online).performClick();
        return Robolectric.buildActivity(GameActivity_Online.class,
                shadowOf(start).getNextStartedActivity()).setup();
    }
}
