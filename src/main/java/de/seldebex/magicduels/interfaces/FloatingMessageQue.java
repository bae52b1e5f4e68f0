package de.seldebex.magicduels.interfaces;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.objects.FloatingMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Que for FloatingMessages, because they should not overlap
 */
public class FloatingMessageQue {

	/**
	 * List of future animations
	 */
	private List<FloatingMessage> listOfMessages;
	
	/**
	 * Time between messages
	 */
	private final int SLEEPTIME = 800;
	
	/**
	 * Thread that is waiting and starting new MessageAnimations
	 */
	private Thread thread;
	
	private volatile boolean running = true;
	
	/**
	 * Shows queued messages one at a time, SLEEPTIME milliseconds apart, so they do not overlap.
	 */
	public FloatingMessageQue() {
		// addToQue and the thread use the list at the same time.
		listOfMessages = Collections.synchronizedList(new ArrayList<FloatingMessage>());
	}
	
	/**
	 * Adds a new message to the list. If the thread has been aborted, it will be restarted.
	 * @param msg Message
	 */
	public synchronized void addToQue(FloatingMessage msg){
		listOfMessages.add(msg);
		// A thread that is still alive picks up the new message itself. A new thread is started
		// only once the previous one has ended.
		if(thread == null || !thread.isAlive()){
			startThread();
		}
	}
	
	/**
	 * Starts the QueThread
	 */
	private synchronized void startThread() {
		running = true;
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The thread ends when the list is empty or disable() is called. After that,
				// addToQue or enable starts a fresh thread.
				while(hasMessages()){
					FloatingMessage msg = listOfMessages.get(0);
					// Once the owner of the head message is dead, every pending message is
					// dropped.
					if(msg.getOwner().getPlayerProperties().isDead()){
						listOfMessages.clear();
						disable();
						break;
					}
					try{
						listOfMessages.remove(0);
					}
					catch (Exception e) {
						
					}
					
					GameActivity_abstract.floatingTexts.add(msg);
					msg.animate();
					if(msg.hasCombo() && msg.getCombo().visualEffect != null){
						msg.getOwner().addOverlayEffect(new PlayerOverlayEffect(msg.getOwner(), msg.getCombo().visualEffect));
					}
					try {
						Thread.sleep(SLEEPTIME);
					} catch (InterruptedException e) {}
					
				}
				
			}
		});
		thread.setName("MessageQueThread");
		thread.start();
	}
	

	
	/**
	 * Decides under the lock whether the thread goes on. A thread that stops lets go of its place
	 * at once, so a message added while it ends starts a new thread.
	 */
	private synchronized boolean hasMessages() {
		if(listOfMessages.size() > 0 && running)
			return true;
		thread = null;
		return false;
	}

	/**
	 * Restarts the thread, or lets a thread that has not ended yet go on
	 */
	public synchronized void enable() {
		running = true;
		if(listOfMessages.size() > 0 && (thread == null || !thread.isAlive())){
			startThread();
		}
		
	}

	/**
	 * Stops the thread but leaves the list intact
	 */
	public void disable() {
		// The loop checks this flag only between messages, so the message that is currently
		// sleeping still finishes.
		running = false;
	}
	
	

}
