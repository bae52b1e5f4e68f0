package de.seldebex.magicduels.interfaces;

public class ScoreSystem {

	// Constants used to calculate the score
	public static final int SCORE_SPELL_CAST = 25;
	public static final int SCORE_KILL = 500;

	/**
	 * Life border (as a fraction) for last second heals
	 */
	public static final float LAST_SEC_HEAL_BORDER = 0.3f;

	/**
	 * The amount of time after which the multiple-hit will cancel
	 */
	public static final int MULTIPLEHIT_CANCEL_TIME = 2500;

	/**
	 * Calculates the level by dividing the score by 300
	 *
	 * @return 1 + score / 300
	 */
	public static int getLevel(int score) {
		// Every 300 points is one level: 0 to 299 gives 1, 300 gives 2 and 899 gives 3. Integer
		// division truncates toward zero, so scores from -299 to -1 also give 1.
		return (score / 300) + 1;
	}

	/**
	 * Class representing which of the summons goblin, efreet and distraction are present
	 */
	public static class CompleteSummon {

		public boolean goblin;
		public boolean efreet;
		public boolean distraction;

		public CompleteSummon(boolean goblin, boolean efreet, boolean distraction) {
			this.goblin = goblin;
			this.efreet = efreet;
			this.distraction = distraction;
		}

		public boolean isComplete() {
			return goblin && efreet && distraction;
		}

		/**
		 * @return the number of true statements in this class
		 */
		public int howMany() {
			// Counts the set flags, from 0 to 3. isComplete is true exactly when this returns 3.
			int ret = 0;
			if (efreet) {
				ret++;
			}
			if (goblin) {
				ret++;
			}
			if (distraction) {
				ret++;
			}

			return ret;

		}
	}
}
