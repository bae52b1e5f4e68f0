package de.seldebex.magicduels.interfaces;

import android.util.Log;

import de.seldebex.magicduels.activity.GameActivity_Online;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MessageInterface {

    public static final byte INTENT = 0x00;

    private final GameActivity_Online mainActi;

    /**
     * The activity is kept: genIntentData sends its match data, and decode hands received match
     * data to it.
     */
    public MessageInterface(GameActivity_Online mainActi){
        this.mainActi = mainActi;
    }

    /**
     * The first byte tells the kind of message. The activity starts the fight with the match data
     * of an INTENT message.
     */
    public void decode(byte[] msg){
        if (msg.length > 0 && msg[0] == INTENT) {
            IntentData data;
            try (ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(msg, 1, msg.length - 1))) {
                data = (IntentData) ois.readObject();
            } catch (Exception e) {
                Log.e("MessageInterface", "Unable to read the match data!!!");
                e.printStackTrace();
                return;
            }
            mainActi.startFight(data);
        }
    }

    /**
     * Returns the INTENT byte followed by the activity's match data in Java serialization.
     */
    public byte[] genIntentData(){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(INTENT);
        // Closing flushes the stream before the bytes are taken.
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(mainActi.getIntentdata());
        } catch (Exception e) {
            Log.e("MessageInterface", "Unable to write the match data!!!");
            e.printStackTrace();
        }
        return bos.toByteArray();
    }
}
