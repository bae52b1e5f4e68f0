/*
 * Defines the game's fixed data tables as nested enums for effects, spells, overlay animations,
 * characters, runes and combos. Each constant's constructor arguments hold its stats and Android
 * drawable resource IDs. The tables point at one another: a spell may carry an Effects value, a
 * character lists its Spells, a rune grants an Effects value and a combo may name an
 * OverlayEffects animation. Lookup methods turn a constant into display text through the Resources
 * passed in, or into a drawable ID, by switching on the constant and falling back for constants
 * they don't list. Static int constants in the outer class supply the drawable IDs that the Spells
 * and Runes tables read.
 */
package de.seldebex.magicduels.objects;

import android.content.res.Resources;
import android.util.Log;

import de.seldebex.magicduels.R;

public class Enumerations {

    /**
     * Integer.MAX_VALUE, used where a value has no upper bound: the Dead and Sauron effect
     * durations and the Health of the Death and Firewall spells. Int arithmetic that adds to it
     * wraps around, so max + 1 gives Integer.MIN_VALUE.
     */
    private final static int max = Integer.MAX_VALUE;

    public static final String key_four = "cEunA6OKk3AmwGDnzitkP8194soxZ104ZyV65x8Jw/Oa1dErCcP1Hmgbs7RSwo5z3H";

    /**
     * **************SPELL STUFF ***************
     */

    //Spell Propertie Infos
    public static final int SPELLPROPERTIE_FLYING = 0;
    /**
     * The five property codes 0 to 4 are stored in Spells.SpellPropertie, and here only
     * isShieldable reads them, comparing against SPELLPROPERTIE_FLYING. In the Spells table every
     * non-flying spell has Agility 0 and every flying spell has a positive Agility.
     */
    public static final int SPELLPROPERTIE_GROUNDSPELL = 1;
    public static final int SPELLPROPERTIE_SELFSPELL = 2;
    public static final int SPELLPROPERTIE_SUMMONING = 3;
    public static final int SPELLPROPERTIE_BREATHSPELL = 4;

    /**
     * Status effects a character can carry. Spells.Effect and Runes.Effect point into this table,
     * and the three lookup methods map each constant to a name, an optional description and a
     * drawable.
     */
    public static enum Effects {
        /**
         * Columns are Duration and whether the effect is positive. Cure's 0 means it has no
         * running time; the time left is kept per EffectContainer.
         */
        Poison(5000, false), Ice(3000, false), AgiUp(8000, true), ManaRegUp(11000, true),
        /**
         * Dead and Sauron take max as Duration. The finite durations range from 0 for Cure to
         * 11000 for ManaRegUp, and positiveEffect splits the table: Immortality (7000) is true
         * while Bleeding (4500) is false.
         */
        PowerUp(8000, true), Cure(0, true), Trapped(1500, false), Dead(max, false), Immortality(7000, true), Bleeding(4500, false), Shielded(8000, true), Mirrored(7000, true),
        Weakness(5000, false), Sauron(max, true);
        public final int Duration;
        public final boolean positiveEffect;

        private Effects(final int Duration, final boolean positiveEffect) {
            this.Duration = Duration;
            this.positiveEffect = positiveEffect;
        }

        /**
         * Localizes each listed constant through its string resource. Trapped and Sauron have no
         * case, so they return name(), the bare identifier such as "Trapped", rather than
         * translated text. res must be non-null for every other constant, because getString is
         * called on it.
         */
        public String getName(Resources res) {
            switch (this) {
                case Poison:
                    return res.getString(R.string.enumeration_effect_poison);
                case Ice:
                    return res.getString(R.string.enumeration_effect_ice);
                case AgiUp:
                    return res.getString(R.string.enumeration_effect_agi);
                case ManaRegUp:
                    return res.getString(R.string.enumeration_effect_manareg);
                case PowerUp:
                    return res.getString(R.string.enumeration_effect_powerup);
                case Cure:
                    return res.getString(R.string.enumeration_effect_cure);
                case Dead:
                    return res.getString(R.string.enumeration_effect_dead);
                case Immortality:
                    return res.getString(R.string.enumeration_effect_immortal);
                case Bleeding:
                    return res.getString(R.string.enumeration_effect_bleeding);
                case Shielded:
                    return res.getString(R.string.enumeration_effect_shield);
                case Mirrored:
                    return res.getString(R.string.enumeration_effect_mirror);
                case Weakness:
                    return res.getString(R.string.enumeration_effect_weakness);
                default:
                    return name();
            }
        }

        /**
         * Returns null, not an empty string, for Cure, Trapped, Dead, Shielded, Mirrored and
         * Sauron, so callers must check the result before displaying it. All fourteen constants
         * have a case, so the empty-string default is reached only if a constant is added without
         * one.
         */
        public String getDescription(Resources res) {
            switch (this) {
                case Poison:
                    return res.getString(R.string.desc_effect_poison);
                case Ice:
                    return res.getString(R.string.desc_effect_ice);
                case AgiUp:
                    return res.getString(R.string.desc_effect_agi);
                case ManaRegUp:
                    return res.getString(R.string.desc_effect_manareg);
                case PowerUp:
                    return res.getString(R.string.desc_effect_power);
                case Cure:
                    return null;
                case Trapped:
                    return null;
                case Dead:
                    return null;
                case Immortality:
                    return res.getString(R.string.desc_effect_immortal);
                case Bleeding:
                    return res.getString(R.string.desc_effect_bleeding);
                case Shielded:
                    return null;
                case Mirrored:
                    return null;
                case Weakness:
                    return res.getString(R.string.desc_effect_weakness);
                case Sauron:
                    return null;
                default:
                    return "";
            }
        }

