package de.seldebex.magicduels.objects;

import android.graphics.Point;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.interfaces.DataInterface;

/**
 * A combo message gets no position in its constructor; setup computes it from the owner when
 * animate starts.
 */
public class FloatingMessage {

	public float x;
	public float y;
	private int xDest;
	private int yDest;
	private int alphaDest;
	private float stepX;
	private float stepY;
	private float stepAlpha;
	public int color;
	public float alpha;
	public String message;
	public int rotation = 0;
	public int pivotX = 0;

	/**
	 * Number of animation steps; each step is followed by a 60ms sleep of the
	 * animation thread
	 */
	private float counter_limit = 50;
	private float counter = 0;
	/**
	 * counter and running belong to the instance. Once a thread ends, running stays false, so
	 * calling animate again starts a thread that exits at once.
	 */
	private boolean running = true;
	private Enumerations.Combos combo = null;
	private Player comboOwner = null;

	public FloatingMessage(int x, int y, int color, String msg) {
		this.message = msg;
		this.color = color;
		this.x = x;
		this.y = y;
		this.alpha = 255;
	}

	public FloatingMessage(Enumerations.Combos combo, Player owner, int color, String msg) {
		this.color = color;
		this.message = msg;
		this.alpha = 255;
		this.combo = combo;
		this.comboOwner = owner;
	}

	public void setDestinationValues(int x, int y, int alpha) {
		this.xDest = x;
		this.yDest = y;
		this.alphaDest = alpha;
	}

	/**
	 * 
	 * @param counter
	 *            number of animation steps
	 */
	public void setCounter(int counter) {
		this.counter_limit = counter;
	}

	public void setRotation(int rotation, int pivotX) {
		this.rotation = rotation;
		this.pivotX = pivotX;
	}

	// Sets up the textField values for the playerCombos
	private void setup() {
		// Without a surface nothing is set, so x, y and the destination all stay 0 and the text
		// does not move.
		if (this.comboOwner.mainActi.surface != null) {
			// Initialize the start point at which the textView will find it
			// startposition
			Point p = new Point(
					(int) this.comboOwner.getMiddlePosition().x,
					(int) this.comboOwner.getMiddlePosition().y);
			// Now calculate the half textwidth to be subtracted from x
			int width = (int) this.comboOwner.mainActi.surface.paint
					.measureText(this.combo.getName(this.comboOwner.mainActi
							.getResources()));
			// Shifts left by half the text width so the text is centred on the player.
			p.x -= width / 2;

			// Set values for 180° turn
			int rotationValue = 0;
			int yOffset = -35;
			// Now check if the player is in one of the orientations where to
			// turn
			// Otherwise just set the fields
			if (this.comboOwner.getPlayerProperties().getPlayerNr() == 2
					|| this.comboOwner.getPlayerProperties().getPlayerNr() == 3) {
				yOffset = -yOffset;
				rotationValue = 180;
				p.y += 30;
			} else
				p.y -= 30;
			this.x = p.x;
			this.y = p.y;
			this.setRotation(rotationValue, width / 2);
			this.setDestinationValues(p.x, p.y + yOffset, 0);
		}
	}

	/**
	 * Animates the text in a separate thread, moving it one step towards its
	 * destination values every 60ms until counter_limit steps are done
	 */
	public void animate() {
		if (this.hasCombo())
			this.setup();
		// Now calculate the stepping
		this.stepX = (this.xDest - this.x) / this.counter_limit;
		this.stepY = (this.yDest - this.y) / this.counter_limit;
		this.stepAlpha = (this.alphaDest - this.alpha) / this.counter_limit;
		// Setup a new thread using internal counters
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				while (running) {
					// Sleep 60ms between animation steps
					try {
						Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
					} catch (InterruptedException e) {
					}
					// The extra tick after the last step removes the message, so it lives about
					// (counter_limit+1)*60ms; 50 steps gives about 3 seconds.
					counter++;
					if (counter <= counter_limit) {
						x += stepX;
						y += stepY;
						alpha += stepAlpha;
					} else {
						// We can assume that that thread is done
						// remove the floatingText from stack and we are done
						GameActivity_abstract.removeFloatingText(FloatingMessage.this);
						running = false;
						break;
					}
				}
			}
		});
		t.setName("FloatingText Animation: " + this.message);
		t.start();
	}

	public Player getOwner() {
		return this.comboOwner;
	}

	public Enumerations.Combos getCombo() {
		return this.combo;
	}

	public boolean hasCombo() {
		return this.combo != null;
	}
}
