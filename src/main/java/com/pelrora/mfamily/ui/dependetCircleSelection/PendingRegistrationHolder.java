/*
 * Static slot for the single pending registration, which the add button's click listener reads.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

import android.graphics.Bitmap;

import com.pelrora.mfamily.utils.ImageHelper;

public final class PendingRegistrationHolder {
    static PendingRegistration pending;

    public static void setPending(String name, Bitmap avatar){
        // A null bitmap gives a null avatar; the status always starts at 0.
        okio.ByteString avatarByteString = avatar == null ? null : okio.ByteString.of(ImageHelper.bitmapToBytes(avatar));

        pending = new PendingRegistration(name, 0, avatarByteString);
    }
}