        /**
         * Picks the drawable shown for an effect. AgiUp, Cure, Trapped, Dead, Shielded, Mirrored
         * and Sauron have no case and all fall through to spell_agiup, so seven effects share that
         * one icon.
         */
        public int getID() {
            switch (this) {
                case Poison:
                    return R.drawable.spell_poisonball_deto3;
                case Ice:
                    return R.drawable.spell_icecore_anim1;
                case ManaRegUp:
                    return R.drawable.spell_manaregup;
                case PowerUp:
                    return R.drawable.spell_powerup;
                case Immortality:
                    return R.drawable.effect_immortal;
                case Bleeding:
                    return R.drawable.effect_bleeding2;
                case Weakness:
                    return R.drawable.effect_weakness1;
                default:
                    return R.drawable.spell_agiup;
            }
        }

    }

    /**
     * Castable spells with their combat stats. Each constant's ID is the drawable from the
     * matching SPELL_ constant, and the methods below add names, descriptions, icons and two
     * classification checks, one for fire and one for shieldability.
     */
    public static enum Spells {
        /**
         * Columns are resID, force, mana cost, health, agility, property, effect, usage
         * preference, score. For example, Fireball(SPELL_FIREBALL, 28, 13, 5, 170,
         * SPELLPROPERTIE_FLYING, null, 4, 65) has Force 28, costs 13 mana, has Health 5 and
         * Agility 170, is flying, carries no effect, and has UsagePref 4 and Score 65.
         */
        IceSting(SPELL_ICESTING, 18, 10, 55, 230, SPELLPROPERTIE_FLYING, Effects.Ice, 4, 50), Shield(SPELL_SHIELD, 13, 40, 0, 0, SPELLPROPERTIE_SELFSPELL, Effects.Shielded, 0, 0),
        Firefield(SPELL_FIREFIELD, 20, 25, 5, 0, SPELLPROPERTIE_GROUNDSPELL, null, 6, 35), ManaRegUp(SPELL_MANAREGUP, 0, 60, 0, 0, SPELLPROPERTIE_SELFSPELL, Effects.ManaRegUp, 0, 0),
        /**
         * Firedoom costs a little over twice Fireball's mana (28 against 13) for about three times
         * its Force (85 against 28). It also ranks higher in both trailing columns: UsagePref 18
         * against 4 and Score 120 against 65.
         */
        Fireball(SPELL_FIREBALL, 28, 13, 5, 170, SPELLPROPERTIE_FLYING, null, 4, 65), Firedoom(SPELL_FIREDOOM, 85, 28, 200, 230, SPELLPROPERTIE_FLYING, null, 18, 120),
        Tracingball(SPELL_TRACINGBALL, 15, 40, 5, 130, SPELLPROPERTIE_FLYING, null, 9, 95), Mirror(SPELL_MIRROR, 10, 30, 0, 0, SPELLPROPERTIE_SELFSPELL, Effects.Mirrored, 0, 0),
        Heal(SPELL_HEAL, 17, 50, 0, 0, SPELLPROPERTIE_SELFSPELL, null, 5, 0), Bleeding(SPELL_BLEEDING, 18, 63, 100, 170, SPELLPROPERTIE_FLYING, Effects.Bleeding, 3, 75),
        /**
         * Firesickle takes SPELL_LIGHTSICKLE as its ID, and getDescription gives it the
         * lightsickle text, so the constant name and the resources it uses differ.
         */
        Earthquake(SPELL_EARTHQUAKE, 23, 60, 0, 0, SPELLPROPERTIE_GROUNDSPELL, null, 7, 10), Firesickle(SPELL_LIGHTSICKLE, 85, 35, 200, 150, SPELLPROPERTIE_FLYING, null, 23, 70),
        SmallFireball(SPELL_SMALLFIREBALL, 17, 10, 5, 145, SPELLPROPERTIE_FLYING, null, 3, 60), Poisonsting(SPELL_POISONBALL, 32, 25, 5, 220, SPELLPROPERTIE_FLYING, Effects.Poison, 2, 85),
        StealLife(SPELL_STEALLIFE, 37, 30, 5, 190, SPELLPROPERTIE_FLYING, null, 3, 95), SummonGoblin(SPELL_GOBLIN, 0, 55, 0, 0, SPELLPROPERTIE_SUMMONING, null, 4, 0),
        SummonDistraction(SPELL_DISTRACTION, 24, 45, 63, 70, SPELLPROPERTIE_FLYING, null, 5, 0), SummonEfreet(SPELL_EFREET, 0, 85, 0, 0, SPELLPROPERTIE_SUMMONING, null, 6, 0),
        /**
         * Death has Force 666, the highest mana cost in the table at 160, and Health max. Its
         * UsagePref of 30 ties Angel for the largest value in that column.
         */
        Death(SPELL_DEATH, 666, 160, max, 35, SPELLPROPERTIE_FLYING, null, 30, 150), RandomBuff(SPELL_RANDOMBUFF, 0, 30, 0, 0, SPELLPROPERTIE_SELFSPELL, null, 3, 0),
        BallWall(SPELL_BALLWALL, 17, 60, 0, 110, SPELLPROPERTIE_FLYING, null, 6, 25), ElementalCore(SPELL_ELECORE, 30, 45, 120, 90, SPELLPROPERTIE_FLYING, null, 4, 60),
        FireArrow(SPELL_FIREARROW, 42, 25, 5, 150, SPELLPROPERTIE_FLYING, null, 5, 35), Weakness(SPELL_WEAKNESS, 29, 30, 0, 200, SPELLPROPERTIE_FLYING, Effects.Weakness, 5, 50),
        Angel(SPELL_ANGEL, 27, 95, 100, 60, SPELLPROPERTIE_FLYING, null, 30, 50), PowerUp(SPELL_POWERUP, 0, 70, 0, 0, SPELLPROPERTIE_SELFSPELL, Effects.PowerUp, 4, 0),
        AgiUp(SPELL_AGIUP, 0, 50, 0, 0, SPELLPROPERTIE_SELFSPELL, Effects.AgiUp, 4, 0),
        /**
         * ElementalCore and all five of its variants use SPELL_ELECORE, so ID does not identify a
         * spell uniquely; compare the enum constants instead, as isShieldable does. Among the
         * variants only ElementalCoreIce carries an effect, Ice, and each variant costs 90 mana
         * against the base core's 45.
         */
        ElementalCoreFire(SPELL_ELECORE, 32, 90, 120, 50, SPELLPROPERTIE_FLYING, null, 4, 70), ElementalCoreIce(SPELL_ELECORE, 24, 90, 120, 70, SPELLPROPERTIE_FLYING, Effects.Ice, 4, 70),
        ElementalCoreElektro(SPELL_ELECORE, 24, 90, 120, 80, SPELLPROPERTIE_FLYING, null, 4, 70), ElementalCoreWater(SPELL_ELECORE, 29, 90, 120, 40, SPELLPROPERTIE_FLYING, null, 4, 70),
        ElementalCorePlasma(SPELL_ELECORE, 29, 90, 120, 60, SPELLPROPERTIE_FLYING, null, 4, 70),
        /**
         * Firewall pairs the lowest nonzero Force in the table, 2, with Health max.
         */
        Firewall(SPELL_FIREWALL, 2, 50, max, 80, SPELLPROPERTIE_FLYING, null, 3, 0),
        /**
         * Sauron has the largest Force in the table, 9999, yet it is a self spell with Score 0.
         * Its effect, Effects.Sauron, also has Duration max.
         */
        Sauron(SPELL_SAURON, 9999, 100, 0, 0, SPELLPROPERTIE_SELFSPELL, Effects.Sauron, 15, 0),
        GroundCrush(SPELL_GROUNDCRUSH, 14, 50, 0, 0, SPELLPROPERTIE_GROUNDSPELL, null, 4, 10),
        Darkball(SPELL_DARKBALL, 35, 30, 5, 170, SPELLPROPERTIE_FLYING, null, 7, 0);

