package de.seldebex.magicduels.interfaces;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserdataInterface {

	public static final String key_two = "V79Ee5N2jcpmrrw0LMW3O89dOVM3uGAz17QACwworBuVaYDoiiyF/7ozMCBh6MQt";

	public static final String USERDATA_FILENAME = "userdata.dat";

	/**
	 * Loads and returns the saved instance of Userdata
	 * 
	 * @return the saved instance of Userdata
	 */
	public static Userdata loadUserdata(Context context) {
		Userdata data;
		// Any failure, such as a missing file, an incompatible class or a bad cast, falls back to
		// defaults and overwrites the file. The streams are closed either way.
		try (FileInputStream fis = new FileInputStream(context.getFilesDir() + File.separator + USERDATA_FILENAME);
			ObjectInputStream ois = new ObjectInputStream(fis)) {
			data = (Userdata) ois.readObject();
			Log.v("UserdataInterface", "Userdata successfully loaded");
			// Deserialization skips field initializers, so the transient list is null until it is
			// rebuilt here.
			data.ArrayToList();
		} catch (Exception e) {
			Log.e("UserdataInterface", "could not load Userdata, generating default...");
			data = new Userdata();
			save(data, context);
		}
		return data;
	}

	/**
	 * Creates and saves a new Userdata object
	 * 
	 * @return the new Userdata object
	 */
	public static Userdata resetUserdata(Context context) {
		Userdata userdata = new Userdata();
		save(userdata,context);
		return userdata;
	}

	public static void save(Userdata userdata, Context context) {
		// This must run first, because only singleData is written and sdTemp is transient.
		userdata.ListToArray();
		try (FileOutputStream fos = new FileOutputStream(context.getFilesDir() + File.separator + USERDATA_FILENAME);
			ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(userdata);
			Log.v("UserdataInterface", "Userdata saved successfully");
		} catch (Exception e) {
			// Write errors are only logged; the caller is not told.
			Log.e("UserdataInterface", "Unable to write Userdata!!!");
			e.printStackTrace();
		}
	}

}
