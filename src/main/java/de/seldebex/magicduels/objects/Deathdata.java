/*
 * Records each player's first death as three parallel entries (victim, killer and spell text),
 * then renders them as one string of randomly chosen formatted lines, each ending in <br>.
 * addDeath fills the lists and printDeathData reads them. Entries at the same index in the three
 * lists belong together.
 */
package de.seldebex.magicduels.objects;

import android.content.Context;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.gameobjects.objects.Player;

import java.util.ArrayList;
import java.util.Random;

public class Deathdata {

	private ArrayList<Player> killed;
	private ArrayList<Player> killers;
	private ArrayList<String> deathspells;

	public Deathdata() {
		this.killed = new ArrayList<Player>();
		this.killers = new ArrayList<Player>();
		this.deathspells = new ArrayList<String>();
	}

	public void addDeath(Player victim, Player killer, Enumerations.Spells deathspell) {
		// A victim already recorded is ignored, so only the first death counts and all three lists
		// stay the same length.
		if (!this.killed.contains(victim)) {
			this.killed.add(victim);
			this.killers.add(killer);
			// Concerns the refelecting of the monk
			if (killer.getPlayerProperties().getCharacter() == Enumerations.Chars.Monk) {
				// For a Monk killer, a spell that is not in the Monk's own SpellList is wrapped in
				// the deathdata_reflected format. A spell that is in the list keeps its plain
				// name.
				boolean possible = false;
				for (Enumerations.Spells spell : Enumerations.Chars.Monk.SpellList) {
					if (spell == deathspell)
						possible = true;
				}
				if (possible)
					this.deathspells.add(deathspell.getName(killer.mainActi
							.getResources()));
				else
					this.deathspells.add(String.format(killer.mainActi
							.getString(R.string.deathdata_reflected),
							deathspell.getName(killer.mainActi
									.getResources())));
			} else
				this.deathspells.add(deathspell.getName(killer.mainActi
						.getResources()));
		}
	}

	public String printDeathData(Context context) {
		String wholedata = "";
		Random rndm = new Random();
		String[] win1 = context.getResources().getStringArray(R.array.win1);
		String[] win2 = context.getResources().getStringArray(R.array.win2);
		String[] selfown = context.getResources().getStringArray(
				R.array.selfown);
		for (int i = 0; i < this.killed.size(); i++) {
			// For the self own
			if (this.killers.get(i) == this.killed.get(i)) {
				wholedata += String
						.format(selfown[rndm.nextInt(selfown.length)],
								this.killers.get(i).name,
								this.killed.get(i).name, this.deathspells.get(i));
				wholedata += "<br>";
			}
			// For a regular kill
			else {
				// Every template receives the killer name, victim name and spell text, in that
				// order, as its format arguments.
				wholedata += String.format(win1[rndm.nextInt(win1.length)],
						this.killers.get(i).name, this.killed.get(i).name,
						this.deathspells.get(i));
				wholedata += String.format(win2[rndm.nextInt(win2.length)],
						this.killers.get(i).name, this.killed.get(i).name,
						this.deathspells.get(i));
				wholedata += "<br>";
			}
		}
		return wholedata;
	}
}
