/*
 * setLocked(true) keeps the calling thread sleeping in 200 ms steps until another thread clears
 * the volatile flag; the constructor's call returns at once, since locked starts false.
 */
package de.seldebex.magicduels.interfaces;

public class LockThread {

    private int checkFreq = 200;
    private volatile boolean locked = false;

    public LockThread(){
        start();
    }

    // Blocks the calling thread while locked is set
    private void start(){
        while (locked){
            try {
                Thread.sleep(checkFreq);
            } catch (InterruptedException e) {
            }
        }
    }

    public void setLocked(boolean locked){
        this.locked = locked;
        if(locked)
            start();
    }

    public boolean isLocked(){
        return locked;
    }

}
