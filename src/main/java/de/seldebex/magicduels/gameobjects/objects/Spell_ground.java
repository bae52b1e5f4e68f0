package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.PointF;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.objects.Enumerations;

/**
 * Spell for spells spread over the ground.
 * 
 */
public class Spell_ground extends Spell {

	/**
	 * The Constructor for a Spell_ground object, it turns the Spell by 180
	 * degrees for the players 2 and 3.
	 * 
	 * @param mChar
	 *            the caster of the Spell
	 * @param spell
	 *            the enumerated Spell which is casted
	 * @param destination
	 *            the destination to which the Spell will travel
	 * @param mainActivity
	 *            the mainActivity for running calculations
	 */
	public Spell_ground(Player mChar, Enumerations.Spells spell, PointF destination, GameActivity_abstract mainActivity) {
		super(mChar, spell, destination, mainActivity);
		// Players 2 and 3 get the spell turned by 180 degrees; all other player numbers keep the
		// rotation set by the base class.
		if (mChar.getPlayerProperties().getPlayerNr() == 2 || mChar.getPlayerProperties().getPlayerNr() == 3) {
			setRotation(180);
		}
	}

	/**
	 * For this implementation, it sets the duration to 5sec and places the
	 * icon to the given destination. Every player except the caster gets
	 * inflicted by it and the given overlayeffects.
	 * 
	 */
	@Override
	public void setDestination(PointF destination) {

		// Prevent NullPointerException
		if (mainActi.surface == null) {
			return;
		}

		// Duration of the animation
		duration = DataInterface.GROUNDSPELL_DURATION;

		// Set Destination variables
		destination.x -= getWidth() / 2;
		// The caller's PointF is changed in place so that the icon's centre lands on the tapped
		// point. For example, a width of 100 turns x = 300 into 250.
		destination.y -= getHeight() / 2;
		this.moveTo(destination.x, destination.y);

		// Setup animation
		animationIDs = DataInterface.getAnimationIDs(this.getSpellProperties().getSpell(),
				GameActivity_abstract.bitmaps.memoryUsage);
		// Without animation IDs no animation thread is started, so neither duration nor the frames
		// are updated.
		if (animationIDs != null) {
			lastAnimationCall = System.currentTimeMillis();
			setupAnimation();
		}

		// Hurt the Players
		switch (this.getSpellProperties().getSpell()) {
		case GroundCrush:
			for (Player mCharacter : this.mainActi.characters) {
				// The caster is skipped by reference identity, so GroundCrush never hurts the one
				// who cast it.
				if (mCharacter != this.getSpellProperties().caster) {
					mCharacter.inflictDamage(this);
					mCharacter.addOverlayEffect(new PlayerOverlayEffect(mCharacter, Enumerations.OverlayEffects.groundcrush));
				}
			}
			break;
		case Earthquake:
			for (Player mCharacter : this.mainActi.characters) {
				if (mCharacter != this.getSpellProperties().caster) {
					mCharacter.inflictDamage(this);
				}
			}
			// Unlike GroundCrush, Earthquake also damages its own caster.
			this.getSpellProperties().caster.inflictDamage(this);
			for (Spell spell : this.mainActi.castedSpells) {
				// Every cast spell takes Earthquake's force times forcefactor, truncated to int.
				spell.inflictDamage((int) (Enumerations.Spells.Earthquake.Force * forcefactor));
			}
			// A shake is only started while worldRotation is 0.
			if (this.mainActi.surface.worldRotation == 0) {
				// Shakes the world by swinging its rotation back and forth
				Thread worldShaker = new Thread(new Runnable() {

					int maxRot = 4;
					int rounds = 0;
					int maxRounds = 4;
					// Because risevalue (5) exceeds maxRot (4), rot only takes the values -5, 0
					// and 5. Each round is 0, -5, 0, 5, and four rounds last about 16 ticks of 60
					// ms, roughly one second.
					int risevalue = 5;
					int rot = risevalue;
					boolean backwards = false;
					boolean runningShaker = true;

					@Override
					public void run() {
						while (runningShaker) {
							if (rounds < maxRounds) {
								if (backwards) {
									if (rot > -maxRot) {
										rot -= risevalue;
									} else {
										rounds++;
										backwards = false;
										rot += risevalue;
									}
								} else {
									if (rot < maxRot) {
										rot += risevalue;
									} else {
										backwards = true;
										rot -= risevalue;
									}
								}
							} else {
								// Once the rounds are used up, the rotation is stepped back and
								// clamped to 0 so the world ends unrotated.
								rot += risevalue;
								if (rot == 0)
									runningShaker = false;
								if (rot > 0) {
									runningShaker = false;
									rot = 0;
								}
							}
							Spell_ground.this.mainActi.surface.worldRotation = rot;
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
							}
						}
					}

				});
				worldShaker.setName("Worldshaker");
				worldShaker.start();
			}
			// Earthquake detonates at once. GroundCrush stays until its animation state changes
			// elsewhere.
			detonate();
			break;

		default:
			// Other spells only get positioned and animated, with no damage.
			return;
		}

	}

	/**
	 * In detonation this runnable gets called to play the detonation frames
	 * or to fade out the spell.
	 * 
	 */
	@Override
	void setupDetonation() {
		// At most one live detonation thread exists per spell.
		if (detonation == null || !detonation.isAlive()) {
			detonation = new Thread(new Runnable() {
				int detonationCounter = 0;

				@Override
				public void run() {
					// Without detonation frames, the spell fades out instead.
					if (detonationIDs == null) {
						while (running_detonation) {
							// Frequency
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
								/*
								 * That's the case if the thread has stopped
								 * meanwhile
								 */}
							fadeOutSpeps--;
							if (fadeOutSpeps < 0) {
								dismiss();
								break;
							}
							// Integer alpha scaled over 7 steps. For example, 7 gives 255 and 3
							// gives 109.
							setAlpha((fadeOutSpeps * 255) / DataInterface.FADEOUT_ANIMATION_STEPS);
						}
					} else {
						while (running_detonation) {
							if (detonationCounter < detonationIDs.length) {
								setBitmap(GameActivity_abstract.bitmaps.get(detonationIDs[detonationCounter]));
								detonationCounter++;
							} else {
								dismiss();
								break;
							}
							try {
								Thread.sleep(detonationFrequency);
							} catch (InterruptedException e) {
								/*
								 * That's the case if the thread has stopped
								 * meanwhile
								 */}
						}
					}
					// Also reached when running_detonation is cleared, so the spell is dismissed
					// however the loop ends.
					dismiss();
				}
			});
			detonation.setName("Detonation of " + this.getSpellProperties().getSpell().name());
			detonation.start();
		}
	}

	/**
	 * Setup a new runnable ground-spell animation
	 */
	@Override
	void setupAnimation() {
		if (animation == null || !animation.isAlive()) {
			animation = new Thread(new Runnable() {
				int animationCounter = 0;

				@Override
				public void run() {
					animation.setName("Animation of Spell "
							+ Spell_ground.this.getSpellProperties().getSpell().name());
					while (running_animation) {
						GameActivity_abstract.timetaker.start("Groundspell animation");
						timeDiff = System.currentTimeMillis() - lastAnimationCall;
						lastAnimationCall = System.currentTimeMillis();
						// Duration drops by the real elapsed time, not a fixed 60 ms, so late
						// ticks still count in full.
						duration -= timeDiff;

						if (Spell_ground.this.animationIDs.length > 0) {
							setBitmap(GameActivity_abstract.bitmaps.get(Spell_ground.this.animationIDs[animationCounter]));
							animationCounter++;
							if (animationCounter >= Spell_ground.this.animationIDs.length) {
								animationCounter = 0;
							}
						}
						GameActivity_abstract.timetaker.stop("Groundspell animation");

						try {
							Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
						} catch (InterruptedException e) {
						}

					}
				}
			});
			animation.start();
		}
	}
}
