/*
 * Base for all spells: the constructor awards the caster points for the cast, loads the spell's
 * bitmap, centres it on the caster's spell start position, shifts it toward the destination and
 * hands it to the activity. Subclasses supply setupAnimation and setupDetonation, which run frame
 * threads driven by the shared running_animation and running_detonation flags. enable, disable and
 * detonate only set these flags, load frame IDs and start threads. A hit goes through
 * detonate(Player), which damages the target or, for Death, stores it; then detonate() switches
 * from animation to detonation. Removal is requested by adding the spell to the activity's
 * removalList.
 */
package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.PointF;
import android.graphics.Rect;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.gameobjects.properties.PropertiesSpell;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.ScoreSystem;
import de.seldebex.magicduels.interfaces.StaticCalculations;
import de.seldebex.magicduels.objects.Enumerations;
import de.seldebex.magicduels.objects.Enumerations.Spells;

public abstract class Spell extends GameObjectSuperClass {

	/**
	 * Victim stored by detonate(Player) for Death, whose damage is dealt once its detonation
	 * frames have been shown.
	 */
	protected Player target;
	protected int detonationFrequency;
	protected int[] detonationIDs;
	protected int[] animationIDs;
	protected Thread animation;
	protected Thread detonation;
	protected long lastAnimationCall;
	protected long timeDiff;
	/**
	 * Remaining fade-out steps, counted down by a detonation thread when no detonation frames were
	 * loaded.
	 */
	protected int fadeOutSpeps = DataInterface.FADEOUT_ANIMATION_STEPS;
	protected boolean running_animation = true;
	public boolean running_detonation = false;
	protected boolean hasWarnedKI = false;
	/**
	 * Set to false while a detonation or a lasting effect is still running.
	 */
	public boolean readyToDismiss = true;
	public boolean reflected = false;
	/**
	 * Remaining lifetime in ms, reduced by the animation threads; MAX_VALUE means no limit until a
	 * subclass sets one.
	 */
	public int duration = Integer.MAX_VALUE;

	private int numberOfDetonations = 0; // for SummonDistraction

	public float forcefactor;

	public Spell(Player mChar, Spells spell, PointF destination,
			GameActivity_abstract mainActivity) {
		super(mChar.getPlayerProperties().getPlayerNr(),
				mChar.getSpellStartPosition(), mainActivity);
		mChar.increaseScore(ScoreSystem.SCORE_SPELL_CAST);

		this.destination = destination;
		forcefactor = mChar.forceFactor;

		properties = new PropertiesSpell(mChar, spell);

		setBitmap(GameActivity_abstract.bitmaps.get(spell.ID));
		// now we know about the size of the bitmap: center it on the start
		// position
		start.x -= getWidth() / 2;
		start.y -= getHeight() / 2;

		// Goblin casters keep the centred start position; every other caster's spell is shifted
		// toward the destination.
		if (mChar.getPlayerProperties().getCharacter() != Enumerations.Chars.Goblin) {
			// set position in front of the player
			start = StaticCalculations.calculateMovement(start, destination,
					120, 100);
		}
		// Spell_self instances keep their position; every other spell is placed at the computed
		// start.
		if (!(this instanceof Spell_self))
			moveTo(start.x, start.y);

		// Called last, so the activity receives the spell with its bitmap and position already
		// set.
		mainActi.afterCreationStuff(this);
	}

	public void dismiss() {
		readyToDismiss = true;
		mainActi.removalList.add(this);
	}

	/**
	 * Resumes whichever phase was active: detonation if frames are loaded, otherwise animation. A
	 * thread is restarted only if the previous one has ended, because the loops exit once their
	 * flag turns false.
	 */
	public void enable() {
		if (detonationIDs != null) {
			running_detonation = true;
			if (!detonation.isAlive()) {
				setupDetonation();
			}
		} else if (animationIDs != null) {
			running_animation = true;
			if (!animation.isAlive()) {
				setupAnimation();
			}
		}
	}

