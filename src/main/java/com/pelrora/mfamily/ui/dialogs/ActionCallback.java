/*
 * Callback with one no-argument, no-result method for running an action.
 */
package com.pelrora.mfamily.ui.dialogs;

public interface ActionCallback {

  void onAction();

}
