/*
 * A Runnable that ImagePickCallback.onError posts to the chat fragment's handler. It shows the
 * picker's message as a five-second warning and calls sendNextPendingImage, but only while the
 * fragment is added and its page is selected.
 */
package com.pelrora.mfamily.ui.fragments;

import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

final class ImagePickErrorRunnable implements Runnable {
    private final ImagePickCallback pickerCallback;
    private final String message;

    ImagePickErrorRunnable(ImagePickCallback pickerCallback, String message) {
        this.pickerCallback = pickerCallback;
        this.message = message;
    }

    @Override
    public final void run() {
        final ImagePickCallback callback = pickerCallback;
        final String message = this.message;
        if (callback.chatFragment.isAdded() && callback.chatFragment.isPageSelected()) {
            SnackbarHelper.showMessage(callback.chatFragment.getActivity(), message, 5000, NoticeType.WARNING);
            callback.chatFragment.sendNextPendingImage();
        }
        // This runs even when the fragment is detached or off-screen, so the picker dialog is
        // released after every picker error.
        callback.chatFragment.releasePickerDialog();
    }
}
