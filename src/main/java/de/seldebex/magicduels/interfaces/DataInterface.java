/*
 * Maps the game's enum values for spells, runes and characters to arrays of drawable resource IDs,
 * which are played in order as frame animations. It also holds gameplay and animation constants as
 * public static finals. Each method is static, keeps no state between calls, and builds any array
 * or list it returns anew on that call. Methods taking a memoryUsage level compare it with a
 * Settings threshold and, at or above it, hand off to a matching getReduced method that returns
 * fewer frames. Several methods log an unmatched enum value and then fall back to a default entry,
 * null, 0 or 1. The character-list helpers filter Enumerations.Chars by its isCharacter flag, by
 * purchase state from StartScreen and by a DebugHelper switch.
 */
package de.seldebex.magicduels.interfaces;

import android.content.Context;
import android.util.Log;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.activity.StartScreen;
import de.seldebex.magicduels.objects.DebugHelper;
import de.seldebex.magicduels.objects.Enumerations;
import de.seldebex.magicduels.objects.Enumerations.Effects;
import de.seldebex.magicduels.objects.Enumerations.Runes;
import de.seldebex.magicduels.viewrelated.SpellIcon;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every member is static and every field is a final constant, so the class is used without an
 * instance and nothing in it changes between calls.
 */
public class DataInterface {

    /**
     * These are compile-time constants, so Java copies their values into the classes that read
     * them at compile time; after changing one, those readers must be recompiled as well, or they
     * keep the old value. The unit of each value is fixed by the code that reads it, not here.
     */
    public final static int DEATHCOUNTDOWN = 20;
    public final static int GROUNDSPELL_DURATION=5000;
    public final static int ELEMENTALCORE_DURATION=7000;
    public final static int DISTRACTION_DURATION=10000;
    /**
     * This is a count, not a time like the *_DURATION values around it; ANGEL_ATTACKS below is
     * also a count.
     */
    public final static int DISTRACTION_ATTACKS=5;
    public final static int BLEEDINGTIME_DISTANCE=1000;
    public final static int ANGEL_ATTACKS=3;
    public final static int HEAL_DURATION=1000;
    /**
     * This is an amount of damage rather than a time, so it does not share a unit with the
     * durations above.
     */
    public final static int POISON_DMG=5;


    /**
     * Character sprites and other animations have separate rates, 190 and 60, so each can be
     * retuned without touching the other; FADEOUT_ANIMATION_STEPS below is a step count, not a
     * rate.
     */
    public final static int CHARACTERANIMATION_FREQUENCY=190;
    public final static int GENERALANIMATION_FREQUENCY=60;
    public final static int FADEOUT_ANIMATION_STEPS=7;
    public static final int CASTANIMATIONVALUE = 1;
    public static final String key_one = "YOUR_LICENSE_KEY_PART_ONE";

    /**
     * Builds one SpellIcon per spell of the character, each created with the given context and
     * size. The result never has fewer than six icons, because missing places are padded with
     * Fireball icons. A character with more than six spells keeps all of them, since nothing trims
     * the list. The caller gets a new list on each call.
     */
    public static ArrayList<SpellIcon> getSpellImageList(Context context, Enumerations.Chars mchar,int size) {
        ArrayList<SpellIcon> imagelist = new ArrayList<>();

        // Iterates mchar.SpellList in order, so the position of each icon matches the position of
        // its spell in that list; padding only appends after these entries.
        for (Enumerations.Spells spell : mchar.SpellList)
            imagelist.add(new SpellIcon(context, spell,size));

        // Padding loop: a character with four configured spells makes it run twice, appending two
        // Fireball icons and logging two errors, for six entries in all. With six or more spells
        // it does not run.
        while (imagelist.size()<6) {
            // The filler icons are built exactly like a real Fireball icon, so nothing marks them
            // as padding afterwards.
            imagelist.add(new SpellIcon(context, Enumerations.Spells.Fireball,size));
            // Logged once per padded icon, so the number of these errors equals the number of
            // spells that were missing.
            Log.e("DataInterface", "There are not enough spells setup for this char, faking the missing ones");
        }

        return imagelist;
    }


    /**
     * Ranks the four buff spells by relying on switch fall-through: entering at one case adds one
     * for that case and one for every case below it, up to the break. Heal enters first and
     * collects four increments, AgiUp three, ManaRegUp two and PowerUp one. Shield and Mirror
     * return -1 before any counting. Any other spell logs an error and returns the starting 0, so
     * 0 means no rank and -1 means the two listed exceptions.
     */
    public static int getOverlayID(Enumerations.Spells spell) {
        int i = 0;
        switch (spell) {
            case Shield:
            case Mirror:
                return -1;
            // There is no break between these cases. Reordering them, or adding a break between
            // them, changes the rank of every spell above the edit.
            case Heal:
                i++;
            case AgiUp:
                i++;
            case ManaRegUp:
                i++;
            case PowerUp:
                i++;
                // Without this break PowerUp would fall into default and log an error, though its
                // value would stay 1.
                break;
            default:
                Log.e("DataInterface", "No hierachy value set for spell " + spell.name());
        }
        return i;
    }

    /**
     * Returns the frames of a rune's animation: the still rune image first, then five animation
     * frames, six in all. When memoryUsage is at or above Settings.SAVEMEMORY_LOW, it returns the
     * single frame from getReducedRuneIDs instead. A rune without a case is logged and answered
     * with the AgiUpRune frames.
     */
    public static int[] getRuneIDs(Runes rune,int memoryUsage) {
        // Each table has its own cut-off: runes, blood and characters switch to reduced frames at
        // SAVEMEMORY_LOW, spell animations at SAVEMEMORY_MED and detonations at SAVEMEMORY_HIGH. A
        // given memory level can therefore reduce some tables and leave others full.
        if (memoryUsage >= Settings.SAVEMEMORY_LOW)
            return DataInterface.getReducedRuneIDs(rune);

            switch (rune) {
                case PowerUpRune:
                    return new int[]{R.drawable.rune_powerup, R.drawable.rune_powerup_animation1, R.drawable.rune_powerup_animation2, R.drawable.rune_powerup_animation3, R.drawable.rune_powerup_animation4, R.drawable.rune_powerup_animation5};
                case HealRune:
                    return new int[]{R.drawable.rune_heal, R.drawable.rune_heal_animation1, R.drawable.rune_heal_animation2, R.drawable.rune_heal_animation3, R.drawable.rune_heal_animation4, R.drawable.rune_heal_animation5};
                case AgiUpRune:
                    return new int[]{R.drawable.rune_agi, R.drawable.rune_agi_animation1, R.drawable.rune_agi_animation2, R.drawable.rune_agi_animation3, R.drawable.rune_agi_animation4, R.drawable.rune_agi_animation5};
                case ImmortalRune:
                    return new int[]{R.drawable.rune_immortal, R.drawable.rune_immortal_anim1, R.drawable.rune_immortal_anim2, R.drawable.rune_immortal_anim3, R.drawable.rune_immortal_anim4, R.drawable.rune_immortal_anim5};
                case SpecialSpellRune:
                    return new int[]{R.drawable.rune_special, R.drawable.rune_special_animation1, R.drawable.rune_special_animation2, R.drawable.rune_special_animation3, R.drawable.rune_special_animation4, R.drawable.rune_special_animation5};
                default:
                    Log.e("DataInterface", "No Animation setup for rune " + rune.name());
                    // The recursive call passes the same memoryUsage, which was below the
                    // threshold for control to get here. It therefore lands directly on the
                    // AgiUpRune case and recurses only once.
                    return DataInterface.getRuneIDs(Runes.AgiUpRune,memoryUsage);
            }
    }

    /**
     * Four destruction frames with no memoryUsage parameter, so the same set is returned at every
     * memory level.
     */
    public static int[] getRuneDestruction() {
        return new int[]{R.drawable.effect_runedestuction1, R.drawable.effect_runedestuction2, R.drawable.effect_runedestuction3, R.drawable.effect_runedestuction4};
    }

