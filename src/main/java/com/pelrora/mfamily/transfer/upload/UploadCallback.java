package com.pelrora.mfamily.transfer.upload;

/**
 * Result of an upload: the URL of the stored object, or the failure.
 */
public interface UploadCallback {
    /**
     * Runs on whatever thread ran UploadModel's runnable.
     */
    void onComplete(String url);

    /**
     * Gets any exception from configuring, uploading or building the URL.
     */
    void onError(Exception exception);
}