        /**
         * Drawable resource ID taken from a SPELL_ constant. It is not unique across constants,
         * and getIconID falls back to it.
         */
        public final int ID;
        public final int Force;
        public final int Manaconsumption;
        public final int Health;
        public final int Agility;
        /**
         * Holds one of the SPELLPROPERTIE_ codes 0 to 4.
         */
        public final int SpellPropertie;
        /**
         * The effect carried by the spell, or null for the many spells that carry none, so readers
         * must check it for null.
         */
        public final Effects Effect;
        /**
         * UsagePref ranges from 0 (Shield) to 30. Score ranges from 0 to 150 (Death) and is 0 for
         * every self and summoning spell.
         */
        public final int UsagePref;
        public final int Score;

        private Spells(final int resID, final int force, final int Manaconsumption, final int Health, final int Agility,
                       final int SpellProperie, final Effects Effect, final int usagePref, final int score) {
            this.ID = resID;
            this.Force = force;
            this.Manaconsumption = Manaconsumption;
            this.Health = Health;
            this.Agility = Agility;
            this.SpellPropertie = SpellProperie;
            this.Effect = Effect;
            this.UsagePref = usagePref;
            this.Score = score;
        }

        /**
         * The six ElementalCore constants share one name string, so names alone don't tell them
         * apart. Firewall, Sauron, GroundCrush and Darkball return an empty string instead of a
         * resource. Every constant has a case, so name() is reached only for a constant added
         * without one.
         */
        public String getName(Resources res) {
            switch (this) {
                case IceSting:
                    return res.getString(R.string.enumeration_spell_ice);
                case Shield:
                    return res.getString(R.string.enumeration_spell_shield);
                case Firefield:
                    return res.getString(R.string.enumeration_spell_firefield);
                case ManaRegUp:
                    return res.getString(R.string.enumeration_spell_manareg);
                case Fireball:
                    return res.getString(R.string.enumeration_spell_fireball);
                case Firedoom:
                    return res.getString(R.string.enumeration_spell_firedoom);
                case Tracingball:
                    return res.getString(R.string.enumeration_spell_tracingball);
                case Mirror:
                    return res.getString(R.string.enumeration_spell_mirror);
                case Heal:
                    return res.getString(R.string.enumeration_spell_heal);
                case Bleeding:
                    return res.getString(R.string.enumeration_spell_bleeding);
                case Earthquake:
                    return res.getString(R.string.enumeration_spell_earthquake);
                case Firesickle:
                    return res.getString(R.string.enumeration_spell_firesickle);
                case SmallFireball:
                    return res.getString(R.string.enumeration_spell_smallfireball);
                case Poisonsting:
                    return res.getString(R.string.enumeration_spell_poisonsting);
                case StealLife:
                    return res.getString(R.string.enumeration_spell_steallife);
                case SummonGoblin:
                    return res.getString(R.string.enumeration_spell_goblin);
                case SummonDistraction:
                    return res.getString(R.string.enumeration_spell_distraction);
                case SummonEfreet:
                    return res.getString(R.string.enumeration_spell_efreet);
                case Death:
                    return res.getString(R.string.enumeration_spell_death);
                case RandomBuff:
                    return res.getString(R.string.enumeration_spell_rndmbuff);
                case BallWall:
                    return res.getString(R.string.enumeration_spell_ballwall);
                case ElementalCore:
                    return res.getString(R.string.enumeration_spell_elementalcore);
                case FireArrow:
                    return res.getString(R.string.enumeration_spell_firearrow);
                case Weakness:
                    return res.getString(R.string.enumeration_spell_weakness);
                case Angel:
                    return res.getString(R.string.enumeration_spell_angel);
                case PowerUp:
                    return res.getString(R.string.enumeration_spell_powerup);
                case AgiUp:
                    return res.getString(R.string.enumeration_spell_agiup);
                case ElementalCoreFire:
                    return res.getString(R.string.enumeration_spell_elementalcore);
                case ElementalCoreIce:
                    return res.getString(R.string.enumeration_spell_elementalcore);
                case ElementalCoreElektro:
                    return res.getString(R.string.enumeration_spell_elementalcore);
                case ElementalCoreWater:
                    return res.getString(R.string.enumeration_spell_elementalcore);
                case ElementalCorePlasma:
                    return res.getString(R.string.enumeration_spell_elementalcore);
                case Firewall:
                    return "";
                case Sauron:
                    return "";
                case GroundCrush:
                    return "";
                case Darkball:
                    return "";
                default:
                    return name();
            }
        }

