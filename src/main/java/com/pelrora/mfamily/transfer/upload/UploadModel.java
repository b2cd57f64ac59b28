package com.pelrora.mfamily.transfer.upload;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.AmazonS3;
import com.pelrora.mfamily.transfer.S3Support;

import java.io.File;

/**
 * One file to upload into a folder of the media bucket; the runnable blocks until the upload has
 * finished and then reports the object's URL.
 */
public final class UploadModel {
    private final Context context;
    private final File file;
    private final String folder;
    private final TransferManager transferManager;
    private final UploadCallback callback;

    public UploadModel(Context context, File file, String folder, TransferManager transferManager, UploadCallback callback) {
        this.context = context;
        this.file = file;
        this.folder = folder;
        this.transferManager = transferManager;
        this.callback = callback;
    }

    public final Runnable toRunnable() {
        return this::upload;
    }

    private void upload() {
        // E.g. folder "chat" and file "a.jpg" give key "chat/a.jpg". A file of the same name in
        // that folder replaces the earlier object.
        String key = folder + "/" + file.getName();
        try {
            AmazonS3 s3 = transferManager.getAmazonS3Client();
            // The transfer manager has its own client, which must also point at the media endpoint
            // with path style.
            S3Support.configure(s3);
            // Blocks this thread until the upload ends, so the runnable must not run on the main
            // thread.
            transferManager.upload(S3Support.MEDIA_BUCKET, key, file).waitForUploadResult();
            callback.onComplete(s3.getUrl(S3Support.MEDIA_BUCKET, key).toString());
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
