/*
 * Runs a computer opponent's spell casting on the activity's handler: a self-reposting task asks
 * decideSpell for a spell every cast delay of the Difficulty_Fight. The choice passes through
 * allowed-list filtering, buff preference, character combos and a weighted random pick, in that
 * order. A spell whose cost exceeds current mana, or chosen while the player cannot cast, is kept
 * in lockSpell and retried on later ticks until mana suffices. The game calls
 * activateDefenseSpell, enemyMovementStoped and directAttack from outside to react at once, and
 * disable/enable stop and restart the loop.
 */
package de.seldebex.magicduels.interfaces;

import android.util.Log;

import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.gameobjects.objects.Spell;
import de.seldebex.magicduels.gameobjects.properties.PropertiesPlayer;
import de.seldebex.magicduels.gameobjects.properties.PropertiesSuperClass;
import de.seldebex.magicduels.objects.Difficulty_Fight;
import de.seldebex.magicduels.objects.EffectContainer;
import de.seldebex.magicduels.objects.Enumerations.Effects;
import de.seldebex.magicduels.objects.Enumerations.Spells;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class KI_Fighting{

    private boolean running = true;
    public Difficulty_Fight difficulty;
    private Player player;
    /**
     * The character's full spell list, copied once; each decision starts from a clone of it.
     */
    private ArrayList<Spells> spells;
    private ArrayList<Spells> allowedSpells;
    private Random rndm;
    /**
     * A spell chosen but not yet castable; while set, decideSpell skips all new choices.
     */
    private Spells lockSpell = null;
    private Runnable spellcasts;

    public KI_Fighting(Player mchar, Difficulty_Fight diff){
        player = mchar;
        difficulty = diff;
        setupSpells();
        rndm = new Random();

        spellcasts = new Runnable() {
            @Override
            public void run() {
                if(running) {
                    // Reposts itself before deciding, so the loop keeps its rhythm whatever the
                    // decision turns out to be.
                    player.mainActi.handler.postDelayed(spellcasts, difficulty.getCastDelay());
                    Spells spell = decideSpell();
                    if(spell != null){
                        // Too little mana or a blocked cast stores the spell instead of dropping
                        // it, so the next tick offers it again.
                        if(spell.Manaconsumption > player.getPlayerProperties().mana || !player.canCast()){
                            lockSpell = spell;
                        }else{
                            lockSpell = null;
                            player.mainActi.castSpell(spell, player);
                        }
                    }
                }
            }
        };
        // The first decision comes one second after construction.
        player.mainActi.handler.postDelayed(spellcasts, 1000);
    }

    private void setupSpells() {
        spells = new ArrayList<>();
        for (Spells s: player.getPlayerProperties().getCharacter().SpellList)
            spells.add(s);
    }

    private Spells decideSpell() {
        // Below this share of mana, scaled by the handicap, no spell is chosen at all, so the AI
        // waits for mana to regrow.
        if(((player.getPlayerProperties().mana / player.getPlayerProperties().getCharacter().Mana) * player.getPlayerProperties().handicap) <= 0.3F)
            return null;

        if(lockSpell == null) {
            allowedSpells = spitOutSpellList();
            // Removes spells that would have no use in the current state.
            if (difficulty.ruleOutStupidSpells) {
                EffectContainer s = player.getPlayerProperties().get(Effects.ManaRegUp);
                // An active ManaRegUp with more than 800 duration left makes another one
                // pointless.
                if (s != null && s.attachedSpell.duration > 800)
                    allowedSpells.remove(Spells.ManaRegUp);

                // At 80% health or more, healing and life stealing are dropped.
                if (((float) player.getPlayerProperties().health / (float) player.getPlayerProperties().getCharacter().Health) >= 0.8F) {
                    allowedSpells.remove(Spells.Heal);
                    allowedSpells.remove(Spells.StealLife);
                }

                if (player.getPlayerProperties().countPositiveEffects() >= 2) {
                    allowedSpells.remove(Spells.RandomBuff);
                }

                PropertiesSuperClass properties = player.getCurrentEnemy().getProperties();
                if (properties instanceof PropertiesPlayer) {
                    // Because of the else, a poisoned enemy keeps Weakness allowed even when it is
                    // already weakened.
                    if (((PropertiesPlayer) properties).contains(Effects.Poison)) {
                        allowedSpells.remove(Spells.Poisonsting);
                    } else if (((PropertiesPlayer) properties).contains(Effects.Weakness)) {
                        allowedSpells.remove(Spells.Weakness);
                    }
                }

                // Earthquake is offered only while own health is at least its Force times
                // forceFactor plus 30.
                if ((player.getPlayerProperties().health) < (Spells.Earthquake.Force * player.forceFactor + 30)) {
                    allowedSpells.remove(Spells.Earthquake);
                }
            }

            // ManaRegUp, if still allowed, always wins; otherwise RandomBuff gets a coin flip, and
            // on failure the choice goes on.
            if (difficulty.allwaysBuff) {
                if (allowedSpells.contains(Spells.ManaRegUp)) {
                    return Spells.ManaRegUp;
                } else {
                    if (allowedSpells.contains(Spells.RandomBuff)) {
                        if (StaticCalculations.yesOrNo())
                            return Spells.RandomBuff;
                    }
                }
            }

            // A combo that fits the situation overrides the weighted pick; a null combo falls
            // through to it.
            if (difficulty.useACombo()) {
                Spells comboSpell = castComboSpell();
                if (comboSpell != null)
                    return comboSpell;
            }

            return castInteligent(allowedSpells);
        }else if(player.getPlayerProperties().mana >= lockSpell.Manaconsumption)
            return lockSpell;
        return null;
    }

    /**
     * Returns a character-specific reaction to the enemy's state, or null. Only the Monk's
     * Earthquake is checked against allowedSpells; other picks still go through the mana check in
     * the cast task.
     */
    private Spells castComboSpell() {
        switch (player.getPlayerProperties().getCharacter()){
            case Wizard:
                if(player.getCurrentEnemy() instanceof Player)
                    if(((Player)player.getCurrentEnemy()).getPlayerProperties().contains(Effects.Ice))
                        return Spells.Fireball;
                break;
            case Monk:
                if(player.getCurrentEnemy() instanceof Player){
                    // At 30% health or less the Monk heals before any combo.
                    if(((float) player.getPlayerProperties().health / (float) player.getPlayerProperties().getCharacter().Health) <= 0.3F)
                        return Spells.Heal;
                    if(((Player)player.getCurrentEnemy()).getPlayerProperties().contains(Effects.Bleeding)){
                        // Against a bleeding enemy the special move comes first, then a coin flip
                        // between Earthquake and Tracingball, or Tracingball alone when Earthquake
                        // is ruled out.
                        if(player.specialMoveEnabled)
                            return Spells.Firesickle;
                        if(allowedSpells.contains(Spells.Earthquake)){
                            if(StaticCalculations.yesOrNo())
                                return Spells.Earthquake;
                            else
                                return Spells.Tracingball;
                        } return Spells.Tracingball;
                    }
                }
                break;
            case WhiteMage:
                if(player.getCurrentEnemy() instanceof Player)
                    if(((Player)player.getCurrentEnemy()).getPlayerProperties().contains(Effects.Weakness))
                        return Spells.BallWall;
                break;
            case Summoner:
                if(player.getCurrentEnemy() instanceof Player){
                    if(player.specialMoveEnabled){
                        // Counts this player's own SummonDistraction spells still in play; with
                        // two or more, the Summoner with special move returns no combo at all.
                        int distractions = 0;
                        for(Spell s: player.mainActi.castedSpells)
                            if(s.getSpellProperties().getSpell() == Spells.SummonDistraction && s.getSpellProperties().getPlayerNr() == player.getPlayerProperties().getPlayerNr())
                                distractions++;
                        if(distractions < 2)
                            return Spells.SummonDistraction;
                        break;
                    }
                    if(((float) player.getPlayerProperties().health / (float) player.getPlayerProperties().getCharacter().Health) <= 0.3F)
                        return Spells.StealLife;
                    if(((Player)player.getCurrentEnemy()).getPlayerProperties().contains(Effects.Poison))
                        return Spells.StealLife;
                    if(StaticCalculations.yesOrNo())
                        return Spells.Poisonsting;
                    // When some but not all summons are present, the missing ones are filled in
                    // the order Efreet, Distraction, Goblin; otherwise a coin flip picks Efreet or
                    // Goblin.
                    ScoreSystem.CompleteSummon sum = player.mainActi.completeSummonCheck(player.getPlayerProperties().getPlayerNr());
                    if(sum.howMany() > 0 && !sum.isComplete()) {
                        if(!sum.efreet)
                            return Spells.SummonEfreet;
                        if(!sum.distraction)
                            return Spells.SummonDistraction;
                        return Spells.SummonGoblin;
                    }else{
                        if(StaticCalculations.yesOrNo())
                            return Spells.SummonEfreet;
                        else
                            return Spells.SummonGoblin;
                    }
                }
                break;
            case Efreet:
                if(player.getCurrentEnemy() instanceof Player)
                    if(((Player)player.getCurrentEnemy()).getPlayerProperties().contains(Effects.Ice))
                        return Spells.Fireball;
            case Goblin:
                if(player.getCurrentEnemy() instanceof Player)
                    if(((Player)player.getCurrentEnemy()).getPlayerProperties().contains(Effects.Ice))
                        return Spells.SmallFireball;
        }
        return null;
    }

    /**
     * Casts a defensive reply right away, outside the timed loop, when the difficulty's
     * activateDefenseSpell roll allows it.
     */
    public void activateDefenseSpell(Spell spell) {
        allowedSpells = spitOutSpellList();
        if(difficulty.activateDefenseSpell())
            switch (player.getPlayerProperties().getCharacter()){
                case Wizard:
                    EffectContainer ec = player.getPlayerProperties().get(Effects.Shielded);
                    // A shield is recast only when none is active or under 1000 duration remains.
                    if(ec == null || ec.attachedSpell.duration < 1000){
                        player.mainActi.castSpell(Spells.Shield, player);
                    }
                    break;
                case Monk:
                    EffectContainer ecc  = player.getPlayerProperties().get(Effects.Mirrored);
                    if(ecc == null || ecc.attachedSpell.duration < 1000){
                        player.mainActi.castSpell(Spells.Mirror, player);
                    }else{
                        // With a lasting mirror, the Monk answers with Bleeding, but only if the
                        // incoming spell came from its current enemy.
                        if(player.getCurrentEnemy() == spell.getSpellProperties().caster)
                            player.mainActi.castSpell(Spells.Bleeding, player);
                    }
                    break;
                case Summoner:
                    int distractions = 0;
                    for(Spell s: player.mainActi.castedSpells)
                        if(s.getSpellProperties().getSpell() == Spells.SummonDistraction && s.getSpellProperties().getPlayerNr() == player.getPlayerProperties().getPlayerNr())
                            distractions++;
                    // Same two-distraction limit as in castComboSpell, plus a coin flip.
                    if(distractions < 2)
                        if(StaticCalculations.yesOrNo())
                            player.mainActi.castSpell(Spells.SummonDistraction, player);
                    break;
            }
    }

    /**
     * Clones the base list and drops its last entry unless the player is summoned or has the
     * special move enabled, so that last spell is offered only in those states. The result is also
     * kept in allowedSpells.
     */
    private ArrayList<Spells> spitOutSpellList() {
        allowedSpells = (ArrayList<Spells>) spells.clone();
        if(!player.getPlayerProperties().isSummoned() && !player.specialMoveEnabled)
            allowedSpells.remove(allowedSpells.size()-1);
        return allowedSpells;
    }

    // Picks a spell at random, weighted by UsagePref
    private Spells castInteligent(ArrayList<Spells> spellList) {
        // Sums all UsagePref weights, draws below the sum and walks the running total; e.g.
        // weights 2, 3, 5 give a draw in 0..9, and a draw of 4 passes 2, then reaches 5 > 4 and
        // returns the second spell. An empty list or all-zero weights make nextInt(0) throw
        // IllegalArgumentException.
        int i = 0;

        for (Spells siSpell : spellList)
            i = i + siSpell.UsagePref;
        i = rndm.nextInt(i);
        int j = 0;
        Spells siSpell;
        for (Iterator<Spells> iterator = spellList.iterator(); iterator.hasNext();) {
            siSpell =  iterator.next();
            j = j + siSpell.UsagePref;
            if (j > i) {
                return siSpell;
            }
        }
        Log.e(getClass().getSimpleName(), "castIntelligent was not successful");
        return null;
    }

    /**
     * Clearing running also stops a run that is already queued from reposting itself.
     */
    public void disable() {
        running = false;
        player.mainActi.handler.removeCallbacks(spellcasts);
    }

    /**
     * Resumes with the first decision 600 ms later.
     */
    public void enable(){
        running = true;
        player.mainActi.handler.postDelayed(spellcasts, 600);
    }

    /**
     * Returns the character's standard attack; the Wizard and Monk switch to their strong spell
     * while specialMoveEnabled, and characters without a case log an error and return null.
     */
    public Spells directAttack() {
        Spells attack;
        switch (player.getPlayerProperties().getCharacter()){
            case Monk:
                if(player.specialMoveEnabled)
                    attack = Spells.Firesickle;
                else
                    attack = Spells.Bleeding;
                break;
            case Wizard:
                if(player.specialMoveEnabled)
                    attack = Spells.Firedoom;
                else {
                    if (StaticCalculations.yesOrNo())
                        attack = Spells.IceSting;
                    else
                        attack = Spells.Fireball;
                }
                break;
            case Summoner:
                if(StaticCalculations.yesOrNo())
                    attack = Spells.Poisonsting;
                else
                    attack = Spells.StealLife;
                break;
            case WhiteMage:
                Spells[] s = {Spells.BallWall, Spells.Weakness, Spells.FireArrow};
                // Each of the three WhiteMage attacks is equally likely.
                attack = s[rndm.nextInt(s.length)];
                break;
            case Efreet:
                attack = Spells.Fireball;
                break;
            case Goblin:
                attack = Spells.SmallFireball;
                break;
            default:
                Log.e(getClass().getSimpleName(), "No direct attack setup for " + player.getPlayerProperties().getCharacter().name());
                attack = null;
        }
        return attack;
    }

    public void enemyMovementStoped() {
        if(difficulty.attackOnMoveStop())
            if(lockSpell == null){
                Spells s = directAttack();
                if(s != null)
                    player.mainActi.castSpell(s, player);
            }
    }
}