        /**
         * Returns null for every constant without a case: SmallFireball, PowerUp, AgiUp, the five
         * ElementalCore variants, Firewall, Sauron, GroundCrush and Darkball. Callers must handle
         * null. The base ElementalCore has its own description, which its variants don't share.
         */
        public String getDescription(Resources res) {
            switch (this) {
                case IceSting:
                    return res.getString(R.string.desc_spell_icesting);
                case Shield:
                    return res.getString(R.string.desc_spell_shield);
                case Firefield:
                    return res.getString(R.string.desc_spell_firefield);
                case ManaRegUp:
                    return res.getString(R.string.desc_spell_manaregup);
                case Fireball:
                    return res.getString(R.string.desc_spell_fireball);
                case Firedoom:
                    return res.getString(R.string.desc_spell_firedoom);
                case Tracingball:
                    return res.getString(R.string.desc_spell_tracingball);
                case Mirror:
                    return res.getString(R.string.desc_spell_mirror);
                case Heal:
                    return res.getString(R.string.desc_spell_heal);
                case Bleeding:
                    return res.getString(R.string.desc_spell_bleeding);
                case Earthquake:
                    return res.getString(R.string.desc_spell_earthquake);
                case Firesickle:
                    return res.getString(R.string.desc_spell_lightsickle);
                case Poisonsting:
                    return res.getString(R.string.desc_spell_poisonsting);
                case StealLife:
                    return res.getString(R.string.desc_spell_steallife);
                case SummonGoblin:
                    return res.getString(R.string.desc_spell_summongoblin);
                case SummonDistraction:
                    return res.getString(R.string.desc_spell_summondistraction);
                case SummonEfreet:
                    return res.getString(R.string.desc_spell_summonefreet);
                case Death:
                    return res.getString(R.string.desc_spell_death);
                case RandomBuff:
                    return res.getString(R.string.desc_spell_randombuff);
                case BallWall:
                    return res.getString(R.string.desc_spell_ballwall);
                case ElementalCore:
                    return res.getString(R.string.desc_spell_elementalcore);
                case FireArrow:
                    return res.getString(R.string.desc_spell_firearrow);
                case Weakness:
                    return res.getString(R.string.desc_spell_weakness);
                case Angel:
                    return res.getString(R.string.desc_spell_angel);
                default:
                    return null;
            }
        }

        /**
         * Only the two summoning spells get an icon that differs from their ID: instead of
         * SPELL_GOBLIN and SPELL_EFREET they return the same icons Chars.getIconID gives Goblin
         * and Efreet. Earthquake's case returns the drawable SPELL_EARTHQUAKE already holds, so
         * its result equals its ID.
         */
        public int getIconID() {
            switch (this) {
                case Earthquake:
                    return R.drawable.spell_earthquake_detonation4;
                case SummonGoblin:
                    return R.drawable.char_goblin_icon;
                case SummonEfreet:
                    return R.drawable.char_efreet_icon;
                default:
                    return ID;
            }
        }

