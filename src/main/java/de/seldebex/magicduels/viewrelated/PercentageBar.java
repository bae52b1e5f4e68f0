/*
 * A FrameLayout whose height is a fraction of a fixed dimension, and which can draw its children
 * upside down.
 */
package de.seldebex.magicduels.viewrelated;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.seldebex.magicduels.R;

public class PercentageBar extends FrameLayout {

  private float percent = 1.0f;
  private int barHeight;
  private ViewGroup.LayoutParams params;
  boolean inverted = false;

  public PercentageBar(Context context) {
    super(context);
    barHeight = (int) getResources().getDimension(R.dimen.percentageBar_Height);
  }

  public PercentageBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor the dimension is not read, so barHeight stays 0.
    if (!isInEditMode()) {
      barHeight = (int) getResources().getDimension(R.dimen.percentageBar_Height);
    }
  }

  public PercentageBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      barHeight = (int) getResources().getDimension(R.dimen.percentageBar_Height);
    }
  }

  public void invert() {
    this.inverted = true;
    this.invalidate();
  }

  /**
   * Changes of 0.01 or less leave the layout alone, except a move to exactly 1.0 or any call with
   * 0.0. So 0.50 to 0.505 is skipped, while 0.50 to 0.52 is applied. With barHeight 100 that gives
   * height 52, truncated.
   */
  public void setPercentage(float percentage) {
    if (Math.abs(percentage - percent) > 0.01 || percentage == 1.0f && this.percent != 1.0f
        || percentage == 0.0f) {
      this.percent = percentage;
      params = getLayoutParams();
      params.height = (int) (barHeight * percent);
      setLayoutParams(params);
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are turned 180 degrees about the centre; nothing turns this off once invert has
    // been called.
    if (inverted) {
      canvas.save();
      canvas.rotate(180.0f, getWidth() / 2f, getHeight() / 2f);
      super.dispatchDraw(canvas);
      canvas.restore();
    } else {
      super.dispatchDraw(canvas);
    }
  }

}
