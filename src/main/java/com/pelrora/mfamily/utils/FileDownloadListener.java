/*
 * Callback that reports where a downloaded file was saved, or that the download failed.
 */
package com.pelrora.mfamily.utils;

public interface FileDownloadListener {
    void onSuccess(String path);

    void onFailure();
}