        /**
         * Membership is a fixed list of eight constants and is not derived from ID, Effect or
         * name. ElementalCore and Darkball, for example, answer false, and a new fire spell
         * answers true only if it is added to this list.
         */
        public boolean isFirespell() {
            switch (this) {

                case Firefield:
                case Fireball:
                case Firedoom:
                case Firesickle:
                case SmallFireball:
                case FireArrow:
                case ElementalCoreFire:
                case Firewall:
                    return true;

                default:
                    return false;

            }
        }

        /**
         * Non-flying spells (ground, self and summoning) answer true. Traced examples: Earthquake
         * is a ground spell, so it returns true at once; Fireball is flying but not listed, so it
         * returns true; Angel is flying and listed, so it returns false.
         */
        public boolean isShieldable() {
            // Codes 1 to 4 all take this branch.
            if (this.SpellPropertie != SPELLPROPERTIE_FLYING) {
                return true;
            } else {
                // Death, Angel and every ElementalCore variant are declared SPELLPROPERTIE_FLYING.
                // That is why they reach this branch at all; a flying spell not named here stays
                // shieldable.
                if (this == Death || this == Angel || this == ElementalCoreElektro || this == ElementalCoreFire
                        || this == ElementalCoreIce || this == ElementalCorePlasma || this == ElementalCoreWater
                        || this == ElementalCore) {
                    return false;
                } else {
                    return true;
                }
            }
        }

    }

    /**
     * Drawable IDs that Spells passes in as each constant's resID. Spells reads them from the
     * outer class, whose static initializer never touches the nested enums, so they are set before
     * any Spells constant is built even though they are declared after the enum.
     */
    public static final int SPELL_ICESTING = R.drawable.spell_icesting_animation1;
    public static final int SPELL_SHIELD = R.drawable.spell_shield;
    public static final int SPELL_FIREFIELD = R.drawable.spell_firefield_anmation1;
    /**
     * SPELL_MANAREGUP, SPELL_POWERUP and SPELL_AGIUP use the same drawables Effects.getID returns
     * for the matching effects (AgiUp gets its drawable through the default case), so each spell
     * and its effect show the same image.
     */
    public static final int SPELL_MANAREGUP = R.drawable.spell_manaregup;
    public static final int SPELL_FIREBALL = R.drawable.spell_fireball_animation1;
    public static final int SPELL_FIREDOOM = R.drawable.spell_firedoom;
    public static final int SPELL_TRACINGBALL = R.drawable.spell_tracingball;
    public static final int SPELL_MIRROR = R.drawable.spell_mirror;
    public static final int SPELL_HEAL = R.drawable.spell_heal;
    public static final int SPELL_BLEEDING = R.drawable.spell_bleeding1;
    /**
     * The same drawable Spells.getIconID returns for Earthquake.
     */
    public static final int SPELL_EARTHQUAKE = R.drawable.spell_earthquake_detonation4;
    public static final int SPELL_LIGHTSICKLE = R.drawable.spell_lightsickle_anim3;
    public static final int SPELL_SMALLFIREBALL = R.drawable.spell_smallfireball1;
    public static final int SPELL_POISONBALL = R.drawable.poisonball_anim1;
    public static final int SPELL_STEALLIFE = R.drawable.steallife_anim1;
    public static final int SPELL_GOBLIN = R.drawable.char_goblin_anim1;
    public static final int SPELL_DISTRACTION = R.drawable.spell_distraction_anim1;
    public static final int SPELL_EFREET = R.drawable.char_efreet_anim1;
    public static final int SPELL_DEATH = R.drawable.spell_death;
    public static final int SPELL_RANDOMBUFF = R.drawable.icon_randomeffect;
    public static final int SPELL_BALLWALL = R.drawable.spell_ballwall_anim1;
    /**
     * Shared by ElementalCore and all five of its variants.
     */
    public static final int SPELL_ELECORE = R.drawable.spell_magiccore_anim1;

    public static final int SPELL_FIREARROW = R.drawable.spell_firearrow_anim1;
    public static final int SPELL_WEAKNESS = R.drawable.spell_weakness_anim1;
    public static final int SPELL_ANGEL = R.drawable.spell_angel_anim6;
    public static final int SPELL_POWERUP = R.drawable.spell_powerup;
    public static final int SPELL_AGIUP = R.drawable.spell_agiup;
    public static final int SPELL_FIREWALL = R.drawable.spell_firewall1;
    /**
     * The same drawable as the first frame of OverlayEffects.groundcrush.
     */
    public static final int SPELL_GROUNDCRUSH = R.drawable.effect_groundcrush1;
    public static final int SPELL_DARKBALL = R.drawable.spell_darkball_anim1;
    public static final int SPELL_SAURON = R.drawable.effect_sauron1;

