/*
 * Holds the stats of a cast spell: its health, agility and owning player and team, taken from the
 * caster when it is created. overrideOwner moves the spell to another player's side.
 */
package de.seldebex.magicduels.gameobjects.properties;

import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.objects.Enumerations;

public class PropertiesSpell extends PropertiesSuperClass
{

    public Player caster;
    public int health;
    private Enumerations.Spells spell;


    public PropertiesSpell(Player caster, Enumerations.Spells spell)
    {
        super(spell.Agility,caster.getPlayerProperties().getPlayerNr(),caster.getPlayerProperties().getTeamNr());
        this.spell = spell;
        this.caster = caster;
        this.health = spell.Health;
    }

    public Enumerations.Spells getSpell()
    {
        return spell;
    }

    /**
     * Both team and player number are copied from the new owner, so the spell counts as that
     * player's from then on.
     */
    public void overrideOwner(Player caster)
    {
        this.caster = caster;
        this.teamNr = caster.getPlayerProperties().getTeamNr();
        this.playerNr = caster.getPlayerProperties().getPlayerNr();
    }
}
