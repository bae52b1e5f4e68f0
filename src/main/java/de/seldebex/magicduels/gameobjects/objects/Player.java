/*
 * Models one fighter on the battlefield: its health, mana, score, status effects and animation
 * frames. Spell hits come in through inflictDamage or inflictShieldableDamage and pass to
 * damageInfliction, which applies effect modifiers, lowers health, tells the casting player
 * through spellHasHit or spellHasKilled, and queues bar updates on the activity handler. Three
 * background tasks share the running flag: the frame loop in setupAnimationThread, a blood-squirt
 * thread started on each bloody hit, and a delayed handler callback that re-picks the current
 * enemy. disable clears running and removes the enemy callback, and enable restarts the callback
 * and the frame loop. Score and kills from non-character objects are forwarded to the player with
 * the same player number.
 */
package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.gameobjects.properties.PropertiesPlayer;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.FloatingMessageQue;
import de.seldebex.magicduels.interfaces.KI_Fighting;
import de.seldebex.magicduels.interfaces.KI_Walking;
import de.seldebex.magicduels.interfaces.LockThread;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.interfaces.ScoreSystem;
import de.seldebex.magicduels.interfaces.Settings;
import de.seldebex.magicduels.interfaces.StaticCalculations;
import de.seldebex.magicduels.objects.DamageMessage;
import de.seldebex.magicduels.objects.Difficulty_Fight;
import de.seldebex.magicduels.objects.Difficulty_Walk;
import de.seldebex.magicduels.objects.EffectContainer;
import de.seldebex.magicduels.objects.Enumerations;
import de.seldebex.magicduels.objects.FloatingMessage;
import de.seldebex.magicduels.viewrelated.PercentageBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents the actual Characters on the battlefield. Contains movement and animation functions.
 */
public class Player extends GameObjectSuperClass {
    //CURRENT STATS
    public boolean paintBlood = false;
    public String name;
    public int score;
    /**
     * Index of the next frame in animationIDs; the frame loop advances it, and both animateCast
     * and the end of each cycle reset it to 0.
     */
    private int animationCounter = 0;
    /**
     * Frame bitmap IDs for the current effect and casting state, replaced only by updateStatus.
     */
    private int[] animationIDs;
    private boolean castingAnimationPlaying = false;
    /**
     * Starts as true while castingAnimationPlaying starts as false, so the first updateStatus call
     * always sees a change and loads frames.
     */
    private boolean prevState = true;
    /**
     * Effect whose frames are loaded; updateStatus compares it with the current one to decide
     * whether to reload.
     */
    private Enumerations.Effects prevEffect = null;
    /**
     * The single frame-loop thread; setupAnimationThread starts a new one only when this one is
     * null or dead.
     */
    private Thread animation;
    /**
     * Cleared by disable; stops the frame loop, makes a queued enemy pick a no-op, and makes new
     * blood threads skip their frame loop.
     */
    private boolean running = true;
    /**
     * Toggled through enableSpecialMove, which rebuilds the spell list whenever it changes.
     */
    public boolean specialMoveEnabled = false;
    //AI
    public KI_Walking KI_Walk;
    /**
     * Non-null only after setupKI_Fighting; hasKI and setMoving use this to tell
     * computer-controlled players apart.
     */
    public KI_Fighting KI_Fight = null;
    /**
     * Difficulty derived from score; updateDiffLevel only ever replaces it with a higher level.
     */
    private Difficulty_Walk diff_walk;
    /**
     * Created lazily by getDiffWalk for AI callers when autowalk is off, then reused.
     */
    private Difficulty_Walk diff_walk_kionly;
    /**
     * Area this player may walk in, passed in by the constructor and only returned by
     * getMovementRect.
     */
    private Rect movementRect;
    //REFERENCES
    public PercentageBar healthbar;
    public PercentageBar manaBar;
    private Thread bloodAnimation;
    private LockThread lockThread;
    /**
     * Count of quick successive hits on each target, indexed by the target's player number minus
     * 1.
     */
    private int[] hitcounter;
    /**
     * Time in milliseconds of the last hit on each target, indexed the same way as hitcounter.
     */
    private long[] lastHit;
    private FloatingMessageQue msgQue;
    private int[] bloodImageList;
    /**
     * Copy-on-write list, so loops such as setInvisible can iterate while spells are added or
     * removed; sortSelfSpells swaps in a new list.
     */
    public CopyOnWriteArrayList<Spell_self> selfspells;
    public CopyOnWriteArrayList<PlayerOverlayEffect> overlayEffects;
    private Matrix bloodSquirtMatrix;
    /**
     * Spell strength multiplier: forceFactorStart plus forceFactorRise per difficulty level,
     * recomputed after a level-up.
     */
    public float forceFactor;
    /**
     * Target used by rotate; set by the delayed picker, diceEnemy, setEnemy or lazily by
     * getCurrentEnemy.
     */
    private GameObjectSuperClass currentEnemy;
    private Random rndm;
    public Bitmap bloodSquirt;
    /**
     * Clears paintBlood; reposted with a 300 ms delay on each bloody hit, so the splatter lasts
     * 300 ms after the latest one.
     */
    private Runnable splatterEnder;
    /**
     * Picks an enemy from the activity for this team; it does not repost itself, so it fires once
     * per restartDicer call.
     */
    private Runnable enemyDicer;
    /**
     * Rebuilt on every getEnlargedRectangle call, so a returned rectangle is not changed by later
     * calls.
     */
    private RectF retEnlargedRectF;
    private Rect enlargedBaseRect;

