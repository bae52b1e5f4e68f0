package de.seldebex.magicduels.interfaces;

import de.seldebex.magicduels.activity.GameActivity_Online;

public class MessageInterface {

    public static final byte INTENT = 0x00;

    /**
     * The activity argument is not stored.
     */
    public MessageInterface(GameActivity_Online mainActi){

    }

    public void decode(byte[] msg){
    }

    /**
     * Returns one byte, zero-filled by Java.
     */
    public byte[] genIntentData(){

        return new byte[1];
    }
}
