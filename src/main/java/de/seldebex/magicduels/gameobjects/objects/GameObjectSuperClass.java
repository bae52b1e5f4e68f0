package de.seldebex.magicduels.gameobjects.objects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.gameobjects.properties.PropertiesSuperClass;

/**
 * Class representing a object of the game; this class represent any object of the game. It can make the objects
 * to a bitmap by using Matrix.. The object manages a matrix, a baseRectangel, a rootImage, and several location variables
 * 
 */
public abstract class GameObjectSuperClass {
	/**
	 * Base for drawable game objects. Position (x, y) is the top-left corner, and rotation turns
	 * the image about pivot, by default its centre.
	 */
	public Bitmap rootImage;
	protected Rect baseRect;
	public GameActivity_abstract mainActi;
	protected float x,y;
	protected PointF destination=null;  //the destination to which the object is moving
	protected PointF start= null;
	protected Matrix matrix;
	public int rotation, alpha = 255;
	protected PropertiesSuperClass properties=null;
	protected boolean isMoving=false;
	private boolean invalidateMatrix = false;
	protected Point pivot;
	
	
	public GameObjectSuperClass(int playerNr, PointF start, GameActivity_abstract mainActi) { 
		this.start=start;
		this.mainActi=mainActi;
		
		matrix = new Matrix();
	}

	/**
	 * Returns a Matrix that contains the current rotation and location information up to date.
	 * @return the matrix representing the actual Object
	 */
	public synchronized Matrix getMatrix() {
		// Returns the live matrix that drawing uses; callers must not change it.
		// getTransformableMatrix returns a separate one.
		synchronized (matrix) {
			return matrix;
		}
	}
	
	/**
	 * Needs pivot to be set already; unlike recalcMatrix, it does not create it.
	 */
	public Matrix getTransformableMatrix() {
		Matrix mtx = new Matrix();
		
		mtx.setRotate(rotation, pivot.x, pivot.y);
		mtx.postTranslate( x, y);
		
		return mtx;
	}
	
	/**
	 * Recalculates the Matrix, just created representing the new position and rotation values.
	 */
	protected synchronized void recalcMatrix() {
		synchronized (matrix) {
			// The pivot comes from the current image size; with no image yet it is (0, 0) and
			// stays cached.
			if (pivot == null) setupPivot(); //setup pivot if rootImage has been loaded and a pivot point setted afterwards
			
			// A fresh Matrix is built so that any reference already handed out by getMatrix keeps
			// its old values.
			matrix = new Matrix();
			matrix.setRotate(rotation, pivot.x, pivot.y);
			
			// Rotating about the pivot first and translating afterwards turns the image in place
			// before it is moved to (x, y).
			matrix.postTranslate(x,  y);
		}
	}
	
	/**
	 * Set the bitmap
	 * @param bmp
	 */
	public void setBitmap(Bitmap bmp) {
		//keep the image centred if the new bitmap has a different size
		if (rootImage != null && rootImage != bmp && bmp != null && 
				(rootImage.getWidth() != bmp.getWidth() || rootImage.getHeight() != bmp.getHeight() )) {
			// Shifts by half the size difference so the centre stays put. For example, a 100 px
			// image replaced by a 60 px one moves x by 20. Odd differences are truncated.
			x += (rootImage.getWidth() - bmp.getWidth()) / 2;
			y += (rootImage.getHeight() - bmp.getHeight()) / 2;
			//remark matrix and rects are not up to date
			invalidateMatrix = true;
		}
		
		// A first bitmap, set when rootImage is null, does not rebuild pivot or matrix; callers
		// follow it with moveTo.
		rootImage = bmp;
		
		if (invalidateMatrix) {
			invalidateMatrix = false;
			setupPivot();
			recalcMatrix();
			setupBaseRect();
			//if player -> rebuild enlarged base rect
			if (this instanceof Player) ((Player) this).setupEnlargedBaseRect();
		}
	}
	
	/**
	 * set the value that the object will have for the attribute alpha;
	 * Values of 0 or below are ignored.
	 * @param alpha The value that alpha will have from now on;
	 */
	public void setAlpha(int alpha){
		// Alpha 0 cannot be set through this method.
		if(alpha>0)this.alpha=alpha;
	}

	/**
	 * Change the current x,y location of this object.
	 * 
	 * @param x the new x position
	 * @param y the new y position
	 */
	public void moveTo(float x,float y) { 
		this.x=x;
		this.y=y;
		
		recalcMatrix();
	}
	
	
	/**
	 * Change the current x,y location of this object. Do not recalculates the Matrix and rectangle!
	 * @param x the new x position
	 * @param y the new y position
	 */
	public void moveSilently(float x, float y) {
		// getMatrix and the rotated rectangles stay stale until moveTo, setRotation or
		// recalcMatrix runs.
		this.x = x;
		this.y = y;
	}
	
//**********public final methods *******************	
	protected Rect retRect;
	
	/**
	 * Returns the rectangel of this object
	 * 
	 * @return the rectangel of the current object 
	 */
	public final Rect getRotatedRectangle() {
		if (baseRect == null) setupBaseRect();
		
		retRectF = new RectF(baseRect);
		
		// mapRect yields the axis-aligned bounding box of the rotated rect; the floats are then
		// truncated to ints.
		getMatrix().mapRect(retRectF);
		
		//construct new rect on base of the rotated rectangle
		retRect = new Rect((int) retRectF.left, (int) retRectF.top, 
				(int) retRectF.right , (int) retRectF.bottom);
		
		return retRect;
	}
	
