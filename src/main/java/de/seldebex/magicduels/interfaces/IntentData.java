/*
 * Serializable bundle of match settings handed to an activity through an Intent: one entry per
 * player plus AI difficulty, background, autowalk and rune spawn preference. The constructor sizes
 * the player array, setPlayerdata fills the slots, and isValid checks that every slot is set and
 * that the settings were chosen. copyData and getCharmap read the filled array.
 */
package de.seldebex.magicduels.interfaces;

import de.seldebex.magicduels.objects.Enumerations.Chars;

import java.io.Serializable;

/**
 * Data that is transmitted to the Activity per Intent
 */
public class IntentData implements Serializable{
	private static final long serialVersionUID = 2267312038175898828L;

	/**
	 * Information for each player
	 */
	public IntentSingleData[] data;
	
	/**
	 * Difficulty of the KI
	 */
	public final int KIDifficulty;
	
	/**
	 * Chosen ID of the Background bitmap
	 */
	public final int backgroundID;
	
	/**
	 * Autowalk is on or off
	 */
	public final boolean autowalk;
	
	/**
	 * Preference for spawning runes
	 */
	public final int runespawnPref;

	public IntentData(int amountPlayers, int KIDifficulty,
			boolean autowalk, int backgroundID, int runeSpawnPref) {
		// Slots stay null until setPlayerdata fills them.
		data = new IntentSingleData[amountPlayers];
		this.KIDifficulty = KIDifficulty;
		this.backgroundID = backgroundID;
		this.autowalk = autowalk;
		this.runespawnPref = runeSpawnPref;
	}
	
	public void setPlayerdata(String name, int playerNr, int teamNr, boolean computerPlayer, Chars mchar){
		// playerNr starts at 1, so player 1 goes to data[0]; 0 or a number above amountPlayers
		// throws ArrayIndexOutOfBoundsException.
		data[playerNr-1] = new IntentSingleData(name, computerPlayer, teamNr, mchar);
	}
	

	
    /**
     * As a non-static inner class, each entry refers to its IntentData, so serializing an entry
     * also serializes the outer object.
     */
    public class IntentSingleData implements Serializable{
		private static final long serialVersionUID = 4379842908323270714L;
		public String name;
    	public boolean computerPlayer;
    	public int teamNr;
    	public Chars mchar;
		private IntentSingleData(String name, boolean computerPlayer,
				int teamNr, Chars mchar) {
			this.name = name;
			this.computerPlayer = computerPlayer;
			this.mchar = mchar;
			this.teamNr = teamNr;
		}
		
		/**
		 * Builds a new entry holding the same name and enum references.
		 */
		public IntentSingleData copy(){
			return new IntentSingleData(name, computerPlayer, teamNr, mchar);
		}
		
		
    	
    }
    
    /**
     * A null slot throws NullPointerException here, so this needs every slot set, as isValid
     * checks.
     */
    public IntentSingleData[] copyData(){
    	IntentSingleData[] ret = new IntentSingleData[data.length];
    	for(int i = 0; i < data.length; i++){
    		ret[i] = data[i].copy();
    	}
    	
    	return ret;
    }
    
    public boolean isValid(){
    	boolean ret = true;
    	for(IntentSingleData sdata : data){
    		if(sdata == null){
    			ret = false;
    			break;
    		}
    	}
    	// -1 for the rune preference and 0 for the background count as not chosen.
    	if(runespawnPref == -1 || backgroundID == 0){
    		ret = false;
    	}
    	return ret;
    }
    
    /**
     * Characters come out in player-number order; like copyData, this throws on an unset slot.
     */
    public Chars[] getCharmap(){
		Chars[] ret = new Chars[data.length];
		for(int i = 0; i < data.length; i++){
			ret[i] = data[i].mchar;
		}
		return ret;
		
	}
}
