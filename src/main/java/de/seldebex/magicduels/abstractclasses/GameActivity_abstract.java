/*
 * Runs a duel between two to four players, from laying out each player's area to declaring the
 * winning team. A subclass calls initialisation from onCreate; a one-shot layout listener then
 * sizes the areas and loads bitmaps, and afterLayoutStuff creates the characters and the start
 * overlay. The countdown ends in startGame, which starts two loops. A background thread moves
 * characters and flying spells every highFreq ms and posts collision handling to the UI handler
 * after each step. A handler Runnable ticks spell durations, runes and effects every lowFreq ms.
 * Objects to delete are gathered in removalList and removed at the end of each collision pass, and
 * the game ends once living players belong to at most one team.
 */
package de.seldebex.magicduels.abstractclasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.activity.StartScreen;
import de.seldebex.magicduels.gameobjects.DefaultSurfaceView;
import de.seldebex.magicduels.gameobjects.objects.GameObjectSuperClass;
import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.gameobjects.objects.Player_Summoned;
import de.seldebex.magicduels.gameobjects.objects.Rune;
import de.seldebex.magicduels.gameobjects.objects.Spell;
import de.seldebex.magicduels.gameobjects.objects.Spell_breath;
import de.seldebex.magicduels.gameobjects.objects.Spell_flying;
import de.seldebex.magicduels.gameobjects.objects.Spell_ground;
import de.seldebex.magicduels.gameobjects.objects.Spell_self;
import de.seldebex.magicduels.interfaces.BitmapInterface;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.IntentData;
import de.seldebex.magicduels.interfaces.LockThread;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.interfaces.ScoreSystem;
import de.seldebex.magicduels.interfaces.Settings;
import de.seldebex.magicduels.interfaces.StaticCalculations;
import de.seldebex.magicduels.interfaces.Userdata;
import de.seldebex.magicduels.interfaces.UserdataInterface;
import de.seldebex.magicduels.objects.DamageMessage;
import de.seldebex.magicduels.objects.Deathdata;
import de.seldebex.magicduels.objects.DebugHelper;
import de.seldebex.magicduels.objects.Enumerations;
import de.seldebex.magicduels.objects.FloatingMessage;
import de.seldebex.magicduels.objects.StatisticsFight;
import de.seldebex.magicduels.viewrelated.CustomDialog;
import de.seldebex.magicduels.viewrelated.PercentageBar;
import de.seldebex.magicduels.viewrelated.SpellIcon;
import de.seldebex.magicduels.viewrelated.Teststuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("ClickableViewAccessibility")
public abstract class GameActivity_abstract extends Activity {

    /**
     * The configuration passed to initialisation: backgroundID, rune spawn preference, autowalk
     * and AI difficulty are read from it. endOfGame and the restart button put it into the
     * relaunch intent.
     */
    protected IntentData intentData;

    /**
     * Static, so the loaded bitmaps outlive this activity. The layout listener reuses them unless
     * they are null or released.
     */
    public static BitmapInterface bitmaps;
    /**
     * Static player count, taken from the length of intentData.data. It selects the portrait or
     * landscape layout, the bar setup and the number of areas.
     */
    public static int amountOfPlayers;

    public Teststuff testStuff;

    /**
     * The surface height is divided by this to get the bitmap scale factor. For example, a surface
     * 775 px high gives 0.5.
     */
    private float referenceHeight = 1550.f;

    // Screenparameters
    public static int DISPLAY_HEIGHT;
    /**
     * Static, like DISPLAY_HEIGHT. Both are set from the drawing surface size in the layout
     * listener and used for the player areas and for dismissing flying spells that leave the
     * screen.
     */
    public static int DISPLAY_WIDTH;
    /**
     * Gap kept around the middle lines between areas: 70 times the scale factor.
     */
    public int middleBorderWidth;

    /**
     * Set in startGame. onResume uses it to decide between restarting the loops and resuming the
     * countdown.
     */
    private boolean hasBeenStarted = false;
    /**
     * Loop guard for the background thread, the low-frequency Runnable, rune spawning and damage
     * messages. stoppingRunnables clears it and startingRunnables sets it again.
     */
    private boolean running = true;
    /**
     * Becomes true when a real player dies and living players no longer span two teams. It then
     * blocks casting and most per-step updates while the death animation plays.
     */
    private boolean lastSeconds = false;

    /**
     * Static timing helper: named sections are started and stopped around the loop work, and
     * everything is printed at the end of the game.
     */
    public static DebugHelper timetaker;

    /**
     * The background movement thread. setupHighFreq replaces it only once it has finished.
     */
    private Thread runHighFreq;
    /**
     * Reposts itself every lowFreq ms while running is true.
     */
    private Runnable runLowFreq;
    /**
     * Spawns one rune and schedules the next one through startRuneCountdown.
     */
    private Runnable addARune;
    /**
     * Posted 2000 ms after each back press; it resets backpressCounter when no further press
     * follows.
     */
    private Runnable backPressCancler;
    /**
     * One touch listener shared by every spell icon. It is built in setupListenerAndRunnables and
     * attached in setupSpellList.
     */
    private View.OnTouchListener spellClick;

    /**
     * Sleep in ms between two steps of the background thread. 20 ms gives at most about 50 steps a
     * second, plus the time of the step itself.
     */
    private int highFreq = 20;
    /**
     * Delay in ms between two low-frequency passes.
     */
    private int lowFreq = 500;
    /**
     * Time of the last low-frequency pass; the gap to now becomes timeDiffLowFreq.
     */
    private long recentTimeLowFreq = System.currentTimeMillis();
    /**
     * Kept as a field so onPause can cancel a running countdown and onResume can post it again.
     */
    private Runnable countDown;
    /**
     * Time of the last background step; the gap to now becomes timeDiffHighFreq.
     */
    private long recentTimeHighFreq = System.currentTimeMillis();
    /**
     * Start time of the fight. onResume shifts it forward by the paused time, and it feeds rune
     * choice and the fight length in the statistics.
     */
    private long gamestart;
    /**
     * Time of the last onPause, used by onResume to shift gamestart.
     */
    private long stoptime;

    /**
     * Number shown in the countdown. It starts at 3 and reaches -1 when the game starts.
     */
    private int startCountdown;
    /**
     * Makes endOfGame run only once and keeps startingRunnables from reviving a finished game.
     */
    private boolean endOfGame = false;
    /**
     * Read from the intent extra. Restarts set it so the countdown begins without a button press.
     */
    private boolean startImmediately = false;
    /**
     * Back presses within 2000 ms gaps of each other; onBackPressed opens the exit dialog on the
     * fifth one.
     */
    private int backpressCounter = 0;

    /**
     * Static copy of the activity's Resources, handed out by getRes.
     */
    private static Resources res;

    /**
     * The one live Death spell. castSpell refuses a second Death while this is non-null.
     */
    public Spell_flying deathspell = null;

    /**
     * Its printed text opens the final message.
     */
    public Deathdata deathdata;

    /**
     * Scratch result of move, written by the background thread.
     */
    private PointF pointToMove;
    /**
     * Reused buffer of spitOutEnemy, cleared on every call.
     */
    private ArrayList<Player> listOfPossibleTargets;
    /**
     * Ms since the previous background step. The mana regeneration posted to the UI thread reads
     * it later, when the value may already be newer.
     */
    private int timeDiffHighFreq;
    /**
     * Ms since the previous low-frequency pass; rune timers and effect times are reduced by it.
     */
    private int timeDiffLowFreq;

    /**
     * Created in initialisation on the UI thread. View changes, collision passes, mana
     * regeneration and all Runnables run through it.
     */
    public Handler handler;

    private Random rndm;

    // The Rectanlges define the Wordlarea where the characters can move
    private Rect[] rectangles;

    // List of CastedSpells
    public CopyOnWriteArrayList<Spell> castedSpells;
    /**
     * Copy-on-write, so the background thread can iterate while the UI thread adds or removes
     * characters. Summons are inserted at index 0, and real players are removed only after their
     * death animation.
     */
    public CopyOnWriteArrayList<Player> characters;
    /**
     * The original players, indexed by playerNr - 1. Unlike characters it never shrinks or shifts,
     * so end checks, touches and scoring use it.
     */
    public Player[] stableListOfPlayers;
    /**
     * Runes come in through afterCreationStuff(Rune) and leave through removeOverdueStuff once
     * readyToRemove is set.
     */
    public ArrayList<Rune> listOfRunes;
    /**
     * Static list of floating texts (combos and damage numbers); removeFloatingText takes finished
     * ones out.
     */
    public static CopyOnWriteArrayList<FloatingMessage> floatingTexts;
    /**
     * Objects queued for removal from any pass. removeOverdueStuff handles and clears it at the
     * end of every collision pass.
     */
    public CopyOnWriteArrayList<GameObjectSuperClass> removalList;

    /**
     * Per-player data with random characters filled in. startActivity checks intentData.data, not
     * this array, for players without a fixed character.
     */
    private IntentData.IntentSingleData[] singleData;

    /**
     * Set as a side effect of endGameCheck and someOneAlive; -1 means no living player was found.
     */
    private int winningTeam;

    /**
     * Drawing view. It is started in the layout listener, invalidated after each collision pass
     * and set to null shortly after leaving.
     */
    public DefaultSurfaceView surface;

