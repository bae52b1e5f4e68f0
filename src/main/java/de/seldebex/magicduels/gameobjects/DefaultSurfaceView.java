/*
 * Builds one background bitmap for the game view in start() and then, in onDraw, paints it
 * followed by the runes, cast spells, players (with their self-spells, overlay effects and blood)
 * and floating texts taken from the activity's lists and statics. start() has to run before any
 * drawing, because it sets mainActi and paint, which onDraw uses without a null check. The
 * background is scaled to cover the display, gets black divider bars painted into it, and is
 * turned 90 degrees for more than two players. invalidate() passes through only while that bitmap
 * exists and is not recycled, and destroyBitmaps() frees it. If decoding runs out of memory, a
 * dialog leads back to StartScreen and the activity's runnables are stopped.
 */
package de.seldebex.magicduels.gameobjects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.activity.StartScreen;
import de.seldebex.magicduels.gameobjects.objects.Player;
import de.seldebex.magicduels.gameobjects.objects.Rune;
import de.seldebex.magicduels.gameobjects.objects.Spell;
import de.seldebex.magicduels.gameobjects.objects.Spell_self;
import de.seldebex.magicduels.interfaces.PlayerOverlayEffect;
import de.seldebex.magicduels.objects.FloatingMessage;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The SurfaceView contains the complete views for each player.
 */
public class DefaultSurfaceView extends GLSurfaceView {
	/**
	 * Shared by every draw call. onDraw sets its alpha before each object, so whatever the
	 * previous object used does not leak into the next one.
	 */
	public Paint paint;
	//world view rotation
	public int worldRotation = 0;
	
	/**
	 * Holds the scaled and bordered background. It is null before start() and after
	 * destroyBitmaps(), and invalidate() and onDraw check for that.
	 */
	private Bitmap background;
	
	/**
	 * Assigned in start(). onDraw reads the rune, spell and player lists through it.
	 */
	private GameActivity_abstract mainActi;
	
	
	public DefaultSurfaceView(Context context) {
		super(context);
	    initialise();
	}

