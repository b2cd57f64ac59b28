/*
 * Material dialog showing either a progress-style content line or an icon-and-text custom layout,
 * optionally closing itself after a delay. onCreate binds text and icon once, onStart arms the
 * timer and re-applies the text, and setMessage changes it later.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;

import java.lang.ref.WeakReference;

/**
 * A simple dialog with an icon and a text that can close itself after a delay.
 */
public final class AutoDismissDialog extends MaterialDialog {

  /**
   * Runs on the handler right after the timed dismiss; a manual dismiss call never runs it.
   */
  Runnable            onDismissCallback;
  private Handler     handler;
  private boolean     useTitleLayout;
  private boolean     autoDismiss;
  /**
   * Integer.MIN_VALUE means no icon, and the icon view is then hidden.
   */
  private int         iconResId;
  private CharSequence musage;
  private int         autoDismissDelay;
  /**
   * Size in pixels; 0 leaves the layout's own text size.
   */
  private float         textSize;
  private ImageView     iconView;
  private TextView      messageView;
  private WeakReference<FragmentActivity> activityRef;

  AutoDismissDialog(final MaterialDialog.Builder builder, final int iconResId, final CharSequence message, final float textSize, final boolean useTitleLayout,
                    final boolean autoDismiss, final int autoDismissDelay, final Runnable onDismissCallback) {
    super(builder);


    // The builder's context must be a FragmentActivity, or this cast throws ClassCastException.
    activityRef = new WeakReference<FragmentActivity>((FragmentActivity) builder.getContext());
    this.useTitleLayout = useTitleLayout;
    this.autoDismiss = autoDismiss;
    this.autoDismissDelay = autoDismissDelay;
    this.onDismissCallback = onDismissCallback;
    this.iconResId = iconResId;
    this.musage = message;
    this.textSize = textSize;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final int iconRes = this.iconResId;
    final CharSequence message = musage;

    // In the title layout the text goes to the dialog's content, and the icon and message view
    // fields stay null.
    if (useTitleLayout) {
      setContent(message);
    } else {
      messageView = (TextView) getCustomView().findViewById(R.id.text);
      iconView = (ImageView) getCustomView().findViewById(R.id.icon);

      messageView.setText(message);

      if (textSize != 0f) messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

      if (iconRes != Integer.MIN_VALUE) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
      } else {
        iconView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    if (handler == null) {
      handler = new Handler();
    }

    if (autoDismiss) {
      // Posted on every start, so a dialog shown again arms a new timer; the callback runs after
      // dismiss even when dismiss skipped its guarded close.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          dismiss();
          if (onDismissCallback != null) onDismissCallback.run();
        }
      }, autoDismissDelay);
    }

    // Re-applies the size and any non-empty text on each start, since onCreate runs only once.
    if (messageView != null) {
      if (textSize != 0f) messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      if (!TextUtils.isEmpty(musage)) messageView.setText(musage);
    }
  }

  @Override
  public void dismiss() {
    try {
      // Closes only if the activity still exists and is not finishing, the dialog is showing and
      // its decor view is still attached; any exception while closing is ignored.
      if (activityRef.get() != null && !activityRef.get().isFinishing() && isShowing() &&
          getWindow().getDecorView().getParent() != null) super.dismiss();
    } catch (Exception ignored) { }
  }

  public void setMessage(final CharSequence message) {
    musage = message;
    if (isShowing()) {
      if (useTitleLayout) setContent(message);
      else {
        messageView.setText(message);
        if (textSize != 0f) messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }
    }
  }
}
