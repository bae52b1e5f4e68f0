package de.seldebex.magicduels.objects;

import de.seldebex.magicduels.gameobjects.objects.Spell;
import de.seldebex.magicduels.gameobjects.objects.Spell_self;

public class EffectContainer {
	
	//The effect which is applicated on the player
	public Enumerations.Effects effect;
	public Spell_self attachedSpell = null;
	// Time left in ms, kept per container so that players with the same effect count down apart
	public int timeLeft;
	
	public EffectContainer(Enumerations.Effects effect, Spell attachSpell) {
		this.effect = effect;
		// Only a Spell_self is kept; any other spell leaves attachedSpell null.
		if (attachSpell instanceof Spell_self)
			this.attachedSpell = (Spell_self) attachSpell;
	}

}
