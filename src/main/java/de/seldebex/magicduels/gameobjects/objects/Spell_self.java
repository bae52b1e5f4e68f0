package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.ScoreSystem;
import de.seldebex.magicduels.objects.EffectContainer;
import de.seldebex.magicduels.objects.Enumerations;

/**
 * Extends the {@link de.seldebex.magicduels.gameobjects.objects.Spell}
 * class for following targeting: 
 * Spell gets placed to the player which casted it.
 * 
 */
public class Spell_self extends Spell implements Comparable<Spell_self> {

	/**
	 * An integer which represents the priority in overlaying the image over
	 * others The lower the overlayID the higher the priority
	 */
	public int overlayID;

	/**
	 * A boolean indicating whether the animation should rotate the Spell
	 */
	private boolean doesRotate;

	/**
	 * Constructor for spells which are located at the caster
	 * 
	 * @param mChar
	 *            the caster of the Spell
	 * @param spell
	 *            the enumerated Spell which is casted
	 * @param destination
	 *            is ignored for this kind of spells
	 * @param mainActivity
	 *            the mainActivity for running calculations
	 */
	public Spell_self(Player mChar, Enumerations.Spells spell, PointF destination, GameActivity_abstract mainActivity) {
		super(mChar, spell, destination, mainActivity);
		// A lower overlayID means higher overlay priority, as used by compareTo.
		this.overlayID = DataInterface.getOverlayID(spell);
		this.doesRotate = DataInterface.doesRotate(spell);

		// Check last second heal
		if (spell == Enumerations.Spells.Heal) {
			// This runs before the heal in setDestination, so it sees the pre-heal health. For
			// example, a maximum of 100 with handicap 1 triggers the combo at 30 health or below.
			if (mChar.getPlayerProperties().health
					/ (mChar.getPlayerProperties().getCharacter().Health * mChar.getPlayerProperties().handicap) <= ScoreSystem.LAST_SEC_HEAL_BORDER) {
				mainActivity.triggerCombo(Enumerations.Combos.lastSecondHeal, mChar);
				mChar.increaseScore(Enumerations.Combos.lastSecondHeal.points);
			}
		}

		// Apply Effect before animation
		if (spell == Enumerations.Spells.Sauron) {
			// Sauron's effect is applied here at construction, because setDestination's switch has
			// no case for it.
			mChar.getPlayerProperties().inflictEffect(new EffectContainer(spell.Effect, this));
		}

		// Center Object on character
		Point p = new Point(mChar.getPivot());
		// x and y are later added to the caster's position in getMatrix, so they act as an offset
		// from the caster.
		this.moveTo(p.x - getWidth() / 2, p.y - getHeight() / 2);
	}

	/**
	 * No detonation for this spell
	 */
	@Override
	void setupDetonation() {
		// No detonation thread is ever created, so only the animation loop dismisses this spell.
		this.detonation = null;
	}

	/**
	 * Overwritten to follow the caster
	 * 
	 */
	@Override
	public Matrix getMatrix() {
		// Synchronized because the animation thread changes rotation while the matrix is built.
		synchronized (this.matrix) {

			if (this.getSpellProperties().getSpell() == Enumerations.Spells.Sauron) {

				if (this.pivot == null) {
					setupPivot();
				}

				// Sauron turns with the caster's rotation. Other spells use their own rotation,
				// which the animation spins.
				this.matrix.setRotate(this.getSpellProperties().caster.rotation, this.pivot.x, this.pivot.y);

				this.matrix.postTranslate(this.getSpellProperties().caster.getX() + this.x,
						this.getSpellProperties().caster.getY() + this.y);
			} else {
				if (this.pivot == null) {
					setupPivot();
				}
				this.matrix.setRotate(this.rotation, this.pivot.x, this.pivot.y);

				this.matrix.postTranslate(this.getSpellProperties().caster.getX() + this.x,
						this.getSpellProperties().caster.getY() + this.y);
			}

			return this.matrix;
		}
	};

	/**
	 * Setup a new runnable spell animation
	 */
	@Override
	protected void setupAnimation() {
		if (animation == null || !animation.isAlive()) {
			animation = new Thread(new Runnable() {

				private int counter = 0;

				@Override
				public void run() {
					animation.setName("Animation of Spell "
							+ Spell_self.this.getSpellProperties().getSpell().name());
					// Sauron cycles its frames until running_animation is cleared. Its duration is
					// never decremented here.
					if (Spell_self.this.getSpellProperties().getSpell() != Enumerations.Spells.Sauron) {
						while (running_animation) {
							timeDiff = System.currentTimeMillis() - lastAnimationCall;
							lastAnimationCall = System.currentTimeMillis();
							duration -= timeDiff;

							// Show heal spell for a short duration
							if (Spell_self.this.getSpellProperties().getSpell() == Enumerations.Spells.Heal) {
								if (duration > 0) {
									// This is a linear fade over the 1000 ms heal duration. For
									// example, 500 ms left gives alpha 127.
									setAlpha(255 * duration / DataInterface.HEAL_DURATION);
								}
							} else {
								// Rotate icon around itself (if doesRotate)
								if (Spell_self.this.doesRotate) {
									// Five degrees per 60 ms tick is about 83 degrees per second.
									setRotation(rotation + 5);
								}
							}

							if (duration <= 0) {
								running_animation = false;
								dismiss();
								break;
							}

							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
								/*
								 * That's the case if the thread has stopped
								 * meanwhile
								 */}
						}
					} else {
						while (running_animation) {

							// The counter is reset before indexing, so a shorter frame array
							// cannot overrun.
							if (counter >= Spell_self.this.animationIDs.length) {
								counter = 0;
							}
							setBitmap(GameActivity_abstract.bitmaps.get(Spell_self.this.animationIDs[counter]));

							counter++;

							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
								/*
								 * That's the case if the thread has stopped
								 * meanwhile
								 */}
						}
					}

				}
			});
			animation.start();
		}
	}

	/**
	 * Applies the heal or the effect of the spell to the caster and starts a
	 * runnable animation loop
	 */
	@Override
	public void setDestination(PointF destination) {

		switch (this.getSpellProperties().getSpell()) {
		case Heal:
			// The heal amount is the force times forcefactor, truncated to int.
			this.getSpellProperties().caster.heal((int) (Enumerations.Spells.Heal.Force * forcefactor));
			this.duration = DataInterface.HEAL_DURATION;
			break;
		case Shield:
		case ManaRegUp:
		case Mirror:
		case PowerUp:
		case AgiUp:
			Enumerations.Effects effect = this.getSpellProperties().getSpell().Effect;
			// With no effect, the duration stays at whatever the base class set.
			if (effect != null) {
				this.getSpellProperties().caster.getPlayerProperties().inflictEffect(new EffectContainer(effect, this));
				this.duration = effect.Duration;
			}
			break;
		default:
			break;
		}

		animationIDs = DataInterface.getAnimationIDs(this.getSpellProperties().getSpell(),
				GameActivity_abstract.bitmaps.memoryUsage);
		if (animationIDs != null) {
			lastAnimationCall = System.currentTimeMillis();
			setupAnimation();
		}
	}

	/**
	 * Compare Method for the overlayID Sort priority in overlaying: The lower
	 * the overlayID the higher priority
	 */
	@Override
	public int compareTo(Spell_self another) {
		// The order is descending by overlayID. For example, with IDs 1 and 3, ID 3 sorts first.
		return another.overlayID - this.overlayID;
	};

}
