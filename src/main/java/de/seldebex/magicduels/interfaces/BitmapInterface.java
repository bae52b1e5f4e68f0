/*
 * Decodes drawable resources into downscaled bitmaps and keeps them in a byte-budgeted LRU cache
 * keyed by the resource ID as a string. prepareBitmaps collects the IDs needed for the chosen
 * characters into preloadIDs and estimates their size. If the estimate is over budget, it restarts
 * at a higher memory reduction level. It then decodes the IDs one at a time through chained
 * BitmapLoader tasks and sets hasBeenFullyLoaded when the iterator runs out. get decodes on demand
 * anything not cached, an OutOfMemoryError in either path shows a dialog that leads to
 * StartScreen, and release recycles the preloaded bitmaps and empties the cache.
 */
package de.seldebex.magicduels.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.activity.StartScreen;
import de.seldebex.magicduels.objects.Enumerations.Chars;
import de.seldebex.magicduels.objects.Enumerations.Effects;
import de.seldebex.magicduels.objects.Enumerations.OverlayEffects;
import de.seldebex.magicduels.objects.Enumerations.Runes;
import de.seldebex.magicduels.objects.Enumerations.Spells;

import java.util.HashSet;
import java.util.Iterator;

/**
 * BitmapInterface for caching and providing bitmaps including downscaling
 */
@SuppressLint("UseSparseArrays")
public class BitmapInterface{

	/**
	 * Boolean if all registered Bitmaps had been loaded.
	 */
	public boolean hasBeenFullyLoaded = false;
	 
	/**
	 * Resources from Activity
	 */
	private Resources res;


	/**
	 * Available Memory
	 */
	private int providedMemory;

	/**
	 * Needed for the out-of-memory dialog and for starting StartScreen from it.
	 */
	private Activity activity;

	/**
	 * Cache capacity in bytes, set to 60% of providedMemory.
	 */
	private int memoryBudget = 0;


	/**
	 * Factor for custom downscaling of images
	 */
	public final float scalefactor;

	/**
	 * Running total of bytes of every bitmap decoded here, read only by the log lines in
	 * continueLoading; eviction and release never lower it.
	 */
	private long byteCounter = 0;

	/**
	 * Set by release; nothing in this class sets it back to false.
	 */
	public boolean released = false;

	/**
	 * Shared by BitmapLoader and get, so both paths decode with the same sample size and
	 * ARGB_8888.
	 */
	private BitmapFactory.Options decodeOptions;

	/**
	 * Created with no Looper argument, so it posts to the thread that ran the constructor; dialog
	 * code reaches that thread through it.
	 */
	private Handler handler;

	/**
	 * Walks preloadIDs; continueLoading takes one ID per call.
	 */
	private Iterator<Integer> iterator;

	/**
	 * Current reduction level passed to the DataInterface ID lookups; prepareBitmaps can raise it.
	 */
	public int memoryUsage;

	private HashSet<Integer> preloadIDs;

	/**
	 * Part of scalefactor left after inSampleSize has done the power-of-two reduction; the
	 * constructor keeps it at 0.5 or above.
	 */
	private float bitmapscalefactor;

	/**
	 * Cache for Bitmaps
	 */
	private LruCache<String, Bitmap> bitmapCache;

