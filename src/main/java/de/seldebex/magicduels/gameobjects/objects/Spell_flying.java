/*
 * Spells that fly toward a point, loop animation frames until their duration runs out, and play a
 * detonation when they hit. setDestination rotates the bitmap toward the point and, for ordinary
 * projectiles, pushes the point far off screen so the spell keeps flying. SummonDistraction and
 * the ElementalCore kinds instead get a limited duration and pick a new target whenever
 * setMoving(false) stops them. The detonation thread either fades the spell out or plays frames;
 * after that, Death deals its stored damage, Angel resumes flying for further attacks, and every
 * other spell is dismissed.
 */
package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.PointF;
import android.graphics.Rect;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.interfaces.StaticCalculations;
import de.seldebex.magicduels.objects.Enumerations.OverlayEffects;
import de.seldebex.magicduels.objects.Enumerations.Spells;

public class Spell_flying extends Spell {

	/**
	 * Angel detonations so far; the spell is dismissed when this reaches ANGEL_ATTACKS.
	 */
	private int numberOfAttacks = 0;
	/**
	 * True during the Angel's 1500 ms pause, in which detonate(Player) ignores hits.
	 */
	private boolean detodelayed = false;

	public Spell_flying(Player mChar, Spells spell, PointF destination,
			GameActivity_abstract mainActivity) {
		super(mChar, spell, destination, mainActivity);
		if (getSpellProperties().getSpell() == Spells.SummonDistraction) {
			// Distraction health scales with the caster's force factor: 100 at a factor of 1.5
			// becomes 150.
			getSpellProperties().health *= forcefactor;
		}
	}

	@Override
	public void setDestination(PointF destination) {
		// Duration is set only on the first call, while it is still MAX_VALUE, so later
		// retargeting does not extend the lifetime.
		if ((getSpellProperties().getSpell() == Spells.SummonDistraction)
				&& (duration == Integer.MAX_VALUE)) {
			duration = DataInterface.DISTRACTION_DURATION;
		}
		Spells s = getSpellProperties().getSpell();
		if ((s == Spells.ElementalCore) || (s == Spells.ElementalCoreElektro) || (s == Spells.ElementalCoreFire)
				|| (s == Spells.ElementalCoreIce) || (s == Spells.ElementalCorePlasma)
				|| (s == Spells.ElementalCoreWater)) {
			if (duration == Integer.MAX_VALUE)
				duration = DataInterface.ELEMENTALCORE_DURATION;
			// ElementalCores aim exactly at the point, offset so their centre lands on it, and are
			// not rotated.
			destination.x -= getWidth() / 2;
			destination.y -= getHeight() / 2;
		} else {
			// calculates how the spell should rotate, relative to the
			// current middle position of the spell:
			int x = (int) (destination.x - getMiddlePosition().x);
			int y = (int) (destination.y - getMiddlePosition().y);

			// avoid division by zero:
			if (x == 0)
				x = 1;
			if (y == 0)
				y = 1;

			// hypotenuse:
			float c = StaticCalculations.calcPytagoras(x, y);
			// angle in degrees:
			int angle = (int) (57.29578f * ((float) Math.asin(x / c)));

			// flying downwards: mirror the angle
			if (x >= 0 && y > 0 || x < 0 && y > 0) {
				// An offset of (-20, 20) gives c ≈ 28.28 and asin(-0.707) = -45, and since y > 0
				// the angle becomes 225.
				angle = 180 - angle;
			}

			setRotation(angle);

			// extend the destination far beyond the screen, so the spell
			// keeps flying; not for distraction
			if (getSpellProperties().getSpell() != Spells.SummonDistraction) {
				// Uses integer division: on a 1280 by 720 display with offset (100, 50), the
				// factors are 12 and 14, so the multiplier is 140 and the point moves 14000, 7000
				// from the centre.
				int multiplier = Math.max(Math.abs(GameActivity_abstract.DISPLAY_WIDTH / x),
						Math.abs(GameActivity_abstract.DISPLAY_HEIGHT / y)) * 10;
				destination.x = x * multiplier + getMiddlePosition().x;
				destination.y = y * multiplier + getMiddlePosition().y;

			}

			// set center of image to destination:
			destination.x -= getWidth() / 2;
			destination.y -= getHeight() / 2;
		}
		// post destination to super class
		super.setDestination(destination);

		// (re)start the animation thread:
		animationIDs = DataInterface.getAnimationIDs(getSpellProperties()
				.getSpell(), GameActivity_abstract.bitmaps.memoryUsage);
		// Each retarget resets the animation clock; setupAnimation starts a thread only if none is
		// alive.
		if (animationIDs != null) {
			lastAnimationCall = System.currentTimeMillis();
			setupAnimation();
		}
	}

