/*
 * Builds a dialog inside the activity's own layout. Setters collect a title, a message or a custom
 * view, and up to two buttons. show then inflates the dialog layout into a new full-size
 * FrameLayout appended to the given parent. A button click runs its optional ClickListener and
 * then removes that frame through dismis. blockDismiss stops dismis calls from other code, but a
 * button click clears the block first, so clicking always closes the dialog.
 */
package de.seldebex.magicduels.viewrelated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.seldebex.magicduels.R;
import de.seldebex.magicduels.abstractclasses.GameActivity_abstract;

import java.util.Random;

@SuppressLint("InflateParams")
public class CustomDialog {

  private ViewGroup dialog;
  private String title = "";
  private String message = "";
  private View centerView;
  private String descPos;
  private String descNeg;
  private ViewGroup parent;
  private Activity acti;
  private boolean posSet = false;
  private boolean negSet = false;
  private boolean blockDismis = false;
  private FrameLayout viewContainer;
  private View.OnClickListener clickPos;
  private View.OnClickListener clickNeg;
  private ClickListener listenPos;
  private ClickListener listenNeg;
  private Button btn_pos;
  
  public CustomDialog(Activity a, ViewGroup parent) {
    this.acti = a;
    this.parent = parent;
    clickPos = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cleared before dismis, so a click closes the dialog even after blockDismiss.
        blockDismis = false;
        if (listenPos != null) {
          listenPos.onClick();
        }
        dismis();
      }
    };
    
    clickNeg = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        blockDismis = false;
        if (listenNeg != null) {
          listenNeg.onClick();
        }
        dismis();
      }
    };
  }

  public void blockDismiss() {
    blockDismis = true;
  }

  /**
   * Setters must run before this; only setView also changes a dialog already shown.
   */
  public void show() {
    Random rndm = new Random();
    FrameLayout fl = new FrameLayout(acti.getApplicationContext());
    fl.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    parent.addView(fl);
    // Because a root is given, inflate attaches the layout to fl and returns fl. So dialog is the
    // wrapper frame that dismis removes.
    dialog = (ViewGroup) acti.getLayoutInflater()
        .inflate(R.layout.custom_dialog, fl);
    TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_title);
    tv.setText(Html.fromHtml(title));
    // After each lookup the view's id is replaced by a random one, so once shown these views no
    // longer answer to the layout's ids.
    tv.setId(rndm.nextInt(Integer.MAX_VALUE));
    viewContainer = (FrameLayout) dialog.findViewById(R.id.fl_viewholder);
    if (centerView == null) {
      MaxHeightScrollview sv = new MaxHeightScrollview(acti.getApplicationContext());
      // The message area is capped at half the display height, falling back to 200 when that works
      // out to 0.
      int height = (int) (GameActivity_abstract.DISPLAY_HEIGHT * 0.5f);
      if (height == 0) {
        height = 200;
      }
      sv.setMaxHeight(height);
      TextView tv_msg = (TextView) acti.getLayoutInflater().inflate(
          R.layout.textview, null);
      tv_msg.setText(Html.fromHtml(message));
      sv.addView(tv_msg);
      viewContainer.addView(sv);
    } else {
      viewContainer.addView(centerView);
    }
    viewContainer.setId(rndm.nextInt(Integer.MAX_VALUE));
    btn_pos = (Button) dialog
        .findViewById(R.id.btn_dialog_positive);
    // A button with no setter call is hidden rather than shown with empty text.
    if (posSet) {
      btn_pos.setText(descPos);
      btn_pos.setOnClickListener(clickPos);
    } else {
      btn_pos.setVisibility(View.GONE);
    }
    btn_pos.setId(rndm.nextInt(Integer.MAX_VALUE));
    Button btn_neg = (Button) dialog
        .findViewById(R.id.btn_dialog_negative);
    if (negSet) {
      btn_neg.setText(descNeg);
      btn_neg.setOnClickListener(clickNeg);
    } else {
      btn_neg.setVisibility(View.GONE);
    }
    btn_neg.setId(rndm.nextInt(Integer.MAX_VALUE));
  }

  public void triggerPosClick() {
    if (posSet) {
      // show gave the button a random id, so the button kept from show is clicked.
      btn_pos.performClick();
    }
  }
  
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Before show the view takes the place of the message; after show it replaces the container's
   * current content.
   */
  public void setView(View v) {
    centerView = v;
    if (viewContainer != null) {
      viewContainer.removeAllViews();
      viewContainer.addView(v);
    }
  }

  public void setMessage(String s) {
    this.message = s;
  }

  public void setPositiveButton(String desc, ClickListener listener) {
    descPos = desc;
    listenPos = listener;
    posSet = true;
  }

  public void setNegativeButton(String desc, ClickListener listener) {
    descNeg = desc;
    listenNeg = listener;
    negSet = true;
  }

  public void dismis() {
    if (!blockDismis) {
      parent.removeView(dialog);
    }
  }

  public abstract static class ClickListener {
    public abstract void onClick();
  }

}