	/**
	 * Constructor of BitmapInterface
	 * @param acti Activity
	 * @param scalefactor Downscalefactor
	 */
	public BitmapInterface(final Activity acti, float scalefactor){
		res = acti.getResources();
		activity = acti;
		this.scalefactor = scalefactor;

		// Example: scalefactor 0.2 gives 0.4 with sample size 2, then 0.8 with sample size 4, so
		// images decode at a quarter size and are then scaled by 0.8.
		int samplesize = 1;
		bitmapscalefactor = scalefactor;
		while(bitmapscalefactor < 0.5){
			samplesize *= 2;
			bitmapscalefactor *= 2;
			Log.d(getClass().getSimpleName(), "Increasing samplesize to " + samplesize);
		}

		handler = new Handler();

		preloadIDs = new HashSet<Integer>();

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize=samplesize;
		decodeOptions.inPreferredConfig= Config.ARGB_8888;
		decodeOptions.inDither=true;	

		ActivityManager am = (ActivityManager) acti.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes; for 64 this gives 67108864 bytes and a budget of
		// 40265318.
		providedMemory = am.getMemoryClass()*1024*1024;
		Log.d(getClass().getSimpleName(), am.getMemoryClass() + "mb of Memory are available");

		memoryBudget = (int)(providedMemory*0.6f);

		// Once the byte total exceeds memoryBudget, the least recently used entries are dropped.
		bitmapCache = new LruCache<String, Bitmap>(memoryBudget){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The budget is in bytes, so each entry counts its bytes.
				return value.getByteCount();
			}
		};
	}

	/**
	 * Registers and precaches the given map of Characters
	 * @param charmap Characters
	 * @param memoryUsage Level of memory reduction
	 */
	public void prepareBitmaps(Chars[] charmap, int memoryUsage){
		// Reset because this can run again, including through the recursive retry below.
		hasBeenFullyLoaded = false;
		this.memoryUsage = memoryUsage;
		// Rune, overlay and blood-squirt IDs are added once per character, but the set keeps each
		// ID only once.
		for (Chars mchar : charmap){
			add(mchar);
			for(Spells s : mchar.SpellList){
				add(DataInterface.getAnimationIDs(s, memoryUsage));
				add(DataInterface.getDetonationIDs(s, memoryUsage));
			}
			add(DataInterface.getBloodSquirtAnimation(memoryUsage));
			add(DataInterface.getRuneDestruction());
			for(Runes r : Runes.values()){
				add(DataInterface.getRuneIDs(r, memoryUsage));
			}
			for(OverlayEffects o : OverlayEffects.values()){
				add(o.IDs);
			}
			// Both the Summoner and WhiteMage branches add IDs beyond the character's own spell
			// list.
			if(mchar == Chars.Summoner){
				add(Chars.Efreet);
				add(Chars.Goblin);
			}
			else if(mchar == Chars.WhiteMage){
				add(Spells.ElementalCoreElektro);
				add(Spells.ElementalCoreFire);
				add(Spells.ElementalCoreIce);
				add(Spells.ElementalCorePlasma);
				add(Spells.ElementalCoreWater);
				preloadIDs.add(R.drawable.icon_randomeffect);
				for(Spells sp : DataInterface.getSelfspells()){
					add(sp);
				}
			}
		}
		// These six spell IDs are added whatever characters are chosen.
		preloadIDs.add(Spells.Heal.ID);
		preloadIDs.add(Spells.AgiUp.ID);
		preloadIDs.add(Spells.PowerUp.ID);
		preloadIDs.add(Spells.ManaRegUp.ID);
		preloadIDs.add(Spells.Mirror.ID);
		preloadIDs.add(Spells.Shield.ID);

		float size = estimateMemory();
		Log.d(this.getClass().getSimpleName(), "Estimated Memory is " + (size/1024/1024));
		// If the estimate is over budget and the level is below SAVEMEMORY_HIGH, the set is
		// emptied and rebuilt at level+1; at the top level, loading goes ahead anyway.
		if(memoryBudget < size){
			if(memoryUsage < Settings.SAVEMEMORY_HIGH){
				// Without clearing, IDs from the lower level would stay and keep the estimate too
				// high.
				preloadIDs.clear();
				Log.w(this.getClass().getSimpleName(), "Critical memory; raising reduction to " + (memoryUsage+1));
				prepareBitmaps(charmap, memoryUsage+1);
				return;
			}
			else{
				Log.w(this.getClass().getSimpleName(), "Critical memory after maximum reduction; loading of bitmaps will possibly fail");
			}
		}

		Log.d(this.getClass().getSimpleName(), "List of Bitmaps generated; Now loading " + preloadIDs.size() + " Bitmaps.");
		// Bitmaps load one at a time: each BitmapLoader triggers the next from onPostExecute.
		// preloadIDs must not change until the iterator is exhausted.
		iterator = preloadIDs.iterator();
		continueLoading();
	}

	/**
	 * Reads only the bounds, counts 4 bytes per pixel for ARGB_8888 and scales by scalefactor
	 * squared; a 1000x500 image at 0.5 counts 500000 bytes.
	 */
	private float estimateMemory() {
		float bytes = 0;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds=true;
		for(Integer i : preloadIDs){
			BitmapFactory.decodeResource(res, i, o);

			bytes += o.outHeight*o.outWidth*4;
		}
		bytes *= scalefactor*scalefactor;
		return bytes;
	}

	/**
	 * Called first from prepareBitmaps and then from each loader's onPostExecute, so only one
	 * decode task runs at a time.
	 */
	private void continueLoading(){
		if(iterator.hasNext()){
			new BitmapLoader().execute(iterator.next());
		}
		else{
			Log.d(getClass().getSimpleName(), "Successfully loaded all Bitmaps");
			hasBeenFullyLoaded = true;
			Log.d(getClass().getSimpleName(), "Memory of all Bitmaps is " + (float)byteCounter/1024/1024 + "mb");
			Log.d(getClass().getSimpleName(), "and in comparrison to scalefactor " + ((float)byteCounter)/1024/1024/(scalefactor*scalefactor) + "mb");
		}
	}

	private class BitmapLoader extends AsyncTask<Integer, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Integer... params) {
			Integer ID = params[0];
			// An ID already cached, for example through an earlier get call, is not decoded again.
			Bitmap bmp2 = bitmapCache.get(String.valueOf(ID));
			if(bmp2 == null){
				try {
					Bitmap bmp = BitmapFactory.decodeResource(res, ID, decodeOptions);
					// The final size is the decoded size times bitmapscalefactor, truncated to
					// whole pixels.
					bmp2 = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*bitmapscalefactor), (int)(bmp.getHeight()*bitmapscalefactor), true);

					// createScaledBitmap can hand back the same object when the size does not
					// change; recycling it would destroy the cached bitmap.
					if(bmp != bmp2){
						bmp.recycle();
					}
				}
				catch (OutOfMemoryError e) {
					Log.e(getClass().getSimpleName(), "Cought OutOfMemoryError on precache Bitmap");
					return false;
				}
				byteCounter +=bmp2.getRowBytes()*bmp2.getHeight();
				bitmapCache.put(String.valueOf(ID),bmp2);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the chain stops, so hasBeenFullyLoaded stays false and the remaining IDs
			// are never loaded.
			if(result){
				continueLoading();
			}
			else{
				showOOMDialog();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Six sprite sets per character: no effect, Ice and Poison, each with the boolean flag true
	 * and false.
	 */
	private void add(Chars mchar){
		add(DataInterface.getCharIDs(mchar, null, false, memoryUsage));	
		add(DataInterface.getCharIDs(mchar, null, true, memoryUsage));	
		add(DataInterface.getCharIDs(mchar, Effects.Ice, true, memoryUsage));	
		add(DataInterface.getCharIDs(mchar, Effects.Ice, false, memoryUsage));
		add(DataInterface.getCharIDs(mchar, Effects.Poison, true, memoryUsage));	
		add(DataInterface.getCharIDs(mchar, Effects.Poison, false, memoryUsage));	
		for(Spells spell : mchar.SpellList){
			add(spell);
		}
	}

	private void add(Spells spell){
		add(DataInterface.getAnimationIDs(spell, memoryUsage));	
		add(DataInterface.getDetonationIDs(spell, memoryUsage));	
	}

	/**
	 * Null ID arrays from DataInterface are skipped.
	 */
	private void add(int[] IDs){ 
		if(IDs != null){
			for(int i : IDs){
				preloadIDs.add(i);
			}
		}
	}

	/**
	 * Posted through the handler so it can be called from a background thread. The dialog cannot
	 * be cancelled; its OK button opens StartScreen, and a game activity also has
	 * stoppingRunnables called.
	 */
	private void showOOMDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.oom_error_title));
				builder.setMessage(R.string.oom_error);
				builder.setCancelable(false);
				builder.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity
								.getApplicationContext(), StartScreen.class);
						activity.startActivity(intent);
					}
				});
				builder.show();
				Log.d(getClass().toString(), "dialog generated");
				if(activity instanceof GameActivity_abstract){
					((GameActivity_abstract)activity).stoppingRunnables();
					Log.d(getClass().toString(), "mainActivity blocked");
				}
			}
		});
	}

	/**
	 * Gets the Bitmap. Is loading the Bitmap if it has not been loaded yet.
	 * @param ID ID of the Resource of the requested Bitmap
	 * @return Requested Bitmap or null -> if OutOfMemoryError 
	 */
	public synchronized Bitmap get(int ID){
		// On a cache miss the decode runs synchronously on the caller's thread.
		Bitmap bmp2 = bitmapCache.get(String.valueOf(ID));
		if(bmp2 == null){
			try {
				Log.v(getClass().getSimpleName(), "Fastload of Bitmap, that has not been prerendered");
				if(!preloadIDs.contains(ID)){
					Log.w(getClass().getSimpleName(), "This Bitmap is not part of the preload-list!");
				}
				Bitmap bmp = BitmapFactory.decodeResource(res, ID, decodeOptions);
				bmp2 = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*bitmapscalefactor), (int)(bmp.getHeight()*bitmapscalefactor), true);
				if(bmp != bmp2){
					bmp.recycle();
				}
			}
			catch (OutOfMemoryError e) {
				Log.e(getClass().getSimpleName(), "Cought OutOfMemoryError on fast loading Bitmaps");
				handler.post(new Runnable() { 
					@Override
					public void run() {
						showOOMDialog();
					}
				});
				// Callers receive null on out-of-memory and must handle it.
				return null;
			}
			byteCounter +=bmp2.getRowBytes()*bmp2.getHeight();
			bitmapCache.put(String.valueOf(ID),bmp2);
		}
		return bmp2;
	}

	/**
	 * Recycles all preloaded Bitmaps and clears the cache to free memory
	 */
	public void release(){

		// Only bitmaps whose IDs are in preloadIDs are recycled. Others loaded through get() are
		// just evicted.
		for(Integer i : preloadIDs){
			// Preloaded bitmaps are taken out before recycling so the cache no longer hands them
			// out.
			Bitmap bmp = bitmapCache.remove(String.valueOf(i));
			if(bmp != null){
				bmp.recycle();
			}
		}
		// Drops what get loaded outside the preload list.
		bitmapCache.evictAll();

		released = true;
		hasBeenFullyLoaded = false;

		Log.d(getClass().getSimpleName(), "Completely removed all Bitmaps");
		System.gc();

	}


	/**
	 * Returns the dimensions on the given Bitmap if it exists.
	 * @param ID ID of the Resource of the requested Bitmap
	 * @return Requested dimensions
	 */
	public Point getDimensions(int ID) {
		// get() may trigger a decode here if the bitmap is not cached yet. When that runs out of
		// memory, get() shows the error dialog and the dimensions are 0x0.
		Bitmap bmp = get(ID);
		if (bmp == null)
			return new Point();
		return new Point(bmp.getWidth(), bmp.getHeight());
	}
}