    /**
     * Frame-based overlay animations. Each constant passes its frames, then onTop, endless,
     * doesRotate and adjustToPlayerPosition, in the constructor's parameter order. Combos.levelUp
     * links to LevelUp.
     */
    public static enum OverlayEffects {
        /**
         * LevelUp has 18 frames and is painted on top, not endless, not rotating, and adjusted to
         * the player position.
         */
        LevelUp(new int[]{R.drawable.effect_levelup1, R.drawable.effect_levelup2, R.drawable.effect_levelup3, R.drawable.effect_levelup4, R.drawable.effect_levelup5,
                R.drawable.effect_levelup6, R.drawable.effect_levelup7, R.drawable.effect_levelup8, R.drawable.effect_levelup9, R.drawable.effect_levelup10,
                R.drawable.effect_levelup11, R.drawable.effect_levelup12, R.drawable.effect_levelup13, R.drawable.effect_levelup14, R.drawable.effect_levelup15, R.drawable.effect_levelup16,
                R.drawable.effect_levelup17, R.drawable.effect_levelup18}, true, false, false, true),
        Bleeding(new int[]{R.drawable.effect_bleeding1, R.drawable.effect_bleeding2, R.drawable.effect_bleeding3, R.drawable.effect_bleeding4}, false, false, false, true),
        StealLife(new int[]{R.drawable.effect_stealpoisonlife1, R.drawable.effect_stealpoisonlife2, R.drawable.effect_stealpoisonlife3, R.drawable.effect_stealpoisonlife4,
                R.drawable.effect_stealpoisonlife5, R.drawable.effect_stealpoisonlife6, R.drawable.effect_stealpoisonlife7, R.drawable.effect_stealpoisonlife8,
                R.drawable.effect_stealpoisonlife9, R.drawable.effect_stealpoisonlife10, R.drawable.effect_stealpoisonlife11, R.drawable.effect_stealpoisonlife12}, false, false, false, true),
        SpecialSpellEnabled(new int[]{R.drawable.effect_specialskillenabled1, R.drawable.effect_specialskillenabled2, R.drawable.effect_specialskillenabled3, R.drawable.effect_specialskillenabled4,
                R.drawable.effect_specialskillenabled5, R.drawable.effect_specialskillenabled6, R.drawable.effect_specialskillenabled7, R.drawable.effect_specialskillenabled8,
                R.drawable.effect_specialskillenabled9, R.drawable.effect_specialskillenabled10, R.drawable.effect_specialskillenabled11, R.drawable.effect_specialskillenabled12,
                R.drawable.effect_specialskillenabled13, R.drawable.effect_specialskillenabled14, R.drawable.effect_specialskillenabled15, R.drawable.effect_specialskillenabled16,
                R.drawable.effect_specialskillenabled17, R.drawable.effect_specialskillenabled18, R.drawable.effect_specialskillenabled19, R.drawable.effect_specialskillenabled20,
                R.drawable.effect_specialskillenabled21, R.drawable.effect_specialskillenabled22, R.drawable.effect_specialskillenabled23, R.drawable.effect_specialskillenabled24}, false, false, false, true),
        /**
         * weakness and immortal are the only endless overlays.
         */
        weakness(new int[]{R.drawable.effect_weakness1, R.drawable.effect_weakness2, R.drawable.effect_weakness3, R.drawable.effect_weakness4, R.drawable.effect_weakness5,
                R.drawable.effect_weakness6, R.drawable.effect_weakness7, R.drawable.effect_weakness8}, false, true, false, true),
        /**
         * immortal is the only rotating overlay and has a single frame.
         */
        immortal(new int[]{R.drawable.effect_immortal}, false, true, true, true),
        /**
         * firewallhit is the only overlay with adjustToPlayerPosition false; its three frames are
         * fireball detonation drawables.
         */
        firewallhit(new int[]{R.drawable.spell_fireball_detonation4, R.drawable.spell_fireball_detonation5, R.drawable.spell_fireball_detonation6}, false, false, false, false),
        groundcrush(new int[]{R.drawable.effect_groundcrush1, R.drawable.effect_groundcrush2, R.drawable.effect_groundcrush3, R.drawable.effect_groundcrush4,
                R.drawable.effect_groundcrush5, R.drawable.effect_groundcrush6, R.drawable.effect_groundcrush7, R.drawable.effect_groundcrush8,
                R.drawable.effect_groundcrush9, R.drawable.effect_groundcrush10, R.drawable.effect_groundcrush11}, false, false, false, true),
        /**
         * dead is the only overlay isFadeOut accepts, and together with LevelUp it is one of the
         * two painted on top.
         */
        dead(new int[]{R.drawable.effect_dead}, true, false, false, true);

        /**
         * Frame drawables, ranging in length from 1 (immortal, dead) to 24 (SpecialSpellEnabled).
         * The constructor stores the passed array itself, so a write through this public field
         * changes the table for every reader.
         */
        public final int[] IDs;
        public final boolean paintOnTop;
        public final boolean endless;
        public final boolean doesRotate;
        public final boolean adjustToPlayerPosition;

        /**
         * The first boolean argument, onTop, ends up in paintOnTop even though that field is
         * declared first and assigned last, so keep the argument order in mind when adding a
         * constant.
         */
        OverlayEffects(final int[] IDs, final boolean onTop, final boolean endless, final boolean doesRotate, final boolean adjustToPlayerPosition) {
            this.IDs = IDs;
            this.endless = endless;
            this.doesRotate = doesRotate;
            this.adjustToPlayerPosition = adjustToPlayerPosition;
            this.paintOnTop = onTop;
        }

        /**
         * True only for dead.
         */
        public boolean isFadeOut() {
            if (this == dead) return true;
            else return false;
        }
    }

    /**
     * **************CHARACTER STUFF ***************
     */

