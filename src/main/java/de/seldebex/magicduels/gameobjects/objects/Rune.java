/*
 * A collectible rune on the field. The constructor places it, turns it 180 degrees in the areas of
 * players 2 and 3, registers it and starts a thread that keeps cycling its idle frames. When a
 * player loots it, the rune applies its effect and plays a destruction animation on a new thread,
 * after which destruction() queues it in the activity's removalList. The flags running_anim,
 * running_loot and readyToRemove are shared between the caller and these threads and decide which
 * loop runs and whether removal happens. Static helpers pick a rune type by weight and the delay
 * until the next spawn.
 */
package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.PointF;
import android.util.Log;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.interfaces.DataInterface;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.objects.EffectContainer;
import de.seldebex.magicduels.objects.Enumerations;

import java.util.Random;

public class Rune extends GameObjectSuperClass {
	
	public static final int RUNE_SPAWN_SLOW = 0;
	public static final int RUNE_SPAWN_MID = 1;
	public static final int RUNE_SPAWN_FAST = 2;

	public int timeLeft;
	/**
	 * Stays true except while a loot animation is playing. Both animation() and destruction()
	 * require it, so a looted rune is not queued for removal before its animation ends.
	 */
	public boolean readyToRemove = true;
	public boolean running_anim = true;
	public boolean running_loot = false;
	private Enumerations.Runes rune;
	private Thread runningAnimation;
	private int[] animation;
	
	public Rune(PointF start, Enumerations.Runes rune, GameActivity_abstract mainActi) {
		super(-1, start, mainActi);
		this.rune = rune;
		this.timeLeft = rune.Duration;
		this.setBitmap(GameActivity_abstract.bitmaps.get(rune.ID));
		this.moveTo(this.start.x, this.start.y);
		int player = mainActi.toWhichPlayerBelongsSpace((int) this.start.x, (int) this.start.y);
		// toWhichPlayerBelongsSpace decides the owner of the spawn point; runes in the areas of
		// players 2 and 3 are shown upside down.
		if (player == 2 || player == 3) this.setRotation(180);
		mainActi.afterCreationStuff(this);
		
		this.animation();
	}
	
	/**
	 * Both animation loops check these flags on each pass, so their threads end after the current
	 * sleep.
	 */
	public void disable() {
		this.running_anim = false;
		this.running_loot = false;
	}
	
	public void enable() {
		this.running_anim = true;
		// Restarts the idle animation only when no loot is pending.
		if (this.readyToRemove) this.animation();
		else this.destruction();
	}
	
	public static Enumerations.Runes decideWhich(long timediff) {
		int allProps = 0;
		for (Enumerations.Runes c: Enumerations.Runes.values()) {
			allProps += c.Propability;
		}
		
		Random rndm = new Random();
		// Random.nextInt throws if the summed weights are not positive.
		int rndmNr = rndm.nextInt(allProps);
		
		int cumulativeWeight = 0;
		Enumerations.Runes rune = null;
		
		for (Enumerations.Runes c: Enumerations.Runes.values()) {
			cumulativeWeight += c.Propability;
			// Picks the first rune whose running total exceeds the random number. For example,
			// weights 5, 3 and 2 with a draw of 6 give totals 5 and then 8, so the second rune is
			// chosen.
			if (cumulativeWeight > rndmNr) {
				rune = c;
				//the special spell rune is not spawned before 21 seconds have passed
				if (rune == Enumerations.Runes.SpecialSpellRune && timediff < 21000 ) {
					// Before 21000 ms have passed, a drawn SpecialSpellRune is discarded and the
					// choice is repeated.
					return decideWhich(timediff);
				}
				
				return rune;
			}
		}
		Log.e("FragmentRune", "Fatal error wile decide which rune to spawn");
		return null;
	}
	
	/**
	 * Generate time to next spawn
	 * 
	 * @param spawnFreg	one of {RUNE_SPAWN_SLOW, RUNE_SPAWN_MID, RUNE_SPAWN_FAST}
	 * @return time to wait in milliseconds
	 */
	public static int getNextSpawnTime(int spawnFreg) {
		Random rndm = new Random();
		
		int waiting = 0;
		
		switch (spawnFreg) {
		case RUNE_SPAWN_SLOW:
			// SLOW waits 6000 to 20999 ms, MID 3000 to 12999 ms and FAST 1000 to 5999 ms.
			waiting = rndm.nextInt(15000) + 6000;
			break;
		case RUNE_SPAWN_MID:
			waiting = rndm.nextInt(10000) + 3000;
			break;
		case RUNE_SPAWN_FAST:
			waiting = rndm.nextInt(5000) + 1000;
			break;
		default:
			Log.e("Rune", "Invalid Value on runespawn freq; using midfreq");
			// Any other value falls back to the MID range.
			waiting = getNextSpawnTime(RUNE_SPAWN_MID);
			break;
		}
		
		return waiting;
	}
	
