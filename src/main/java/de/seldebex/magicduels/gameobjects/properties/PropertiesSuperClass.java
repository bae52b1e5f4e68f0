/*
 * Base stats shared by player and spell properties: agility and the player and team numbers. It
 * also offers checked downcasts to the two concrete types, which log an error and return null on a
 * mismatch.
 */
package de.seldebex.magicduels.gameobjects.properties;

import android.util.Log;

public abstract class PropertiesSuperClass
{

    protected int teamNr;
    protected int playerNr;
    protected int agility;

    public PropertiesSuperClass(int agility, int playerNr, int teamNr){
        this.agility = agility;
        this.playerNr = playerNr;
        this.teamNr = teamNr;
    }

    //getters

    public int getAgility()
    {
        return agility;
    }

    public int getPlayerNr()
    {
        return playerNr;
    }

    public int getTeamNr()
    {
        return teamNr;
    }

    public PropertiesPlayer getPlayerProperties()
    {
        PropertiesPlayer properties;
        // Compares the exact runtime class, so only a PropertiesPlayer instance itself passes;
        // callers get null for anything else and must not dereference the result blindly.
        if(this.getClass() == PropertiesPlayer.class)
            properties = ((PropertiesPlayer) this);
        else
        {
            Log.e(this.getClass().toString(), "Somebody called for Playerproperties but there is no such thing...");
            properties = null;
        }
        return properties;
    }

    public PropertiesSpell getSpellProperties()
    {
        PropertiesSpell properties;
        // Same exact-class check as getPlayerProperties, returning null and logging for any object
        // that is not a PropertiesSpell.
        if(this.getClass() == PropertiesSpell.class)
            properties = ((PropertiesSpell) this);
        else
        {
            Log.e(this.getClass().toString(), "Somebody called for Spellproperties but there is no such thing...");
            properties = null;
        }
        return properties;
    }
}
