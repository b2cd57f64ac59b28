package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Builds a confirmation dialog with content text and one positive button.
 */
public final class ConfirmDialogBuilder {

  Activity               activity;
  int                    contentRes;
  int                    buttonTextRes;
  DialogInterface.OnClickListener clickListener;

  public ConfirmDialogBuilder(final Activity activity) {
    this.activity = activity;
  }

  public ConfirmDialogBuilder setContentRes(final int contentRes) {
    this.contentRes = contentRes;
    return this;
  }

  public ConfirmDialogBuilder setPositiveButton(final int buttonTextRes, final DialogInterface.OnClickListener clickListener) {
    this.buttonTextRes = buttonTextRes;
    this.clickListener = clickListener;
    return this;
  }

  public com.afollestad.materialdialogs.f build() {
    // Zero resource ids are passed through unchanged if the setters were never called.
    return new com.afollestad.materialdialogs.g(activity).a(contentRes).d(buttonTextRes).a(new com.afollestad.materialdialogs.j() {
      @Override
      public void a(final com.afollestad.materialdialogs.f dialog, final int which) {
        // Throws if no positive button listener was set before the button is clicked.
        clickListener.onClick(dialog, which);
      }
    }).g();
  }
}