    public static enum Chars {
        /**
         * Columns are health, mana, mana regeneration, cast delay, agility, the isCharacter flag
         * and the spell list. Wizard, for example, has 380 Health, 150 Mana, ManaReg 1.0,
         * CastDelay 300, Agility 65 and six spells.
         */
        Wizard(380, 150f, 1.0f, 300, 65, true, new Spells[]{Spells.IceSting, Spells.Shield, Spells.Firefield, Spells.ManaRegUp, Spells.Fireball, Spells.Firedoom}),
        Summoner(220, 180f, 1.2f, 500, 50, true, new Spells[]{Spells.Poisonsting, Spells.SummonGoblin, Spells.StealLife, Spells.SummonDistraction, Spells.SummonEfreet, Spells.Death}),
        Monk(240, 100f, 1.55f, 350, 55, true, new Spells[]{Spells.Tracingball, Spells.Mirror, Spells.Heal, Spells.Bleeding, Spells.Earthquake, Spells.Firesickle}),
        WhiteMage(230, 150f, 1.4f, 400, 60, true, new Spells[]{Spells.BallWall, Spells.ElementalCore, Spells.RandomBuff, Spells.FireArrow, Spells.Weakness, Spells.Angel}),
        /**
         * DemonSorcerer lists four spells where the other four characters with isCharacter true
         * list six, so code must not assume a fixed SpellList length.
         */
        DemonSorcerer(250, 180f, 1.6f, 400, 60, true, new Spells[]{Spells.Firewall, Spells.Darkball, Spells.GroundCrush, Spells.Sauron}),

        /**
         * Goblin and Efreet have isCharacter false and two spells each. Their icons are also what
         * Spells.getIconID returns for SummonGoblin and SummonEfreet.
         */
        Goblin(35, 80f, 0.4f, 500, 40, false, new Spells[]{Spells.SmallFireball, Spells.Poisonsting}),
        Efreet(55, 80f, 0.4f, 500, 35, false, new Spells[]{Spells.Fireball, Spells.Firefield});

        public final int Health;
        public final float Mana;
        public final float ManaReg;
        public final int CastDelay;
        public final int Agility;
        public final boolean isCharacter;
        /**
         * Spells available to this entry, in declaration order. The array is public and shared by
         * all readers.
         */
        public final Spells[] SpellList;

        Chars(final int health, final float mana, final float manaReg, final int castDelay, final int agility, final boolean isCharacter, final Spells[] spells) {
            this.Health = health;
            this.Mana = mana;
            this.ManaReg = manaReg;
            this.CastDelay = castDelay;
            this.Agility = agility;
            this.isCharacter = isCharacter;
            this.SpellList = spells;
        }

        /**
         * The only getName here that checks res for null, returning name() in that case. When a
         * Resources object is passed, every constant has a case, so the default is reached only
         * for a constant added without one.
         */
        public String getName(Resources res) {
            if (res == null)
                return name();
            switch (this) {
                case Wizard:
                    return res.getString(R.string.enumeration_char_wizard);
                case Summoner:
                    return res.getString(R.string.enumeration_char_summoner);
                case Monk:
                    return res.getString(R.string.enumeration_char_monk);
                case WhiteMage:
                    return res.getString(R.string.enumeration_char_whitemage);
                case DemonSorcerer:
                    return res.getString(R.string.enumeration_char_demonsorc);
                case Goblin:
                    return res.getString(R.string.enumeration_char_goblin);
                case Efreet:
                    return res.getString(R.string.enumeration_char_efreet);
                default:
                    return name();
            }
        }

        /**
         * Every current constant has a case, so the logged error and the Wizard icon fallback
         * apply only to a constant added without one.
         */
        public int getIconID() {
            switch (this) {
                case Wizard:
                    return R.drawable.char_wiz_icon;
                case Summoner:
                    return R.drawable.char_summoner_icon;
                case Monk:
                    return R.drawable.char_monk_icon;
                case WhiteMage:
                    return R.drawable.char_whitemage_icon;
                case Goblin:
                    return R.drawable.char_goblin_icon;
                case Efreet:
                    return R.drawable.char_efreet_icon;
                case DemonSorcerer:
                    return R.drawable.char_demon_icon;
                default:
                    Log.e(getClass().getSimpleName(), "No Icon setup for " + name());
                    return R.drawable.char_wiz_icon;
            }
        }

