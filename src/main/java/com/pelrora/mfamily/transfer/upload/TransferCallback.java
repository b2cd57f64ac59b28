package com.pelrora.mfamily.transfer.upload;

/**
 * Result of a download: the local path of the file, or a failure.
 */
public interface TransferCallback {
    void onError();

    /**
     * Despite its name, url holds the local file path.
     */
    void onComplete(String url);
}
