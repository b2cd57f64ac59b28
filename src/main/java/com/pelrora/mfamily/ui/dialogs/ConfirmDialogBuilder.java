package com.pelrora.mfamily.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Builds a confirmation dialog with content text and a list of choices from an array resource.
 */
public final class ConfirmDialogBuilder {

  Context                activity;
  int                    contentRes;
  int                    buttonTextRes;
  DialogInterface.OnClickListener clickListener;

  public ConfirmDialogBuilder(final Context activity) {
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

  public MaterialDialog build() {
    // Zero resource ids are passed through unchanged if the setters were never called.
    return new MaterialDialog.Builder(activity).content(contentRes).items(buttonTextRes).itemsCallback(new MaterialDialog.ListCallback() {
      @Override
      public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
        // Throws if no positive button listener was set before an item is clicked.
        clickListener.onClick(dialog, which);
      }
    }).build();
  }
}