        /**
         * Only Summoner reports locked; every other entry, including Goblin and Efreet, returns
         * false.
         */
        public boolean isLocked() {
            switch (this) {
                case Summoner:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * **************RUNE STUFF ***************
     */

    public static final int RUNE_SPECIAL = R.drawable.rune_special;
    /**
     * Drawables for the runes, passed into Runes as each constant's ID.
     */
    public static final int RUNE_HEAL = R.drawable.rune_heal;
    public static final int RUNE_IMMORTAL = R.drawable.rune_immortal;
    public static final int RUNE_AGIUP = R.drawable.rune_agi;
    public static final int RUNE_POWERUP = R.drawable.rune_powerup;

    /**
     * Runes, each with a drawable, a Propability value, its own Duration and the effect it grants.
     */
    public static enum Runes {

        /**
         * Arguments run ID, Propability, Duration, Effect, matching the constructor rather than
         * the field order. Every rune has Duration 3500, separate from its effect's own Duration:
         * AgiUpRune holds 3500 while Effects.AgiUp holds 8000, and HealRune grants Cure, whose
         * Duration is 0.
         */
        HealRune(RUNE_HEAL, 10, 3500, Effects.Cure), PowerUpRune(RUNE_POWERUP, 9, 3500, Effects.PowerUp),
        AgiUpRune(RUNE_AGIUP, 15, 3500, Effects.AgiUp), ImmortalRune(RUNE_IMMORTAL, 9, 3500, Effects.Immortality),
        /**
         * SpecialSpellRune grants no effect, so its Effect is null and readers must check for
         * that.
         */
        SpecialSpellRune(RUNE_SPECIAL, 3, 3500, null);

        public final int ID;
        /**
         * The values are 10, 9, 15, 9 and 3: AgiUpRune has the largest and SpecialSpellRune the
         * smallest.
         */
        public final int Propability;
        public final Effects Effect;
        public final int Duration;

        private Runes(final int ID, final int Propablility, final int Duration, final Effects Effect) {
            this.ID = ID;
            this.Propability = Propablility;
            this.Effect = Effect;
            this.Duration = Duration;
        }

        /**
         * Every constant has a case; as in Effects, res must be non-null.
         */
        public String getName(Resources res) {
            switch (this) {
                case HealRune:
                    return res.getString(R.string.enumeration_rune_heal);
                case PowerUpRune:
                    return res.getString(R.string.enumeration_rune_power);
                case AgiUpRune:
                    return res.getString(R.string.enumeration_rune_agi);
                case ImmortalRune:
                    return res.getString(R.string.enumeration_rune_immortality);
                case SpecialSpellRune:
                    return res.getString(R.string.enumeration_rune_specialspell);
                default:
                    return name();
            }
        }

        public String getDescription(Resources res) {
            switch (this) {
                case HealRune:
                    return res.getString(R.string.desc_rune_heal);
                case PowerUpRune:
                    return res.getString(R.string.desc_rune_powerup);
                case AgiUpRune:
                    return res.getString(R.string.desc_rune_agi);
                case ImmortalRune:
                    return res.getString(R.string.desc_rune_immortal);
                case SpecialSpellRune:
                    return res.getString(R.string.desc_rune_special);
                default:
                    return "";
            }
        }
    }

    /**
     * Combos, each with a point value, a color int and an optional OverlayEffects animation.
     */
    public enum Combos {

        /**
         * Arguments run points, visual effect, color, matching the constructor. The three
         * hit-count combos give 80, 90 and 100 points and share one color value.
         */
        doubleHit(80, null, 16777215), trippleHit(90, null, 16777215), quadrupleHit(100, null, 16777215),
        shatteredIce(150, null, 52479),
        weakenedHit(80, null, 3079880), bleedingHit(130, null, 16750848),
        lastSecondHeal(180, null, 10092339),
        /**
         * completeSummon's color is 0. Across the table, lastSecondHeal's 180 is the highest point
         * value and levelUp's 0 the lowest.
         */
        completeSummon(80, null, 0), stealPoisonLife(160, null, 6684876),
        /**
         * levelUp is the only combo with a visual effect; every other constant passes null, so
         * visualEffect needs a null check.
         */
        levelUp(0, OverlayEffects.LevelUp, 16735095);

        public final int points;
        public final int color;
        public final OverlayEffects visualEffect;

        Combos(final int Points, final OverlayEffects effect, final int color) {
            this.points = Points;
            this.color = color;
            this.visualEffect = effect;
        }

        /**
         * All ten constants have a case, so the fixed fallback text is reached only for a constant
         * added without one.
         */
        public String getName(Resources res) {
            switch (this) {
                case doubleHit:
                    return res.getString(R.string.enumeration_combo_doublehit);
                case trippleHit:
                    return res.getString(R.string.enumeration_combo_triplehit);
                case quadrupleHit:
                    return res.getString(R.string.enumeration_combo_quadhit);
                case shatteredIce:
                    return res.getString(R.string.enumeration_combo_shatteredice);
                case weakenedHit:
                    return res.getString(R.string.enumeration_combo_weakspot);
                case bleedingHit:
                    return res.getString(R.string.enumeration_combo_bleedinghit);
                case lastSecondHeal:
                    return res.getString(R.string.enumeration_combo_lastsecheal);
                case completeSummon:
                    return res.getString(R.string.enumeration_combo_completesummon);
                case stealPoisonLife:
                    return res.getString(R.string.enumeration_combo_steallife);
                case levelUp:
                    return res.getString(R.string.enumeration_combo_levelup);
                default:
                    return "Combo not setup";
            }
        }

        /**
         * Returns null for doubleHit, trippleHit, quadrupleHit and levelUp, and a resource string
         * for the rest.
         */
        public String getDescription(Resources res) {
            switch (this) {
                case doubleHit:
                    return null;
                case trippleHit:
                    return null;
                case quadrupleHit:
                    return null;
                case shatteredIce:
                    return res.getString(R.string.desc_combo_shatteredice);
                case weakenedHit:
                    return res.getString(R.string.desc_combo_weakspot);
                case bleedingHit:
                    return res.getString(R.string.desc_combo_bleedinghit);
                case lastSecondHeal:
                    return res.getString(R.string.desc_combo_lastsecondheal);
                case completeSummon:
                    return res.getString(R.string.desc_combo_completesummon);
                case stealPoisonLife:
                    return res.getString(R.string.desc_combo_stealpoisonlife);
                case levelUp:
                    return null;
                default:
                    return "";
            }
        }

        /**
         * Ignores the constant: every combo shares one icon drawable.
         */
        public int getID() {
            return R.drawable.icon_combo;
        }
    }

}
