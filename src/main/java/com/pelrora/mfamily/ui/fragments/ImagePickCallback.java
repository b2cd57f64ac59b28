/*
 * Handles the picker's result for the chat screen. It decodes the chosen file, writes the scaled
 * copy into the original's directory under a generated name, deletes the original and hands the
 * copy to the chat manager for upload. The upload takes the stanza id of the oldest entry in
 * chatFragment.pendingImages. When decoding or saving fails, sendNextPendingImage is called
 * instead and an error snackbar is posted to the fragment's handler. Errors from the picker itself
 * are passed to ImagePickErrorRunnable.
 */
package com.pelrora.mfamily.ui.fragments;

import android.graphics.Bitmap;

import com.carrotrocket.geozilla.R;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.utils.FileUtil;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.io.File;
import java.util.List;

/**
 * Handles images picked for chat. Only the first image is sent, downscaled to at most 1024 by 1024
 * and rotated per EXIF. releasePickerDialog runs on every path.
 */
final class ImagePickCallback implements ImagePickerCallback {
    final ChatFragment chatFragment;

    ImagePickCallback(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onImagesChosen(List<ChosenImage> chosenImages) {
        if (chosenImages != null && !chosenImages.isEmpty()) {
            String chosenImagePath = chosenImages.get(0).getOriginalPath();
            File chosenImg = new File(chosenImagePath);
            int degree = ImageHelper.getExifRotation(chosenImagePath);
            Bitmap imageForUpload = ImageHelper.decodeSampledFileWithOptions(chosenImagePath,
                    1024, 1024, degree, false, false);
            // A bitmap that fails to decode returns early, after calling releasePickerDialog
            // here.
            if (imageForUpload == null) {
                chatFragment.handler.post(() -> {
                    chatFragment.sendNextPendingImage();
                    SnackbarHelper.showMessage(chatFragment.activity, chatFragment.getString(R.string.the_image_file_is_broken),
                            5000, NoticeType.ERROR);
                });
                chatFragment.releasePickerDialog();
                return;
            } else {
                File tempDir = chosenImg.getParentFile();
                // The extension comes from the display name, not from the path on disk, and the
                // new file sits in the same directory as the picked file.
                String extension = FileUtil.getFileExtension(chosenImages.get(0).getDisplayName());
                File destination = new File(tempDir, FileUtil.generateFileName(extension));
                boolean saved = ImageHelper.saveBitmap(imageForUpload, destination.getAbsolutePath());
                if (saved) {
                    // The original is deleted only after the scaled copy was written, so a failed
                    // save leaves it in place.
                    chosenImg.delete();
                    // Takes and removes the oldest pending entry. When nothing is queued, an empty
                    // id is sent instead.
                    String stanzaId = chatFragment.pendingImages.isEmpty() ? "" : chatFragment.pendingImages.remove(0).getStanzaId();
                    // When the selected item is a header, the image goes to getSelectedCircle().
                    // Otherwise it goes to the user of the selected item.
                    if (!chatFragment.selectedItem.isHeader()) {
                        chatFragment.chatManager.sendImageToUser(chatFragment.context,
                                chatFragment.selectedItem.getUser().getNetworkId(), destination, ChatMessage.Type.IMAGE, stanzaId);
                    } else {
                        chatFragment.chatManager.sendImageToCircle(chatFragment.context,
                                chatFragment.getSelectedCircle().getNetworkId(), destination, ChatMessage.Type.IMAGE, stanzaId);
                    }
                } else {
                    chatFragment.sendNextPendingImage();
                    chatFragment.handler.post(() ->
                            SnackbarHelper.showMessage(chatFragment.activity, chatFragment.getString(R.string.problem_to_save_image),
                                    5000, NoticeType.ERROR));
                }
                // The bitmap is recycled after both save outcomes. The send calls receive the
                // saved file, not this bitmap.
                imageForUpload.recycle();
            }
        }
        chatFragment.releasePickerDialog();
    }

    @Override
    public final void onError(String s) {
        // The error is reported through a posted runnable, which also releases the picker dialog.
        chatFragment.handler.post(new ImagePickErrorRunnable(this, s));
    }
}