	/**
	 * returns the rectangles of this object after it was "moved"; REMARK contrary to the other
	 * rotation methods, this method returns the exact rectangles in view coordinates, meaning that
	 * !the rectangles from the view will be possibly exceeded!
	 * @param offset the position the rectangle is translated to
	 * 
	 * @return the modified rectangel of the current object 
	 */
	public final RectF getRotatedRectangle(PointF offset) {
		// Unlike the other rectangle getters, this one does not build baseRect itself.
		Matrix mtx = new Matrix();
		RectF r = new RectF(baseRect);
		
		if (pivot == null) setupPivot();
		
		mtx.setRotate(rotation, pivot.x, pivot.y);
		mtx.postTranslate(offset.x, offset.y);
		
		
		mtx.mapRect(r);

		return r;
	}
	
	/**
	 * Returns the Rectangles of this object relative to the given offset position; this
	 * is the rectangle of this a object imagined that it were in the position of the 
	 * offset.
	 * Rotation is not considered!
	 * 
	 * @param offset the offset position that the rectangles has to be relative to 
	 * 
	 * @return the rectangel of the current object
	 */
	public final Rect getRectangle(PointF offset) {
		if (baseRect == null) setupBaseRect();
		
		// The object's own position is ignored; offset takes its place.
		retRect = new Rect((int) (baseRect.left + offset.x), (int) (baseRect.top + offset.y), 
				(int) (baseRect.right + offset.x), (int) (baseRect.bottom + offset.y));
		
		return retRect;
	}
	
	private RectF retRectF;
	
	
	public void setupBaseRect() {
		float modTop = 0;
		float modLeft = 0;
		float modBottom = 0;
		float modRight = 0;
		// Margins are fractions of the image size. With all of them zero, the rect is (0, 0,
		// width, height) in image coordinates.
		int left = (int) (getWidth() * modLeft) + 0;
		int top = (int) (getHeight() * modTop) + 0;
		int right = (int) (getWidth() * (1-(modRight * 2))) + left;
		int bottom = (int) (getHeight() * (1-(modBottom * 2))) + top;
		
		baseRect = new Rect(left, top, right, bottom);
	}
	
	/**
	 * Return the width of the image
	 * 
	 * @return the width of the Image representing the current object
	 */
	public int getWidth() { 
		if (rootImage != null) return rootImage.getWidth();
		else {
			Log.e(getClass().getSimpleName(), "To early request of rootImage size");
			// A zero size makes pivot and base rect collapse to the origin.
			return 0;
		}
	}
	
	/**
   * Return the height of the image
   * 
   * @return the height of the image representing the current object
   */
  public int getHeight()
  {
  	if (rootImage != null) return rootImage.getHeight();
  	else {
			Log.e(getClass().getSimpleName(), "To early request of rootImage size");
			return 0;
		}
  }
  
  
  /**
   * gets the actual x Position
   * @return x
   */
  public float getX() {
  	return x;
  }
  
  /**
   * gets the actual y Position
   * @return y
  */
	public float getY() {
  	return y;
  }
	
	/**
	 * gets the properties of this object.
	 * @return the properties
	 */
	public PropertiesSuperClass getProperties(){
		return properties;
	}

	/**
	 * Rotates this object to the given angle
	 * @param rotation the rotation angle of this object
	 */
	public void setRotation(int rotation){
		this.rotation=rotation;
		
		recalcMatrix();
	}
	
	// **************************************
	// METHOD CONCERNING THE DESTINATION:
	// **************************************
	
	/**
	 * gets the destination
	 * returns the start point if there is no destination set.
	 * @return the destination of this object
	 */
	public PointF getDestination(){   
		// May still be null if the object was created with a null start.
		return destination==null?start:destination; 
	}
	
	/**
	 * sets the destination of this object to the given Point.
	 * It MUST BE POSSITIVE
	 * @param destination the new destination
	 */
	public void setDestination(PointF destination){
		this.destination=destination;
	}
	
	/**
	 * sets the Destination based on the middle of the object not the top left corner;
	 * IT MUST BE POSITIVE
	 */
	public void setNoneMiddleDestination(PointF destination){
		// Changes the caller's PointF in place.
		destination.x-=getWidth()/2;
		destination.y-=getHeight()/2;
		setDestination(destination); 
	}
	
	/**
	 * gets the actual posiotion
	 * @return an PointF with x and y Coordinations
	 */
	public PointF getPosition(){ 
		return new PointF(x,y);
	}
	
	/**
	 * gets the Position based on the center of this object (so the pointer is moved to the middle of this object)
	 * @return the middle of this object
	 */
	public PointF getMiddlePosition(){
		return new PointF(x + (getWidth()/2), y + (getHeight()/2));
	}
	
	/**
	 * set if this object is moving or not.
	 * @param isMoving
	 */
	public void setMoving(boolean isMoving){   
		this.isMoving=isMoving;
	}
	
	/**
	 * Is true if this object is moving.
	 * Is false if this object is not moving.
	 * @return if this object is moving
	 */
	public boolean isMoving()
	{ 
		return isMoving; 
	}
	
	protected void setupPivot() {
  	// Cached; rebuilt only when setBitmap receives an image of a different size.
  	pivot = new Point(getWidth()/2, getHeight()/2);
  }
  public Point getPivot() {
  	if (pivot == null) setupPivot();
  	return pivot;
  }
}
