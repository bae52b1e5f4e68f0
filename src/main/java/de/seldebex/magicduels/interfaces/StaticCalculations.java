package de.seldebex.magicduels.interfaces;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;

import java.util.Random;

public class StaticCalculations {

	public static final String key_three = "kqK0SV4bTQvWL0pr5hqenLP3wKpZTUgpEigIWd7xWDq5+JkNPIT82ZFq9zbQCDRe6";

	private static float distance;
	private static float x;
	private static float y;
	private static float c;

	/**
	 * Scales movement to the screen diagonal; a diagonal of 932 pixels gives a factor of 1. It is
	 * computed once when the class loads, so the display size must be set before first use.
	 */
	private static float screenPaceFactor = calcPytagoras(
			GameActivity_abstract.DISPLAY_HEIGHT,
			GameActivity_abstract.DISPLAY_WIDTH) / 932f;

	/**
	 * Synchronized because intermediate results live in shared static fields that concurrent
	 * callers would overwrite.
	 */
	public static synchronized PointF calculateMovement(PointF start, PointF dest, int timePassed, int agility) {
		// Step length in pixels. Agility 10, 100 ms, pace 3 and factor 1 give 3 pixels.
		distance = agility * (timePassed / 1000f) * Settings.paceFactor * screenPaceFactor;
		x = dest.x - start.x;
		y = dest.y - start.y;
		// When start equals dest, c is 0 and the divisions below produce NaN.
		c = calcPytagoras(x, y);
		x = ((x / c) * distance) + start.x;
		y = ((y / c) * distance) + start.y;
		// Clamps each axis so the step never passes dest. Start x 0, dest x 2 and a step of 3 give
		// x 2.
		if (x - start.x < 0 && x < dest.x) {
			x = dest.x;
		} else if (x - start.x > 0 && x > dest.x) {
			x = dest.x;
		}
		if (y - start.y < 0 && y < dest.y) {
			y = dest.y;
		} else if (y - start.y > 0 && y > dest.y) {
			y = dest.y;
		}
		return new PointF(x, y);
	}

	/**
	 * Help method to calculate the hypotenuse of a right triangle using the pytagorian theorem
	 *
	 * @param a first side between right angle and hypotenuse
	 * @param b second side between right angle and hypotenuse
	 * @return the length of the hypotenuse
	 */
	public static float calcPytagoras(float a, float b) {
		return (float) Math.sqrt(a * a + b * b);
	}

	public static float calculateDistance(PointF start, PointF dest) {
		return calcPytagoras(dest.x - start.x, dest.y - start.y);
	}

	/**
	 * @param start player original position
	 * @param dest player destination
	 * @return {@code true} if the distance between {@code dest} and {@code start} is big enough
	 * (display_width/6 with up to two players, display_width/8 otherwise)<br/>
	 * {@code false} otherwise
	 */
	public static boolean isDistanceSufficient(PointF start, PointF dest) {
		// The threshold is larger with up to two players: 200 versus 150 pixels on a display 1200
		// wide.
		if(GameActivity_abstract.amountOfPlayers <= 2){
			return calculateDistance(start, dest) > GameActivity_abstract.DISPLAY_WIDTH / 6;
		}else{
			return calculateDistance(start, dest) > GameActivity_abstract.DISPLAY_WIDTH / 8;
		}
	}

	/**
	 * Generates a random int value between -5 (exclusive) and 0 (inclusive)
	 */
	public static int getRandomReduction() {
		// nextInt(5) yields 0 to 4, so the result is -4 to 0.
		return new Random().nextInt(5) - 4;
	}

	/**
	 * Generates a random int value between 0 (inclusive) and 4 (inclusive)
	 */
	public static int getRandomAmplification() {
		return new Random().nextInt(5);
	}

	/**
	 * @return a random int value between -3 (inclusive) and 3 (inclusive)
	 */
	public static int getRandom() {
		return new Random().nextInt(7) - 3;
	}

	/**
	 * @param start player original position
	 * @param dest player destination
	 * @return {@code true} if the distance between {@code dest} and {@code start} is big enough (display_width/15)<br/>
	 * {@code false} otherwise
	 */
	public static boolean isMovementExistent(PointF start, PointF dest) {

		// On a display 1200 wide, the threshold is 80 pixels.
		return calculateDistance(start, dest) > GameActivity_abstract.DISPLAY_WIDTH / 15;
	}

	public static boolean yesOrNo() {
		// The comparison is strict, so exactly 0.5 counts as false.
		return new Random().nextFloat() > 0.5f;
	}

	/**
	 * Calculates the middle-point of {@code p1} and {@code p2}
	 *
	 * @param p1 point 1
	 * @param p2 point 2
	 * @return the middle-point of {@code p1} and {@code p2}
	 */
	public static Point getMiddleBetween(PointF p1, PointF p2) {
		Point res = new Point();
		// Adds half the gap to the smaller coordinate. The int cast truncates, so 1 and 4 give 2.
		if (p1.x > p2.x) {
			res.x = (int) (p2.x + (p1.x - p2.x) / 2);
		} else {
			res.x = (int) (p1.x + (p2.x - p1.x) / 2);
		}

		if (p1.y > p2.y) {
			res.y = (int) (p2.y + (p1.y - p2.y) / 2);
		} else {
			res.y = (int) (p1.y + (p2.y - p1.y) / 2);
		}
		return res;
	}

	/**
	 * Casts PointF to Point by casting its coordinates to int
	 */
	public static Point castPointF(PointF p) {
		// The casts truncate toward zero, so -0.5 becomes 0.
		return new Point((int) p.x, (int) p.y);

	}

	public static PointF castPoint(Point p) {
		return new PointF(p.x, p.y);
	}

	public static Rect castRect(RectF r) {
		return new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
	}
}
