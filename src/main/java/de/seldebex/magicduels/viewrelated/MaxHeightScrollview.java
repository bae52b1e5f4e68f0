package de.seldebex.magicduels.viewrelated;

import android.content.Context;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content but never gets taller than maxHeight. A maxHeight of 0
 * or less means no limit.
 */
public class MaxHeightScrollview extends ScrollView {

  private int maxHeight = 0;

  public MaxHeightScrollview(Context context) {
    super(context);
  }

  /**
   * Height limit in px, for example 540 on a 1080 px fight map.
   */
  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (maxHeight > 0) {
      int mode = MeasureSpec.getMode(heightMeasureSpec);
      int size = MeasureSpec.getSize(heightMeasureSpec);
      // A smaller limit from the parent is kept; otherwise the height is capped at maxHeight.
      if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
