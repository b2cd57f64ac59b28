/*
 * Fluent builder for AutoDismissDialog with defaults of no icon, empty message, cancelable and a
 * 2000 ms delay. build picks a progress-style dialog when compact is set and the custom popup
 * layout otherwise, and passes compact on as the dialog's title-layout flag.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;

public final class TimedDialogBuilder {


  private Activity        activity;
  private int         iconResId;
  private CharSequence message;
  private boolean     compact;
  private boolean     autoDismiss;
  private int     delay;
  private Runnable    dismissCallback;
  private boolean     cancelable = true;
  private float       textSize;
  
  public TimedDialogBuilder(final Activity activity) {
    super();
    
    // Integer.MIN_VALUE is the dialog's marker for no icon.
    this.iconResId = Integer.MIN_VALUE;
    this.message = "";
    this.delay = 2000;
    this.activity = activity;
  }

  public TimedDialogBuilder setIconResId(final int iconResId) {
    this.iconResId = iconResId;
    return this;
  }

  public TimedDialogBuilder setIcon(final int iconResId) {
    return setIconResId(iconResId);
  }

  public TimedDialogBuilder setImage(final int iconResId) {
    return setIconResId(iconResId);
  }

  public TimedDialogBuilder setMessage(final CharSequence message) {
    this.message = message;
    return this;
  }

  public TimedDialogBuilder setText(final CharSequence message) {
    return setMessage(message);
  }

  public TimedDialogBuilder setCompact(final boolean compact) {
    this.compact = compact;
    return this;
  }

  /**
   * Both progress setters only set compact and add no other progress state.
   */
  public TimedDialogBuilder setShowProgress(final boolean inProgress) {
    return setCompact(inProgress);
  }

  public TimedDialogBuilder setInProgress(final boolean inProgress) {
    return setCompact(inProgress);
  }

  public TimedDialogBuilder setCancelable(final boolean cancelable) {
    this.cancelable = cancelable;
    return this;
  }

  public TimedDialogBuilder setAutoDismiss(final boolean autoDismiss) {
    this.autoDismiss = autoDismiss;
    return this;
  }

  /**
   * Raises the delay from 2000 to 20000 ms; it matters only when auto-dismiss is on.
   */
  public TimedDialogBuilder setLongDelay() {
    this.delay = 20000;
    return this;
  }

  public TimedDialogBuilder setDismissCallback(final Runnable dismissCallback) {
    this.dismissCallback = dismissCallback;
    return this;
  }
  
  public AutoDismissDialog build() {
    final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).cancelable(cancelable);
    
    if (compact) {
      // Indeterminate progress with the content line is the compact look; the horizontal style is
      // off, so a circular spinner shows.
      builder.progress(true, 0);
      builder.progressIndeterminateStyle(false);
    }
    else builder.customView(R.layout.popup, false);
    
    // textSize has no setter and is passed as 0, so the dialog keeps the layout's text size.
    return new AutoDismissDialog(builder, iconResId, message, textSize, compact, autoDismiss, delay, dismissCallback);
  }
}