    /**
     * Builds the properties from the character, places the sprite, sets up the first animation
     * frames, schedules the first enemy pick and starts the frame loop; diff is the starting
     * difficulty level.
     */
    public Player(int playerNr, int teamNr, PointF destination, Enumerations.Chars mchar, PercentageBar healthbar, PercentageBar manabar, Rect movementRect, GameActivity_abstract mainActivity, int diff) {
        super(playerNr, destination, mainActivity);
        properties = new PropertiesPlayer(mchar, this, playerNr, teamNr);
        diff_walk = new Difficulty_Walk(diff);
        this.movementRect = movementRect;
        //initialize
        this.healthbar = healthbar;
        this.manaBar = manabar;
        hitcounter = new int[GameActivity_abstract.amountOfPlayers];
        lastHit = new long[GameActivity_abstract.amountOfPlayers];
        msgQue = new FloatingMessageQue();
        bloodImageList = DataInterface.getBloodSquirtAnimation(GameActivity_abstract.bitmaps.memoryUsage);
        selfspells = new CopyOnWriteArrayList<Spell_self>();
        overlayEffects = new CopyOnWriteArrayList<PlayerOverlayEffect>();
        bloodSquirtMatrix = new Matrix();
        // Example: at difficulty 2 the factor is forceFactorStart + 2 * forceFactorRise.
        forceFactor = Settings.forceFactorStart + Settings.forceFactorRise * diff_walk.diff;
        rndm = new Random();
        //Set the correct model
        setBitmap(GameActivity_abstract.bitmaps.get(DataInterface.getCharIDs(mchar, null, false, GameActivity_abstract.bitmaps.memoryUsage)[0]));
        // Loads animationIDs for the current state; prevState starts true, so this call always
        // reads new frame IDs.
        updateStatus();
        // The pivot is subtracted so that the given destination ends up under the sprite's pivot
        // rather than its top-left corner.
        start.x -= getPivot().x;
        start.y -= getPivot().y;
        moveTo(start.x, start.y);
        //set rotation so Players in the northern quarter are shown the correct direction
        if ((getPlayerProperties().getPlayerNr() == 2) || (getPlayerProperties().getPlayerNr() == 3))
            setRotation(180);

        //set up a runnable for removing the bloodsplatter after some time
        splatterEnder = new Runnable() {
            @Override
            public void run() {
                paintBlood = false;
            }
        };

        enemyDicer = new Runnable() {

            @Override
            public void run() {
                // A callback that was already queued before disable does nothing once running is
                // false.
                if(running)
                    currentEnemy = mainActi.spitOutEnemy(getPlayerProperties().getTeamNr());
            }
        };
        // Schedules the first re-pick 3 to 7 seconds after construction.
        restartDicer();
        //start Animation thread
        setupAnimationThread();
    }

    public Rect getMovementRect() {
        return movementRect;
    }

    /**
     * Removes any pending pick before posting, so at most one is queued; nextInt(4000) gives 0 to
     * 3999, for a delay of 3000 to 6999 ms.
     */
    private void restartDicer(){
        mainActi.handler.removeCallbacks(enemyDicer);
        mainActi.handler.postDelayed(enemyDicer, rndm.nextInt(4000) + 3000);
    }

    /**
     * Picks an enemy at once and restarts the delay, so the next automatic pick happens 3 to 7
     * seconds later.
     */
    public void diceEnemy() {
        currentEnemy = mainActi.spitOutEnemy(getPlayerProperties().getTeamNr());
        restartDicer();
    }

    public void setEnemy(GameObjectSuperClass enemy){
        currentEnemy = enemy;
    }

    /**
     * Each call starts its own thread with its own counter, so overlapping hits run several squirt
     * sequences that all write bloodSquirt.
     */
    private void startBlood() {
        paintBlood = true;
        bloodAnimation = new Thread(new Runnable() {
            // Frame 0 is the resting squirt image, so the sequence starts at 1.
            int counter = 1;

            @Override
            public void run() {
                Thread.currentThread().setName("Blood Animation PlayerNr "+ String.valueOf(getPlayerProperties().getTeamNr()));
                // When the player is disabled the loop is skipped and the squirt is reset straight
                // to frame 0.
                if (running)
                    while (true) {
                        try {
                            // An interrupt is ignored; the loop simply moves on to the next frame.
                            Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
                        } catch (InterruptedException es) {
                        }
                        // One frame per GENERALANIMATION_FREQUENCY until the list is used up; with
                        // n frames the sequence lasts about (n - 1) intervals.
                        if (counter < bloodImageList.length) {
                            bloodSquirt = GameActivity_abstract.bitmaps.get(bloodImageList[counter]);
                            counter++;
                        } else break;
                    }
                // Resets to the first frame so the next hit starts from the same image.
                paintBlood = false;
                bloodSquirt = GameActivity_abstract.bitmaps.get(bloodImageList[0]);
            }
        });
        bloodAnimation.start();

    }

    public PropertiesPlayer getPlayerProperties() {
        return (PropertiesPlayer) properties;
    }

