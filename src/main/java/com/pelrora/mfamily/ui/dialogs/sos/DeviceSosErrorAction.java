/*
 * Error handler for the dialog's device reload; it shows the generic "something went wrong"
 * snackbar in the dialog's activity.
 */
package com.pelrora.mfamily.ui.dialogs.sos;

import com.pelrora.mfamily.utils.SnackbarHelper;

import rx.functions.Action1;

final class DeviceSosErrorAction implements Action1<Throwable>
        {
@Override
public final void call(final Throwable throwable)
        {
        SnackbarHelper.showSomethingWrong(dialog.getActivity());
        }

private final DeviceSosDialog dialog;

 DeviceSosErrorAction(DeviceSosDialog dialog)
        {
        this.dialog = dialog;
        }
        }
