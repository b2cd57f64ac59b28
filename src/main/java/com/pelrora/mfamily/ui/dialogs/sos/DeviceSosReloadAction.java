/*
 * Handles device change events: it ignores the event value and makes the dialog reload its device
 * info.
 */
package com.pelrora.mfamily.ui.dialogs.sos;

import rx.functions.Action1;

final class DeviceSosReloadAction implements Action1<Object>
        {
@Override
public final void call(final Object event)
        {
        dialog.reloadDeviceInfo();
        }

private final DeviceSosDialog dialog;

 DeviceSosReloadAction(DeviceSosDialog dialog)
        {
        this.dialog = dialog;
        }
        }
