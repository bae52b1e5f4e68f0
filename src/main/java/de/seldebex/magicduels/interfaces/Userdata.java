/*
 * Userdata holds the saved options, per-player setup and three top-ten high score tables, and
 * UserdataInterface serializes it as a whole. The per-player entries are used through the
 * transient list sdTemp: ListToArray must copy them into the serialized array singleData before
 * writing, and ArrayToList must copy them back after reading. The high score methods choose a
 * table by player count, with 2 and 3 mapped to their own tables and every other count to the
 * four-player table.
 */
package de.seldebex.magicduels.interfaces;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.objects.Enumerations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Userdata implements Serializable {

	// MUST NOT BE CHANGED!
	private static final long serialVersionUID = -4540279027053297272L;

	/**
	 * As an inner class, each instance is written together with the Userdata that encloses it.
	 */
	public class SinglePlayerData implements Serializable {

		private static final long serialVersionUID = 2113829075613537739L;

		public String teamNr;

		public boolean isComputerplayer;

		public String name;

		public String mchar;

		public SinglePlayerData(int playerNr) {
			this.teamNr = String.valueOf(playerNr);
			this.mchar = Enumerations.Chars.Wizard.getName(GameActivity_abstract.getRes());
			this.name = "Player " + this.teamNr;
			this.isComputerplayer = false;
		}
	}

	/**
	 * Two entries are equal when both name and score match.
	 */
	public class HighScore implements Serializable {

		private static final long serialVersionUID = -2110346342158880766L;

		public HighScore(int score, String name) {
			this.score = score;
			this.name = name;
		}

		public int score = -1;
		public String name = "";

		@Override
		public boolean equals(Object o) {
			if (o instanceof HighScore) {
				return ((HighScore) o).name.equals(name) && ((HighScore) o).score == score;
			}
			return false;
		}
	}

	/**
	 * the difficulty of the AI players
	 */
	public int KIdiff = 5;

	public String[] loadedNames = new String[0];
	public boolean autowalk = false;

	public int runespawnpref = 1;

	private HighScore[] highScoresTwo = new HighScore[10];
	private HighScore[] highScoresThree = new HighScore[10];
	private HighScore[] highScoresFour = new HighScore[10];

	/**
	 * A positive score qualifies if its table has an empty slot or any entry with a lower score.
	 * For example, with a full table whose lowest entry is 100, a score of 150 qualifies and 100
	 * does not; 0 never qualifies.
	 */
	public boolean isInHighScores(int score, int playeramount) {
		HighScore[] array;
		if (score > 0) {
			if (playeramount == 2) {
				array = highScoresTwo;
			} else {
				if (playeramount == 3) {
					array = highScoresThree;
				} else {
					array = highScoresFour;
				}
			}
			for (HighScore hscore : array) {
				if (hscore == null) {
					return true;
				}
				if (hscore.score < score) {
					return true;
				}
			}
		}
		return false;
	}

	public ArrayList<HighScore> getHighScoreValues(int playeramount) {
		HighScore[] array;
		if (playeramount == 2) {
			array = highScoresTwo;
		} else {
			if (playeramount == 3) {
				array = highScoresThree;
			} else {
				array = highScoresFour;
			}
		}
		// Empty slots are left out, and the list is sorted by ascending score.
		ArrayList<HighScore> sortedScores = new ArrayList<Userdata.HighScore>();
		for (HighScore hscore : array) {
			if (hscore != null) {
				sortedScores.add(hscore);
			}
		}
		Collections.sort(sortedScores, new Comparator<HighScore>() {
			@Override
			public int compare(HighScore lhs, HighScore rhs) {
				return lhs.score - rhs.score;
			}
		});
		return sortedScores;
	}

	/**
	 * The result is the 1-based rank counted from the highest score, or -1 if the score does not
	 * qualify. For example, with 5 entries, a new lowest score sits at ascending index 0 and gets
	 * rank 5 - 0 = 5.
	 */
	public int putInHighScores(int score, String playerName, int playeramount) {
		HighScore[] array;
		HighScore hs = null;
		boolean locFound = false;
		if (playeramount == 2) {
			array = highScoresTwo;
		} else {
			if (playeramount == 3) {
				array = highScoresThree;
			} else {
				array = highScoresFour;
			}
		}
		if (isInHighScores(score, playeramount)) {

			// use the first empty slot, if any
			for(int counter = 0; counter < array.length; counter++){
				if (array[counter] == null) {
					hs = new HighScore(score, playerName);
					array[counter] = hs;
					locFound = true;
					break;
				}
			}
			// The table is full here, and because the score qualified, the first lowest entry
			// holds a smaller score and is overwritten.
			if(!locFound){

				// otherwise replace the lowest score
				int lowest = Integer.MAX_VALUE;
				int lowestLoc = 0;
				for(int counter = 0; counter < array.length; counter++){
					if (lowest > (array[counter].score))
					{
						lowest = array[counter].score;
						lowestLoc = counter;
					}
				}
				hs = new HighScore(score, playerName);
				array[lowestLoc] = hs;
			}
			ArrayList<HighScore> hsval = getHighScoreValues(playeramount);
			return (hsval.size() - (hsval.indexOf(hs)));
		}
		return -1;
	}

	public SinglePlayerData[] singleData;

	/**
	 * Deserialization leaves this field null, so ArrayToList must run before getData or
	 * ListToArray.
	 */
	private transient ArrayList<SinglePlayerData> sdTemp = new ArrayList<SinglePlayerData>();

	public void ArrayToList() {
		sdTemp = new ArrayList<SinglePlayerData>();
		for (SinglePlayerData spd : singleData) {
			sdTemp.add(spd);
		}
	}

	public void ListToArray() {
		singleData = new SinglePlayerData[sdTemp.size()];
		for (int i = 0; i < sdTemp.size(); i++) {
			singleData[i] = sdTemp.get(i);
		}
	}

	/**
	 * A missing player is appended at the end of the list, not at index playerNr, so a call with
	 * playerNr 5 on a two-entry list adds the entry at index 2.
	 */
	public SinglePlayerData getData(int playerNr) {
		SinglePlayerData spd;

		if (playerNr >= sdTemp.size()) {
			spd = new SinglePlayerData(playerNr);
			sdTemp.add(spd);
		} else
			spd = sdTemp.get(playerNr);

		return spd;
	}

	/**
	 * The amount of players currently played with
	 */
	public String amountOfPlayers = String.valueOf(2);
}