    /**
     * Returns the frames played when a spell detonates, or null when it has none. At or above
     * Settings.SAVEMEMORY_HIGH, it hands off to getReducedDetonationIDs. Callers must test for
     * null, because the listed no-detonation spells and spells with no case both give null rather
     * than an empty array; this differs from getAnimationIDs, which uses an empty array for its
     * no-frame group.
     */
    public static int[] getDetonationIDs(Enumerations.Spells spell,int memoryUsage) {
    if(memoryUsage>=Settings.SAVEMEMORY_HIGH)
        return DataInterface.getReducedDetonationIDs(spell);
        switch(spell)
        {
            case Fireball:
                return new int[]{R.drawable.spell_fireball_detonation1,R.drawable.spell_fireball_detonation2,R.drawable.spell_fireball_detonation3,R.drawable.spell_fireball_detonation4,R.drawable.spell_fireball_detonation5,R.drawable.spell_fireball_detonation6,R.drawable.spell_fireball_detonation7,R.drawable.spell_fireball_detonation8,R.drawable.spell_fireball_detonation9,R.drawable.spell_fireball_detonation10,R.drawable.spell_fireball_detonation11,R.drawable.spell_fireball_detonation12,R.drawable.spell_fireball_detonation13,R.drawable.spell_fireball_detonation14,R.drawable.spell_fireball_detonation15,R.drawable.spell_fireball_detonation16};
            case IceSting:
                return new int[]{R.drawable.spell_icesting_detonation1,R.drawable.spell_icesting_detonation2,R.drawable.spell_icesting_detonation3,R.drawable.spell_icesting_detonation4,R.drawable.spell_icesting_detonation5,R.drawable.spell_icesting_detonation6,R.drawable.spell_icesting_detonation7,R.drawable.spell_icesting_detonation8,R.drawable.spell_icesting_detonation9,R.drawable.spell_icesting_detonation10,R.drawable.spell_icesting_detonation11,R.drawable.spell_icesting_detonation12,R.drawable.spell_icesting_detonation13,R.drawable.spell_icesting_detonation14,R.drawable.spell_icesting_detonation15,R.drawable.spell_icesting_detonation16};
            // This whole group shares one null return; none of these spells has detonation frames
            // in this table.
            case Shield:
            case ManaRegUp:
            case Mirror:
            case Heal:
            case Bleeding:
            case SummonGoblin:
            case SummonEfreet:
            case AgiUp:
            case RandomBuff:
            case PowerUp:
            case Firewall:
            case GroundCrush:
                return null;
            case Earthquake:
                // Earthquake uses frames 1 to 5 and then frame 8, six frames in all; frames 6 and
                // 7 are not part of this sequence.
                return new int[]{R.drawable.spell_earthquake_detonation1,R.drawable.spell_earthquake_detonation2,R.drawable.spell_earthquake_detonation3,R.drawable.spell_earthquake_detonation4,R.drawable.spell_earthquake_detonation5,R.drawable.spell_earthquake_detonation8};
            case Firefield:
                return new int[]{R.drawable.spell_firefield_deto1,R.drawable.spell_firefield_deto2,R.drawable.spell_firefield_deto3,R.drawable.spell_firefield_deto4,R.drawable.spell_firefield_deto5,R.drawable.spell_firefield_deto6,R.drawable.spell_firefield_deto7,R.drawable.spell_firefield_deto8,R.drawable.spell_firefield_deto9,R.drawable.spell_firefield_deto10,R.drawable.spell_firefield_deto11,R.drawable.spell_firefield_deto12,R.drawable.spell_firefield_deto13,R.drawable.spell_firefield_deto14,R.drawable.spell_firefield_deto15};
            case Firesickle:
                return new int[]{R.drawable.spell_lightsicke_deto1,R.drawable.spell_lightsicke_deto2,R.drawable.spell_lightsicke_deto3,R.drawable.spell_lightsicke_deto4,R.drawable.spell_lightsicke_deto5,R.drawable.spell_lightsicke_deto6,R.drawable.spell_lightsicke_deto7};
            case Firedoom:
                return new int[]{R.drawable.spell_firedoom_deto1,R.drawable.spell_firedoom_deto2,R.drawable.spell_firedoom_deto3,R.drawable.spell_firedoom_deto4,R.drawable.spell_firedoom_deto5,R.drawable.spell_firedoom_deto6,R.drawable.spell_firedoom_deto7,R.drawable.spell_firedoom_deto8,R.drawable.spell_firedoom_deto9};
            // A second group returning null, kept separate from the group above but with the same
            // result.
            case SummonDistraction:
            case StealLife:
                return null;
            case Tracingball:
                return new int[]{R.drawable.spell_tracingball_deto1,R.drawable.spell_tracingball_deto2,R.drawable.spell_tracingball_deto3,R.drawable.spell_tracingball_deto4};
            case SmallFireball:
                return new int[]{R.drawable.spell_smallfireball_deto1,R.drawable.spell_smallfireball_deto2,R.drawable.spell_smallfireball_deto3,R.drawable.spell_smallfireball_deto4,R.drawable.spell_smallfireball_deto5,R.drawable.spell_smallfireball_deto6,R.drawable.spell_smallfireball_deto7,R.drawable.spell_smallfireball_deto8,R.drawable.spell_smallfireball_deto9,R.drawable.spell_smallfireball_deto10};
            case Poisonsting:
                return new int[]{R.drawable.spell_poisonball_deto1,R.drawable.spell_poisonball_deto2,R.drawable.spell_poisonball_deto3,R.drawable.spell_poisonball_deto4,R.drawable.spell_poisonball_deto5,R.drawable.spell_poisonball_deto6};
            case Death:
                return new int[]{R.drawable.spell_death_deto1,R.drawable.spell_death_deto2,R.drawable.spell_death_deto3,R.drawable.spell_death_deto4,R.drawable.spell_death_deto5,R.drawable.spell_death_deto6,R.drawable.spell_death_deto7,R.drawable.spell_death_deto8,R.drawable.spell_death_deto9,R.drawable.spell_death_deto10,R.drawable.spell_death_deto11,R.drawable.spell_death_deto12};
            case BallWall:
                return new int[]{R.drawable.spell_ballwall_deto1,R.drawable.spell_ballwall_deto2,R.drawable.spell_ballwall_deto3,R.drawable.spell_ballwall_deto4,R.drawable.spell_ballwall_deto5,R.drawable.spell_ballwall_deto6};
            case FireArrow:
                return new int[]{R.drawable.spell_firearrow_deto1,R.drawable.spell_firearrow_deto2,R.drawable.spell_firearrow_deto3,R.drawable.spell_firearrow_deto4,R.drawable.spell_firearrow_deto5,R.drawable.spell_firearrow_deto6,R.drawable.spell_firearrow_deto7,R.drawable.spell_firearrow_deto8,R.drawable.spell_firearrow_deto9,R.drawable.spell_firearrow_deto10,R.drawable.spell_firearrow_deto11,R.drawable.spell_firearrow_deto12};
            case Weakness:
                return new int[]{R.drawable.spell_weakness_deto1,R.drawable.spell_weakness_deto2,R.drawable.spell_weakness_deto3,R.drawable.spell_weakness_deto4,R.drawable.spell_weakness_deto5,R.drawable.spell_weakness_deto6,R.drawable.spell_weakness_deto7,R.drawable.spell_weakness_deto8};
            case ElementalCoreFire:
                return new int[]{R.drawable.spell_firecore_deto1,R.drawable.spell_firecore_deto2,R.drawable.spell_firecore_deto3,R.drawable.spell_firecore_deto4,R.drawable.spell_firecore_deto5,R.drawable.spell_firecore_deto6,R.drawable.spell_firecore_deto7};
            case ElementalCoreElektro:
                return new int[]{R.drawable.spell_electrocore_deto1,R.drawable.spell_electrocore_deto2,R.drawable.spell_electrocore_deto3,R.drawable.spell_electrocore_deto4,R.drawable.spell_electrocore_deto5,R.drawable.spell_electrocore_deto6,R.drawable.spell_electrocore_deto7,R.drawable.spell_electrocore_deto8};
            case ElementalCoreIce:
                return new int[]{R.drawable.spell_icecore_deto1,R.drawable.spell_icecore_deto2,R.drawable.spell_icecore_deto3,R.drawable.spell_icecore_deto4,R.drawable.spell_icecore_deto5,R.drawable.spell_icecore_deto6,R.drawable.spell_icecore_deto7,R.drawable.spell_icecore_deto8};
            case ElementalCoreWater:
                return new int[]{R.drawable.spell_watercore_deto1,R.drawable.spell_watercore_deto2,R.drawable.spell_watercore_deto3,R.drawable.spell_watercore_deto4,R.drawable.spell_watercore_deto5};
            case ElementalCorePlasma:
                return new int[]{R.drawable.spell_magiccore_deto1,R.drawable.spell_magiccore_deto2,R.drawable.spell_magiccore_deto3,R.drawable.spell_magiccore_deto4,R.drawable.spell_magiccore_deto5,R.drawable.spell_magiccore_deto6,R.drawable.spell_magiccore_deto7,R.drawable.spell_magiccore_deto8};
            // Sauron's detonation is the same sixteen effect_sauron frames that getAnimationIDs
            // returns for it, so both tables must change together to keep them alike.
            case Sauron:
                return new int[] {R.drawable.effect_sauron1,R.drawable.effect_sauron2,R.drawable.effect_sauron3,R.drawable.effect_sauron4,R.drawable.effect_sauron5,R.drawable.effect_sauron6,R.drawable.effect_sauron7,R.drawable.effect_sauron8,R.drawable.effect_sauron9,R.drawable.effect_sauron10,R.drawable.effect_sauron11,R.drawable.effect_sauron12,R.drawable.effect_sauron13,R.drawable.effect_sauron14,R.drawable.effect_sauron15,R.drawable.effect_sauron16};
            case Angel:
                return new int[]{R.drawable.spell_angel_deto1,R.drawable.spell_angel_deto2,R.drawable.spell_angel_deto3,R.drawable.spell_angel_deto4,R.drawable.spell_angel_deto5,R.drawable.spell_angel_deto6,R.drawable.spell_angel_deto7,R.drawable.spell_angel_deto8,R.drawable.spell_angel_deto9,R.drawable.spell_angel_deto10};
            case Darkball:
                return new int[]{R.drawable.spell_darkball_deto1,R.drawable.spell_darkball_deto2,R.drawable.spell_darkball_deto3,R.drawable.spell_darkball_deto4,R.drawable.spell_darkball_deto5,R.drawable.spell_darkball_deto6,R.drawable.spell_darkball_deto7,R.drawable.spell_darkball_deto8,R.drawable.spell_darkball_deto9,R.drawable.spell_darkball_deto10,R.drawable.spell_darkball_deto11,R.drawable.spell_darkball_deto12,R.drawable.spell_darkball_deto13,R.drawable.spell_darkball_deto14,R.drawable.spell_darkball_deto15,R.drawable.spell_darkball_deto16};
        }
        // Reached only by a spell with no case above. ElementalCore is one example: it has an
        // entry in getAnimationIDs but none in this switch. Unlike the rune and character lookups,
        // nothing is logged here.
        return null;
    }

