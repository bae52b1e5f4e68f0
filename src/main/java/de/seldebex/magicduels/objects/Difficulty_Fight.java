/*
 * Turns a fight difficulty level into the chances and delays an opponent uses. The constructor
 * clamps the level to 0..15 and builds up bonuses through switch fall-through. The query methods
 * then roll a fresh random number against those values on every call.
 */
package de.seldebex.magicduels.objects;

import android.util.Log;

import java.util.Random;

public class Difficulty_Fight {
	private float activateDefenseSpell;
	private float attackWhenMovementStopped;
	private float useComboSpell;
	private int delayAdd;
	private int playerCastDelay;
	private Random rndm;
	public int diff;
	public float handicap;
	public boolean allwaysBuff;
	public boolean ruleOutStupidSpells;
	public final static int MAX_DIFF_FIGHT = 15;

	public Difficulty_Fight(int diff, int playerCastDelay) {
		handicap = 1;
		this.delayAdd = 4000;
		this.activateDefenseSpell = 0;
		this.attackWhenMovementStopped = 0;
		this.useComboSpell = 0.25f;
		this.allwaysBuff = false;
		this.ruleOutStupidSpells = false;
		this.rndm = new Random();
		this.playerCastDelay = playerCastDelay;
		// Out-of-range levels are clamped rather than rejected, so -3 behaves like 0 and 40 like
		// 15.
		if (diff > MAX_DIFF_FIGHT) {
			diff = MAX_DIFF_FIGHT;
		} else if (diff < 0) {
			diff = 0;
		}
		this.diff = diff;
		// The cases have no break, so a level runs its own case and every lower one. Level 0 has
		// no case and keeps the defaults. Worked example for level 5: activateDefenseSpell and
		// attackWhenMovementStopped become 0.5, useComboSpell 0.5, delayAdd 2400 and handicap 1.5,
		// with allwaysBuff and ruleOutStupidSpells both true.
		switch (diff) {
		// Levels 11 to 15 only add handicap; at 15 it reaches 2.5.
		case MAX_DIFF_FIGHT:
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 1:
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 2:
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 3:
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 4:
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 5:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 6:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 7:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 8:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 9:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 10:
			this.allwaysBuff = true;
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 11:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 12:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		case MAX_DIFF_FIGHT - 13:
			this.ruleOutStupidSpells = true;
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.delayAdd -= 400;
			this.handicap += 0.1f;
		// Level 1 raises the chances but leaves delayAdd at 4000, so the lowest delay of 400 is
		// reached at level 10 and above.
		case MAX_DIFF_FIGHT - 14:
			this.activateDefenseSpell += 0.1f;
			this.attackWhenMovementStopped += 0.1f;
			this.useComboSpell += 0.05f;
			this.handicap += 0.1f;
		}
	}

	/**
	 * Result is playerCastDelay + delayAdd + 0..499. For example, level 5 with playerCastDelay
	 * 1000 gives 3400 to 3899. A playerCastDelay of -1 is logged but still added.
	 */
	public int getCastDelay() {
		if (this.playerCastDelay == -1)
			Log.e(this.getClass().getSimpleName(),
					"Called getCastDelay on Movement difficulty; This is nuts!");
		return this.rndm.nextInt(500) + this.playerCastDelay + this.delayAdd;
	}

	/**
	 * Each call is an independent roll that is true with roughly the field's probability, so level
	 * 0 never triggers it.
	 */
	public boolean activateDefenseSpell() {
		return this.rndm.nextFloat() < this.activateDefenseSpell;
	}

	public boolean attackOnMoveStop() {
		return this.rndm.nextFloat() < this.attackWhenMovementStopped;
	}

	public boolean useACombo() {
		return this.rndm.nextFloat() < this.useComboSpell;
	}
}
