/*
 * A beam spell that stays attached to its caster and the caster's enemy: each time its matrix is
 * requested, it follows both and rotates toward the enemy, and the bitmap is stretched to span the
 * gap. A looping thread cycles the animation frames while running_animation is set;
 * setupDetonation does nothing.
 */
package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.Matrix;
import android.graphics.PointF;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.StaticCalculations;
import de.seldebex.magicduels.objects.Enumerations.Spells;

public class Spell_breath extends Spell {

	/**
	 * The caster's current enemy at cast time; the beam keeps tracking this object even if the
	 * caster's enemy changes later.
	 */
	private GameObjectSuperClass target;

	public Spell_breath(Player mChar, Spells spell, PointF destination,
			GameActivity_abstract mainActivity) {
		super(mChar, spell, destination, mainActivity);

		this.target = mChar.getCurrentEnemy();
		animationIDs = DataInterface.getAnimationIDs(spell,
				GameActivity_abstract.bitmaps.memoryUsage);
		// The loop below counts duration down but never checks it, so the beam lasts until it is
		// removed from outside.
		duration = Integer.MAX_VALUE;
		readyToDismiss = false; // until its over
		setupAnimation();
	}

	void setupAnimation() {
		if (animation == null || !animation.isAlive()) {
			animation = new Thread(new Runnable() {
				int animationCounter = 0;

				@Override
				public void run() {
					animation.setName("Animation of Spell "
							+ getSpellProperties().getSpell().name());
					while (running_animation) {
						GameActivity_abstract.timetaker.start("spellFlying animation");
						timeDiff = System.currentTimeMillis()
								- lastAnimationCall;
						lastAnimationCall = System.currentTimeMillis();
						duration -= timeDiff;
						// Wraps the counter so the frames loop endlessly; an empty ID array leaves
						// the current bitmap in place.
						if (animationIDs.length > 0) {
							if (animationCounter >= animationIDs.length) {
								animationCounter = 0;
							}
							setBitmap(GameActivity_abstract.bitmaps
									.get(animationIDs[animationCounter]));
							animationCounter++;
						}
						GameActivity_abstract.timetaker.stop("spellFlying animation");
						try {
							Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
						} catch (InterruptedException ie) {
						}
					}
				}
			});
			animation.start();
		}
	}

	@Override
	void setupDetonation() {
	}

	/**
	 * Stretches the image from the start to the destination position.
	 */
	@Override
	public Matrix getMatrix() {
		updateLocation();

		Matrix matrix = new Matrix();
		// Scale is the caster-to-target distance divided by the bitmap height, so a 50 tall image
		// with the target 300 away is stretched 6 times.
		float scale = StaticCalculations.calcPytagoras(
				Math.abs(x - destination.x), Math.abs(y - destination.y))
				/ getHeight();
		// move image to center:
		matrix.setTranslate((x - (getWidth() / 2)), (y - getHeight()));

		// scale to destination:
		matrix.postScale(1.0f, scale, x, y);
		// The translate puts the image's bottom centre at (x, y); scaling and rotation both pivot
		// there, so the beam grows from the caster along the rotation.
		matrix.postRotate(rotation, x, y);

		return matrix;
	}

	// Follows caster and target and sets the rotation:
	private void updateLocation() {
		moveTo(getSpellProperties().caster.getSpellStartPosition().x,
				getSpellProperties().caster.getSpellStartPosition().y);
		setDestination(target.getMiddlePosition());
		
		int tempx = (int) (destination.x - x);
		int tempy = (int) (destination.y - y);

		// Zero offsets are bumped to 1 so the hypotenuse is never zero; the angle maths matches
		// Spell_flying.setDestination.
		if (tempx == 0)
			tempx = 1;
		if (tempy == 0)
			tempy = 1;
		float c = StaticCalculations.calcPytagoras(tempx, tempy);
		int angle = (int) (57.29578f * ((float) Math.asin(tempx / c)));

		// The condition reduces to tempy > 0: targets below get 180 minus the arcsine angle, so an
		// offset of (10, 10) gives 45 and then 135.
		if (tempx >= 0 && tempy > 0 || tempx < 0 && tempy > 0) {
			angle = 180 - angle;
		}
		setRotation(angle);
	}
}
