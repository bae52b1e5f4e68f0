/*
 * A debug overlay that paints a list of rectangles in translucent black on its area. They are
 * painted only while DebugHelper.showRectangles() is true.
 */
package de.seldebex.magicduels.viewrelated;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.seldebex.magicduels.objects.DebugHelper;

import java.util.ArrayList;

public class Teststuff extends FrameLayout {

  private ArrayList<Rect> rects;
  private Paint paint;

  public Teststuff(Context context, AttributeSet attrs) {
    super(context, attrs);
    rects = new ArrayList<Rect>();
    paint = new Paint();
    paint.setColor(Color.BLACK);
    // Alpha 80 out of 255 keeps what lies beneath visible.
    paint.setAlpha(80);
    // A layout skips onDraw unless this is cleared.
    setWillNotDraw(false);
  }
  
  public Teststuff(Context context) {
    super(context);
    rects = new ArrayList<Rect>();
    paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setAlpha(80);
    setWillNotDraw(false);
  }
  
  public Teststuff(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    rects = new ArrayList<Rect>();
    paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setAlpha(80);
    setWillNotDraw(false);
  }

  /**
   * Keeps the given list itself, so later addRect and clear calls change the caller's list too.
   */
  public void setupRects(ArrayList<Rect> rects) {
    this.rects = rects;
    invalidate();
  }
  
  public void addRect(Rect r) {
    rects.add(r);
    invalidate();
  }
  
  public void clear() {
    rects.clear();
    invalidate();
  }
  
  public void addRect(RectF r) {
    // Coordinates are cast to int, truncating toward zero, so 10.7 becomes 10.
    addRect(new Rect((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Rectangles are kept either way; the flag only decides whether each redraw paints them.
    if (DebugHelper.showRectangles()) {
      for (Rect r : rects) {
        canvas.drawRect(r, paint);
      }
    }
  }

}