    /**
     * Subclasses must call initialisation after this; until then handler and the lists stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before the first layout pass, because the layout listener registered at the end
     * reads singleData, intentData and surface.
     */
    protected void initialisation(IntentData intentData) {
        amountOfPlayers = intentData.data.length;
        this.intentData = intentData;

        // Two players share a portrait screen split top and bottom; three or four use the
        // landscape layout with four quarters.
        if (amountOfPlayers == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.fighting_ground);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.fighting_ground_4player);
        }
        testStuff = (Teststuff) findViewById(R.id.teststuff1);

        singleData = intentData.copyData();

        // Players without a chosen character get a random one
        for (IntentData.IntentSingleData data : singleData) {
            // Only entries without a character get a random one, chosen by DataInterface with the
            // computer flag. The 10 ms pause after each pick swallows interruptions.
            if (data.mchar == null) {
                data.mchar = DataInterface.getRandomChar(data.computerPlayer);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }

        GameActivity_abstract.res = this.getResources();

        timetaker = new DebugHelper(this);

        rndm = new Random();

        deathdata = new Deathdata();

        // A missing extra yields false, so a normal start waits for the start button.
        startImmediately = this.getIntent().getExtras().getBoolean("startImmediately");

        listOfRunes = new ArrayList<>();
        floatingTexts = new CopyOnWriteArrayList<>();
        listOfPossibleTargets = new ArrayList<>();
        characters = new CopyOnWriteArrayList<>();
        // One world rectangle per player, filled in addCharacters and used by touch mapping, rune
        // placement and AI areas.
        rectangles = new Rect[amountOfPlayers];
        castedSpells = new CopyOnWriteArrayList<>();
        removalList = new CopyOnWriteArrayList<>();

        handler = new Handler();

        // Clears the back-press count when no further press comes within 2000 ms.
        backPressCancler = new Runnable() {
            @Override
            public void run() {
                backpressCounter = 0;
            }
        };

        // Only in automatic restart mode, so unattended games keep the display on.
        if (DebugHelper.immediateRestart()) {
            // Keep the screen on while games restart automatically
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        surface = (DefaultSurfaceView) findViewById(R.id.drawingSurface);

        // Registers the layout listener that performs the rest of the setup once sizes are known.
        setupListenerAndRunnables();

    }

    /**
     * Summoning spells go through castSummoningSpell. Every other spell aims at decideTarget's
     * point for the player's current enemy; for self, breath and summoning types that point is
     * (0,0), which is still non-null.
     */
    public void castSpell(Enumerations.Spells spell, Player player) {
        if (!lastSeconds) {
            if (spell.SpellPropertie == Enumerations.SPELLPROPERTIE_SUMMONING) {
                castSummoningSpell(spell, player);
            } else {
                castSpell(spell, player, decideTarget(player, spell, player.getCurrentEnemy()));
            }
        }
    }

    // SpellPropertie: 0 flying, 1 ground, 2 self, 3 summoning, 4 breath
    public void castSpell(final Enumerations.Spells spell, final Player player, final PointF destination) {
        // A cast needs all of these: the game not in its last seconds, a destination, no live
        // Death when casting Death, enough mana and canCast. Mana is drained and the cast delay
        // set at once on the calling thread, before the animation thread starts.
        if (!lastSeconds
                && (destination != null)
                && !(spell == Enumerations.Spells.Death
                && deathspell != null)
                && !(player.getPlayerProperties().mana < spell.Manaconsumption)
                && player.canCast()
                ) {
            player.drainMana(spell.Manaconsumption);
            player.setCastDelay();
            // Each cast gets its own thread. The spell objects are built after animateCast and
            // setLocked(true) have been called on the shared LockThread, so the calling UI thread
            // does not wait for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LockThread l = new LockThread();
                    player.animateCast(l);
                    l.setLocked(true);

                    // Casting Death turns off the caster's special move.
                    if (spell == Enumerations.Spells.Death) {
                        player.enableSpecialMove(false);
                    }
                    if (spell.SpellPropertie == Enumerations.SPELLPROPERTIE_SELFSPELL) {
                        Enumerations.Spells sp = spell;
                        // RandomBuff is swapped for a random entry of
                        // DataInterface.getSelfspells() before the self spell is built.
                        if (spell == Enumerations.Spells.RandomBuff) {
                            Enumerations.Spells[] spls = DataInterface.getSelfspells();
                            sp = spls[rndm.nextInt(spls.length)];
                        }
                        player.addSpellVisually(new Spell_self(player, sp, destination, GameActivity_abstract.this));
                    } else if (spell.SpellPropertie == Enumerations.SPELLPROPERTIE_GROUNDSPELL) {
                        new Spell_ground(player, spell, destination, GameActivity_abstract.this);
                    } else if (spell.SpellPropertie == Enumerations.SPELLPROPERTIE_BREATHSPELL) {
                        // Breath spells ignore destination and aim at the current enemy's middle.
                        new Spell_breath(player, spell, player.getCurrentEnemy().getMiddlePosition(), GameActivity_abstract.this);
                    } else if (spell == Enumerations.Spells.BallWall) {
                        PointF destAll = decideTarget(player, spell, player.getCurrentEnemy());
                        Point ballSize = bitmaps.getDimensions(DataInterface.getAnimationIDs(spell, GameActivity_abstract.bitmaps.memoryUsage)[0]);
                        destAll.x -= ballSize.x / 2;
                        destAll.y -= ballSize.y / 2;
                        new Spell_flying(player, spell, new PointF(destAll.x, destAll.y), GameActivity_abstract.this);
                        new Spell_flying(player, spell,
                                new PointF(destAll.x - ballSize.x, destAll.y - ballSize.y), GameActivity_abstract.this);
                        new Spell_flying(player, spell,
                                new PointF(destAll.x + ballSize.x, destAll.y + ballSize.y), GameActivity_abstract.this);
                        new Spell_flying(player, spell,
                                new PointF(destAll.x + ballSize.x * 2, destAll.y + ballSize.y * 2), GameActivity_abstract.this);
                    } else if (spell == Enumerations.Spells.ElementalCore) {
                        Enumerations.Spells[] spls = new Enumerations.Spells[]{
                                Enumerations.Spells.ElementalCoreElektro,
                                Enumerations.Spells.ElementalCoreFire,
                                Enumerations.Spells.ElementalCoreIce,
                                Enumerations.Spells.ElementalCorePlasma,
                                Enumerations.Spells.ElementalCoreWater};
                        Enumerations.Spells sp = spls[rndm.nextInt(spls.length)];
                        new Spell_flying(player, sp, destination, GameActivity_abstract.this);
                    } else {
                        new Spell_flying(player, spell, destination, GameActivity_abstract.this);
                    }
                }
            }).start();
        }
    }

    /**
     * Rune effects are applied as a self spell on the player; the point (0,0) only fills the
     * destination parameter.
     */
    public void doRuneCast(Enumerations.Spells spell, Player player) {
        player.addSpellVisually(new Spell_self(player, spell, new PointF(0, 0), GameActivity_abstract.this));
    }

    /**
     * Uses the same mana, delay and animation-thread pattern as castSpell, minus the destination
     * and Death checks.
     */
    private void castSummoningSpell(final Enumerations.Spells spell, final Player caller) {
        if (!lastSeconds
                && caller.getPlayerProperties().mana >= spell.Manaconsumption
                && caller.canCast()) {
            caller.drainMana(spell.Manaconsumption);
            caller.setCastDelay();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LockThread l = new LockThread();
                    caller.animateCast(l);
                    l.setLocked(true);
                    // The summon appears one caller width towards the centre of the caller's
                    // movement area. With centre x 500, caller middle x 600 and width 80, it
                    // appears at x 520.
                    PointF tempDest = new PointF(caller.getMiddlePosition().x, caller.getMiddlePosition().y);
                    if (caller.getMiddlePosition().x > caller.getMovementRect().centerX()) {
                        tempDest.x -= caller.getWidth();
                    } else {
                        tempDest.x += caller.getWidth();
                    }
                    // The summon shares the caller's player and team numbers and movement
                    // rectangle and takes its diff value from the caller's walking data.
                    Player_Summoned summoned = new Player_Summoned(caller.getPlayerProperties().getPlayerNr(),
                            caller.getPlayerProperties().getTeamNr(), tempDest,
                            DataInterface.translateSpellToMChar(spell), null, null,
                            caller.getMovementRect(), GameActivity_abstract.this, caller.getDiffWalk(false).diff);
                    // Walking area is the caller's world rectangle shrunk by the summon's own
                    // bitmap size through modify; fighting difficulty comes from DataInterface for
                    // that creature.
                    Bitmap bmp = bitmaps.get(DataInterface.getCharIDs(summoned.getPlayerProperties().getCharacter(), null, false, bitmaps.memoryUsage)[0]);
                    summoned.setupKI_Walking(modify(rectangles[summoned.getPlayerProperties().getPlayerNr() - 1],
                            bmp.getWidth(), bmp.getHeight()));
                    summoned.setupKI_Fighting(DataInterface.getDiffOfSummoned(summoned.getPlayerProperties().getCharacter()));
                }
            }).start();
        }
    }

    /**
     * Summons go in at index 0, so characters.get(i) indices shift. Each new summon triggers the
     * complete-summon check for its player.
     */
    public void afterCreationStuff(Player_Summoned summoned) {
        characters.add(0, summoned);
        completeSummonCheck(summoned.getPlayerProperties().getPlayerNr());
    }

    /**
     * Looks for a summoned Efreet and Goblin with this playerNr among characters and for a
     * SummonDistraction spell of the same player. The combo owner is the caster of the last such
     * spell found; without one, owner stays null.
     */
    public ScoreSystem.CompleteSummon completeSummonCheck(int playerNr) {
        boolean sGoblin = false, sEfreet = false, sDistraction = false;
        Player owner = null;
        for (Player p : characters) {
            if (p.getPlayerProperties().isSummoned() && p.getPlayerProperties().getPlayerNr() == playerNr) {
                if (p.getPlayerProperties().getCharacter() == Enumerations.Chars.Efreet) {
                    sEfreet = true;
                } else if (p.getPlayerProperties().getCharacter() == Enumerations.Chars.Goblin) {
                    sGoblin = true;
                }
            }
        }
        for (Spell s : castedSpells) {
            if (s.getSpellProperties().getSpell() == Enumerations.Spells.SummonDistraction
                    && s.getSpellProperties().getPlayerNr() == playerNr) {
                sDistraction = true;
                owner = s.getSpellProperties().caster;
            }
        }
        ScoreSystem.CompleteSummon sum = new ScoreSystem.CompleteSummon(sGoblin, sEfreet, sDistraction);
        if (sum.isComplete()) {
            triggerCombo(Enumerations.Combos.completeSummon, owner);
        }
        return sum;
    }

    /**
     * The rune list has no ordering rule; runes are appended.
     */
    public void afterCreationStuff(Rune rune) {
        listOfRunes.add(rune);
    }

    /**
     * Non-self spells are inserted into castedSpells in descending SpellPropertie order, after
     * existing equal ones. With properties [4,1,0] and a new 1, the loop stops at the 0 and the
     * spell lands at index 2, giving [4,1,1,0].
     */
    public void afterCreationStuff(Spell spell) {
        if (!(spell instanceof Spell_self)) {
            int indexLoc = 0;
            for (Spell sp : castedSpells) {
                if (sp.getSpellProperties().getSpell().SpellPropertie
                        - spell.getSpellProperties().getSpell().SpellPropertie < 0) {
                    break;
                }
                indexLoc++;
            }
            // Should the indexed insert throw ArrayIndexOutOfBoundsException, the spell goes to
            // the front.
            try {
                castedSpells.add(indexLoc, spell);
            } catch (ArrayIndexOutOfBoundsException e) {
                castedSpells.add(0, spell);
            }
            // A Death spell is remembered. A distraction becomes the new enemy of every character
            // that was targeting its caster.
            if (spell instanceof Spell_flying) {
                if (spell.getSpellProperties().getSpell() == Enumerations.Spells.Death) {
                    deathspell = (Spell_flying) spell;
                } else if (spell.getSpellProperties().getSpell() ==
                        Enumerations.Spells.SummonDistraction) {
                    for (Player player : characters) {
                        if (player.getCurrentEnemy() == spell.getSpellProperties().caster) {
                            player.setEnemy(spell);
                        }
                    }
                }
            }
        }
        spell.setDestination(spell.getDestination());
        // Creating a distraction can complete the summon combo, just like a new summon.
        if (spell.getSpellProperties().getSpell() == Enumerations.Spells.SummonDistraction) {
            completeSummonCheck(spell.getSpellProperties().getPlayerNr());
        }
        // Only when the caster's enemy is a Player: flying spells alert that player's walking AI
        // and fighting AI if they exist. Self spells make the caster re-sort its self spells, and
        // that sort happens inside this same Player check.
        if (spell.getSpellProperties().caster.getCurrentEnemy() instanceof Player) {
            if ((((Player) spell.getSpellProperties().caster.getCurrentEnemy()).KI_Walk != null)
                    && spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING) {
                ((Player) spell.getSpellProperties().caster.getCurrentEnemy()).KI_Walk.dangerSignal(spell);
            }
            if ((((Player) spell.getSpellProperties().caster.getCurrentEnemy()).KI_Fight != null)
                    && spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING) {
                ((Player) spell.getSpellProperties().caster.getCurrentEnemy()).KI_Fight.activateDefenseSpell(spell);
            }
            if (spell instanceof Spell_self) {
                spell.getSpellProperties().caster.sortSelfSpells();
            }
        }
    }

    /**
     * Does nothing for a character that already carries the dead overlay effect, which matters
     * because low-frequency passes queue dead characters again until their death animation ends.
     * For real players, summons are removed recursively; iterating characters meanwhile is fine
     * because the copy-on-write list iterates a snapshot.
     */
    public void removeCharacter(final Player character) {
        if (!(character.hasEffect(Enumerations.OverlayEffects.dead))) {
            character.disable();
            if (deathspell != null && deathspell.getSpellProperties().caster == character) {
                deathspell.dismiss();
                removeSpellFromScreen(deathspell);
            }
            // A real player's summons go down with them, and their distraction spells are queued;
            // removeOverdueStuff drops those only once readyToDismiss is set.
            if (!character.getPlayerProperties().isSummoned()) {
                for (Player p : characters) {
                    if (p.getPlayerProperties().isSummoned() &&
                            p.getPlayerProperties().getPlayerNr() == character.getPlayerProperties().getPlayerNr()) {
                        removeCharacter(p);
                    }
                }
                for (Spell s : castedSpells) {
                    if (s.getSpellProperties().getSpell() == Enumerations.Spells.SummonDistraction
                            && s.getSpellProperties().getPlayerNr() == character.getPlayerProperties().getPlayerNr()) {
                        removalList.add(s);
                    }
                }
            }
            // Summons leave the list at once. Real players stay in characters while the dead
            // effect plays; when it finishes, removal and endGameCheck are posted to the UI
            // thread.
            if (character.getPlayerProperties().isSummoned()) {
                characters.remove(character);
            } else {
                // Checked before the player leaves characters. someOneAlive reads
                // stableListOfPlayers and isDead, so one team left alive freezes the game for the
                // animation.
                if (!someOneAlive()) {
                    lastSeconds = true;
                }
                character.setInvisible();
                final PlayerOverlayEffect ef = new PlayerOverlayEffect(character, Enumerations.OverlayEffects.dead);
                ef.setOnFinishedListener(new PlayerOverlayEffect.onFinishedListener() {
                    @Override
                    public void onFinish() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                characters.remove(character);
                                endGameCheck();
                            }
                        });
                    }
                });
                character.addOverlayEffect(ef);
            }
            // Anyone targeting the removed character rolls a new enemy through diceEnemy.
            for (Player chara : characters) {
                if (chara.getCurrentEnemy() == character) {
                    chara.diceEnemy();
                }
            }
        }
    }

    /**
     * Returns (0,0) when target is null and for spell types that are neither flying nor ground;
     * those casts ignore the point or use their own.
     */
    public PointF decideTarget(Player caller, Enumerations.Spells spell, GameObjectSuperClass target) {
        PointF dest = new PointF();
        if (target != null) {
            if (spell.SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING) {
                // The distraction lands at a random point in the box between the caster and the
                // first character targeting the caster, or the target if none is. For caller
                // (100,900) and that point (300,400), x falls in [100,300) and y in [400,900). A
                // zero width or height pins that axis to the minimum.
                if (spell == Enumerations.Spells.SummonDistraction) {
                    PointF targetP = null;
                    for (Player player : characters) {
                        if (player.getCurrentEnemy() == caller) {
                            targetP = player.getMiddlePosition();
                            break;
                        }
                    }
                    if (targetP == null) {
                        targetP = (target.getMiddlePosition());
                    }
                    PointF callerP = caller.getMiddlePosition();
                    float x = Math.min(callerP.x, targetP.x);
                    float y = Math.min(callerP.y, targetP.y);
                    int width = (int) (Math.max(callerP.x, targetP.x) - x);
                    int height = (int) (Math.max(callerP.y, targetP.y) - y);
                    int rndmX = 0;
                    int rndmY = 0;
                    if (width > 0) {
                        rndmX = rndm.nextInt(width);
                    }
                    if (height > 0) {
                        rndmY = rndm.nextInt(height);
                    }
                    return new PointF(rndmX + x, rndmY + y);
                } else if (spell == Enumerations.Spells.ElementalCore ||
                        spell == Enumerations.Spells.ElementalCoreElektro ||
                        spell == Enumerations.Spells.ElementalCoreFire ||
                        spell == Enumerations.Spells.ElementalCorePlasma ||
                        spell == Enumerations.Spells.ElementalCoreWater
                        ) {
                    // Element cores land at a random point of the world rectangle of the targeted
                    // player, or of the targeted spell's caster.
                    Rect r;
                    if (target instanceof Player) {
                        r = rectangles[((Player) target).getPlayerProperties().getPlayerNr() - 1];
                    } else {
                        r = rectangles[((Spell) target).getSpellProperties().caster.getPlayerProperties().getPlayerNr() - 1];
                    }
                    return new PointF(
                            rndm.nextInt(r.right - r.left) + r.left,
                            rndm.nextInt(r.bottom - r.top) + r.top);
                } else {
                    return target.getMiddlePosition();
                }
            } else if (spell.SpellPropertie == Enumerations.SPELLPROPERTIE_GROUNDSPELL) {
                // Earthquake is centred on the caster.
                if (spell == Enumerations.Spells.Earthquake) {
                    return caller.getMiddlePosition();
                } else {
                    // Other ground spells pick random points in the target's movement rectangle,
                    // and the loop re-rolls until no character's rotated rectangle meets a
                    // spell-sized box around the point. The loop has no attempt limit.
                    dest = new PointF();
                    Rect r;
                    if (target instanceof Player) {
                        r = ((Player) target).getMovementRect();
                    } else {
                        r = ((Spell) target).getSpellProperties().caster.getMovementRect();
                    }
                    dest = new PointF(
                            rndm.nextInt(r.right - r.left) + r.left,
                            rndm.nextInt(r.bottom - r.top) + r.top);
                    Point dimen = bitmaps.getDimensions(spell.ID);

                    Rect intersect =
                            new Rect((int) (dest.x - dimen.x / 2), (int) (dest.y - dimen.y / 2),
                                    (int) (dest.x + dimen.x / 2), (int) (dest.y + dimen.y / 2));
                    while (somebodyStandingThere(intersect)) {

                        dest = new PointF(
                                rndm.nextInt(r.right - r.left) + r.left,
                                rndm.nextInt(r.bottom - r.top) + r.top);
                        intersect =
                                new Rect((int) (dest.x - dimen.x / 2), (int) (dest.y - dimen.y / 2),
                                        (int) (dest.x + dimen.x / 2), (int) (dest.y + dimen.y / 2));
                    }
                    return dest;
                }
            }
        }
        return dest;
    }

    /**
     * Picks at random among characters of other teams whose alpha is not 0. When none qualifies,
     * the first original player is returned, whatever its team.
     */
    public GameObjectSuperClass spitOutEnemy(int teamNr) {
        listOfPossibleTargets.clear();
        for (Player chara : characters) {
            if (chara.getPlayerProperties().getTeamNr() != teamNr && chara.alpha != 0) {
                listOfPossibleTargets.add(chara);
            }
        }
        return (listOfPossibleTargets.size() == 0) ?
                stableListOfPlayers[0] : listOfPossibleTargets.get(rndm.nextInt(listOfPossibleTargets.size()));
    }

    /**
     * Must run after the layout listener has set the display size, middleBorderWidth and bitmaps,
     * since the world rectangles and movement areas depend on them.
     */
    private void addCharacters() {


        int i;

        PercentageBar[] healthbar = new PercentageBar[amountOfPlayers];
        healthbar[0] = (PercentageBar) findViewById(R.id.healthBar_p1);
        healthbar[1] = (PercentageBar) findViewById(R.id.healthBar_p2);
        PercentageBar[] manabar = new PercentageBar[amountOfPlayers];
        manabar[0] = (PercentageBar) findViewById(R.id.PercentageBar01);
        manabar[1] = (PercentageBar) findViewById(R.id.PercentageBar02);
        // Player 2's bars are drawn inverted, as is player 3's in four-player games. In
        // three-player games player 4's bars are hidden, and player 3's keep their normal
        // direction.
        manabar[1].invert();
        healthbar[1].invert();
        if (amountOfPlayers == 3) {
            manabar[2] = ((PercentageBar) findViewById(R.id.PercentageBar03));
            healthbar[2] = (PercentageBar) findViewById(R.id.healthBar_p3);
            findViewById(R.id.PercentageBar04).setVisibility(View.GONE);
            findViewById(R.id.healthBar_p4).setVisibility(View.GONE);
        } else if (amountOfPlayers == 4) {
            manabar[2] = ((PercentageBar) findViewById(R.id.PercentageBar03));
            healthbar[2] = (PercentageBar) findViewById(R.id.healthBar_p3);
            manabar[3] = ((PercentageBar) findViewById(R.id.PercentageBar04));
            healthbar[3] = (PercentageBar) findViewById(R.id.healthBar_p4);
            manabar[2].invert();
            healthbar[2].invert();
        }

        // Each player starts at the centre of its world rectangle. Its movement rectangle is that
        // area shrunk by modify with the character bitmap size.
        for (i = 1; i <= amountOfPlayers; i++) {
            int teamNr = singleData[i - 1].teamNr;
            Enumerations.Chars charClass = (singleData[i - 1]).mchar;
            rectangles[i - 1] = getWorldmapRectangle(i);
            Bitmap bmp = bitmaps.get(DataInterface.getCharIDs(charClass, null, false, bitmaps.memoryUsage)[0]);
            characters.add(new Player(i, teamNr,
                    new PointF(rectangles[i - 1].centerX(), rectangles[i - 1].centerY()),
                    charClass, healthbar[i - 1], manabar[i - 1],
                    modify(rectangles[i - 1], bmp.getWidth(), bmp.getHeight()), this, 1));
            setupSpellList(characters.get(characters.size() - 1));
            // get(i - 1) matches the player just added only because no summons exist yet; the
            // player stays disabled until startingRunnables enables it.
            characters.get(i - 1).name = singleData[i - 1].name;
            characters.get(i - 1).disable();
        }

        // Snapshot taken before any summon can be inserted, so index playerNr - 1 stays valid for
        // the whole game.
        stableListOfPlayers = new Player[amountOfPlayers];
        for (i = 0; i < amountOfPlayers; i++) {
            stableListOfPlayers[i] = characters.get(i);
        }
    }

    /**
     * The container comes from the player number. Icons of players 2 and 3 are inverted and
     * inserted at index 0, so their order is reversed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupSpellList(Player player) {
        int layoutID = 0;
        boolean inverted = false;
        switch (player.getPlayerProperties().getPlayerNr()) {
            case 1:
                layoutID = R.id.ll_spells_p1;
                break;
            case 2:
                layoutID = R.id.ll_spells_p2;
                inverted = true;
                break;
            case 3:
                layoutID = R.id.ll_spells_p3;
                inverted = true;
                break;
            case 4:
                layoutID = R.id.ll_spells_p4;
                break;
            default:
                Log.e(getClass().toString(), "Invalid request to setupSpellList");
                break;
        }
        LinearLayout tempContainer = (LinearLayout) findViewById(layoutID);
        // Cleared first, so a repeat call rebuilds the icons instead of adding duplicates.
        tempContainer.removeAllViews();
        // Icon size follows the container's current width, so this call needs a finished layout.
        ArrayList<SpellIcon> tempList = DataInterface.getSpellImageList(getApplicationContext(),
                player.getPlayerProperties().getCharacter(), tempContainer.getWidth());
        for (int i = 0; i < tempList.size(); i++) {
            // The last icon is the special move, shown only while the player's specialMoveEnabled
            // is set. Every icon that is shown gets the shared spellClick listener.
            if (i < tempList.size() - 1) {
                if (inverted) {
                    tempList.get(i).invert();
                    tempContainer.addView(tempList.get(i), 0);
                } else {
                    tempContainer.addView(tempList.get(i));
                }
                tempList.get(i).setOnTouchListener(spellClick);
            } else if (player.specialMoveEnabled) {
                if (inverted) {
                    tempList.get(i).invert();
                    tempContainer.addView(tempList.get(i), 0);
                } else {
                    tempContainer.addView(tempList.get(i));
                }
                tempList.get(i).setOnTouchListener(spellClick);
            }
        }

    }

    /**
     * Runs on the UI thread through runLowFreq, which stamps recentTimeLowFreq after this method
     * returns.
     */
    private void doLowFreqStuff() {
        if (!lastSeconds) {
            timetaker.timeBetweenCalls("lowFreq");
            timetaker.start("lowFreqStuff");
            timeDiffLowFreq = (int) (System.currentTimeMillis() - recentTimeLowFreq);
            int offscreenMargin = 100;

            // Expired spells are queued; removal happens at the end of the next collision pass.
            // Flying spells beyond a 100 px margin are dismissed. With DISPLAY_WIDTH 1080 a spell
            // at x 1181 is dismissed, because 1181 - 100 > 1080.
            for (Spell spell : castedSpells) {
                if (spell.duration <= 0) {
                    removalList.add(spell);
                } else {
                    if (spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING) {
                        if (spell.getX() + offscreenMargin < -spell.getWidth()) {
                            spell.dismiss();
                        } else if (spell.getX() - offscreenMargin > DISPLAY_WIDTH) {
                            spell.dismiss();
                        } else if (spell.getY() + offscreenMargin < -spell.getHeight()) {
                            spell.dismiss();
                        } else if (spell.getY() - offscreenMargin > DISPLAY_HEIGHT) {
                            spell.dismiss();
                        }
                    }
                }
                // Tracingball, Death and Angel are re-aimed at the caster's current enemy every
                // pass, expired or not.
                if (spell.getSpellProperties().getSpell() == Enumerations.Spells.Tracingball
                        || spell.getSpellProperties().getSpell() == Enumerations.Spells.Death
                        || spell.getSpellProperties().getSpell() == Enumerations.Spells.Angel) {
                    spell.setDestination(spell.getSpellProperties().caster.
                            getCurrentEnemy().getMiddlePosition());
                }
            }
            // Rune timers run down by the real elapsed ms; at zero or below the rune destructs
            // itself.
            for (Rune runes : listOfRunes) {
                runes.timeLeft -= timeDiffLowFreq;
                if (runes.timeLeft <= 0) {
                    runes.destruction();
                }
            }
            // Effect times run down the same way. Dead characters are queued and reach
            // removeCharacter in the next collision pass.
            for (Player chara : characters) {
                chara.substractEffectTime(timeDiffLowFreq);
                if (chara.getPlayerProperties().isDead()) {
                    removalList.add(chara);
                }
            }
            timetaker.stop("lowFreqStuff");
        }
    }

    /**
     * Posted to the UI thread after each background step, so it runs about as often as movement,
     * not at its own interval. Removal of queued objects runs even during the last seconds.
     */
    private void doMidFreqStuff() {
        if (!lastSeconds) {
            timetaker.timeBetweenCalls("midFreq");

            for (Spell spell : castedSpells) {
                timetaker.start("midFreqStuff one");

                // Every opposing pair of flying spells that overlap damages each other once with
                // Force times forcefactor, visited from the lower team's spell. Spells that are
                // already detonating are skipped.
                for (Spell spell_colisionCheck : castedSpells) {
                    if (spell_colisionCheck.getProperties().getTeamNr() > spell.getProperties().getTeamNr() &&
                            spell_colisionCheck.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING &&
                            spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING &&
                            spell_colisionCheck.getRotatedRectangle().intersect(spell.getRotatedRectangle()) &&
                            !(spell_colisionCheck.running_detonation || spell.running_detonation)) {
                        spell.inflictDamage((int) (spell_colisionCheck.getSpellProperties().getSpell().Force * spell_colisionCheck.forcefactor));
                        spell_colisionCheck.inflictDamage((int) (spell.getSpellProperties().getSpell().Force * spell.forcefactor));
                    }
                }

                timetaker.stop("midFreqStuff one");
                // Distraction spells never hurt characters; for other spells only living
                // characters of other teams are tested.
                if (spell.getSpellProperties().getSpell() != Enumerations.Spells.SummonDistraction) {
                    timetaker.start("midFreqStuff two");
                    for (Player chara_colisionCheck : characters) {
                        if ((chara_colisionCheck.getProperties().getTeamNr() != spell.getProperties().getTeamNr())
                                && !(chara_colisionCheck.getPlayerProperties().isDead())) {
                            if (spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING) {
                                if (chara_colisionCheck.getRotatedRectangle().intersect(spell.getRotatedRectangle())) {
                                    // Against a character with defense above zero, a spell that
                                    // cannot be shielded detonates. A shieldable one deals shield
                                    // damage and is either reflected (mirror effect, not yet
                                    // reflected, and a yesOrNo roll) or queued for removal.
                                    if (chara_colisionCheck.getPlayerProperties().defense > 0) {
                                        if (!spell.getSpellProperties().getSpell().isShieldable()) {
                                            spell.detonate(chara_colisionCheck);
                                            // Death and Angel are not queued after detonating, so
                                            // they stay in castedSpells.
                                            if (spell.getSpellProperties().getSpell() == Enumerations.Spells.Death ||
                                                    spell.getSpellProperties().getSpell() == Enumerations.Spells.Angel) {

                                            } else {
                                                removalList.add(spell);

                                            }
                                        } else {
                                            chara_colisionCheck.inflictShieldableDamage(spell);
                                            if (chara_colisionCheck.getPlayerProperties().isMirrored &&
                                                    !spell.reflected && StaticCalculations.yesOrNo()) {
                                                spell.reflected = true;
                                                // A reflected spell changes owner and flies at the
                                                // reflecting character's current enemy; the
                                                // reflected flag stops it from bouncing twice.
                                                spell.getSpellProperties().overrideOwner(chara_colisionCheck);
                                                spell.setDestination(chara_colisionCheck.getCurrentEnemy().getMiddlePosition());
                                            } else {
                                                removalList.add(spell);
                                            }
                                        }
                                    } else {
                                        spell.detonate(chara_colisionCheck);
                                        if (spell.getSpellProperties().getSpell() == Enumerations.Spells.Death ||
                                                spell.getSpellProperties().getSpell() == Enumerations.Spells.Angel) {

                                        } else {
                                            removalList.add(spell);
                                        }
                                    }
                                }
                            } else if (spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_GROUNDSPELL
                                    && spell.getSpellProperties().getSpell()
                                    != Enumerations.Spells.Earthquake) {
                                if (chara_colisionCheck.getRotatedRectangle().intersect(spell.getRotatedRectangle())) {
                                    spell.detonate(chara_colisionCheck);
                                    removalList.add(spell);
                                }
                            }
                        }
                    }
                    timetaker.stop("midFreqStuff two");
                }
            }
            // Only characters whose type has isCharacter set loot runes, and only runes with time
            // left; the looted rune is queued for removal.
            for (Player chara : characters) {
                for (Rune rune : listOfRunes) {
                    if (rune != null && rune.timeLeft > 0) {
                        if (chara.getPlayerProperties().getCharacter().isCharacter) {
                            if (chara.getRotatedRectangle().intersect(rune.getRotatedRectangle())) {
                                rune.PlayerLooted(chara);
                                removalList.add(rune);
                            }
                        }
                    }
                }
            }
        }
        removeOverdueStuff();
    }

    /**
     * Spells leave only once readyToDismiss is set. A spell that is not ready is still dropped
     * from the queue by the clear below, and leaves only when a later pass queues it again.
     */
    private void removeOverdueStuff() {

        for (GameObjectSuperClass obj : removalList) {
            if (obj instanceof Spell) {
                Spell spell = (Spell) obj;
                if (spell.readyToDismiss) {
                    removeSpellFromScreen(spell);
                    // Once a distraction disappears, characters that were targeting it roll a new
                    // enemy.
                    if (spell.getSpellProperties().getSpell() == Enumerations.Spells.SummonDistraction) {
                        for (Player player : characters) {
                            if (player.getCurrentEnemy() == spell) {
                                player.diceEnemy();
                            }
                        }
                    }
                }
            } else if (obj instanceof Rune) {
                if (((Rune) obj).readyToRemove) {
                    listOfRunes.remove(obj);
                }
            } else if (obj instanceof Player) {
                removeCharacter((Player) obj);
            }
        }
        removalList.clear();
    }

    /**
     * Disabling follows removal from the list. Only Heal self spells are also taken off the
     * caster's visual list.
     */
    private void removeSpellFromScreen(Spell spell) {
        castedSpells.remove(spell);
        spell.disable();
        if (spell instanceof Spell_self && spell.getSpellProperties().getSpell() == Enumerations.Spells.Heal) {
            spell.getSpellProperties().caster.removeSpellVisually((Spell_self) spell);
        }
    }

    /**
     * Keeps a point with a given size inside r by trimming half the size from left and top and the
     * full size from right and bottom. r (0,860,1080,1530) with an 80x100 bitmap gives
     * (40,910,1000,1430).
     */
    public static Rect modify(Rect r, int width, int height) {
        int borderaddition = 0;
        return new Rect(r.left + borderaddition + width / 2, r.top + borderaddition + height / 2,
                r.right - (borderaddition + width), r.bottom - (borderaddition + height));
    }

    private Rect getWorldmapRectangle(int player) {

        // Half the scrollbar height dimension, kept free at the outer top and bottom edges.
        int edgeMargin = (int) getResources().getDimension(R.dimen.horiz_Scrollbar_height) / 2;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        // Player 1's character height is used for every area, whatever the other players'
        // characters are.
        int playerheight = bitmaps.get(DataInterface.getCharIDs(singleData[0].mchar, null, false, bitmaps.memoryUsage)[0]).getHeight();

        switch (player) {
            case 1:

                // In 2-player games player 1 owns the bottom half and player 2 the top half. In
                // games with more players, 1 is bottom left, 2 top left, 3 top right and 4 bottom
                // right. A gap of half the border plus half of player 1's bitmap height is left on
                // each side of the middle line. Example: height 1550, border 70, player height
                // 100, edgeMargin 20. Player 1 covers 860..1530 and player 2 covers 20..690.
                if (amountOfPlayers == 2) {
                    left = 0;
                    right = DISPLAY_WIDTH;
                    top = DISPLAY_HEIGHT / 2 + middleBorderWidth / 2 + playerheight / 2;
                    bottom = DISPLAY_HEIGHT - edgeMargin;
                } else {
                    left = 0;
                    right = DISPLAY_WIDTH / 2 - middleBorderWidth / 2;
                    top = DISPLAY_HEIGHT / 2 + middleBorderWidth / 2 + playerheight / 2;
                    bottom = DISPLAY_HEIGHT - edgeMargin;
                }

                // Bottom Left. edgeMargin keeps a bit of space between the bottom and the character
                break;

            case 2:
                if (amountOfPlayers == 2) {
                    left = 0;
                    right = DISPLAY_WIDTH;
                    top = edgeMargin;
                    bottom = DISPLAY_HEIGHT / 2 - middleBorderWidth / 2 - playerheight / 2;
                } else if (amountOfPlayers > 2) {
                    left = 0;
                    right = DISPLAY_WIDTH / 2 - middleBorderWidth / 2;
                    top = edgeMargin;
                    bottom = DISPLAY_HEIGHT / 2 - middleBorderWidth / 2 - playerheight / 2;
                }
                // Top left
                break;

            // Cases 3 and 4 exist only in games with more than two players. With width 1920 and
            // border 70, left areas span 0..925 and right areas 995..1920.
            case 3:
                left = DISPLAY_WIDTH / 2 + middleBorderWidth / 2;
                right = DISPLAY_WIDTH;
                top = edgeMargin;
                bottom = DISPLAY_HEIGHT / 2 - middleBorderWidth / 2 - playerheight / 2;
                // Top Right
                break;

            case 4:
                left = DISPLAY_WIDTH / 2 + middleBorderWidth / 2;
                right = DISPLAY_WIDTH;
                top = DISPLAY_HEIGHT / 2 + middleBorderWidth / 2 + playerheight / 2;
                bottom = DISPLAY_HEIGHT - edgeMargin;
                // bottom Right
                break;

            // An unknown player number gets an empty rectangle at the origin.
            default:
                Log.e(getClass().toString(), "Default in getWorldmapRectangle is not defined!");
        }
        Log.v(getClass().toString(), "The Rectangle of player "
                + player + " is: " + left + " left " + right + " right " + top + " top " + bottom
                + " bottom");
        return new Rect(left, top, right, bottom);
    }

    /**
     * Indexes characters, where summons sit in front, so after a summon this no longer matches the
     * player number; getPlayer does.
     */
    public GameObjectSuperClass getCharacter(int which) {
        return characters.get(which - 1);
    }

    /**
     * Returns false as soon as two living players are on different teams. Otherwise every player
     * of the winning team, dead or alive, is named. If nobody lives, winningTeam stays -1, no
     * names are found and the final message reads as a draw.
     */
    private boolean endGameCheck() {
        boolean winnerFound = false;
        winningTeam = -1;
        for (Player mchar : stableListOfPlayers) {
            if (!mchar.getPlayerProperties().isDead()) {
                if (winningTeam == -1) {
                    winningTeam = mchar.getPlayerProperties().getTeamNr();
                } else if (winningTeam != mchar.getPlayerProperties().getTeamNr()) {
                    return winnerFound;
                }
            }
        }
        winnerFound = true;
        ArrayList<String> winnerNames = new ArrayList<>();
        for (Player mchar : stableListOfPlayers) {
            if (mchar.getPlayerProperties().getTeamNr() == winningTeam) {
                winnerNames.add(singleData[mchar.getPlayerProperties().getPlayerNr() - 1].name);
            }
        }
        endOfGame(winnerNames);
        return winnerFound;


    }

    /**
     * True only when living players from at least two teams remain. It overwrites winningTeam as a
     * side effect.
     */
    private boolean someOneAlive() {
        boolean result = false;
        winningTeam = -1;
        for (Player mchar : stableListOfPlayers) {
            if (!mchar.getPlayerProperties().isDead()) {
                if (winningTeam == -1) {
                    winningTeam = mchar.getPlayerProperties().getTeamNr();
                } else if (winningTeam != mchar.getPlayerProperties().getTeamNr()) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Builds an HTML-style text: the death data, winners joined as "A, B" plus the "and" string
     * before the last name, a singular or plural win line (or the draw line), then every original
     * player's score in descending order.
     */
    private String generateFinalMessage(ArrayList<String> winnerNames) {

        String finalMessage = deathdata.printDeathData(getApplicationContext());
        finalMessage += "<br>";
        if (winnerNames.size() > 0) {
            for (int i = 0; i < winnerNames.size(); i++) {
                if (i == winnerNames.size() - 1) {
                    if (winnerNames.size() > 1) {
                        finalMessage += getString(R.string.game_finalmessage_and) +
                                "<b>" + winnerNames.get(i) + "</b>";
                    } else {
                        finalMessage += "<b>" + winnerNames.get(i) + "</b>";
                    }
                } else {
                    if (i == 0) {
                        finalMessage += "<b>" + winnerNames.get(i) + "</b>";
                    } else {
                        finalMessage += ", <b>" + winnerNames.get(i) + "</b>";
                    }
                }
            }
            if (winnerNames.size() > 1) {
                finalMessage += " " + getResources().getString(R.string.game_result_win_plural);
            } else
                finalMessage += " " + getResources().getString(R.string.game_result_win_singular);
        } else {
            finalMessage += getResources().getString(R.string.game_result_draw);
        }
        finalMessage += "<br> <br>";
        ArrayList<Player> players = new ArrayList<>();
        for (Player player : stableListOfPlayers) {
            players.add(player);
        }
        // rhs - lhs sorts by score from highest to lowest.
        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {
                return rhs.score - lhs.score;
            }
        });
        for (Player player : players) {
            finalMessage += String.format(getString(R.string.game_finalmessage_scoresof),
                    player.name, player.score) + "<br>";
        }
        return finalMessage;
    }

    /**
     * Guarded by endOfGame so a second call does nothing. It stops the loops, then handles the
     * result dialog, high score, statistics and, in automatic restart mode, an immediate relaunch.
     */
    public void endOfGame(ArrayList<String> winnerNames) {
        if (!endOfGame) {
            endOfGame = true;
            stoppingRunnables();

            Log.d(getClass().getSimpleName(), "//////////////List of Spells\\\\\\\\\\\\\\");
            for (Spell sp : castedSpells) {
                Log.d(getClass().getSimpleName(), sp.getSpellProperties().getSpell().name());
            }
            Log.d(getClass().getSimpleName(), "//////////////End List of Spells\\\\\\\\\\\\\\");

            if (!DebugHelper.immediateRestart()) {
                CustomDialog dialog = new CustomDialog(this, (ViewGroup) findViewById(R.id.mainframe));
                String[] title = getResources().getStringArray(R.array.EndofFight);
                dialog.setTitle(title[rndm.nextInt(title.length)]);
                dialog.setMessage(generateFinalMessage(winnerNames));
                dialog.setPositiveButton(getResources().getString(R.string.txt_restart),
                        new CustomDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                // A restart relaunches the same subclass with the same intentData
                                // and skips the start button.
                                Intent intent = new Intent(getApplicationContext(), GameActivity_abstract.this.getClass());
                                intent.putExtra(IntentData.class.toString(), intentData);
                                intent.putExtra("startImmediately", true);
                                startActivity(intent);
                            }
                        }
                );
                dialog.setNegativeButton(getResources().getString(R.string.txt_leave),
                        new CustomDialog.ClickListener() {
                            @Override
                            public void onClick() {

                                // Leaving releases the shared bitmaps before going to the start
                                // screen.
                                Intent intent = new Intent(getApplicationContext(), StartScreen.class);
                                bitmaps.release();
                                startActivity(intent);

                            }
                        }
                );
                dialog.show();
            }
            ArrayList<Player> players = new ArrayList<>();
            for (Player player : stableListOfPlayers) {
                players.add(player);
            }
            Collections.sort(players, new Comparator<Player>() {
                @Override
                public int compare(Player lhs, Player rhs) {
                    return rhs.score - lhs.score;
                }
            });

            Userdata userdata = UserdataInterface.loadUserdata(getApplicationContext());
            String highScoreMessage = "";
            // Players are checked in descending score order. Only the first human (no fighting AI)
            // who qualifies is entered; the break stops after one. The entry is made even in
            // automatic restart mode, where it is not saved.
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).KI_Fight == null &&
                        userdata.isInHighScores(players.get(i).score, amountOfPlayers)) {
                    String[] s = getResources().getStringArray(R.array.HighScoreCongratulations);
                    highScoreMessage += String.format(s[rndm.nextInt(s.length)],
                            players.get(i).name,
                            String.valueOf(userdata.putInHighScores(players.get(i).score,
                                    players.get(i).name, amountOfPlayers)));
                    break;
                }
            }
            if (highScoreMessage.length() > 0) {
                if (!DebugHelper.immediateRestart()) {
                    UserdataInterface.save(userdata, getApplicationContext());
                    CustomDialog highScoreDialog = new CustomDialog(this, (ViewGroup) findViewById(R.id.mainframe));
                    highScoreDialog.setTitle(getResources().getString(R.string.congratulations));
                    highScoreDialog.setMessage(highScoreMessage);
                    highScoreDialog.setPositiveButton(getResources().getString(R.string.txt_ok), null);
                    highScoreDialog.show();
                }
            }

            // Fight length is whole seconds since the shifted gamestart. Players are stored by
            // their position in the score order, not by player number.
            StatisticsFight stats = StatisticsFight.loadStatistics(getApplicationContext());
            if (stats != null) {
                stats.addStats(amountOfPlayers, (int) ((System.currentTimeMillis() - gamestart) / 1000));
                for (int i = 0; i < players.size(); i++) {
                    stats.populate(i, players.get(i).getPlayerProperties().getCharacter(),
                            !players.get(i).getPlayerProperties().isDead(),
                            players.get(i).hasKI(),
                            players.get(i).score);
                }
                stats.save(getApplicationContext());
            }
            timetaker.printAll();
            if (DebugHelper.immediateRestart()) {
                Intent intent = new Intent(getApplicationContext(), getClass());
                intent.putExtra(IntentData.class.toString(), intentData);
                intent.putExtra("startImmediately", true);
                startActivity(intent);
            }
        }
    }

    /**
     * The pause time is stored so onResume can push gamestart forward by it.
     */
    @Override
    protected void onPause() {
        stoptime = System.currentTimeMillis();
        // A running start countdown waits, so the game cannot start while paused.
        if (countDown != null) handler.removeCallbacks(countDown);
        stoppingRunnables();
        super.onPause();
    }

    /**
     * The background thread is not interrupted; it leaves its loop after the current step, once it
     * sees running false. Objects are disabled so their own animation stops as well.
     */
    public void stoppingRunnables() {
        running = false;
        handler.removeCallbacks(runLowFreq);
        handler.removeCallbacks(addARune);
        for (Player mchar : characters) {
            mchar.disable();
        }

        for (Spell spell : castedSpells) {
            spell.disable();
        }
        for (Rune rune : listOfRunes) {
            rune.disable();
        }
    }

    /**
     * Does nothing after the game has ended. The timestamps are reset so the first steps after a
     * pause do not cover the whole paused interval.
     */
    private void startingRunnables() {
        if (!endOfGame) {
            // recentTimeHighFreq and recentTimeLowFreq are reset so that the first steps after a
            // pause do not move objects or count down timers by the whole paused interval.
            recentTimeHighFreq = System.currentTimeMillis();
            recentTimeLowFreq = System.currentTimeMillis();
            running = true;
            setupHighFreq();
            handler.postDelayed(runLowFreq, lowFreq);
            startRuneCountdown();
            for (Player mchar : characters) {
                mchar.enable();
            }

            for (Spell spell : castedSpells) {
                spell.enable();
            }
            for (Rune rune : listOfRunes) {
                rune.enable();
            }
        }

    }

    /**
     * Before the game has started, onResume reposts the countdown that onPause removed, one second
     * out. On a first launch countDown is still null, so nothing runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasBeenStarted) {
            // Moves the start time forward by the pause. Started at 10000, paused at 40000 and
            // resumed at 55000, gamestart becomes 25000 and 30 s of play still count.
            gamestart += System.currentTimeMillis() - stoptime;
            startingRunnables();
        } else if (countDown != null) {
            handler.postDelayed(countDown, 1000);
        }
    }

    /**
     * Only while running. The delay comes from Rune.getNextSpawnTime for the spawn preference, so
     * each rune schedules the next.
     */
    public void startRuneCountdown() {
        if (running) {
            handler.postDelayed(addARune, Rune.getNextSpawnTime(intentData.runespawnPref));
        }
    }

    /**
     * Called once by the layout listener. It inflates the start overlay into the main frame and
     * fills the name labels by player count.
     */
    private void afterLayoutStuff() {

        addCharacters();
        RelativeLayout fightMap = (RelativeLayout) findViewById(R.id.mainframe);
        getLayoutInflater().inflate(R.layout.startgame_button, fightMap);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_start);
        rl.setClickable(true);
        TextView tv_p1 = (TextView) findViewById(R.id.tv_player1);
        TextView tv_p2 = (TextView) findViewById(R.id.tv_player2);
        TextView tv_p3 = (TextView) findViewById(R.id.tv_player3);
        TextView tv_p4 = (TextView) findViewById(R.id.tv_player4);

        if (amountOfPlayers == 2) {
            tv_p1.setText(singleData[0].name);
            tv_p2.setText(singleData[1].name);
            tv_p3.setVisibility(View.GONE);
            tv_p4.setVisibility(View.GONE);
        } else if (amountOfPlayers == 3) {
            tv_p1.setText(singleData[0].name);
            tv_p2.setText(singleData[1].name);
            tv_p3.setText(singleData[2].name);
        } else if (amountOfPlayers == 4) {
            tv_p1.setText(singleData[0].name);
            tv_p2.setText(singleData[1].name);
            tv_p3.setText(singleData[2].name);
            tv_p4.setText(singleData[3].name);
        }
        Button btn = (Button) findViewById(R.id.btn_startgame);
        if (startImmediately) {
            startCountdown(btn);
        } else {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startCountdown(view);
                }
            });
        }
    }

    /**
     * Starts the background loop that moves characters and spells every highFreq milliseconds.
     */
    private void setupHighFreq() {
        if (runHighFreq == null || !runHighFreq.isAlive()) {
            runHighFreq = new Thread(new Runnable() {
                @Override
                public void run() {
                    runHighFreq.setName("HighFrequency");

                    while (running) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                testStuff.clear();
                            }
                        });
                        timetaker.timeBetweenCalls("HighFreqStuff");
                        timetaker.start("HighFreq One");

                        // Time variables are reloaded
                        timeDiffHighFreq = (int) (System.currentTimeMillis() - recentTimeHighFreq); // Time in ms
                        recentTimeHighFreq = System.currentTimeMillis();

                        // Character movement and hitbox overlay rects are computed on this thread,
                        // and mana regeneration is posted to the UI thread. During the last
                        // seconds characters stay still while flying spells keep moving.
                        if (!lastSeconds) {
                            for (Player chara : characters) {
                                move(chara);
                                addRect(StaticCalculations.castRect(chara.getEnlargedRectangle()));
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (Player chara : characters) {
                                        chara.manaReg(timeDiffHighFreq);
                                    }
                                }
                            });
                            timetaker.stop("HighFreq One");
                            timetaker.start("HighFreq two");
                            for (Player chara : characters) {
                                chara.rotate();
                            }
                            timetaker.stop("HighFreq two");
                        }
                        timetaker.start("HighFreq three");
                        for (Spell spell : castedSpells) {
                            if (spell.getSpellProperties().getSpell().SpellPropertie == Enumerations.SPELLPROPERTIE_FLYING) {
                                move(spell);
                            }
                            addRect(spell.getRotatedRectangle());
                        }
                        timetaker.stop("HighFreq three");
                        // Collision handling and redrawing run on the UI thread once per step.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                doMidFreqStuff();
                                surface.invalidate();
                            }
                        });

                        try {
                            Thread.sleep(highFreq);
                        } catch (InterruptedException e) {

                        }
                    }
                }

                // Moves the object one step towards its destination
                private synchronized void move(GameObjectSuperClass obj) {
                    if (!(obj.getPosition().equals(obj.getDestination().x, obj.getDestination().y))) {
                        if (!(obj instanceof Spell) || !(((Spell) obj).running_detonation)) {
                            pointToMove = StaticCalculations.calculateMovement(
                                    obj.getPosition(), obj.getDestination(), timeDiffHighFreq,
                                    obj.getProperties().getAgility());

                            if (obj instanceof Player) {
                                obj.moveSilently(pointToMove.x, pointToMove.y);
                            } else {
                                obj.moveTo(pointToMove.x, pointToMove.y);
                            }
                            obj.setMoving(true);
                        }
                    } else {
                        obj.setMoving(false);
                    }

                }
            });
            runHighFreq.start();
        }
    }

    /**
     * Hitbox rects for the debug overlay are posted to the UI thread, which owns that view; every
     * step starts by clearing them.
     */
    private void addRect(final Rect r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                testStuff.addRect(r);
            }
        });
    }

    private void setupListenerAndRunnables() {

        final DefaultSurfaceView fightMap = (DefaultSurfaceView) findViewById(R.id.drawingSurface);

        // A one-shot listener: it reads the surface size, derives the scale factor, then loads or
        // reuses bitmaps before creating anything that needs sizes.
        fightMap.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        DISPLAY_HEIGHT = fightMap.getHeight();
                        DISPLAY_WIDTH = fightMap.getWidth();

                        // Reads the dimension of the screen
                        DisplayMetrics metrics = new DisplayMetrics();
                        GameActivity_abstract.this.getWindowManager().getDefaultDisplay()
                                .getMetrics(metrics);
                        float height = DISPLAY_HEIGHT;
                        float scalefactor = height / GameActivity_abstract.this.referenceHeight;

                        Log.v(getClass().getSimpleName(), "Density is " + metrics.density);
                        Log.v(getClass().getSimpleName(), "Height is " + height);
                        Log.v(getClass().getSimpleName(), "Scalefactor is " + scalefactor);

                        Enumerations.Chars[] charmap = new Enumerations.Chars[singleData.length];
                        for (int i = 0; i < singleData.length; i++) {
                            charmap[i] = singleData[i].mchar;
                        }
                        // A new BitmapInterface is built when there is none or the old one was
                        // released. An existing one is reused, and prepared again only if it
                        // reports not being fully loaded.
                        if (bitmaps == null||bitmaps.released) {
                            if(bitmaps != null) {
                                bitmaps.release();
                            }
                            bitmaps = new BitmapInterface(GameActivity_abstract.this, scalefactor);
                            timetaker.start("Prepare Bitmaps");
                            bitmaps.prepareBitmaps(charmap, Settings.SAVEMEMORY_OFF);
                            timetaker.stop("Prepare Bitmaps");
                            Log.v(getClass().getSimpleName(), "BitmapsInterface has been null; generating new one");
                        } else if (bitmaps != null) {
                            Log.v(getClass().getSimpleName(), "BitmapsInterface already exists");
                            if (bitmaps.hasBeenFullyLoaded) {
                                Log.v(getClass().getSimpleName(), "BitmapInterface claims to be fully loaded");
                            } else {
                                Log.v(getClass().getSimpleName(), "BitmapInterface has not been fully loaded; repreparing!");
                                timetaker.start("Prepare Bitmaps");
                                bitmaps.prepareBitmaps(charmap, Settings.SAVEMEMORY_OFF);
                                timetaker.stop("Prepare Bitmaps");
                            }
                        }

                        if (scalefactor > 1) {
                            Log.w(getClass().getSimpleName(), "Images are upscaled, so there will be bad quality!");
                        }

                        // With scalefactor 0.8 the border becomes 56 px.
                        middleBorderWidth = (int) (70 * scalefactor);

                        surface.start(GameActivity_abstract.this, intentData.backgroundID, amountOfPlayers);

                        // Removed on the first call, so setup does not run again on later layouts.
                        fightMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        afterLayoutStuff();
                    }
                });

        fightMap.setOnTouchListener(new FightingGroundTouchListener());

        // Reposts itself before doing the work, so the next pass is due lowFreq ms after this one
        // began.
        runLowFreq = new Runnable() {
            @Override
            public void run() {
                if (running) {
                    handler.postDelayed(runLowFreq, lowFreq);
                    doLowFreqStuff();
                    recentTimeLowFreq = System.currentTimeMillis();
                }
            }
        };

        // Schedules the next rune first, then places this one in a random player's world
        // rectangle. The rectangle is shrunk by the AgiUpRune bitmap size, whatever rune is
        // chosen. Points are re-rolled without limit until no character overlaps, and the rune
        // type comes from the ms elapsed since gamestart.
        addARune = new Runnable() {

            @Override
            public void run() {
                if (running && !lastSeconds) {
                    startRuneCountdown();
                    Point dimen = bitmaps.getDimensions(DataInterface.getRuneIDs(
                            Enumerations.Runes.AgiUpRune, bitmaps.memoryUsage)[0]);
                    Random rndm = new Random();
                    Rect r = modify(
                            rectangles[rndm.nextInt(rectangles.length)], dimen.x, dimen.y);
                    PointF dest = new PointF(
                            rndm.nextInt(r.right - r.left) + r.left,
                            rndm.nextInt(r.bottom - r.top) + r.top);

                    Rect intersect =
                            new Rect((int) (dest.x - dimen.x / 2), (int) (dest.y - dimen.y / 2),
                                    (int) (dimen.x / 2 + dest.x), (int) (dimen.y / 2 + dest.y));
                    while (somebodyStandingThere(intersect)) {

                        dest = new PointF(
                                rndm.nextInt(r.right - r.left) + r.left,
                                rndm.nextInt(r.bottom - r.top) + r.top);
                        intersect =
                                new Rect((int) (dest.x - dimen.x / 2), (int) (dest.y - dimen.y / 2),
                                        (int) (dimen.x / 2 + dest.x), (int) (dimen.y / 2 + dest.y));
                    }
                    new Rune(dest, Rune.decideWhich(System.currentTimeMillis() - gamestart),
                            GameActivity_abstract.this);
                }
            }
        };

        // A touch leaving the icon's bounds is passed on to the fight map, so a finger sliding off
        // an icon still steers. The player comes from the parent container's id; an unknown parent
        // consumes the event and nothing else happens.
        spellClick = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = (event.getAction() & MotionEvent.ACTION_MASK);
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (!inViewInBounds(v, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex))) {
                    fightMap.dispatchTouchEvent(event);
                }
                v.performClick();
                int playerNr;
                if (((View) v.getParent()).getId() == R.id.ll_spells_p1) {
                    playerNr = 1;
                } else if (((View) v.getParent()).getId() == R.id.ll_spells_p2) {
                    playerNr = 2;
                } else if (((View) v.getParent()).getId() == R.id.ll_spells_p3) {
                    playerNr = 3;
                } else if (((View) v.getParent()).getId() == R.id.ll_spells_p4) {
                    playerNr = 4;
                } else {
                    return true;
                }
                // A spell is cast on release, and only for players without AI who are not dead;
                // press and cancel only change the pressed state.
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        v.setPressed(false);
                        if (!stableListOfPlayers[playerNr - 1].hasKI() &&
                                !stableListOfPlayers[playerNr - 1].getPlayerProperties().isDead()) {
                            castSpell(((SpellIcon) v).getSpell(), stableListOfPlayers[playerNr - 1]);
                        }

                        break;

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        v.setPressed(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Shows 3, 2, 1, then the fight text, one second apart. A fifth step one second later removes
     * the overlay and calls startGame, so the game starts about 4 s after this call.
     */
    private void startCountdown(final View button) {
        startCountdown = 3;
        final TextView tv_counter = (TextView) findViewById(R.id.tv_countdown);
        button.setVisibility(View.INVISIBLE);
        tv_counter.setText(Integer.toString(startCountdown));
        countDown = new Runnable() {
            @Override
            public void run() {
                startCountdown--;
                if (startCountdown > 0) {
                    tv_counter.setText(Integer.toString(startCountdown));
                    handler.postDelayed(this, 1000);
                } else if (startCountdown == 0) {
                    tv_counter.setText(getResources().getString(R.string.game_start_fight));
                    handler.postDelayed(this, 1000);
                } else {
                    RelativeLayout fightMap = (RelativeLayout) findViewById(R.id.mainframe);
                    // The button's parent is the inflated start overlay, so removing it clears the
                    // names and countdown together.
                    fightMap.removeView((View) button.getParent());
                    startGame();
                }
            }
        };
        handler.postDelayed(countDown, 1000);
    }

    /**
     * Before initialisation, when handler is null, back works normally. Afterwards presses only
     * count, each restarting the 2000 ms reset, and the fifth press in quick succession opens the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (handler == null) {
            super.onBackPressed();
        } else {
            handler.removeCallbacks(backPressCancler);
            if (backpressCounter > 3) {
                showExitDialog();
            } else {
                backpressCounter++;
                handler.postDelayed(backPressCancler, 2000);
            }
        }
    }

    /**
     * Returns the middle of the first rune whose middle lies in the player's world rectangle, or
     * null.
     */
    public PointF getRuneLocation(int PlayerNr) {
        PointF loc = null;
        for (Rune rune : listOfRunes) {
            if (rectangles[PlayerNr - 1].contains((int) rune.getMiddlePosition().x,
                    (int) rune.getMiddlePosition().y)) {
                loc = rune.getMiddlePosition();
                break;
            }
        }
        return loc;
    }

    /**
     * Scratch rectangle reused by inViewInBounds for each touch.
     */
    Rect outRect = new Rect();
    int[] location = new int[2];

    /**
     * Compares touch coordinates local to the view with the view's drawing rectangle.
     */
    private boolean inViewInBounds(View view, int x, int y) {
        view.getDrawingRect(outRect);
        return outRect.contains(x, y);
    }

    /**
     * Touch on the fight map steers players: a down event uses the pointer that caused it, and a
     * move event handles every pointer.
     */
    private class FightingGroundTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            v.performClick();
            int action = (event.getAction() & MotionEvent.ACTION_MASK);
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    clickAction(new Point((int) event.getX(pointerIndex), (int) event.getY(pointerIndex)));
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    clickAction(new Point((int) event.getX(pointerIndex), (int) event.getY(pointerIndex)));
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        clickAction(new Point((int) event.getX(i), (int) event.getY(i)));
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * When areas overlap, the last rectangle containing the touch wins. The matched player, AI
         * or not, gets a destination shifted by its pivot so that the pivot ends up under the
         * finger.
         */
        private void clickAction(Point click) {
            int player = -1;
            for (int i = 0; i < rectangles.length; i++) {
                if (rectangles[i].contains(click.x, click.y)) {
                    player = i;
                }
            }
            if (player > -1) {
                System.out.println("match found");
                Player mchar = stableListOfPlayers[player];

                mchar.setDependentDestination(
                        new PointF(click.x - mchar.getPivot().x,
                                click.y - mchar.getPivot().y));
            } else {
                System.out.println("miss");
            }
        }
    }

    /**
     * False as soon as any spell's rotated rectangle meets place.
     */
    public boolean isplaceSafe(Rect place) {
        for (Spell spell : castedSpells) {
            if (spell.getRotatedRectangle().intersect(place)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used by ground spell and rune placement to re-roll positions that overlap a character.
     */
    public boolean somebodyStandingThere(Rect r) {
        for (Player chara : characters) {
            if (chara.getRotatedRectangle().intersect(r)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like getRuneLocation, but tests the rune's top-left position against the area while still
     * returning its middle.
     */
    public PointF getRuneDest(int playerNr) {
        PointF loc = null;
        for (Rune rune : listOfRunes) {
            if (rectangles[playerNr - 1].contains((int) rune.getPosition().x, (int) rune.getPosition().y)) {
                loc = rune.getMiddlePosition();
                break;
            }
        }
        return loc;
    }

    /**
     * Returns the 1-based number of the first area containing the point. A point in no area logs
     * an error and counts as player 1.
     */
    public int toWhichPlayerBelongsSpace(int x, int y) {

        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].contains(x, y)) {
                return i + 1;
            }
        }
        Log.e(getClass().getSimpleName(), "Could not identify playerNr for position " + x + " , " + y);
        return 1;
    }

    public Player getPlayer(int playerNr) {
        return stableListOfPlayers[playerNr - 1];
    }


    /**
     * Players whose entry is marked computer get a walking AI on their world rectangle shrunk by
     * bitmap size, unless autowalk already gave every player one on the movement rectangle. Each
     * then gets the fighting AI at the chosen difficulty. The 40 ms sleep runs on the UI thread.
     */
    private void startGame() {
        hasBeenStarted = true;
        startingRunnables();
        gamestart = System.currentTimeMillis();
        for (int i = 0; i < stableListOfPlayers.length; i++) {
            if (intentData.autowalk) {
                stableListOfPlayers[i].setupKI_Walking(stableListOfPlayers[i].getMovementRect());
            }
            if (singleData[i].computerPlayer) {
                if (!intentData.autowalk) {
                    Bitmap bmp = bitmaps.get(DataInterface.getCharIDs(stableListOfPlayers[i].getPlayerProperties().getCharacter(), null, false, bitmaps.memoryUsage)[0]);
                    stableListOfPlayers[i].setupKI_Walking(modify(rectangles[i],
                            bmp.getWidth(), bmp.getHeight()));
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {

                    }
                }
                stableListOfPlayers[i].setupKI_Fighting(intentData.KIDifficulty);

            }
        }
    }

    /**
     * The loops are stopped while the dialog is up. The dialog cannot be dismissed without a
     * choice: yes leaves for the start screen and releases bitmaps, no restarts the loops.
     */
    private void showExitDialog() {
        backpressCounter = 0;
        stoppingRunnables();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.game_dialog_cancelmatch));
        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.txt_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), StartScreen.class);
                        bitmaps.release();
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.txt_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startingRunnables();
                    }
                });

        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every launch from this activity passes here. The shared bitmaps are kept only when
     * relaunching the same class with every player having a fixed character in intentData. The
     * surface's bitmaps are destroyed, and 2000 ms later the surface is detached and the activity
     * finished.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (intent.resolveActivity(getApplicationContext().getPackageManager()).getClassName().equals(getClass().getName())) {
            for (IntentData.IntentSingleData data : intentData.data) {
                if (data.mchar == null) {
                    bitmaps.release();
                    break;
                }
            }
        } else {
            bitmaps.release();
        }
        surface.destroyBitmaps();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainframe);
                if (rl != null) {
                    rl.removeView(surface);
                }
                surface = null;
                finish();
            }
        }, 2000);
    }

    /**
     * A level-up message appends the owner's walking diff value to the combo name; other combos
     * show the name only.
     */
    public void triggerCombo(Enumerations.Combos combo, Player owner) {
        FloatingMessage text;
        if (combo == Enumerations.Combos.levelUp) {
            text = new FloatingMessage(combo,
                    owner,
                    combo.color,
                    combo.getName(getResources()) + String.valueOf(owner.getDiffWalk(false).diff));
        } else {
            text = new FloatingMessage(combo,
                    owner,
                    combo.color,
                    combo.getName(getResources()));
        }
        owner.addToMsgQue(text);
    }

    /**
     * Only while running. The number is centred on p by half its measured width, and p is modified
     * in place. It floats 35 px up, or down and turned 180 degrees for players 2 and 3. Damage 120
     * measuring 30 px at (500,400) starts at x 485 and drifts to y 365 for player 1.
     */
    public void showDamageMessage(DamageMessage msg, Point p) {
        if (running) {
            int width = (int) (surface.paint.measureText(String.valueOf(msg.damage)));
            p.x -= width / 2;

            int translation = -35;

            int rotation = 0;
            if (msg.target.getPlayerProperties().getPlayerNr() == 2 ||
                    msg.target.getPlayerProperties().getPlayerNr() == 3) {
                translation = -translation;
                rotation = 180;
            }
            FloatingMessage text = new FloatingMessage(
                    p.x,
                    p.y,
                    msg.getColor(),
                    String.valueOf(msg.damage));
            text.setRotation(rotation, width / 2);
            text.setDestinationValues(p.x, p.y + translation, 0);
            floatingTexts.add(text);
            text.animate();
        }
    }

    /**
     * Counts every character on another team, summons included, and also dead players whose death
     * animation has not yet removed them.
     */
    public int countEnemys(Player player) {
        int ret = 0;
        for (Player p : characters) {
            if (p != player && p.getPlayerProperties().getTeamNr() != player.getPlayerProperties().getTeamNr()) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Static, with a null check because the list exists only after initialisation.
     */
    public static void removeFloatingText(FloatingMessage text) {
        if (floatingTexts != null) {
            floatingTexts.remove(text);
        }
    }

    /**
     * Null until initialisation has run.
     */
    public static Resources getRes() {
        return res;
    }

    public IntentData getIntentdata() {
        return intentData;
    }
}
