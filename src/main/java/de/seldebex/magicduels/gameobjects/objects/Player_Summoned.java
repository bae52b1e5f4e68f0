/*
 * A Player subclass for summoned characters. The constructor marks both diff walks and the player
 * properties as summoned and then lets the activity finish registration. Fire spells hitting an
 * Efreet have their force factor halved before the normal damage handling runs.
 */
package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.PointF;
import android.graphics.Rect;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.objects.Enumerations;
import de.seldebex.magicduels.viewrelated.PercentageBar;

public class Player_Summoned extends Player {
	public Player_Summoned(int playerNr, int teamNr, PointF destination,
			Enumerations.Chars mchar, PercentageBar healthbar, PercentageBar manabar, Rect movementRect,
			GameActivity_abstract mainActi, int diff) {
		super(playerNr, teamNr, destination, mchar, healthbar, manabar, movementRect, mainActi, diff);
		
		//mark both diff walks as belonging to a summoned player
		this.getDiffWalk(true).belongsToSummoned();
		this.getDiffWalk(false).belongsToSummoned();
		
		// The summoned flags are set before afterCreationStuff, so the activity sees this player
		// already marked as summoned.
		this.getPlayerProperties().setSummoned();
		
		//Finish init
		this.mainActi.afterCreationStuff(this);
	}
	
	//an Efreet takes only half the force of fire spells
	@Override
	public void inflictDamage(Spell spell) {
		if (this.getPlayerProperties().getCharacter() == Enumerations.Chars.Efreet && 
				spell.getSpellProperties().getSpell().isFirespell()) {
			// This halves the factor on the spell object itself, so the change stays on that spell
			// after this call.
			spell.forcefactor /= 2;
		}
		super.inflictDamage(spell);
		
	}
}