    /**
     * Method that is called when the player is hit by a spell and calls damageInfliction()
     *
     * @param spell that is hitting
     */
    public void inflictDamage(Spell spell) {
        // Death and Sauron deal their raw Force; every other spell is scaled by its own
        // forcefactor and truncated, for example Force 20 at 1.3 gives 26.
        if (spell.getSpellProperties().getSpell() != Enumerations.Spells.Death && spell.getSpellProperties().getSpell() != Enumerations.Spells.Sauron)
            damageInfliction(spell, (int) (spell.getSpellProperties().getSpell().Force * spell.forcefactor));
        else damageInfliction(spell, spell.getSpellProperties().getSpell().Force);
        // Cancels an earlier pending clear so the splatter stays visible 300 ms after the latest
        // hit.
        mainActi.handler.removeCallbacks(splatterEnder);
        mainActi.handler.postDelayed(splatterEnder, 300);
        paintBlood = true;
        startBlood();
    }

    /**
     * Method that actually infliction the damage from {@link #inflictDamage(Spell)}
     *
     * @param spell        that is hitting
     * @param initialForce before multiplication and crit
     */
    private void damageInfliction(Spell spell, int initialForce) {
        // Modifiers run in a fixed order: Immortality zeroes the force, Ice doubles it, the random
        // amplification is added, then Bleeding multiplies by 1.25. Example: 10 on a frozen,
        // bleeding target with amplification 2 gives (20 + 2) * 1.25 = 27 after int truncation.
        int force = initialForce;
        // Immortality also dismisses a Death spell so it goes no further.
        if (getPlayerProperties().contains(Enumerations.Effects.Immortality)) {
            if (spell.getSpellProperties().getSpell() == Enumerations.Spells.Death) spell.dismiss();
            force = 0;
        }
        // Death skips every modifier and keeps its raw Force.
        if (force > 0 && spell.getSpellProperties().getSpell() != Enumerations.Spells.Death) {
            // A frozen target takes double damage from any spell that does not itself freeze.
            if (getPlayerProperties().contains(Enumerations.Effects.Ice) && (spell.getSpellProperties().getSpell().Effect != Enumerations.Effects.Ice))
                force *= 2;

            force += StaticCalculations.getRandomAmplification();
            // The compound assignment converts back to int, so fractions are dropped.
            if (getPlayerProperties().contains(Enumerations.Effects.Bleeding)){
                force *= 1.25f;
            }
        }
        // Only a positive force lowers health, credits the caster and applies the spell's effect;
        // Sauron never applies its effect.
        if(force > 0) {
            getPlayerProperties().health -= force;
            spell.getSpellProperties().caster.spellHasHit(spell.getSpellProperties().getSpell(), this, force);
            if ((spell.getSpellProperties().getSpell().Effect != null) && (spell.getSpellProperties().getSpell() != Enumerations.Spells.Sauron))
                getPlayerProperties().inflictEffect(new EffectContainer(spell.getSpellProperties().getSpell().Effect, spell));
        }
        else {
            // A negative force, which can come from inflictShieldableDamage when defense exceeds
            // the spell's force, is shown and treated as 0.
            if(force < 0) force = 0;
            // An Ice spell still freezes a non-immortal target even when all its damage was
            // blocked.
            if (spell.getSpellProperties().getSpell().Effect == Enumerations.Effects.Ice && (!getPlayerProperties().contains(Enumerations.Effects.Immortality)))
                getPlayerProperties().inflictEffect(new EffectContainer(Enumerations.Effects.Ice, spell));
        }
        // The message shows the final force, so a blocked hit shows 0.
        DamageMessage msg = new DamageMessage(this, force);
        msg.setColor(mainActi.getResources().getColor(R.color.color_dmgMessage_damage));
        // Earthquake has no single impact point, so its number appears at the target's middle
        // rather than halfway between spell and target.
        if (spell.getSpellProperties().getSpell() != Enumerations.Spells.Earthquake)
            mainActi.showDamageMessage(msg, StaticCalculations.getMiddleBetween(spell.getMiddlePosition(), getMiddlePosition()));
        else
            mainActi.showDamageMessage(msg, StaticCalculations.castPointF(getMiddlePosition()));
        //adjust hpbar
        if (getPlayerProperties().health <= 0) {
            // Health is clamped at 0 before the Dead effect is applied and the caster is told
            // about the kill.
            getPlayerProperties().health = 0;
            getPlayerProperties().inflictEffect(new EffectContainer(Enumerations.Effects.Dead, null));
            spell.getSpellProperties().caster.spellHasKilled(spell.getSpellProperties().getSpell(), this);
        }
        if (healthbar != null) {
            // The bar is updated through the activity handler instead of on the calling thread.
            mainActi.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Fraction of maximum health, where the maximum is the character's Health
                    // times the handicap.
                    healthbar.setPercentage(getPlayerProperties().health / (getPlayerProperties().getCharacter().Health * getPlayerProperties().handicap));
                }
            });

        }
    }

    /**
     * Method that inflicts Poisondamage on the player; never lets the health drop below 1
     *
     * @param damage
     */
    public void inflictPoisonDamage(int damage) {
        // Immortal players take no poison damage; in every other case health stops at 1, so poison
        // cannot kill.
        if (!getPlayerProperties().contains(Enumerations.Effects.Immortality)) {
            getPlayerProperties().health -= damage;
            if (getPlayerProperties().health <= 0) {
                getPlayerProperties().health = 1;
            }
            // Unlike damageInfliction, this bar update runs directly on the calling thread.
            if (healthbar != null) {
                healthbar.setPercentage(getPlayerProperties().health / (getPlayerProperties().getCharacter().Health * getPlayerProperties().handicap));
            }
        }
    }

    /**
     * Spell damage reduced by this player's defense; blood is shown only when something got
     * through.
     */
    public void inflictShieldableDamage(Spell spell) {
        // A spell that is already detonating deals no further damage here.
        if (!spell.running_detonation) {
            int force = (int) (spell.getSpellProperties().getSpell().Force * spell.forcefactor);
            // Example: Force 30 at forcefactor 1.0 against defense 10 leaves 20; against defense
            // 40 it leaves -10, which damageInfliction shows as 0.
            force -= getPlayerProperties().defense;
            damageInfliction(spell, force);
            // Checked before modifiers, so blood depends on the force after defense but before
            // Ice, amplification or Bleeding.
            if (force > 0) {
                mainActi.handler.removeCallbacks(splatterEnder);
                mainActi.handler.postDelayed(splatterEnder, 300);
                startBlood();
            }
        }
    }

    /**
     * Adds health with a random adjustment, shows a heal number and caps health at the handicapped
     * maximum; dead players are not healed.
     */
    public void heal(int amount) {
        if (!getPlayerProperties().isDead()) {
            // The random term is added only to a positive amount, and the heal is applied only if
            // the result is still positive.
            if (amount > 0)
                amount += StaticCalculations.getRandomReduction();
            if (amount > 0) {
                getPlayerProperties().health += amount;
                DamageMessage msg = new DamageMessage(this, amount);
                msg.setColor(mainActi.getResources().getColor(R.color.color_dmgMessage_heal));
                mainActi.showDamageMessage(msg, new Point((int) getMiddlePosition().x, (int) getMiddlePosition().y));
            }

            // The cap is the character's Health times the handicap, truncated to int.
            if (getPlayerProperties().health >= getPlayerProperties().getCharacter().Health * getPlayerProperties().handicap)
                getPlayerProperties().health = (int) (getPlayerProperties().getCharacter().Health * getPlayerProperties().handicap);

            // The bar is refreshed even when the heal amount ended up zero or negative.
            if (healthbar != null) {
                mainActi.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        healthbar.setPercentage(getPlayerProperties().health / (getPlayerProperties().getCharacter().Health * getPlayerProperties().handicap));
                    }
                });

            }
        }
    }

    /**
     * Subtracts mana spent on casting; an overdraw is clamped to 0 and logged as an error.
     */
    public void drainMana(int mana) {
        getPlayerProperties().mana -= mana;
        if (getPlayerProperties().mana < 0) {
            getPlayerProperties().mana = 0;
            Log.e(getClass().toString(), "Player " + getPlayerProperties().getPlayerNr() + " has negative Mana; setting to 0");
        }
        if (manaBar != null) {
            mainActi.handler.post(new Runnable() {
                @Override
                public void run() {
                    manaBar.setPercentage(getPlayerProperties().mana / (getPlayerProperties().getCharacter().Mana * getPlayerProperties().handicap));
                }
            });

        }
    }

    /**
     * Mana gained is (ManaReg + manaregRise * difficulty) * timeDiff / 70, then clamped to between
     * 0 and the handicapped maximum. Example: timeDiff 140 gives twice the per-70 ms rate.
     */
    public void manaReg(int timeDiff) {
        getPlayerProperties().mana += (getPlayerProperties().ManaReg + Settings.manaregRise * diff_walk.diff) * (timeDiff / 70f);
        if (getPlayerProperties().mana <= 0) getPlayerProperties().mana = 0;

        if (getPlayerProperties().mana > (getPlayerProperties().getCharacter().Mana * getPlayerProperties().handicap))
            getPlayerProperties().mana = (getPlayerProperties().getCharacter().Mana * getPlayerProperties().handicap);
        // This bar update runs directly on the calling thread, without the handler.
        if (manaBar != null)
            manaBar.setPercentage(getPlayerProperties().mana / (getPlayerProperties().getCharacter().Mana * getPlayerProperties().handicap));
    }

    /**
     * Registers a self-cast spell so it is drawn with the player.
     */
    public void addSpellVisually(Spell_self spell) {
        selfspells.add(spell);
    }

    /**
     * Sorts a plain copy by Spell_self's natural order and installs it as a new list; code still
     * holding the old reference keeps the unsorted list.
     */
    public void sortSelfSpells() {
        ArrayList<Spell_self> sortMe = new ArrayList<Spell_self>(selfspells);
        Collections.sort(sortMe);
        selfspells = new CopyOnWriteArrayList<Spell_self>(sortMe);
    }

    /**
     * Hands the spell to the activity's removal list, disables it and drops it from this player's
     * list; null is ignored.
     */
    public void removeSpellVisually(Spell_self spell) {
        if (spell != null) {
            mainActi.removalList.add(spell);
            spell.disable();
            selfspells.remove(spell);
        }
    }

    /**
     * Places the squirt at a fixed offset per character, scaled by scalefactor, then applies the
     * same rotation about the pivot and the same translation as the sprite.
     */
    public Matrix getBloodSquirtMatrix() {
        if (getPlayerProperties().getCharacter() == Enumerations.Chars.Monk) {
            bloodSquirtMatrix.setTranslate(113 * GameActivity_abstract.bitmaps.scalefactor, 108 * GameActivity_abstract.bitmaps.scalefactor);
        } else if (getPlayerProperties().getCharacter() == Enumerations.Chars.Goblin) {
            bloodSquirtMatrix.setTranslate(61 * GameActivity_abstract.bitmaps.scalefactor, 50 * GameActivity_abstract.bitmaps.scalefactor);
        } else bloodSquirtMatrix.setTranslate(154 * GameActivity_abstract.bitmaps.scalefactor, 172 * GameActivity_abstract.bitmaps.scalefactor);
        bloodSquirtMatrix.postRotate(rotation, pivot.x, pivot.y);
        bloodSquirtMatrix.postTranslate(x, y);
        // The same Matrix instance is reused and overwritten on every call.
        return bloodSquirtMatrix;
    }

    /**
     * Rotates the player so that it faces its current enemy.
     */
    public void rotate(){
        // Turns the sprite toward the enemy's middle; an angle of 0 faces an enemy straight above,
        // larger y meaning lower on screen.
        if(currentEnemy != null){
            // Difference from the enemy to this player; zeros are replaced by 1 so the angle is
            // always defined.
            int x = (int)(this.getMiddlePosition().x - currentEnemy.getMiddlePosition().x);
            int y = (int)(this.getMiddlePosition().y - currentEnemy.getMiddlePosition().y);
            if(x == 0) x = 1;
            if(y == 0) y = 1;
            // c serves as the hypotenuse, so x/c is the sine of the horizontal angle.
            float c = StaticCalculations.calcPytagoras(x, y);
            // 57.29578 converts radians to degrees, and the int cast drops the fraction.
            int angle = (int)((float)Math.asin(x/c) * 57.29578F);
            angle += 180;
            // The condition reduces to y > 0, that is, the enemy is above. Example: enemy 100 to
            // the right at the same height gives x = -100, y = 1, asin about -89, +180 = 91,
            // mirrored to 89.
            if(x >= 0 && y > 0 || x < 0 && y > 0){
                angle = 180 - angle;
            }
            setRotation(angle);
        }
        else {
            // Without an enemy, one is fetched lazily; the recursive call happens only if one was
            // found, so it recurses at most once.
            currentEnemy = getCurrentEnemy();
            if(currentEnemy != null) rotate();
        }
    }

    public void enableSpecialMove(boolean on) {
        // Only a real change triggers a rebuild of the spell list, and the rebuild runs on the
        // handler thread.
        if(specialMoveEnabled != on) {
            specialMoveEnabled = on;
            mainActi.handler.post(new Runnable() {
                @Override
                public void run() {
                    mainActi.setupSpellList(Player.this);
                }
            });
        }
    }

    /**
     * Picks an enemy for this team only when none is set; it may still return null if the activity
     * has none to offer.
     */
    public GameObjectSuperClass getCurrentEnemy(){
        if(currentEnemy == null){
            currentEnemy = mainActi.spitOutEnemy(getPlayerProperties().getTeamNr());
        }
        return currentEnemy;
    }

    @Override
    public void setMoving(boolean moving){
        // On a change from moving to stopped, every AI fighter targeting this player is told.
        // Their getCurrentEnemy call may also give an enemy to a fighter that had none.
        if(!moving && isMoving == true){
            for(Player p : mainActi.characters){
                if(p.KI_Fight != null){
                    if(p.getCurrentEnemy() == this)
                        p.KI_Fight.enemyMovementStoped();
                }
            }
        }
        // This player's own walking AI is told on every stop request, even if it was already
        // standing.
        if(!moving && KI_Walk != null){
            KI_Walk.movingHasStoped();
        }
        super.setMoving(moving);
    }

    public boolean canCast() {
        return getPlayerProperties().isCastDelayed == false;
    }

    public void setCastDelay() {
        getPlayerProperties().delayCast();
    }

    public void disable() {
        // The frame loop ends after its current sleep; a queued enemy pick is removed here, and
        // any that still runs does nothing.
        running = false;
        if(msgQue != null) msgQue.disable();
        if(KI_Fight != null) KI_Fight.disable();
        if(KI_Walk != null) KI_Walk.disable();
        for(PlayerOverlayEffect overlay : overlayEffects)
            overlay.disable();
        mainActi.handler.removeCallbacks(enemyDicer);
    }

    public void enable() {
        running = true;
        if(msgQue != null) msgQue.enable();
        if(KI_Fight != null) KI_Fight.enable();
        if(KI_Walk != null) KI_Walk.enable();
        // If enable comes before the old frame thread has left its sleep, that thread sees running
        // true again and keeps going, and no second thread is started.
        restartDicer();
        setupAnimationThread();
    }

    public boolean hasKI(){
        return KI_Fight != null;
    }

    /**
     * Synchronized so two score updates cannot both raise the level. The level only goes up, and
     * the level-up combo and the new forceFactor apply only above level 1.
     */
    public synchronized void updateDiffLevel() {
        final int diff = ScoreSystem.getLevel(score);
        if (diff > diff_walk.diff) {
            diff_walk = new Difficulty_Walk(diff);
            // The Runnable reads diff_walk when it runs, so it uses the newest level even if
            // several posts are queued.
            mainActi.handler.post(new Runnable() {

                @Override
                public void run() {
                    if(diff > 1) {
                        mainActi.triggerCombo(Enumerations.Combos.levelUp, Player.this);
                        forceFactor = Settings.forceFactorStart + Settings.forceFactorRise * diff_walk.diff;
                    }
                }
            });
        }
    }

    public void setupKI_Walking(Rect movementRectangle) {
        KI_Walk = new  KI_Walking(this, movementRectangle);
    }

    public void setupKI_Fighting(int difficulty) {
        // The fighting AI gets the player's cast delay, and its difficulty handicap then scales
        // this player's maximum health, maximum mana and score gains.
        KI_Fight = new KI_Fighting(this, new Difficulty_Fight(difficulty, properties.getPlayerProperties().castDelay));
        getPlayerProperties().setHandicap(KI_Fight.difficulty.handicap);
    }

    public boolean isFrozen() {
        return getPlayerProperties().contains(Enumerations.Effects.Ice);
    }

    /**
     * Ignored while a walking AI is attached, so only AI-free players follow outside destinations.
     */
    public void setDependentDestination(PointF destination) {
        if (KI_Walk == null) setDestination(destination);
    }

    public void substractEffectTime(int amount) {
        getPlayerProperties().substractEffectTime(amount);
    }

    /**
     * Ice takes precedence over Poison when picking effect frames; frames are reloaded only when
     * the effect or the casting state changed.
     */
    public void updateStatus() {
        Enumerations.Effects curEffect = null;
        if (getPlayerProperties().contains(Enumerations.Effects.Ice))
            curEffect = Enumerations.Effects.Ice;
        else if (getPlayerProperties().contains(Enumerations.Effects.Poison))
            curEffect = Enumerations.Effects.Poison;

        if (prevState != castingAnimationPlaying || prevEffect != curEffect) {
            animationIDs = DataInterface.getCharIDs(getPlayerProperties().getCharacter(), curEffect, castingAnimationPlaying, GameActivity_abstract.bitmaps.memoryUsage);
            prevState = castingAnimationPlaying;
            prevEffect = curEffect;
        }
    }

    public void animateCast(LockThread lock) {
        // Restarts from frame 0 so the cast sequence plays from the start.
        animationCounter = 0;
        castingAnimationPlaying = true;
        // A lock from an earlier, unfinished cast is released before being replaced, so the thread
        // waiting on it is not left blocked.
        if (lockThread != null && lockThread.isLocked()) lockThread.setLocked(false);
        lockThread = lock;
        // Switches animationIDs to the casting frames for the current effect.
        updateStatus();
    }

    public void setupAnimationThread() {
        // Only one frame loop runs at a time; a live thread is kept rather than duplicated.
        if (animation == null || !animation.isAlive()) {
            animation = new Thread(new Runnable() {
                @Override
                public void run() {
                    animation.setName("Animation of Player "+String.valueOf(getPlayerProperties().getPlayerNr()));
                    while (running) {
                        // The frames are re-read every frame because updateStatus may swap
                        // animationIDs while the thread runs; the length check and the read use
                        // the same array. Frames change every 190 ms.
                        final int[] ids = animationIDs;
                        if (animationCounter < ids.length) {
                            // The cast lock is released when the cast sequence reaches frame
                            // CASTANIMATIONVALUE, before the sequence ends.
                            if (castingAnimationPlaying && animationCounter == DataInterface.CASTANIMATIONVALUE)
                                lockThread.setLocked(false);
                            setBitmap(GameActivity_abstract.bitmaps.get(ids[animationCounter]));
                            animationCounter++;
                            try {
                                Thread.sleep(DataInterface.CHARACTERANIMATION_FREQUENCY);
                            } catch (InterruptedException e) {}
                        } else {
                            // Once the cast sequence is done, the normal frames are loaded again;
                            // any other sequence simply loops from frame 0.
                            if (castingAnimationPlaying) {
                                castingAnimationPlaying = false;
                                updateStatus();
                            }
                            animationCounter = 0;
                        }
                    }
                }
            });
            animation.start();
        }
    }

    /**
     * Credits the caster for a hit and checks combos for that target; non-character targets give
     * half score with integer division, for example 15 gives 7.
     */
    public void spellHasHit(Enumerations.Spells spell, Player target, int damage) {
        if (target.getPlayerProperties().getCharacter().isCharacter) increaseScore(spell.Score);
        else increaseScore(spell.Score / 2);
        if (spell != Enumerations.Spells.Earthquake) {
            // Hits on the same target within MULTIPLEHIT_CANCEL_TIME of the previous hit add to a
            // chain; a slower hit starts a new chain at 1.
            if (((System.currentTimeMillis() - lastHit[target.getPlayerProperties().getPlayerNr() - 1]) < ScoreSystem.MULTIPLEHIT_CANCEL_TIME)) {
                hitcounter[target.getPlayerProperties().getPlayerNr() - 1]++;
            } else hitcounter[target.getPlayerProperties().getPlayerNr() - 1] = 1;
            lastHit[target.getPlayerProperties().getPlayerNr() - 1] = System.currentTimeMillis();

            // Chain counts 2, 3 and 4 give double, triple and quadruple combos.
            if (hitcounter[target.getPlayerProperties().getPlayerNr() - 1] == 2) {
                mainActi.triggerCombo(Enumerations.Combos.doubleHit, this);
                increaseScore(Enumerations.Combos.doubleHit.points);
            } else if (hitcounter[target.getPlayerProperties().getPlayerNr() - 1] == 3) {
                mainActi.triggerCombo(Enumerations.Combos.trippleHit, this);
                increaseScore(Enumerations.Combos.trippleHit.points);
            } else if (hitcounter[target.getPlayerProperties().getPlayerNr() - 1] == 4) {
                mainActi.triggerCombo(Enumerations.Combos.quadrupleHit, this);
                increaseScore(Enumerations.Combos.quadrupleHit.points);
                // After a quadruple the count goes to 0, so the next quick hit counts as 1 and a
                // new chain starts.
                hitcounter[target.getPlayerProperties().getPlayerNr() - 1] = 0;
            } else if (hitcounter[target.getPlayerProperties().getPlayerNr() - 1] > 4) {
                hitcounter[target.getPlayerProperties().getPlayerNr() - 1] = 1;
            }
            // Hitting a frozen target with a spell that does not freeze earns the shatter combo.
            if (target.isFrozen() && (spell.Effect != Enumerations.Effects.Ice)) {
                mainActi.triggerCombo(Enumerations.Combos.shatteredIce, this);
                increaseScore(Enumerations.Combos.shatteredIce.points);
            }
            if (target.getPlayerProperties().contains(Enumerations.Effects.Bleeding) && (spell.Effect != Enumerations.Effects.Bleeding)) {
                mainActi.triggerCombo(Enumerations.Combos.bleedingHit, this);
                increaseScore(Enumerations.Combos.bleedingHit.points);
            }
            if (spell != Enumerations.Spells.Weakness && target.getPlayerProperties().contains(Enumerations.Effects.Weakness)) {
                mainActi.triggerCombo(Enumerations.Combos.weakenedHit, this);
                increaseScore(Enumerations.Combos.weakenedHit.points);
            }
            // StealLife on a poisoned target adds an extra overlay and combo on top of the normal
            // StealLife heal below.
            if(spell == Enumerations.Spells.StealLife && target.getPlayerProperties().contains(Enumerations.Effects.Poison)){
                addOverlayEffect(new PlayerOverlayEffect(this, Enumerations.OverlayEffects.StealLife));
                mainActi.triggerCombo(Enumerations.Combos.stealPoisonLife, this);
                increaseScore(Enumerations.Combos.stealPoisonLife.points);
            }
            // StealLife heals the caster by the damage dealt, after that heal's own random
            // adjustment; Earthquake never reaches this branch.
            if(spell == Enumerations.Spells.StealLife) {
                heal(damage);
                addOverlayEffect(new PlayerOverlayEffect(this, Enumerations.OverlayEffects.StealLife));
            }
        }
    }

    /**
     * Only kills of character targets count. A non-character caster passes the kill to the player
     * with its player number, with its character type translated into a spell.
     */
    public void spellHasKilled(Enumerations.Spells spell, Player target) {
        if (target.getPlayerProperties().getCharacter().isCharacter) {
            if (getPlayerProperties().getCharacter().isCharacter) {
                increaseScore(ScoreSystem.SCORE_KILL);
                mainActi.deathdata.addDeath(target, this, spell);
            } else {
                mainActi.getPlayer(getPlayerProperties().getPlayerNr()).spellHasKilled(DataInterface.translateMcharToSpell(getPlayerProperties().getCharacter()), target);
            }
        }
    }

    /**
     * Characters add the amount times their handicap, truncated, then re-check their level; others
     * pass the unscaled amount to the owning player. Example: 100 at handicap 0.8 adds 80.
     */
    public void increaseScore(int amount) {
        if (getPlayerProperties().getCharacter().isCharacter) {
            score += (int) (amount * getPlayerProperties().handicap);
            updateDiffLevel();
        } else mainActi.getPlayer(getPlayerProperties().getPlayerNr()).increaseScore(amount);
    }

    public void teleportTo(PointF dest) {
        PointF destination = dest;
        // The caller's PointF is shifted in place, so that dest is the sprite's centre; the caller
        // sees the changed values.
        destination.x -= getWidth() / 2;
        destination.y -= getHeight() / 2;
        setDestination(destination);
        // Calls the parent moveTo directly, so a teleport works even while Trapped blocks this
        // class's moveTo.
        super.moveTo(destination.x, destination.y);
    }

    @Override
    public void moveTo(float x, float y){
        // A trapped player stays where it is.
        if(!getPlayerProperties().contains(Enumerations.Effects.Trapped)) super.moveTo(x, y);
    }

    /**
     * Collision area inside the sprite: a quarter of the width is cut from each side, with a
     * further quarter of the height off the top and an eighth off the bottom. Example: 200x200
     * gives Rect(50, 100, 150, 175).
     */
    @Override
    public void setupBaseRect(){
        int reductTop = getHeight()/4;
        int reductBottom = getHeight()/8;
        float scale = 0.25f;
        int xMod =(int) (getWidth() * scale) + 0;
        int yMod = (int)(getHeight() * scale) + 0 + reductTop;
        int rightMod = (int)(getWidth() * (1f-(scale * 2f)));
        int bottomMod = (int)(getHeight() * (1f-(scale * 2f)) - reductBottom);
        baseRect = new Rect(xMod, yMod, rightMod + xMod, bottomMod + yMod);
    }

    /**
     * Same layout with a negative scale, so the sides reach out past the sprite. Example: 200x200
     * gives Rect(-20, 30, 220, 245).
     */
    public void setupEnlargedBaseRect(){
        int reductTop = getHeight()/4;
        int reductBottom = getHeight()/8;
        float scale = -0.1f;
        int xMod =(int) (getWidth() * scale) + 0;
        int yMod = (int)(getHeight() * scale) + 0 + reductTop;
        int rightMod = (int)(getWidth() * (1f-(scale * 2f)));
        int bottomMod = (int)(getHeight() * (1f-(scale * 2f)) - reductBottom);
        enlargedBaseRect = new Rect(xMod, yMod, rightMod + xMod, bottomMod + yMod);
    }

    public RectF getEnlargedRectangle(int x, int y){
        // Built once on first use, from the width and height at that time.
        if(enlargedBaseRect == null) setupEnlargedBaseRect();
        retEnlargedRectF = new RectF(enlargedBaseRect);
        Matrix mtx = new Matrix();
        // Rotates about the rectangle's own centre and moves it to (x, y); mapRect then yields the
        // axis-aligned bounds of the rotated rectangle.
        mtx.setRotate(rotation, retEnlargedRectF.centerX(), retEnlargedRectF.centerY());
        mtx.postTranslate(x, y);
        mtx.mapRect(retEnlargedRectF);
        return retEnlargedRectF;
    }

    public RectF getEnlargedRectangle(PointF p){
        return getEnlargedRectangle((int)p.x, (int)p.y);
    }

    public RectF getEnlargedRectangle(){
        return getEnlargedRectangle((int)x, (int)y);
    }

    /**
     * Bleeding overlays are dropped while the player is invisible (alpha 0); any other overlay has
     * its thread started and is added.
     */
    public void addOverlayEffect(PlayerOverlayEffect effect){
        if(alpha != 0 || effect.getEffect() != Enumerations.OverlayEffects.Bleeding) {
            effect.startThread();
            overlayEffects.add(effect);
        }
    }

    public void removeOverlayEffect(PlayerOverlayEffect effect){
        overlayEffects.remove(effect);
    }

    public void removeOverlayEffect(Enumerations.OverlayEffects effect){
        for(PlayerOverlayEffect ef : overlayEffects){
            // Matches through PlayerOverlayEffect.equals against the enum value; the copy-on-write
            // list allows removing entries inside this loop.
            if(ef.equals(effect)) {
                if(ef.isRunning()) ef.disable();removeOverlayEffect(ef);
            }
        }
    }

    public boolean hasEffect(Enumerations.OverlayEffects effect){
        for(PlayerOverlayEffect ef : overlayEffects){
            if(ef.equals(effect)) return true;
        }
        return false;
    }

    public void addToMsgQue(FloatingMessage msg){
        msgQue.addToQue(msg);
    }

    @Override
    protected void setupPivot(){
        // Rotation centre per character, in sprite pixels scaled by scalefactor; Monk and Goblin
        // each have their own point, every other character shares one.
        if (getPlayerProperties().getCharacter() == Enumerations.Chars.Monk)
            pivot = new Point((int) (80 * GameActivity_abstract.bitmaps.scalefactor), (int) (90 * GameActivity_abstract.bitmaps.scalefactor));
        else if (getPlayerProperties().getCharacter() == Enumerations.Chars.Goblin)
            pivot = new Point((int) (46 * GameActivity_abstract.bitmaps.scalefactor), (int) (42 * GameActivity_abstract.bitmaps.scalefactor));
        else pivot = new Point((int) (125 * GameActivity_abstract.bitmaps.scalefactor), (int) (145 * GameActivity_abstract.bitmaps.scalefactor));
    }

    /**
     * Takes a point in sprite coordinates for each character and maps it through the sprite's
     * current matrix, so the start point follows rotation and position; the default is 58 scaled
     * units above the pivot.
     */
    public PointF getSpellStartPosition() {
        float[] f;
        if (getPlayerProperties().getCharacter() == Enumerations.Chars.Monk)
            f = new float[]{100 * GameActivity_abstract.bitmaps.scalefactor, 26 * GameActivity_abstract.bitmaps.scalefactor};
        else if (getPlayerProperties().getCharacter() == Enumerations.Chars.Goblin)
            f = new float[]{46 * GameActivity_abstract.bitmaps.scalefactor, 18 * GameActivity_abstract.bitmaps.scalefactor};
        else
            f = new float[]{getPivot().x, getPivot().y - (58 * GameActivity_abstract.bitmaps.scalefactor)};
        getMatrix().mapPoints(f);
        return new PointF(f[0], f[1]);
    }

    /**
     * Hides the player together with all its overlays and self spells; later Bleeding overlays are
     * also skipped because alpha is 0.
     */
    public void setInvisible(){
        for(PlayerOverlayEffect ov : overlayEffects){
            ov.alpha = 0;
        }
        for(Spell s : selfspells){
            s.alpha = 0;
        }
        alpha = 0;
    }

    public Difficulty_Walk getDiffWalk(boolean calledFromKI) {
        // AI callers get a separate difficulty built from KIDifficulty when autowalk is off; once
        // created it is reused, and every other caller gets the score-based difficulty.
        if (calledFromKI) {
            if (!mainActi.getIntentdata().autowalk) {
                if(diff_walk_kionly == null) diff_walk_kionly = new Difficulty_Walk(mainActi.getIntentdata().KIDifficulty);
                return diff_walk_kionly;
            } else return diff_walk;
        } else return diff_walk;
    }
}