    /**
     * Returns the looping frames shown while a spell is active, and switches to
     * getReducedAnimationIDs at or above Settings.SAVEMEMORY_MED. Spells in the listed no-frame
     * group get an empty array, while a spell with no case at all gets null. Callers therefore
     * have to handle both an empty result and a null result.
     */
    public static int[] getAnimationIDs(Enumerations.Spells spell,int memoryUsage) {
        if(memoryUsage>=Settings.SAVEMEMORY_MED)
            return DataInterface.getReducedAnimationIDs(spell);

        switch(spell)
        {
            case Fireball:
                // Frames 1,2,3,4,3,2 form a back-and-forth cycle: looped, it plays 1-2-3-4-3-2-1-2
                // and so on, without showing either end frame twice in a row. IceSting,
                // SummonDistraction, StealLife, Poisonsting, BallWall and Darkball use the same
                // six-entry pattern.
                return new int[] {R.drawable.spell_fireball_animation1,R.drawable.spell_fireball_animation2,R.drawable.spell_fireball_animation3,R.drawable.spell_fireball_animation4,R.drawable.spell_fireball_animation3,R.drawable.spell_fireball_animation2};
            case IceSting:
                return new int[] {R.drawable.spell_icesting_animation1,R.drawable.spell_icesting_animation2,R.drawable.spell_icesting_animation3,R.drawable.spell_icesting_animation4,R.drawable.spell_icesting_animation3,R.drawable.spell_icesting_animation2};
            case Shield:
            case ManaRegUp:
            case SummonGoblin:
            case AgiUp:
            case SummonEfreet:
            case RandomBuff:
            case PowerUp:
            case Mirror:
            case Heal:
            case ElementalCore:
            case GroundCrush:
                // This group returns an empty array rather than null. A caller can tell it apart
                // from a spell with no case, which gets null from the end of the method.
                return new int[] {};
            case Bleeding:
                // Bleeding plays its six frames straight through, 1 to 6, rather than bouncing
                // back.
                return new int[] {R.drawable.spell_bleeding1,R.drawable.spell_bleeding2,R.drawable.spell_bleeding3,R.drawable.spell_bleeding4,R.drawable.spell_bleeding5,R.drawable.spell_bleeding6};
            case SummonDistraction:
                return new int[] {R.drawable.spell_distraction_anim1,R.drawable.spell_distraction_anim2,R.drawable.spell_distraction_anim3,R.drawable.spell_distraction_anim4,R.drawable.spell_distraction_anim3,R.drawable.spell_distraction_anim2};
            case StealLife:
                return new int[] {R.drawable.steallife_anim1,R.drawable.steallife_anim2,R.drawable.steallife_anim3,R.drawable.steallife_anim4,R.drawable.steallife_anim3,R.drawable.steallife_anim2};
            case Firefield:
                return new int[] {R.drawable.spell_firefield_anmation1,R.drawable.spell_firefield_anmation2,R.drawable.spell_firefield_anmation3,R.drawable.spell_firefield_anmation4,R.drawable.spell_firefield_anmation5,R.drawable.spell_firefield_anmation6,R.drawable.spell_firefield_anmation7};
            case Poisonsting:
                return new int[] {R.drawable.poisonball_anim1,R.drawable.poisonball_anim2,R.drawable.poisonball_anim3,R.drawable.poisonball_anim4,R.drawable.poisonball_anim3,R.drawable.poisonball_anim2};
            case Firesickle:
                return new int[] {R.drawable.spell_lightsickle_anim1,R.drawable.spell_lightsickle_anim2,R.drawable.spell_lightsickle_anim3,R.drawable.spell_lightsickle_anim4,R.drawable.spell_lightsickle_anim5,R.drawable.spell_lightsickle_anim6,R.drawable.spell_lightsickle_anim7};
            case Earthquake:
                // Earthquake's single animation frame is the first image of its detonation
                // sequence.
                return new int[] {R.drawable.spell_earthquake_detonation1};
            case Firedoom:
                // Firedoom, Tracingball and Death each use one still image, so their cycle never
                // changes frame at any memory level; the reduced table returns the same image.
                return new int[] {R.drawable.spell_firedoom};
            case Tracingball:
                return new int[] {R.drawable.spell_tracingball};
            case SmallFireball:
                return new int[] {R.drawable.spell_smallfireball1,R.drawable.spell_smallfireball2,R.drawable.spell_smallfireball3,R.drawable.spell_smallfireball4};
            case Death:
                return new int[] {R.drawable.spell_death};
            case BallWall:
                return new int[] {R.drawable.spell_ballwall_anim1,R.drawable.spell_ballwall_anim2,R.drawable.spell_ballwall_anim3,R.drawable.spell_ballwall_anim4,R.drawable.spell_ballwall_anim3,R.drawable.spell_ballwall_anim2};
            case FireArrow:
                return new int[] {R.drawable.spell_firearrow_anim1,R.drawable.spell_firearrow_anim2,R.drawable.spell_firearrow_anim3,R.drawable.spell_firearrow_anim4,R.drawable.spell_firearrow_anim5};
            case Weakness:
                // Weakness bounces over five frames: 1 to 5, then 4 down to 2, eight entries in
                // all.
                return new int[] {R.drawable.spell_weakness_anim1,R.drawable.spell_weakness_anim2,R.drawable.spell_weakness_anim3,R.drawable.spell_weakness_anim4,R.drawable.spell_weakness_anim5,R.drawable.spell_weakness_anim4,R.drawable.spell_weakness_anim3,R.drawable.spell_weakness_anim2};
            case ElementalCoreFire:
                return new int[] {R.drawable.spell_firecore_anim1,R.drawable.spell_firecore_anim2,R.drawable.spell_firecore_anim3,R.drawable.spell_firecore_anim4,R.drawable.spell_firecore_anim5,R.drawable.spell_firecore_anim6};
            case ElementalCoreElektro:
                return new int[] {R.drawable.spell_electriccore_anim1,R.drawable.spell_electriccore_anim2,R.drawable.spell_electriccore_anim3,R.drawable.spell_electriccore_anim4,R.drawable.spell_electriccore_anim5,R.drawable.spell_electriccore_anim6};
            case ElementalCoreIce:
                return new int[] {R.drawable.spell_icecore_anim1,R.drawable.spell_icecore_anim2,R.drawable.spell_icecore_anim3,R.drawable.spell_icecore_anim4,R.drawable.spell_icecore_anim5,R.drawable.spell_icecore_anim6};
            case ElementalCoreWater:
                return new int[] {R.drawable.spell_watercore_anim1,R.drawable.spell_watercore_anim2,R.drawable.spell_watercore_anim3,R.drawable.spell_watercore_anim4,R.drawable.spell_watercore_anim5,R.drawable.spell_watercore_anim6,R.drawable.spell_watercore_anim7,R.drawable.spell_watercore_anim8};
            case ElementalCorePlasma:
                return new int[] {R.drawable.spell_magiccore_anim1,R.drawable.spell_magiccore_anim2,R.drawable.spell_magiccore_anim3,R.drawable.spell_magiccore_anim4,R.drawable.spell_magiccore_anim5,R.drawable.spell_magiccore_anim6,R.drawable.spell_magiccore_anim7,R.drawable.spell_magiccore_anim8};
            case Firewall:
                return new int[] {R.drawable.spell_firewall1,R.drawable.spell_firewall2,R.drawable.spell_firewall3,R.drawable.spell_firewall4,R.drawable.spell_firewall5,R.drawable.spell_firewall6,R.drawable.spell_firewall7,R.drawable.spell_firewall8,R.drawable.spell_firewall9,R.drawable.spell_firewall10};
            case Sauron:
                // This is the same sixteen-frame array that getDetonationIDs returns for Sauron.
                return new int[] {R.drawable.effect_sauron1,R.drawable.effect_sauron2,R.drawable.effect_sauron3,R.drawable.effect_sauron4,R.drawable.effect_sauron5,R.drawable.effect_sauron6,R.drawable.effect_sauron7,R.drawable.effect_sauron8,R.drawable.effect_sauron9,R.drawable.effect_sauron10,R.drawable.effect_sauron11,R.drawable.effect_sauron12,R.drawable.effect_sauron13,R.drawable.effect_sauron14,R.drawable.effect_sauron15,R.drawable.effect_sauron16};
            case Angel:
                return new int[] {R.drawable.spell_angel_anim1,R.drawable.spell_angel_anim2,R.drawable.spell_angel_anim3,R.drawable.spell_angel_anim4,R.drawable.spell_angel_anim5,R.drawable.spell_angel_anim6,R.drawable.spell_angel_anim7,R.drawable.spell_angel_anim8,R.drawable.spell_angel_anim9,R.drawable.spell_angel_anim10};
            case Darkball:
                return new int[] {R.drawable.spell_darkball_anim1,R.drawable.spell_darkball_anim2,R.drawable.spell_darkball_anim3,R.drawable.spell_darkball_anim4,R.drawable.spell_darkball_anim3,R.drawable.spell_darkball_anim2};

        }
        // Reached by any spell with no case in this switch; nothing is logged.
        return null;
    }