	private void lootingAnimation() {
		running_loot = true;
		// Clearing running_anim ends the idle loop at its next check, so the loot thread becomes
		// the only one calling setBitmap.
		running_anim = false;
		
		animation = DataInterface.getRuneDestruction();
		
		runningAnimation = new Thread(new Runnable() {
			@Override
			public void run() {
				int counter = 0;
				// The field is assigned before start(), so this names the loot thread itself.
				runningAnimation.setName("Looting Animation of rune " + rune.name());
				
				// Plays each destruction frame once, GENERALANIMATION_FREQUENCY ms apart, and
				// stops early if disable() clears running_loot.
				while (running_loot && counter < animation.length) {
					setBitmap(GameActivity_abstract.bitmaps.get(animation[counter]));
					counter++;
					try {
						Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
					} catch (InterruptedException e) {
					}
				}
				
				// Even after an early stop, the rune is marked removable and queued.
				readyToRemove = true;
				destruction();
			}
		});
		runningAnimation.start();
	}
	
	/**
	 * Set correct animation-thread up and running
	 */
	private void animation() {
		// Frames are chosen from the rune type and the bitmap cache's memory usage.
		animation = DataInterface.getRuneIDs(rune,
				GameActivity_abstract.bitmaps.memoryUsage);
		
		// Starts no second idle thread while one is alive or a loot is running. The idle thread
		// keeps its own frames, since a loot replaces animation.
		final int[] frames = animation;
		if (readyToRemove && (runningAnimation == null || !runningAnimation.isAlive())) {
			runningAnimation = new Thread(new Runnable() {
				@Override
				public void run() {
					int counter = 0;
					runningAnimation.setName("Animation of Rune " + rune.name());
					// Plays all frames, then shows frame 0 for a second, then starts over, until
					// running_anim is cleared.
					while (running_anim) {
						if (counter < frames.length) {
							setBitmap(GameActivity_abstract.bitmaps.get(frames[counter]));
							try {
								Thread.sleep(DataInterface.GENERALANIMATION_FREQUENCY);
							} catch (InterruptedException e) {}
							counter++;
						}
						else {
							counter = 0;
							setBitmap(GameActivity_abstract.bitmaps.get(frames[counter]));
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {}
						}
					}
				}
			});
			runningAnimation.start();
		}
	}
	
	/**
	 * Method to call, if a player looted the rune.
	 */
	public void PlayerLooted(Player p) {
		// Only the first loot counts; a player touching the rune during its loot animation gets
		// nothing.
		if (!running_loot) {
			// Cleared before the loot thread starts, so enable() and destruction() cannot remove
			// the rune while it is still animating.
			readyToRemove = false;
			lootingAnimation();
			switch (rune) {
			case HealRune:
				p.getPlayerProperties().inflictEffect(new EffectContainer(Enumerations.Effects.Cure, null));
				mainActi.doRuneCast(Enumerations.Spells.Heal, p);
				break;
			case PowerUpRune:
				mainActi.doRuneCast(Enumerations.Spells.PowerUp, p);
				break;
			case AgiUpRune:
				mainActi.doRuneCast(Enumerations.Spells.AgiUp, p);
				break;
			case ImmortalRune:
				p.getPlayerProperties().inflictEffect(new EffectContainer(Enumerations.Effects.Immortality, null));
				break;
			case SpecialSpellRune:
				// The special move and its overlay are granted only once; looting again while the
				// move is enabled changes nothing.
				if (!p.specialMoveEnabled) {
					p.enableSpecialMove(true);
					p.addOverlayEffect(new PlayerOverlayEffect(p, Enumerations.OverlayEffects.SpecialSpellEnabled));
				}
				
				break;
			default:
				Log.e(getClass().toString(), "No actions defined for the rune: " + rune.name());
			}
		}
	}
	
	/**
	 * Method to call, if the rune gets removed soon.
	 */
	public void destruction() {
		if (readyToRemove) {
			// Queued for removal by the activity; clearing running_anim also lets a remaining idle
			// thread end.
			mainActi.removalList.add(this);
			running_anim = false;
		}
	}
}