	/**
	 * The frame threads leave their loops at their next flag check, so disabling takes effect
	 * after at most one sleep.
	 */
	public void disable() {
		running_animation = false;
		running_detonation = false;
	}

	/**
	 * Once health reaches zero or below, the spell is queued for removal: an Angel goes without
	 * detonating, and every other spell detonates first.
	 */
	public void inflictDamage(int amount) {
		getSpellProperties().health -= amount;
		if (getSpellProperties().health <= 0) {
			if (getSpellProperties().getSpell() == Spells.Angel) {
				mainActi.removalList.add(this);
			} else {
				detonate();
				mainActi.removalList.add(this);
			}
		}
	}

	public PointF getDetonatorLocation() {
		return new PointF(x + getWidth() / 2, y + getHeight() / 2);
	}

	public PropertiesSpell getSpellProperties() {
		return (PropertiesSpell) properties;
	}

	/**
	 * Ignored for SummonDistraction and while a detonation runs. Death damages the target later,
	 * when its detonation thread finishes the frames.
	 */
	public void detonate(Player target) {
		if ((getSpellProperties().getSpell() != Spells.SummonDistraction)
				&& !running_detonation) {
			if (getSpellProperties().getSpell() != Spells.Death) {
				target.inflictDamage(this);
			} else {
				this.target = target;
			}
			detonate();
		}
	}

	public void detonate() {
		if (getSpellProperties().getSpell() != Spells.SummonDistraction) {
			// detonate only, if not already running
			if (!running_detonation) {
				// stop animation if running
				running_animation = false;
				running_detonation = true;
				// load detonation IDs
				detonationIDs = DataInterface.getDetonationIDs(
						getSpellProperties().getSpell(),
						GameActivity_abstract.bitmaps.memoryUsage);
				// Keeps the spell alive until the detonation thread finishes or fades it out.
				readyToDismiss = false;
				// A null result leaves detonationIDs null, which the subclass thread treats as a
				// fade-out. With 8 frames, each frame stays 400 / 8 = 50 ms.
				if (detonationIDs != null) {
					// spread the detonation frames over 400 ms
					detonationFrequency = 400 / detonationIDs.length;
				}
				// setup and start the detonation thread
				setupDetonation();
			}
		} else { // SummonDistraction is dismissed after five detonations
			// Each call counts one hit; the distraction never plays a detonation and stays until
			// DISTRACTION_ATTACKS calls.
			numberOfDetonations++;
			if (numberOfDetonations >= DataInterface.DISTRACTION_ATTACKS) {
				readyToDismiss = true;
				mainActi.removalList.add(this);
			}
		}
	}

	abstract void setupAnimation();

	abstract void setupDetonation();

	@Override
	public void setupBaseRect() {
		float scale = 0.10f;
		// Death uses a 0.25 inset, so a 100 wide bitmap gets a hit box from 25 to 75.
		if (getSpellProperties().getSpell() == Spells.Death) {
			scale = 0.25f;
		} else if (getSpellProperties().getSpell() == Spells.SummonDistraction) {
			scale = 0.15f;
		}
		// Inset by the scale. A width of 100 at 0.10 gives left 10 and right 90.
		int xMod = (int) (getWidth() * scale) + 0;
		int yMod = (int) (getHeight() * scale) + 0;
		int rightMod = (int) (getWidth() * (1.0f - scale * 2.0f));
		int bottomMod = (int) (getHeight() * (1.0f - scale * 2.0f));
		baseRect = new Rect(xMod, yMod, rightMod + xMod, bottomMod + yMod);
	}

	public boolean hasWarnedKI() {
		return hasWarnedKI;
	}

	/**
	 * The flag resets 700 ms later on the activity handler, so the same spell can warn the KI
	 * again.
	 */
	public void setWarnedTrue() {
		hasWarnedKI = true;
		mainActi.handler.postDelayed(new Runnable() {
			public void run() {
				hasWarnedKI = false;
			}
		}, 700);
	}

}
