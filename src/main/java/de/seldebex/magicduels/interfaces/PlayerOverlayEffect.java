package de.seldebex.magicduels.interfaces;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.objects.Enumerations;

/**
 * Overlay drawn on a player. A background thread changes the frame, the alpha or the rotation
 * every 60 ms, and getMatrix places the current image relative to the player.
 */
public class PlayerOverlayEffect {

	/**
	 * The handle for the listener
	 */
	private onFinishedListener listener;

	/**
	 * The current counter used to switch the frames
	 */
	private int counter;

	/**
	 * The current alpha value for the image
	 */
	public int alpha;

	/**
	 * <code>true</code> if the animation thread is running
	 */
	private volatile boolean running;

	/**
	 * <code>true</code> if the overlay effect is rotating
	 */
	private boolean doesRotate;

	/**
	 * <code>true</code> if the overlay effect is not bound to a player anymore
	 */
	private boolean detachedFromPlayer;

	/**
	 * The current rotation degree of the image
	 */
	private int rotation;

	/**
	 * IDs of the overlay effect frames
	 */
	private int[] IDs;

	/**
	 * The overlay effect enumeration
	 */
	private Enumerations.OverlayEffects effect;

	/**
	 * If this value is <code>true</code> the effect is painted on top
	 */
	public boolean paintOnTop;

	/**
	 * The player the overlay effect is bound to
	 */
	private Player caller;

	/**
	 * If this value is <code>true</code> the overlay effect will not finish its animation automatically
	 */
	private boolean endless;

	/**
	 * The transform matrix that will be drawn
	 */
	private Matrix mtx;

	/**
	 * The reference to the image that will be drawn
	 */
	public Bitmap image;

	/**
	 * The x coordinate relative to the player for the image
	 */
	private int x;

	/**
	 * The y coordinate relative to the player for the image
	 */
	private int y;

	/**
	 * The background thread
	 */
	private Thread animationThread;

	/**
	 * Constructor of the class {@link PlayerOverlayEffect}</br>
	 * </br>
	 * Instantiates a new overlay effect to display on {@code caller}
	 *
	 * @param caller instance of the player to overlay
	 * @param effect enumeration to define look and other variables of the overlay effect
	 */
	public PlayerOverlayEffect(Player caller, Enumerations.OverlayEffects effect) {
		this.counter = 0;
		this.alpha = 255;
		this.running = true;
		this.doesRotate = false;
		this.detachedFromPlayer = false;
		this.rotation = 0;
		this.IDs = effect.IDs;
		this.effect = effect;
		this.paintOnTop = effect.paintOnTop;
		this.caller = caller;
		this.endless = effect.endless;
		this.doesRotate = effect.doesRotate;
		this.mtx = new Matrix();
		// Centers the first frame on the player's pivot. A pivot of (100,80) with a 40x20 frame
		// gives an offset of (80,70). Without this flag, x and y stay 0 until setLocation, and
		// image stays null until the thread sets it.
		if(effect.adjustToPlayerPosition){
			Point p = new Point(caller.getPivot());
			image = GameActivity_abstract.bitmaps.get(IDs[0]);
			x = p.x - image.getWidth() / 2;
			y = p.y - image.getHeight() / 2;
		}
	}

	/**
	 * Returns the effect enumeration of this overlay effect
	 *
	 * @return the effect enumeration of this overlay effect
	 */
	public Enumerations.OverlayEffects getEffect() {
		return effect;
	}

	/**
	 * Sets the listener which will be called when the overlay effect is finished
	 *
	 * @param listener new listener
	 */
	public void setOnFinishedListener(onFinishedListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the overlay effect in its own thread
	 */
	public void startThread() {

		animationThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs on the new thread. animationThread is already assigned here, because
				// start() is only called after the assignment.
				animationThread.setName("OverlayEffect animation");
				// Fade-out effects show only the first frame and lower alpha by 8 each tick.
				// Starting from 255, alpha reaches -1 after 32 ticks (about 1.9 s), and then end()
				// stops the loop.
				if (effect.isFadeOut()) {
					image = GameActivity_abstract.bitmaps.get(
							IDs[0]);

					while (running) {
						alpha -= 8;
						if (alpha <= 0) {
							end();
						} else {
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {

							}
						}
					}
				} else {
					if (!doesRotate) {
						while (running) {

							// Each ID is shown for one 60 ms tick. A three-frame effect that is
							// not endless ends on the fourth tick.
							if (counter < IDs.length) {
								image = GameActivity_abstract
										.bitmaps.get(IDs[counter]);
								counter++;
							} else {
								// if endless, reset the counter
								if (endless) {
									image = GameActivity_abstract
											.bitmaps.get(IDs[0]);
									// The counter is set to 1 because frame 0 was just shown, so
									// the cycle keeps its length.
									counter = 1;
								} else {
									end();
								}
							}
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
							}
						}
					} else {
						// Rotating effects keep the first frame and turn 5 degrees per tick, so a
						// full turn takes 72 ticks. This loop stops only through disable().
						image = GameActivity_abstract.bitmaps.get(IDs[0]);
						while (running) {
							rotation += 5;
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}
		});

		animationThread.start();
	}

	/**
	 * Detaches the overlay effect from the player it's bound to
	 */
	public void detachFromPlayer() {
		this.detachedFromPlayer = true;
	}

	/**
	 * Returns the virtual drawing coordinates of this overlay effect
	 *
	 * @return the transform matrix of this overlay effect
	 */
	public Matrix getMatrix() {
		// Once detached, the matrix is no longer rebuilt, so the effect stays at the last position
		// and rotation computed.
		if (!detachedFromPlayer) {
			// Rotation is around the image center. setRotate resets the matrix, so the translation
			// is applied fresh on every call.
			if (doesRotate)
				mtx.setRotate(rotation, image.getWidth() / 2, image.getHeight() / 2);
			else
				mtx.setRotate(caller.rotation, image.getWidth() / 2, image.getHeight() / 2);
			// set static translation
			mtx.postTranslate(x + caller.getX(), y + caller.getY());
		}
		return mtx;
	}

	/**
	 * Sets the location in pixels where the image of this overlay effect will be drawn to (relative to the position of the {@code caller})
	 *
	 * @param x the new x coordinate (relative to {@code caller})
	 * @param y the new y coordinate (relative to {@code caller})
	 */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Disables the overlay effect (remove it from the player)
	 */
	public void disable() {
		end();
	}

	/**
	 * Notifies the listener, stops the animation loop and removes this overlay effect from the {@code caller}
	 */
	private synchronized void end() {
		// The listener is notified before running is cleared and before removal from the player.
		// end() runs on the animation thread or on whichever thread calls disable(), and only the
		// first call does anything.
		if (!running)
			return;
		if (listener != null)
			listener.onFinish();
		this.running = false;
		caller.removeOverlayEffect(this);
	}

	/**
	 * Returns if the overlay effect is running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Overwritten ({@code equals()})-method<br>
	 * Compares by effect with {@link PlayerOverlayEffect} instances and {@link Enumerations.OverlayEffects} values
	 */
	@Override
	public boolean equals(Object o) {
		// Only the effect is compared. Two instances of the same effect are equal, and an instance
		// also equals its own enum value.
		if (o instanceof PlayerOverlayEffect)
			return ((PlayerOverlayEffect) o).effect == effect;
		else if (o instanceof Enumerations.OverlayEffects)
			return o == effect;
		else
			return false;
	}

	/**
	 * A custom listener used to communicate with the view elements<br>
	 * <br>
	 * Called on a fired event
	 */
	public static abstract class onFinishedListener {
		public abstract void onFinish();
	}

}
