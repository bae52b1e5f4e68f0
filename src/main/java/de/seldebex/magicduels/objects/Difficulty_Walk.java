/*
 * Turns a walk difficulty level into movement tuning. The constructor sets trap avoidance, rune
 * looting, long-range-hit foresight and shorter delays through switch fall-through, and
 * getWalkDelay draws a random delay based on delayAdd.
 */
package de.seldebex.magicduels.objects;

import java.util.Random;

public class Difficulty_Walk {
	public float foreseeLongrangeHit;
	public boolean autolootRune;
	public boolean avoidTraps;
	private int delayAdd;
	public int diff;
	public int forecastDelay;
	private Random rndm;

	public Difficulty_Walk(int diff) {
		this.foreseeLongrangeHit = 0;
		this.autolootRune = false;
		this.avoidTraps = false;
		this.diff = 0;
		this.forecastDelay = 3000;
		this.delayAdd = 2000;
		this.rndm = new Random();
		if (diff < 0) {
			diff = 0;
		}
		// diff keeps the unclamped upper value, so a level of 20 is stored as 20 while the switch
		// below uses 15.
		this.diff = diff;
		if (diff > Difficulty_Fight.MAX_DIFF_FIGHT) {
			diff = Difficulty_Fight.MAX_DIFF_FIGHT;
		}
		// Without breaks, a level runs its own case and all lower ones, and levels 10..15 share
		// one case. Level 3 gives autolootRune true, avoidTraps false, foreseeLongrangeHit 0.45,
		// delayAdd 1400 and forecastDelay 1700.
		switch (diff) {
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case Difficulty_Fight.MAX_DIFF_FIGHT:
			this.delayAdd -= 200;
			this.forecastDelay -= 50;
		case 9:
			this.delayAdd -= 200;
			this.foreseeLongrangeHit += 0.1f;
			this.forecastDelay -= 100;
		case 8:
			this.delayAdd -= 200;
			this.forecastDelay -= 200;
		case 7:
			this.delayAdd -= 200;
			this.foreseeLongrangeHit += 0.1f;
			this.forecastDelay -= 300;
		case 6:
			this.delayAdd -= 200;
			this.forecastDelay -= 300;
		case 5:
			this.foreseeLongrangeHit += 0.1f;
			this.delayAdd -= 200;
			this.forecastDelay -= 400;
		case 4:
			this.avoidTraps = true;
			this.foreseeLongrangeHit += 0.15f;
			this.delayAdd -= 200;
			this.forecastDelay -= 500;
		case 3:
			this.autolootRune = true;
			this.foreseeLongrangeHit += 0.15f;
			this.delayAdd -= 200;
			this.forecastDelay -= 500;
		case 2:
			this.foreseeLongrangeHit += 0.15f;
			this.delayAdd -= 200;
			this.forecastDelay -= 600;
		case 1:
			this.foreseeLongrangeHit += 0.15f;
			this.forecastDelay -= 200;
			this.delayAdd -= 200;
		}
	}

	/**
	 * Clears only autolootRune, turning rune looting off for a summoned walker whatever its level.
	 */
	public void belongsToSummoned() {
		this.autolootRune = false;
	}

	/**
	 * Returns delayAdd plus 0..delayAdd+499. Level 3 (delayAdd 1400) gives 1400 to 3299, and
	 * levels 10 and up (delayAdd 0) give 0 to 499.
	 */
	public int getWalkDelay() {
		return this.delayAdd + this.rndm.nextInt(this.delayAdd + 500);
	}
}