	public DefaultSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    initialise();
	}

	private void initialise() {
	    // Requests an OpenGL ES 2.0 context. The renderer's callbacks are empty, and
	    // RENDERMODE_WHEN_DIRTY renders a GL frame only when one is requested.
	    setEGLContextClientVersion(2);
	    setRenderer(new Renderer() {
	    	@Override
	    	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    	}
	    	@Override
	    	public void onSurfaceChanged(GL10 gl, int width, int height) {
	    	}
	    	@Override
	    	public void onDrawFrame(GL10 gl) {
	    	}
	    });
	    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * After this call, invalidate() is ignored until start() builds a new background.
	 */
	public void destroyBitmaps() {
		if (background != null) background.recycle();
		background = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Handles the basic initiations of the surface
	 * @param mainActi
	 * @param backgroundID
	 * @param amountOfPlayers
	 */
	public void start(GameActivity_abstract mainActi, int backgroundID, int amountOfPlayers) {
		//create background
		try {
			Bitmap bmpTemp;
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			this.mainActi = mainActi;
			
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setTextSize(20);
			
			//create background
			float maxWidth = GameActivity_abstract.DISPLAY_WIDTH;
			float maxHeight = GameActivity_abstract.DISPLAY_HEIGHT;
			// With more than two players the finished image is turned 90 degrees at the end, so it
			// is built for swapped dimensions. For example, a 1280x720 display gives a 720x1280
			// target.
			if (amountOfPlayers > 2) {
				//rotate background for the scale 
				maxWidth = GameActivity_abstract.DISPLAY_HEIGHT;
				maxHeight = GameActivity_abstract.DISPLAY_WIDTH;
			}
			
			bmpTemp = BitmapFactory.decodeResource(getResources(), backgroundID, options);
			
			// Takes the larger of the two ratios so the image covers the target in both directions
			// and overflows in the other. For example, a 1280x720 target and a 640x480 source give
			// max(1.5, 2.0) = 2.0, so the result is 1281x961 with the +1.
			final float scale = Math.max(maxHeight/bmpTemp.getHeight(), maxWidth/bmpTemp.getWidth());
			
			//scale a new background for the current view
			background = Bitmap.createScaledBitmap(bmpTemp, ((int) (bmpTemp.getWidth() * scale)) + 1, ((int) (bmpTemp.getHeight() * scale)) + 1, true);
			
			// This canvas draws straight into the scaled background, so the bars become part of
			// the one bitmap that onDraw paints.
			Canvas c = new Canvas(background);
			
			//add vertical middle border
			if (amountOfPlayers > 2) {
				bmpTemp.recycle();
				bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.blackbar_vertical, options);
				// The vertical bar is stretched to the full background height at middleBorderWidth
				// wide and centred horizontally.
				Bitmap vert = Bitmap.createScaledBitmap(bmpTemp, mainActi.middleBorderWidth,
						background.getHeight(), true);
				c.drawBitmap(vert, 
						background.getWidth()/2 - (mainActi.middleBorderWidth / 2),
						0, paint);
				vert.recycle();
			}
				
			bmpTemp.recycle();
			bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.blackbar, options);
			// The horizontal bar is drawn for any player count, spans the full width and is
			// centred vertically. For example, a height of 720 and a border of 10 put its top at
			// 355.
			Bitmap horiz = Bitmap.createScaledBitmap(bmpTemp, background.getWidth(), mainActi.middleBorderWidth, true);
			c.drawBitmap(horiz, 0, 
					background.getHeight()/2 - (mainActi.middleBorderWidth / 2),
					paint);

			//rotate the background for more than two players
			if (amountOfPlayers > 2) {
				Matrix m = new Matrix();
				// Rotates 90 degrees around the centre. createBitmap with this matrix returns a
				// new bitmap with width and height swapped, which then replaces the unrotated
				// background.
				m.postRotate(90, background.getWidth()/2, background.getHeight()/2);
				// Here bmpTemp still holds the decoded bar image; it is freed before the variable
				// takes the rotated result.
				bmpTemp.recycle();
				
				bmpTemp = Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(),
						m, true);
				background.recycle();
				background = bmpTemp;
			} else {
				bmpTemp.recycle();
			}
			
			horiz.recycle();
			
			setBackgroundColor(Color.WHITE);
		}
		// not enough memory
		catch (OutOfMemoryError e) {
			Log.e(getClass().getSimpleName(), "OutOfMemory during background painting;");
			AlertDialog.Builder b = new AlertDialog.Builder(this.mainActi);
			b.setTitle(getResources().getString(R.string.oom_error_title));
			b.setMessage(R.string.oom_error);
			// The dialog can only be left through its OK button, which starts StartScreen.
			b.setCancelable(false);
			DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DefaultSurfaceView.this.mainActi.getApplicationContext(), StartScreen.class); 
					DefaultSurfaceView.this.mainActi.startActivity(intent);
				}
			};
			b.setPositiveButton(getResources().getString(R.string.txt_ok), buttonListener);
			b.show();
			Log.d(getClass().toString(), "dialog generated");
			//block GameActivity
			if (this.mainActi instanceof GameActivity_abstract) {
				this.mainActi.stoppingRunnables();
				Log.d(getClass().toString(), "mainActivity blocked");
			}
		}
	}
	
	/**
	 * Only invalidate if background is not null or recycled!
	 */
	@Override
	public void invalidate() {
		// Drops redraw requests while no usable background exists, that is, before start() or
		// after destroyBitmaps().
		if (background != null && !background.isRecycled()) super.invalidate();
	}
	
	/*
	 * Important: REMEMBER TO RECYCLE ALL BITMAPS AND DELETE THE REFERENCES!!!
	 */
	
	@Override
	protected void onDraw (Canvas canvas)
	{
		super.onDraw(canvas);
		
		// In the layout editor there is no activity whose lists could be read.
		if (isInEditMode()) return;
		
		// Resets to opaque so the background is not drawn with the alpha of the last object
		// painted in the previous frame.
		paint.setAlpha(255);
		
		//start stopwatch
		GameActivity_abstract.timetaker.start("drawing surface");
		
		// Turns the whole scene by worldRotation degrees around the canvas centre, so every later
		// draw, including the texts, happens in the rotated frame.
		canvas.rotate(worldRotation , canvas.getWidth()/2, canvas.getHeight()/2);
		
		if (background != null) canvas.drawBitmap(background, 0, 0, paint);
		
		//paint runes
		for (Rune r: mainActi.listOfRunes) {
			paint.setAlpha(r.alpha);
			// Each rune is drawn with its own alpha and matrix; a missing or recycled image is
			// logged and skipped.
			if (r.rootImage != null && !r.rootImage.isRecycled()) canvas.drawBitmap(r.rootImage, r.getMatrix(), paint);
			else Log.e(getClass().getSimpleName(), "could not paint rune");
		}
		
		//paint spells
		for (Spell sp: mainActi.castedSpells) {
			paint.setAlpha(sp.alpha);
			if (sp.rootImage != null && !sp.rootImage.isRecycled()) canvas.drawBitmap(sp.rootImage, sp.getMatrix(), paint);
		}
		
		//paint players
		for (Player p: mainActi.characters) {
			//only paint player if image is not null or recycled
			if (p.rootImage != null && !p.rootImage.isRecycled()) {
				//paint Selfspells overlay
				for (Spell_self sp: p.selfspells) {
					// Self-spells with an overlayID other than -1 are drawn before the player so
					// they sit behind it; those with -1 are drawn after it, below.
					paint.setAlpha(sp.alpha);
					if (sp.overlayID != -1 && sp.rootImage != null && !sp.rootImage.isRecycled()) canvas.drawBitmap(sp.rootImage, sp.getMatrix(), paint);
				}
				
				//paint Overlay EffectBehind
				for (PlayerOverlayEffect pef: p.overlayEffects) {
					paint.setAlpha(pef.alpha);
					if (pef.image != null && !pef.image.isRecycled()) {
						// Effects with paintOnTop false go behind the sprite; the loop after the
						// player draws only those with paintOnTop true.
						if (!pef.paintOnTop) canvas.drawBitmap(pef.image, pef.getMatrix(), paint);
					}
				}
				
				//paint player
				paint.setAlpha(p.alpha);
				// Blood is drawn before the sprite, with the player's alpha, so it appears behind
				// the character.
				if (p.paintBlood && p.bloodSquirt != null) {
					canvas.drawBitmap(p.bloodSquirt, p.getBloodSquirtMatrix(), paint);
				}
				canvas.drawBitmap(p.rootImage, p.getMatrix(), paint);
				
				//paint Selfspells without overlay
				for (Spell_self sp: p.selfspells) {
					paint.setAlpha(sp.alpha);
					if (sp.overlayID == -1 && sp.rootImage != null && !sp.rootImage.isRecycled()) canvas.drawBitmap(sp.rootImage, sp.getMatrix(), paint);
				}
				
				//paint Overlay Effects on top
				for (PlayerOverlayEffect pef: p.overlayEffects) {
					paint.setAlpha(pef.alpha);
					if (pef.image != null && !pef.image.isRecycled()) {
						if (pef.paintOnTop) canvas.drawBitmap(pef.image, pef.getMatrix(), paint);
					}
				}
			}
		}
		
		for (FloatingMessage txt: GameActivity_abstract.floatingTexts) {
			// setColor also sets the colour's alpha, so the message alpha has to be applied after
			// it.
			paint.setColor(txt.color);
			paint.setAlpha((int) txt.alpha);
			// save/restore limits each message's rotation to that message, so rotations do not
			// pile up from one text to the next.
			canvas.save();
			// Rotates around the point txt.pivotX to the right of the text start, on its baseline.
			canvas.rotate(txt.rotation, txt.x + txt.pivotX, txt.y);
			canvas.drawText(txt.message, txt.x, txt.y, paint);
			canvas.restore();
		}
		
		
		
		GameActivity_abstract.timetaker.stop("drawing surface");
	}
}