    /**
     * Keeps only the first image of each full rune set, the still rune image, so a reduced rune is
     * one static frame. An unknown rune is logged and falls back to AgiUpRune; the recursion stops
     * at once because AgiUpRune has its own case.
     */
    public static int[] getReducedRuneIDs(Runes rune) {
            switch (rune) {
                case PowerUpRune:
                    return new int[]{R.drawable.rune_powerup};
                case HealRune:
                    return new int[]{R.drawable.rune_heal};
                case AgiUpRune:
                    return new int[]{R.drawable.rune_agi};
                case ImmortalRune:
                    return new int[]{R.drawable.rune_immortal};
                case SpecialSpellRune:
                    return new int[]{R.drawable.rune_special};
                default:
                    Log.e("DataInterface", "No Animation setup for rune " + rune.name());
                    return DataInterface.getReducedRuneIDs(Runes.AgiUpRune);
            }

    }

    /**
     * Keeps the odd-numbered frames of each full detonation set, which roughly halves it. For
     * example, Fireball's 16 frames become 1,3,...,15, eight frames. Firedoom's nine become
     * 1,3,5,7, dropping frame 9. The spells in the null groups match those of getDetonationIDs.
     */
    public static int[] getReducedDetonationIDs(Enumerations.Spells spell) {
        switch(spell)
        {
            case Fireball:
                return new int[]{R.drawable.spell_fireball_detonation1,R.drawable.spell_fireball_detonation3,R.drawable.spell_fireball_detonation5,R.drawable.spell_fireball_detonation7,R.drawable.spell_fireball_detonation9,R.drawable.spell_fireball_detonation11,R.drawable.spell_fireball_detonation13,R.drawable.spell_fireball_detonation15};
            case IceSting:
                return new int[]{R.drawable.spell_icesting_detonation1,R.drawable.spell_icesting_detonation3,R.drawable.spell_icesting_detonation5,R.drawable.spell_icesting_detonation7,R.drawable.spell_icesting_detonation9,R.drawable.spell_icesting_detonation11,R.drawable.spell_icesting_detonation13,R.drawable.spell_icesting_detonation15};
            case Shield:
            case ManaRegUp:
            case Mirror:
            case Heal:
            case Bleeding:
            case SummonGoblin:
            case SummonEfreet:
            case AgiUp:
            case RandomBuff:
            case PowerUp:
            case Firewall:
            case GroundCrush:
                return null;
            case Earthquake:
                // Three frames, 1, 3 and 5, taken from the same numbered images as the full
                // Earthquake set.
                return new int[]{R.drawable.spell_earthquake_detonation1,R.drawable.spell_earthquake_detonation3,R.drawable.spell_earthquake_detonation5};
            case Firefield:
                return new int[]{R.drawable.spell_firefield_deto1,R.drawable.spell_firefield_deto3,R.drawable.spell_firefield_deto5,R.drawable.spell_firefield_deto7,R.drawable.spell_firefield_deto9,R.drawable.spell_firefield_deto11,R.drawable.spell_firefield_deto13,R.drawable.spell_firefield_deto15};
            case Firesickle:
                return new int[]{R.drawable.spell_lightsicke_deto1,R.drawable.spell_lightsicke_deto3,R.drawable.spell_lightsicke_deto5,R.drawable.spell_lightsicke_deto7};
            case Firedoom:
                return new int[]{R.drawable.spell_firedoom_deto1,R.drawable.spell_firedoom_deto3,R.drawable.spell_firedoom_deto5,R.drawable.spell_firedoom_deto7};
            case SummonDistraction:
            case StealLife:
                return null;
            case Tracingball:
                // Tracingball goes from four frames to two, frames 1 and 3.
                return new int[]{R.drawable.spell_tracingball_deto1,R.drawable.spell_tracingball_deto3};
            case SmallFireball:
                return new int[]{R.drawable.spell_smallfireball_deto1,R.drawable.spell_smallfireball_deto3,R.drawable.spell_smallfireball_deto5,R.drawable.spell_smallfireball_deto7,R.drawable.spell_smallfireball_deto9};
            case Poisonsting:
                return new int[]{R.drawable.spell_poisonball_deto1,R.drawable.spell_poisonball_deto3,R.drawable.spell_poisonball_deto5};
            case Death:
                return new int[]{R.drawable.spell_death_deto1,R.drawable.spell_death_deto3,R.drawable.spell_death_deto5,R.drawable.spell_death_deto7,R.drawable.spell_death_deto9,R.drawable.spell_death_deto11};
            case BallWall:
                return new int[]{R.drawable.spell_ballwall_deto1,R.drawable.spell_ballwall_deto3,R.drawable.spell_ballwall_deto5};
            case FireArrow:
                return new int[]{R.drawable.spell_firearrow_deto1,R.drawable.spell_firearrow_deto3,R.drawable.spell_firearrow_deto5,R.drawable.spell_firearrow_deto7,R.drawable.spell_firearrow_deto9,R.drawable.spell_firearrow_deto11};
            case Weakness:
                return new int[]{R.drawable.spell_weakness_deto1,R.drawable.spell_weakness_deto3,R.drawable.spell_weakness_deto5,R.drawable.spell_weakness_deto7};
            case ElementalCoreFire:
                return new int[]{R.drawable.spell_firecore_deto1,R.drawable.spell_firecore_deto3,R.drawable.spell_firecore_deto5,R.drawable.spell_firecore_deto7};
            case ElementalCoreElektro:
                return new int[]{R.drawable.spell_electrocore_deto1,R.drawable.spell_electrocore_deto3,R.drawable.spell_electrocore_deto5,R.drawable.spell_electrocore_deto7};
            case ElementalCoreIce:
                return new int[]{R.drawable.spell_icecore_deto1,R.drawable.spell_icecore_deto3,R.drawable.spell_icecore_deto5,R.drawable.spell_icecore_deto7};
            case ElementalCoreWater:
                return new int[]{R.drawable.spell_watercore_deto1,R.drawable.spell_watercore_deto3,R.drawable.spell_watercore_deto5};
            case ElementalCorePlasma:
                return new int[]{R.drawable.spell_magiccore_deto1,R.drawable.spell_magiccore_deto3,R.drawable.spell_magiccore_deto5,R.drawable.spell_magiccore_deto7};
            case Angel:
                return new int[]{R.drawable.spell_angel_deto1,R.drawable.spell_angel_deto3,R.drawable.spell_angel_deto5,R.drawable.spell_angel_deto7,R.drawable.spell_angel_deto9};
        }
        // A spell needs a case here, as well as in getDetonationIDs, to keep detonation frames
        // once this reduced table is in use. Without one it falls to this null, and no log entry
        // is written.
        return null;
    }

