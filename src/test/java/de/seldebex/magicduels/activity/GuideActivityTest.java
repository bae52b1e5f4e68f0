/*
 * Walks the guide screen. Picking a category in the list fills the entry layout with one entry per
 * item, in order, and the picked row is drawn in the selection colour. Characters, runes, combos
 * and effects are each checked.
 */
package de.seldebex.magicduels.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.objects.Enumerations.Chars;
import de.seldebex.magicduels.objects.Enumerations.Runes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/**
	 * Reads an entry's title, which is the first child of the entry's second child. A layout
	 * change there breaks every title check.
	 */
	private static String title(LinearLayout entries, int i) {
		ViewGroup entry = (ViewGroup) entries.getChildAt(i);
		return ((TextView) ((ViewGroup) entry.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	private static void pick(ListView list, int pos) {
		// The list must build its rows before a click on a position can be performed.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(pos);
	}

	@Test public void showsSpellsOfACharacterAndTheRuneEntries() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Resources res = activity.getResources();
		ListView list = (ListView) activity.findViewById(R.id.list_dateStats);
		LinearLayout entries = (LinearLayout) activity.findViewById(R.id.ll_guide);
		// The first list item is the characters heading.
		assertEquals(activity.getString(R.string.guide_characters), list.getItemAtPosition(0));

		int monk = indexOf(list, Chars.Monk.getName(res));
		pick(list, monk);
		assertEquals(Chars.Monk.SpellList.length, entries.getChildCount());
		for (int i = 0; i < Chars.Monk.SpellList.length; i++)
			assertEquals(Chars.Monk.SpellList[i].getName(res), title(entries, i));
		// getView with no recycled view builds the Monk row afresh. That row must carry the
		// selection colour as its background.
		assertEquals(res.getColor(R.color.guide_selection),
				((ColorDrawable) list.getAdapter().getView(monk, null, list).getBackground()).getColor());

		pick(list, indexOf(list, activity.getString(R.string.guide_runes)));
		assertEquals(Runes.values().length, entries.getChildCount());
		for (int i = 0; i < Runes.values().length; i++)
			assertEquals(Runes.values()[i].getName(res), title(entries, i));

		pick(list, indexOf(list, activity.getString(R.string.guide_combos)));
		assertEquals(activity.getString(R.string.guide_multihit), title(entries, 0));
		pick(list, indexOf(list, activity.getString(R.string.guide_effects)));
		// Effects are only required to show at least one entry.
		assertTrue(entries.getChildCount() > 0);
	}

	private static int indexOf(ListView list, String item) {
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i))) return i;
		// Fails the test and names the item when it isn't listed.
		throw new AssertionError(item + " not listed");
	}
}
