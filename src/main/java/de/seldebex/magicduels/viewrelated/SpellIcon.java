/*
 * A framed tile showing one spell's icon, taken from the shared bitmap map by the spell's icon id.
 * invert swaps the frame drawable and turns the drawing by 180 degrees.
 */
package de.seldebex.magicduels.viewrelated;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;
import de.seldebex.magicduels.objects.Enumerations.Spells;

public class SpellIcon extends FrameLayout {

  private Spells spell;
  private ImageView spellIcon;
  private boolean inverted = false;
  private int width;
  private int height;

  public SpellIcon(Context context, Spells spell, int spellBarWidth) {
    super(context);
    this.spell = spell;
    spellIcon = new ImageView(context);
    height = (int) getResources()
        .getDimension(R.dimen.horiz_Scrollbar_height);
    if (spellBarWidth == 0) {
      Log.w(getClass().getSimpleName(),
          "Provided SpellbarWidth is 0; this will lead to miscalculation in iconwidth!");
    }
    // Six icons fit across the bar, so a 600-pixel bar gives 100 each. A width of 0 gives icons 0
    // wide, hence the warning.
    width = spellBarWidth / 6;
    setSpell(spell);

    setBackgroundDrawable(getResources().getDrawable(R.drawable.spellicon));
    LayoutParams params = new FrameLayout.LayoutParams(width, height);
    setLayoutParams(params);
  }

  public Spells getSpell() {
    return spell;
  }

  public void invert() {
    inverted = true;
    setBackgroundDrawable(getResources().getDrawable(R.drawable.spellicon_inverted));
    invalidate();
  }

  public void setSpell(Spells spell) {
    this.spell = spell;
    // The same ImageView is removed and added again, since a view can have only one parent. The
    // constructor's first call has nothing to remove.
    this.removeView(spellIcon);
    spellIcon.setImageBitmap(GameActivity_abstract.bitmaps.get(spell.getIconID()));
    LayoutParams params_img = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, height - (height / 2));
    params_img.gravity = Gravity.CENTER;
    this.addView(spellIcon, params_img);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // dispatchDraw turns the child image, while onDraw below turns the view's own content drawing.
    if (inverted) {
      canvas.save();
      canvas.rotate(180, this.getWidth() / 2, this.getHeight() / 2);
      super.dispatchDraw(canvas);
      canvas.restore();
    } else {
      super.dispatchDraw(canvas);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (inverted) {
      canvas.save();
      canvas.rotate(180, this.getWidth() / 2f, this.getHeight() / 2f);
      super.onDraw(canvas);
      canvas.restore();
    } else {
      super.onDraw(canvas);
    }
  }
}