    /**
     * Cuts most spell cycles to their first frame, which stops them animating but keeps their
     * look. A few keep more frames: Bleeding keeps 1,3,5, Firewall keeps 1,3,5,7,9,10, Angel keeps
     * its five odd frames and Firefield keeps all seven. As in the full table, the empty-array
     * group and the final null are different results.
     */
    public static int[] getReducedAnimationIDs(Enumerations.Spells spell) {
        switch(spell)
        {
            case Fireball:
                return new int[] {R.drawable.spell_fireball_animation1};
            case IceSting:
                return new int[] {R.drawable.spell_icesting_animation1};
            case Shield:
            case ManaRegUp:
            case SummonGoblin:
            case AgiUp:
            case Mirror:
            case SummonEfreet:
            case RandomBuff:
            case PowerUp:
            case Heal:
            case ElementalCore:
                return new int[] {};
            case Bleeding:
                return new int[] {R.drawable.spell_bleeding1,R.drawable.spell_bleeding3,R.drawable.spell_bleeding5};
            case SummonDistraction:
                return new int[] {R.drawable.spell_distraction_anim1};
            case StealLife:
                return new int[] {R.drawable.steallife_anim1};
            case Firefield:
                // Firefield keeps the same seven frames as the full table, so reducing memory does
                // not shorten it.
                return new int[] {R.drawable.spell_firefield_anmation1,R.drawable.spell_firefield_anmation2,R.drawable.spell_firefield_anmation3,R.drawable.spell_firefield_anmation4,R.drawable.spell_firefield_anmation5,R.drawable.spell_firefield_anmation6,R.drawable.spell_firefield_anmation7};
            case Poisonsting:
                return new int[] {R.drawable.poisonball_anim1};
            case Firesickle:
                return new int[] {R.drawable.spell_lightsickle_anim1};
            case Earthquake:
                // Earthquake's reduced frame is detonation5, not the detonation1 image used by the
                // full table.
                return new int[] {R.drawable.spell_earthquake_detonation5};
            case Firedoom:
                return new int[] {R.drawable.spell_firedoom};
            case Tracingball:
                return new int[] {R.drawable.spell_tracingball};
            case SmallFireball:
                return new int[] {R.drawable.spell_smallfireball1};
            case Death:
                return new int[] {R.drawable.spell_death};
            case BallWall:
                return new int[] {R.drawable.spell_ballwall_anim1};
            case FireArrow:
                return new int[] {R.drawable.spell_firearrow_anim1};
            case Weakness:
                return new int[] {R.drawable.spell_weakness_anim1};
            case ElementalCoreFire:
                return new int[] {R.drawable.spell_firecore_anim1};
            case ElementalCoreElektro:
                return new int[] {R.drawable.spell_electriccore_anim1};
            case ElementalCoreIce:
                return new int[] {R.drawable.spell_icecore_anim1};
            case ElementalCoreWater:
                return new int[] {R.drawable.spell_watercore_anim1};
            case ElementalCorePlasma:
                return new int[] {R.drawable.spell_magiccore_anim1};
            case Firewall:
                // Firewall keeps the odd frames 1 to 9 plus frame 10, so the reduced cycle still
                // ends on the last image of the full one.
                return new int[] {R.drawable.spell_firewall1,R.drawable.spell_firewall3,R.drawable.spell_firewall5,R.drawable.spell_firewall7,R.drawable.spell_firewall9,R.drawable.spell_firewall10};
            case Angel:
                return new int[] {R.drawable.spell_angel_anim1,R.drawable.spell_angel_anim3,R.drawable.spell_angel_anim5,R.drawable.spell_angel_anim7,R.drawable.spell_angel_anim9};
        }
        // Null for any spell without a case, as in getAnimationIDs.
        return null;
    }

    /**
     * Five blood frames, or, at or above Settings.SAVEMEMORY_LOW, the single middle frame from
     * getReducedBloodSquirtAnimation.
     */
    public static int[] getBloodSquirtAnimation(int memoryUsage) {
            if(memoryUsage>=Settings.SAVEMEMORY_LOW) return getReducedBloodSquirtAnimation();
        return new int[] {R.drawable.effect_blood1,R.drawable.effect_blood2,R.drawable.effect_blood3,R.drawable.effect_blood4,R.drawable.effect_blood5};
    }

    /**
     * effect_blood3 is the third of the five full frames, so the reduced squirt shows its middle
     * image.
     */
    public static int[] getReducedBloodSquirtAnimation() {
        return new int[] {R.drawable.effect_blood3};
    }

    /**
     * Difficulty of a summoned creature: Efreet 4, Goblin 2. Any other character logs an error and
     * gets 1, so the method never returns 0 or a negative value.
     */
    public static int getDiffOfSummoned(Enumerations.Chars mchar) {
        switch (mchar) {
            case Efreet:
                return 4;
            case Goblin:
                return 2;
            default:
                Log.e("DataInterface", "No Difficulty setup for " + mchar.name());
                return 1;
        }
    }

    /**
     * Maps the two summon spells to the character each one creates; it is the inverse of
     * translateMcharToSpell for exactly these two pairs. Any other spell logs an error and returns
     * null, so callers must check the result. A null spell throws NullPointerException at the
     * switch, as switching on a null enum always does.
     */
    public static Enumerations.Chars translateSpellToMChar(Enumerations.Spells spell) {
        switch (spell) {
            case SummonGoblin:
                return Enumerations.Chars.Goblin;
            case SummonEfreet:
                return Enumerations.Chars.Efreet;
            default:
                // The default case has no return, so control leaves the switch and reaches the
                // null below.
                Log.e("DataInterface", "Don't know how to translate the spell " + spell.name());
        }
        return null;
    }

    /**
     * Reverse of translateSpellToMChar: a round trip gives back the input for Goblin and Efreet
     * only. Every other character logs an error and gets null, and a null argument throws at the
     * switch.
     */
    public static Enumerations.Spells translateMcharToSpell(Enumerations.Chars mchar) {
        switch (mchar) {
            case Goblin:
                return Enumerations.Spells.SummonGoblin;
            case Efreet:
                return Enumerations.Spells.SummonEfreet;
            default:
                Log.e("DataInterface", "Don't know how to translate the char " + mchar.name());
        }
        return null;
    }

    /**
     * Efreet gets 12000 and Goblin 15000, so in the same unit the Efreet value is the smaller one.
     * Any other character logs an error and gets 0 from the return after the switch.
     */
    public static int getSummoningTime(Enumerations.Chars mchar) {
        switch (mchar) {
            case Efreet:
                return 12000;
            case Goblin:
                return 15000;
            default:
                Log.e("DataInterface", "Don't know the summoning time for " + mchar.name());
        }
        return 0;
    }

