/*
 * Holds a duel character's live stats and the timed effects on it, and applies or undoes each
 * effect's stat changes. Effects are kept as EffectContainer entries in a thread-safe list, at
 * most one per effect type, because inflictEffect first removes any existing entry of the same
 * type. A game tick calls substractEffectTime, which counts down every entry, deals poison damage
 * and removes expired effects through removeEffect. Bonuses added in inflictEffect are subtracted
 * again in removeEffect, so both switches must stay in step.
 */
package de.seldebex.magicduels.gameobjects.properties;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.gameobjects.objects.Spell;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.interfaces.StaticCalculations;
import de.seldebex.magicduels.objects.DamageMessage;
import de.seldebex.magicduels.objects.EffectContainer;
import de.seldebex.magicduels.objects.Enumerations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropertiesPlayer extends PropertiesSuperClass
{

    private Enumerations.Chars mchar;

    //effect storages
    public int defense = 0;
    /**
     * Multiplier applied to the base stats by setHandicap; 1 leaves them unchanged.
     */
    public float handicap = 1;
    private Player caller;
    public boolean isMirrored = false;
    public boolean isCastDelayed = false;
    /**
     * Posted by delayCast to clear isCastDelayed once castDelay has passed.
     */
    private Runnable delayEnder;
    private boolean isSummoned = false;
    private int summonedTimeLeft;
    /**
     * Active effects; a CopyOnWriteArrayList, so loops over it iterate a snapshot and are not
     * broken by adds or removals from the bleeding runnable or the countdown thread.
     */
    private CopyOnWriteArrayList<EffectContainer> effects;
    public int health;
    public float mana;
    public float ManaReg;
    public int castDelay;
    /**
     * Scratch list shared by substractEffectTime and cure to collect entries first and remove them
     * after the loop; it is cleared after each use.
     */
    public ArrayList<EffectContainer> effectRemovalList;
    /**
     * The one bleeding overlay loop; kept so that a new Bleeding can cancel the old loop before
     * starting another.
     */
    private Runnable run_bleeding;

    public PropertiesPlayer(Enumerations.Chars mchar, Player caller, int playerNr, int teamNr)
    {
        super(mchar.Agility,playerNr,teamNr);
        this.mchar = mchar;
        health = mchar.Health;
        mana = mchar.Mana;
        ManaReg = mchar.ManaReg;
        castDelay = mchar.CastDelay;
        this.caller = caller;

        delayEnder = new Runnable()
        {
            @Override
            public void run()
            {
                isCastDelayed = false;
            }
        };

        effects = new CopyOnWriteArrayList<>();
        effectRemovalList = new ArrayList<>();
    }
    /**
     * Recomputes current stats from the character's base values rather than from current ones, so
     * any damage or mana spent so far is replaced. Example: base Health 100 with h 0.5 gives
     * health 50. A Summoner keeps its base ManaReg.
     */
    public void setHandicap(float h){
        handicap = h;
        health = (int)(mchar.Health*h);
        mana = mchar.Mana*h;
        if(mchar == Enumerations.Chars.Summoner){
            ManaReg = mchar.ManaReg;
        }else {
            ManaReg = mchar.ManaReg * h;
        }
    }

    private void inflictPoisonDamage(float time)
    {
        // Scales the per-second POISON_DMG by the elapsed milliseconds, so 500 ms deals half of
        // it.
        caller.inflictPoisonDamage((int)(DataInterface.POISON_DMG*(time/1000.0f)));
    }


    public int getBaseHealth()
    {
        return mchar.Health;
    }

    public Enumerations.Chars getCharacter()
    {
        return mchar;
    }

    public boolean isDead()
    {
        return contains(Enumerations.Effects.Dead);
    }

    public int countPositiveEffects()
    {
        int i = 0;
        for(EffectContainer c : effects)
        {
            if(c.effect.positiveEffect)
                i++;
        }
        return i;
    }

    /**
     * Advances every effect by amount milliseconds. A summoned player also loses summon time and
     * receives Dead once that time reaches zero.
     */
    public void substractEffectTime(int amount)
    {
        if(isSummoned)
        {
            summonedTimeLeft -= amount;
            if(summonedTimeLeft <= 0)
                inflictEffect(new EffectContainer(Enumerations.Effects.Dead, null));
        }

        EffectContainer current;
        synchronized (effects)
        {
            for (Iterator<EffectContainer> iterator = effects.iterator(); iterator.hasNext();)
            {
                current = iterator.next();
                // After this subtraction, timeLeft + amount is the time that was left before the
                // tick. Example: 300 left and a 1000 ms tick gives -700, so only 300 ms of poison
                // damage is dealt.
                current.timeLeft -= amount;

                // The last tick only counts the time that was left before it.
                if (current.effect == Enumerations.Effects.Poison)
                    inflictPoisonDamage(Math.min(current.timeLeft + amount, amount));


                // Expired entries are collected and removed after the loop so that each removal
                // runs removeEffect's undo logic.
                if (current.timeLeft <= 0)
                    effectRemovalList.add(current);
            }
            for (EffectContainer c : effectRemovalList)
                removeEffect(c.effect);

            effectRemovalList.clear();
        }


    }

	public void inflictEffect(EffectContainer container) {
		if (container.effect == null)
			return;

		// Removing first undoes any earlier instance's bonus, so re-inflicting an effect refreshes
		// its duration instead of stacking the bonus.
		removeEffect(container.effect);

		effects.add(container);
		container.timeLeft = container.effect.Duration;


		switch (container.effect) {
		case Bleeding: {
			// Cancels a still-pending loop from an earlier Bleeding so only one loop shows the
			// overlay.
			if (run_bleeding != null)
				caller.mainActi.handler.removeCallbacks(run_bleeding);
			run_bleeding = new Runnable() {
				@Override
				public void run() {
					// The loop ends on its own once Bleeding is no longer in the list; otherwise
					// it reposts itself every BLEEDINGTIME_DISTANCE.
					if (contains(Enumerations.Effects.Bleeding)) {
						caller.addOverlayEffect(new PlayerOverlayEffect(caller,
								Enumerations.OverlayEffects.Bleeding));
						caller.mainActi.handler.postDelayed(this, DataInterface.BLEEDINGTIME_DISTANCE);
					}
				}
			};

			caller.mainActi.handler.post(run_bleeding);
			break;
		}
		case Cure:
			cure();
			break;
		case Dead:
			// getPlayerProperties returns this object, so these zero the player's own health,
			// agility and mana regeneration.
			getPlayerProperties().health = 0;
			getPlayerProperties().agility = 0;
			getPlayerProperties().ManaReg = 0;
			break;
		case Immortality:
			if (!contains(Enumerations.Effects.Sauron))
				caller.addOverlayEffect(new PlayerOverlayEffect(caller,
						Enumerations.OverlayEffects.immortal));
			break;
		// inflict start bonus
		case AgiUp:
			getPlayerProperties().agility += 40;
			break;
		case ManaRegUp:
			getPlayerProperties().ManaReg += 0.3f;
			break;
		case PowerUp:
			getPlayerProperties().agility += 40;
			getPlayerProperties().ManaReg += 0.1f;
			break;
		case Ice:
			getPlayerProperties().agility -= 30;
			caller.updateStatus();
			break;
		case Poison:
			caller.updateStatus();
			break;
		case Weakness:
			caller.forceFactor -= 0.3f;
			caller.addOverlayEffect(new PlayerOverlayEffect(caller,
					Enumerations.OverlayEffects.weakness));
			break;
		case Shielded:
			// The defense gain depends on the attached spell's force factor, so Shielded and
			// Mirrored need a non-null attachedSpell; removeEffect subtracts the same product.
			getPlayerProperties().defense += (int) (Enumerations.Spells.Shield.Force
					* container.attachedSpell.forcefactor);
			break;
		case Mirrored:
			getPlayerProperties().isMirrored = true;
			getPlayerProperties().defense += (int) (Enumerations.Spells.Mirror.Force
					* container.attachedSpell.forcefactor);
			break;
		case Sauron:
			// Removing Immortality is refused while Sauron is present, so an Immortality that is
			// already there is kept rather than added twice.
			if (!contains(Enumerations.Effects.Immortality))
				inflictEffect(new EffectContainer(Enumerations.Effects.Immortality, null));
			// Doubles force and triples mana regeneration; removeEffect divides both back.
			caller.forceFactor *= 2;
			ManaReg *= 3;
			startDeathCountDown(container.attachedSpell);
		default:
			break;
		}
	}

    private void startDeathCountDown(final Spell s)
    {
        Thread t = new Thread(new Runnable()
        {
            // The countdown in seconds grows with the number of enemies; with zero enemies it is 0
            // and the thread does nothing.
            private int countDown = caller.mainActi.countEnemys(caller) * DataInterface.DEATHCOUNTDOWN;

            @Override
            public void run()
            {
                if (countDown != 0)
                {
                    // Runs countDown + 1 times: a start value of 3 shows 3, 2, 1 and 0, one second
                    // apart.
                    while (countDown >= 0)
                    {
                        DamageMessage dmg = new DamageMessage(caller, countDown);
                        dmg.setColor(caller.mainActi.getResources().getColor(R.color.color_dmgMessage_damage));
                        caller.mainActi.showDamageMessage(dmg, StaticCalculations.castPointF(caller.getMiddlePosition()));
                        countDown--;

                        try
                        {
                            Thread.sleep(1000);
                        } catch (InterruptedException e)
                        {

                        }
                    }
                    synchronized (effects)
                    {
                        // Sauron must go first, because removeEffect refuses to remove Immortality
                        // while Sauron is present.
                        removeEffect(Enumerations.Effects.Sauron);
                        removeEffect(Enumerations.Effects.Immortality);
                    }
                    // After Immortality is gone, the stored spell's damage hits the caller.
                    caller.inflictDamage(s);
                }

            }
        });
        t.setName("DeathCountdown");
        t.start();

    }

    /**
     * Matches by effect type, not by container identity, for either an EffectContainer or an
     * Effects value; any other argument gives false.
     */
    public boolean contains(Object o)
    {
        if (o instanceof EffectContainer)
        {
            for(EffectContainer container : effects)
            {
                if(container.effect == ((EffectContainer) o).effect)
                    return true;
            }
            return false;
        }else if(o instanceof Enumerations.Effects)
        {
            for(EffectContainer container : effects)
            {
                if(container.effect == o)
                    return true;
            }
            return false;
        }else
            return false;
    }

    /**
     * Returns the first entry with the same effect type, or null when none or for any other
     * argument type.
     */
    public EffectContainer get(Object o)
    {
        if(o instanceof EffectContainer)
        {
            for(EffectContainer container : effects)
            {
                if(container.effect == ((EffectContainer) o).effect)
                    return container;
            }
        }else if(o instanceof Enumerations.Effects)
        {
            for(EffectContainer container : effects)
            {
                if(container.effect == o)
                    return container;
            }
        }
        return null;
    }

    public void removeEffect(Enumerations.Effects effect)
    {
        EffectContainer container;

        // Does nothing if the effect is absent, and keeps Immortality while Sauron is active.
        if(effect != null && contains(effect) && !(effect == Enumerations.Effects.Immortality && contains(Enumerations.Effects.Sauron)))
        {
            container = get(effect);
            effects.remove(container);
            if(container.attachedSpell != null)
                container.attachedSpell.getSpellProperties().caster.removeSpellVisually(container.attachedSpell);

            switch (effect)
            {
                case PowerUp:
                    getPlayerProperties().agility -= 40;
                    getPlayerProperties().ManaReg -= 0.1f;
                    break;
                case Poison:
                    caller.updateStatus();
                    break;
                case Ice:
                    getPlayerProperties().agility += 30;
                    caller.updateStatus();
                    break;
                case Shielded:
                    // Undoes exactly the defense added in inflictEffect, computed from the same
                    // spell force factor.
                    getPlayerProperties().defense -= (int) (container.attachedSpell.forcefactor*Enumerations.Spells.Shield.Force);
                    break;
                case Mirrored:
                    getPlayerProperties().isMirrored = false;
                    getPlayerProperties().defense -= (int) (container.attachedSpell.forcefactor*Enumerations.Spells.Mirror.Force);
                    break;
                case AgiUp:
                    getPlayerProperties().agility -= 40;
                    break;
                case ManaRegUp:
                    getPlayerProperties().ManaReg -= 0.3f;
                    break;
                case Immortality:
                    caller.removeOverlayEffect(Enumerations.OverlayEffects.immortal);
                    break;
                case Weakness:
                    caller.forceFactor += 0.3F;
                    caller.removeOverlayEffect(Enumerations.OverlayEffects.weakness);
                    break;
                case Sauron:
                    caller.forceFactor /= 2;
                    ManaReg /= 3;
                    break;
            }
        }
    }

    private void cure()
    {
        // Only negative effects are collected; positive ones survive a cure.
        for(EffectContainer container : effects)
        {
            if(!container.effect.positiveEffect)
            effectRemovalList.add(container);
        }
        for(EffectContainer c : effectRemovalList)
            removeEffect(c.effect);

        effectRemovalList.clear();
    }

    public void setSummoned()
    {
        isSummoned = true;
        // Summoned health is scaled by the caller's current force factor, e.g. 80 with factor 1.5
        // becomes 120.
        health = (int)(health*caller.forceFactor); // scale health properly
        summonedTimeLeft = DataInterface.getSummoningTime(getCharacter());
    }

    public void delayCast()
    {
        isCastDelayed = true;
        // The flag stays true for castDelay milliseconds, until the handler runs delayEnder.
        caller.mainActi.handler.postDelayed(delayEnder,castDelay);
    }

    public boolean isSummoned()
    {
        return isSummoned;
    }

}