	@Override
	void setupDetonation() {
		// start a detonation thread
		if (detonation == null || !detonation.isAlive()) {
			detonation = new Thread(new Runnable() {
				int detonationCounter = 0;

				public void run() {
					detonation.setName("Detonation of "
							+ getSpellProperties().getSpell().name());
					// Without detonation frames, the spell fades one alpha step per animation tick
					// (with 10 steps the first tick sets 9 * 255 / 10 = 229) and is dismissed once
					// the count drops below 0.
					if (detonationIDs == null) { // fading out method
						while (running_detonation) {
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
							}
							fadeOutSpeps--;
							if (fadeOutSpeps < 0) {
								dismiss();
								return;
							}
							setAlpha(fadeOutSpeps * 255 / DataInterface.FADEOUT_ANIMATION_STEPS);
						}
						return;
					} // else: detonation animation
					while (running_detonation) {
						// show the frames until the last one is reached
						if (detonationCounter < detonationIDs.length) {
							setBitmap(GameActivity_abstract.bitmaps.get(detonationIDs[detonationCounter]));
							detonationCounter++;
							try {
								Thread.sleep(detonationFrequency);
							} catch (InterruptedException e) {
							}
							// continue skips the end handling until every frame has been shown,
							// each for detonationFrequency ms.
							continue;

						}

						// Death damages the target stored by detonate(Player) only now, then drops
						// back to animation. Clearing detonationIDs makes a later detonate()
						// reload them, and the loop ends because running_detonation is false.
						if (getSpellProperties().getSpell() == Spells.Death) {
							target.inflictDamage(Spell_flying.this);
							running_detonation = false;
							running_animation = true;
							detonationCounter = 0;
							detonationIDs = null;

						} else if (getSpellProperties().getSpell() == Spells.Angel) {
							// the angel attacks up to three times
							numberOfAttacks++;
							if (numberOfAttacks >= DataInterface.ANGEL_ATTACKS) {
								dismiss();
								return;
							}
							// running_detonation stays true during the pause, so detonate() cannot
							// restart, and detodelayed blocks detonate(Player) as well.
							detodelayed = true;
							// resume the animation
							running_animation = true;
							detonationCounter = 0;
							detonationIDs = null;
							// wait before the next detonation is allowed
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
							}
							running_detonation = false;
							detodelayed = false;

						} else {
							dismiss();
							return;
						}
					}
				}
			});
			detonation.start();
		}
	}

	@Override
	void setupAnimation() {
		if (animation == null || !animation.isAlive()) {
			animation = new Thread(new Runnable() {
				// start from beginning
				int animationCounter = 0;

				public void run() {
					// duration counts down by the real time between ticks; once it reaches zero,
					// the spell asks to be dismissed on every tick.
					while (running_animation) {
						timeDiff = System.currentTimeMillis() - lastAnimationCall;
						lastAnimationCall = System.currentTimeMillis();
						duration -= timeDiff;

						if (animationIDs.length > 0) {
							// if animationCounter reaches the end, begin from
							// start
							if (animationCounter >= animationIDs.length) {
								animationCounter = 0;
							}
							setBitmap(GameActivity_abstract.bitmaps.get(animationIDs[animationCounter]));
							// new frame next step
							animationCounter++;
						}
						if (duration <= 0) {
							dismiss();
						}
						try {
							Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
						} catch (InterruptedException ie) {
						}
					}
				}
			});
			animation.setName("Animation of Spell "
					+ getSpellProperties().getSpell().name());
			animation.start();
		}
	}

	@Override
	public void detonate(Player target) {
		if (!detodelayed) {
			// A firewall deals no damage here and does not detonate: it shows a hit effect centred
			// on the union of the target's and its own rectangles, and stays active.
			if (getSpellProperties().getSpell() == Spells.Firewall) {
				// show the hit effect between target and firewall
				PlayerOverlayEffect ef = new PlayerOverlayEffect(target,
						OverlayEffects.firewallhit);
				ef.detachFromPlayer();
				Rect r = new Rect(target.getRotatedRectangle());
				r.union(getRotatedRectangle());
				ef.setLocation(r.centerX(), r.centerY());
				target.addOverlayEffect(ef);
				readyToDismiss = false;
			} else {
				super.detonate(target);
			}
		}
	}

	@Override
	public void setMoving(boolean moving) {
		super.setMoving(moving);

		// only do the following, if stopping movement:
		if (!moving) {
			// Only distraction and ElementalCore spells retarget when stopped; the activity's
			// decideTarget chooses a new point for the caster against its current enemy.
			switch (getSpellProperties().getSpell()) {
			case SummonDistraction:
			case ElementalCore:
			case ElementalCoreFire:
			case ElementalCoreIce:
			case ElementalCoreElektro:
			case ElementalCoreWater:
			case ElementalCorePlasma:
				setDestination(mainActi.decideTarget(getSpellProperties().caster,
						getSpellProperties().getSpell(), getSpellProperties().caster.getCurrentEnemy()));
				break;
			}
		}
	}

}