    /**
     * Chooses a character's frame cycle by character, by status effect (null for none, Ice or
     * Poison) and by whether it is casting. At or above Settings.SAVEMEMORY_LOW it returns
     * getReducedCharIDs instead. Casting cycles have three frames that start and end on the same
     * image, such as cast2, cast4, cast2. Idle cycles run up and back down: fourteen frames for
     * Wizard, Monk, Summoner, DemonSorcerer and WhiteMage, and six for Goblin and Efreet.
     */
    public static int[] getCharIDs(Enumerations.Chars mchar, Effects effect, boolean casting,int memoryUsage) {
        if(memoryUsage>=Settings.SAVEMEMORY_LOW) return getReducedCharIDs(mchar,effect,casting);
            // an unknown effect falls through to the next character and ends at the white mage's poison images
            switch (mchar) {
                case Wizard:
                    // The ternary picks the cast array only while casting is true; with casting
                    // false the idle cycle comes back, for example anim1 up to anim8 and back to
                    // anim2, fourteen entries.
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_wiz_cast2,R.drawable.char_wiz_cast4,R.drawable.char_wiz_cast2} : new int[]{R.drawable.char_wiz_anim1, R.drawable.char_wiz_anim2, R.drawable.char_wiz_anim3, R.drawable.char_wiz_anim4, R.drawable.char_wiz_anim5, R.drawable.char_wiz_anim6, R.drawable.char_wiz_anim7, R.drawable.char_wiz_anim8, R.drawable.char_wiz_anim7, R.drawable.char_wiz_anim6, R.drawable.char_wiz_anim5, R.drawable.char_wiz_anim4, R.drawable.char_wiz_anim3, R.drawable.char_wiz_anim2};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_wiz_cast_frozen2,R.drawable.char_wiz_cast_frozen4,R.drawable.char_wiz_cast_frozen2} : new int[]{R.drawable.char_wiz_anim_frozen1, R.drawable.char_wiz_anim_frozen2, R.drawable.char_wiz_anim_frozen3, R.drawable.char_wiz_anim_frozen4, R.drawable.char_wiz_anim_frozen5, R.drawable.char_wiz_anim_frozen6, R.drawable.char_wiz_anim_frozen7, R.drawable.char_wiz_anim_frozen8, R.drawable.char_wiz_anim_frozen7, R.drawable.char_wiz_anim_frozen6, R.drawable.char_wiz_anim_frozen5, R.drawable.char_wiz_anim_frozen4, R.drawable.char_wiz_anim_frozen3, R.drawable.char_wiz_anim_frozen2};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_wiz_cast_poison2,R.drawable.char_wiz_cast_poison4,R.drawable.char_wiz_cast_poison2} : new int[]{R.drawable.char_wiz_anim_poison1, R.drawable.char_wiz_anim_poison2, R.drawable.char_wiz_anim_poison3, R.drawable.char_wiz_anim_poison4, R.drawable.char_wiz_anim_poison5, R.drawable.char_wiz_anim_poison6, R.drawable.char_wiz_anim_poison7, R.drawable.char_wiz_anim_poison8, R.drawable.char_wiz_anim_poison7, R.drawable.char_wiz_anim_poison6, R.drawable.char_wiz_anim_poison5, R.drawable.char_wiz_anim_poison4, R.drawable.char_wiz_anim_poison3, R.drawable.char_wiz_anim_poison2};
                case Monk:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_monk_cast2,R.drawable.char_monk_cast4,R.drawable.char_monk_cast2} : new int[]{R.drawable.char_monk_anim1, R.drawable.char_monk_anim2, R.drawable.char_monk_anim3, R.drawable.char_monk_anim4, R.drawable.char_monk_anim5, R.drawable.char_monk_anim6, R.drawable.char_monk_anim7, R.drawable.char_monk_anim8, R.drawable.char_monk_anim7, R.drawable.char_monk_anim6, R.drawable.char_monk_anim5, R.drawable.char_monk_anim4, R.drawable.char_monk_anim3, R.drawable.char_monk_anim2};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_monk_cast_frozen2,R.drawable.char_monk_cast_frozen4,R.drawable.char_monk_cast_frozen2} : new int[]{R.drawable.char_monk_anim_frozen1, R.drawable.char_monk_anim_frozen2, R.drawable.char_monk_anim_frozen3, R.drawable.char_monk_anim_frozen4, R.drawable.char_monk_anim_frozen5, R.drawable.char_monk_anim_frozen6, R.drawable.char_monk_anim_frozen7, R.drawable.char_monk_anim_frozen8, R.drawable.char_monk_anim_frozen7, R.drawable.char_monk_anim_frozen6, R.drawable.char_monk_anim_frozen5, R.drawable.char_monk_anim_frozen4, R.drawable.char_monk_anim_frozen3, R.drawable.char_monk_anim_frozen2};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_monk_cast_poison2,R.drawable.char_monk_cast_poison4,R.drawable.char_monk_cast_poison2} : new int[]{R.drawable.char_monk_anim_poison1, R.drawable.char_monk_anim_poison2, R.drawable.char_monk_anim_poison3, R.drawable.char_monk_anim_poison4, R.drawable.char_monk_anim_poison5, R.drawable.char_monk_anim_poison6, R.drawable.char_monk_anim_poison7, R.drawable.char_monk_anim_poison8, R.drawable.char_monk_anim_poison7, R.drawable.char_monk_anim_poison6, R.drawable.char_monk_anim_poison5, R.drawable.char_monk_anim_poison4, R.drawable.char_monk_anim_poison3, R.drawable.char_monk_anim_poison2};
                case Summoner:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_summoner_cast2,R.drawable.char_summoner_cast4,R.drawable.char_summoner_cast2} : new int[]{R.drawable.char_summoner_anim1, R.drawable.char_summoner_anim2, R.drawable.char_summoner_anim3, R.drawable.char_summoner_anim4, R.drawable.char_summoner_anim5, R.drawable.char_summoner_anim6, R.drawable.char_summoner_anim7, R.drawable.char_summoner_anim8, R.drawable.char_summoner_anim7, R.drawable.char_summoner_anim6, R.drawable.char_summoner_anim5, R.drawable.char_summoner_anim4, R.drawable.char_summoner_anim3, R.drawable.char_summoner_anim2};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_summoner_cast_frozen2,R.drawable.char_summoner_cast_frozen4,R.drawable.char_summoner_cast_frozen2} : new int[]{R.drawable.char_summoner_anim_frozen1, R.drawable.char_summoner_anim_frozen2, R.drawable.char_summoner_anim_frozen3, R.drawable.char_summoner_anim_frozen4, R.drawable.char_summoner_anim_frozen5, R.drawable.char_summoner_anim_frozen6, R.drawable.char_summoner_anim_frozen7, R.drawable.char_summoner_anim_frozen8, R.drawable.char_summoner_anim_frozen7, R.drawable.char_summoner_anim_frozen6, R.drawable.char_summoner_anim_frozen5, R.drawable.char_summoner_anim_frozen4, R.drawable.char_summoner_anim_frozen3, R.drawable.char_summoner_anim_frozen2};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_summoner_cast_poison2,R.drawable.char_summoner_cast_poison4,R.drawable.char_summoner_cast_poison2} : new int[]{R.drawable.char_summoner_anim_poison1, R.drawable.char_summoner_anim_poison2, R.drawable.char_summoner_anim_poison3, R.drawable.char_summoner_anim_poison4, R.drawable.char_summoner_anim_poison5, R.drawable.char_summoner_anim_poison6, R.drawable.char_summoner_anim_poison7, R.drawable.char_summoner_anim_poison8, R.drawable.char_summoner_anim_poison7, R.drawable.char_summoner_anim_poison6, R.drawable.char_summoner_anim_poison5, R.drawable.char_summoner_anim_poison4, R.drawable.char_summoner_anim_poison3, R.drawable.char_summoner_anim_poison2};
                // DemonSorcerer runs its idle cycle in reverse, from 8 down to 1 and back up to 7.
                // Its cast cycle uses frames 1 and 2, where the other characters use 2 and 4.
                case DemonSorcerer:
                    if (effect == null)
                        return casting ? new int[]{R.drawable.char_demon_cast1,R.drawable.char_demon_cast2,R.drawable.char_demon_cast1} : new int[]{R.drawable.char_demon_anim8, R.drawable.char_demon_anim7, R.drawable.char_demon_anim6, R.drawable.char_demon_anim5, R.drawable.char_demon_anim4, R.drawable.char_demon_anim3, R.drawable.char_demon_anim2, R.drawable.char_demon_anim1, R.drawable.char_demon_anim2, R.drawable.char_demon_anim3, R.drawable.char_demon_anim4, R.drawable.char_demon_anim5, R.drawable.char_demon_anim6, R.drawable.char_demon_anim7};
                    else if (effect == Effects.Ice)
                        return casting ? new int[]{R.drawable.char_demon_cast_frozen1,R.drawable.char_demon_cast_frozen2,R.drawable.char_demon_cast_frozen1} : new int[]{R.drawable.char_demon_anim_frozen8, R.drawable.char_demon_anim_frozen7, R.drawable.char_demon_anim_frozen6, R.drawable.char_demon_anim_frozen5, R.drawable.char_demon_anim_frozen4, R.drawable.char_demon_anim_frozen3, R.drawable.char_demon_anim_frozen2, R.drawable.char_demon_anim_frozen1, R.drawable.char_demon_anim_frozen2, R.drawable.char_demon_anim_frozen3, R.drawable.char_demon_anim_frozen4, R.drawable.char_demon_anim_frozen5, R.drawable.char_demon_anim_frozen6, R.drawable.char_demon_anim_frozen7};
                    else if (effect == Effects.Poison)
                        return casting ? new int[]{R.drawable.char_demon_cast_poison1,R.drawable.char_demon_cast_poison2,R.drawable.char_demon_cast_poison1} : new int[]{R.drawable.char_demon_anim_poison8, R.drawable.char_demon_anim_poison7, R.drawable.char_demon_anim_poison6, R.drawable.char_demon_anim_poison5, R.drawable.char_demon_anim_poison4, R.drawable.char_demon_anim_poison3, R.drawable.char_demon_anim_poison2, R.drawable.char_demon_anim_poison1, R.drawable.char_demon_anim_poison2, R.drawable.char_demon_anim_poison3, R.drawable.char_demon_anim_poison4, R.drawable.char_demon_anim_poison5, R.drawable.char_demon_anim_poison6, R.drawable.char_demon_anim_poison7};
                // Goblin and Efreet idle cycles have only four distinct images, played
                // 1,2,3,4,3,2.
                case Goblin:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_goblin_cast2,R.drawable.char_goblin_cast4,R.drawable.char_goblin_cast2} : new int[]{R.drawable.char_goblin_anim1, R.drawable.char_goblin_anim2, R.drawable.char_goblin_anim3, R.drawable.char_goblin_anim4, R.drawable.char_goblin_anim3, R.drawable.char_goblin_anim2};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_goblin_cast_frozen2,R.drawable.char_goblin_cast_frozen4,R.drawable.char_goblin_cast_frozen2} : new int[]{R.drawable.char_goblin_anim_frozen1, R.drawable.char_goblin_anim_frozen2, R.drawable.char_goblin_anim_frozen3, R.drawable.char_goblin_anim_frozen4, R.drawable.char_goblin_anim_frozen3, R.drawable.char_goblin_anim_frozen2};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_goblin_cast_poison2,R.drawable.char_goblin_cast_poison4,R.drawable.char_goblin_cast_poison2} : new int[]{R.drawable.char_goblin_anim_poison1, R.drawable.char_goblin_anim_poison2, R.drawable.char_goblin_anim_poison3, R.drawable.char_goblin_anim_poison4, R.drawable.char_goblin_anim_poison3, R.drawable.char_goblin_anim_poison2};
                case Efreet:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_efreet_cast2,R.drawable.char_efreet_cast4,R.drawable.char_efreet_cast2} :new int[]{R.drawable.char_efreet_anim1, R.drawable.char_efreet_anim2, R.drawable.char_efreet_anim3, R.drawable.char_efreet_anim4, R.drawable.char_efreet_anim3, R.drawable.char_efreet_anim2};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_efreet_cast_frozen2,R.drawable.char_efreet_cast_frozen4,R.drawable.char_efreet_cast_frozen2} :new int[]{R.drawable.char_efreet_anim_frozen1, R.drawable.char_efreet_anim_frozen2, R.drawable.char_efreet_anim_frozen3, R.drawable.char_efreet_anim_frozen4, R.drawable.char_efreet_anim_frozen3, R.drawable.char_efreet_anim_frozen2};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_efreet_cast_poison2,R.drawable.char_efreet_cast_poison4,R.drawable.char_efreet_cast_poison2} : new int[]{R.drawable.char_efreet_anim_poison1, R.drawable.char_efreet_anim_poison2,R.drawable.char_efreet_anim_poison3,R.drawable.char_efreet_anim_poison4,R.drawable.char_efreet_anim_poison3,R.drawable.char_efreet_anim_poison2};
                // WhiteMage tests only for null and Ice. Its final else covers Poison and every
                // other effect, and that else is what ends the fall-through from the characters
                // above.
                case WhiteMage:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_whitemage_cast1,R.drawable.char_whitemage_cast2,R.drawable.char_whitemage_cast1} : new int[]{R.drawable.char_whitemage_anim1, R.drawable.char_whitemage_anim2, R.drawable.char_whitemage_anim3, R.drawable.char_whitemage_anim4, R.drawable.char_whitemage_anim5, R.drawable.char_whitemage_anim6, R.drawable.char_whitemage_anim7, R.drawable.char_whitemage_anim8, R.drawable.char_whitemage_anim7, R.drawable.char_whitemage_anim6, R.drawable.char_whitemage_anim5, R.drawable.char_whitemage_anim4, R.drawable.char_whitemage_anim3, R.drawable.char_whitemage_anim2};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_whitemage_frozen_cast1,R.drawable.char_whitemage_frozen_cast2,R.drawable.char_whitemage_frozen_cast1} : new int[]{R.drawable.char_whitemage_frozen_anim1, R.drawable.char_whitemage_frozen_anim2, R.drawable.char_whitemage_frozen_anim3, R.drawable.char_whitemage_frozen_anim4, R.drawable.char_whitemage_frozen_anim5, R.drawable.char_whitemage_frozen_anim6, R.drawable.char_whitemage_frozen_anim7, R.drawable.char_whitemage_frozen_anim8, R.drawable.char_whitemage_frozen_anim7, R.drawable.char_whitemage_frozen_anim6, R.drawable.char_whitemage_frozen_anim5, R.drawable.char_whitemage_frozen_anim4, R.drawable.char_whitemage_frozen_anim3, R.drawable.char_whitemage_frozen_anim2};
                    else
                        return casting? new int[]{R.drawable.char_whitemage_poison_cast1,R.drawable.char_whitemage_poison_cast2,R.drawable.char_whitemage_poison_cast1} : new int[]{R.drawable.char_whitemage_poison_anim1, R.drawable.char_whitemage_poison_anim2, R.drawable.char_whitemage_poison_anim3, R.drawable.char_whitemage_poison_anim4, R.drawable.char_whitemage_poison_anim5, R.drawable.char_whitemage_poison_anim6, R.drawable.char_whitemage_poison_anim7, R.drawable.char_whitemage_poison_anim8, R.drawable.char_whitemage_poison_anim7, R.drawable.char_whitemage_poison_anim6, R.drawable.char_whitemage_poison_anim5, R.drawable.char_whitemage_poison_anim4, R.drawable.char_whitemage_poison_anim3, R.drawable.char_whitemage_poison_anim2};
                // Reached only by a character with no case; fall-through from the cases above
                // never gets here, because WhiteMage always returns. The fallback is the idle
                // Wizard cycle at the same memoryUsage, which was below the threshold to get here.
                // The recursion therefore ends in one step with the fourteen-frame array.
                default:
                    Log.e("DataInterface", "No ImageResource setup for " + mchar.name());
                    return getCharIDs(Enumerations.Chars.Wizard, null, false,memoryUsage);
            }
    }

    /**
     * Same layout as getCharIDs, including the fall-through of an unlisted effect down to
     * WhiteMage's else. Idle cycles shrink to the first frame of their full cycle: anim1, or anim8
     * for DemonSorcerer, whose full cycle starts there. Casting cycles keep their three frames
     * unchanged, so a reduced casting animation still moves.
     */
    public static int[] getReducedCharIDs(Enumerations.Chars mchar, Effects effect, boolean casting) {
            switch (mchar) {
                case Wizard:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_wiz_cast2,R.drawable.char_wiz_cast4,R.drawable.char_wiz_cast2} : new int[]{R.drawable.char_wiz_anim1};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_wiz_cast_frozen2,R.drawable.char_wiz_cast_frozen4,R.drawable.char_wiz_cast_frozen2} : new int[]{R.drawable.char_wiz_anim_frozen1};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_wiz_cast_poison2,R.drawable.char_wiz_cast_poison4,R.drawable.char_wiz_cast_poison2} : new int[]{R.drawable.char_wiz_anim_poison1};
                case Monk:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_monk_cast2,R.drawable.char_monk_cast4,R.drawable.char_monk_cast2} : new int[]{R.drawable.char_monk_anim1};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_monk_cast_frozen2,R.drawable.char_monk_cast_frozen4,R.drawable.char_monk_cast_frozen2} : new int[]{R.drawable.char_monk_anim_frozen1};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_monk_cast_poison2,R.drawable.char_monk_cast_poison4,R.drawable.char_monk_cast_poison2} : new int[]{R.drawable.char_monk_anim_poison1};
                case Summoner:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_summoner_cast2,R.drawable.char_summoner_cast4,R.drawable.char_summoner_cast2} : new int[]{R.drawable.char_summoner_anim1};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_summoner_cast_frozen2,R.drawable.char_summoner_cast_frozen4,R.drawable.char_summoner_cast_frozen2} : new int[]{R.drawable.char_summoner_anim_frozen1};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_summoner_cast_poison2,R.drawable.char_summoner_cast_poison4,R.drawable.char_summoner_cast_poison2} : new int[]{R.drawable.char_summoner_anim_poison1};
                case DemonSorcerer:
                    if (effect == null)
                        return casting ? new int[]{R.drawable.char_demon_cast1,R.drawable.char_demon_cast2,R.drawable.char_demon_cast1} : new int[]{R.drawable.char_demon_anim8};
                    else if (effect == Effects.Ice)
                        return casting ? new int[]{R.drawable.char_demon_cast_frozen1,R.drawable.char_demon_cast_frozen2,R.drawable.char_demon_cast_frozen1} : new int[]{R.drawable.char_demon_anim_frozen8};
                    else if (effect == Effects.Poison)
                        return casting ? new int[]{R.drawable.char_demon_cast_poison1,R.drawable.char_demon_cast_poison2,R.drawable.char_demon_cast_poison1} : new int[]{R.drawable.char_demon_anim_poison8};
                case Goblin:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_goblin_cast2,R.drawable.char_goblin_cast4,R.drawable.char_goblin_cast2} : new int[]{R.drawable.char_goblin_anim1};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_goblin_cast_frozen2,R.drawable.char_goblin_cast_frozen4,R.drawable.char_goblin_cast_frozen2} : new int[]{R.drawable.char_goblin_anim_frozen1};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_goblin_cast_poison2,R.drawable.char_goblin_cast_poison4,R.drawable.char_goblin_cast_poison2} : new int[]{R.drawable.char_goblin_anim_poison1};
                case Efreet:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_efreet_cast2,R.drawable.char_efreet_cast4,R.drawable.char_efreet_cast2} :new int[]{R.drawable.char_efreet_anim1};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_efreet_cast_frozen2,R.drawable.char_efreet_cast_frozen4,R.drawable.char_efreet_cast_frozen2} :new int[]{R.drawable.char_efreet_anim_frozen1};
                    else if(effect==Effects.Poison)
                        return casting? new int[]{R.drawable.char_efreet_cast_poison2,R.drawable.char_efreet_cast_poison4,R.drawable.char_efreet_cast_poison2} : new int[]{R.drawable.char_efreet_anim_poison1};
                case WhiteMage:
                    if(effect==null)
                        return casting? new int[]{R.drawable.char_whitemage_cast1,R.drawable.char_whitemage_cast2,R.drawable.char_whitemage_cast1} : new int[]{R.drawable.char_whitemage_anim1};
                    else if(effect==Effects.Ice)
                        return casting? new int[]{R.drawable.char_whitemage_frozen_cast1,R.drawable.char_whitemage_frozen_cast2,R.drawable.char_whitemage_frozen_cast1} : new int[]{R.drawable.char_whitemage_frozen_anim1};
                    else
                        return casting? new int[]{R.drawable.char_whitemage_poison_cast1,R.drawable.char_whitemage_poison_cast2,R.drawable.char_whitemage_poison_cast1} : new int[]{R.drawable.char_whitemage_poison_anim1};
                default:
                    Log.e("DataInterface", "No ImageResource setup for " + mchar.name());
                    // Falls back to a non-casting idle Wizard, the single char_wiz_anim1 frame.
                    // The Wizard case handles a null effect, so the recursion ends at once.
                    return getReducedCharIDs(Enumerations.Chars.Wizard, null, false);
            }
    }


    /**
     * Five backgrounds, with no memoryUsage parameter, so the same list is returned at every
     * memory level.
     */
    public static int[] getBackgroundIDs() {
        return new int[] { R.drawable.background1,R.drawable.background2,R.drawable.background3,R.drawable.background4,R.drawable.background5 };
    }

    /**
     * Self spells are those whose SpellPropertie is SPELLPROPERTIE_SELFSPELL, in enum declaration
     * order, minus RandomBuff and Sauron. remove(Object) does nothing if either one did not
     * qualify.
     */
    public static Enumerations.Spells[] getSelfspells() {
        ArrayList<Enumerations.Spells> spellList = new ArrayList<>();
        // Iterates values(), so each spell is checked exactly once and can be added at most once.
        for(Enumerations.Spells s:Enumerations.Spells.values())
            if(s.SpellPropertie==Enumerations.SPELLPROPERTIE_SELFSPELL)
                spellList.add(s);
        // remove(Object) takes out the first element equal to the argument. Each constant was
        // added at most once, so this removes it completely.
        spellList.remove(Enumerations.Spells.RandomBuff);
        spellList.remove(Enumerations.Spells.Sauron);

        // Copies into an array of exactly the list's size. If no spell qualifies, the result is an
        // empty array, not null.
        Enumerations.Spells[] ret = new Enumerations.Spells[spellList.size()];
        for(int i=0; i<spellList.size(); i++)
            ret[i] = spellList.get(i);
        return ret;
    }

    /**
     * Returns false only for Shield, Mirror and Heal. Every other spell, including any constant
     * added to the enum later, rotates, because the switch has no default and control falls to
     * return true. A null spell throws NullPointerException at the switch.
     */
    public static boolean doesRotate(Enumerations.Spells spell) {
        switch(spell)
        {
            case Shield:
            case Mirror:
            case Heal:
                return false;
        }
        return true;
    }

    /**
     * Picks a random entry from getCharList(isComputer) by shuffling that new list and taking its
     * head; the shuffle changes only this throwaway list. If the list comes back empty, get(0)
     * throws IndexOutOfBoundsException.
     */
    public static Enumerations.Chars getRandomChar(boolean isComputer) {
        ArrayList<Enumerations.Chars> charList = getCharList(isComputer);
        Collections.shuffle(charList);
        return charList.get(0);
    }

    /**
     * Keeps enum order, and includes a character only if its isCharacter flag is set and it has
     * been purchased or isComputer is true. Example: with isComputer false and only Wizard and
     * Monk purchased, the result is [Wizard, Monk]. With isComputer true, every isCharacter entry
     * qualifies.
     */
    public static ArrayList<Enumerations.Chars> getCharList(boolean isComputer) {
        ArrayList<Enumerations.Chars> charList = new ArrayList<>();
        // hasBeenPurchased comes first in the ||, so it is called for each character that has
        // isCharacter set, even when isComputer is true.
        for(Enumerations.Chars mchar : Enumerations.Chars.values())
            if (mchar.isCharacter && (StartScreen.hasBeenPurchased(mchar) || isComputer))
                charList.add(mchar);
        // This removal runs after filtering, so while experimental characters are off,
        // DemonSorcerer is kept out even of the computer's list. remove(Object) does nothing when
        // it is absent.
        if (!DebugHelper.includeExperimentalChars())
            charList.remove(Enumerations.Chars.DemonSorcerer);
        return charList;
    }

    /**
     * Same as getCharList without the purchase test: every isCharacter entry appears in enum
     * order, minus DemonSorcerer when experimental characters are off. Unlike getCharList, it
     * never calls StartScreen.
     */
    public static ArrayList<Enumerations.Chars> getFullCharList() {
        ArrayList<Enumerations.Chars> charList = new ArrayList<>();
        for(Enumerations.Chars mchar : Enumerations.Chars.values())
            if (mchar.isCharacter)
                charList.add(mchar);
        if (!DebugHelper.includeExperimentalChars())
            charList.remove(Enumerations.Chars.DemonSorcerer);
        return charList;
    }

}
