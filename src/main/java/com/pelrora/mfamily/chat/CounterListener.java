/*
 * Callbacks for a count change and for an id's progress.
 */
package com.pelrora.mfamily.chat;

public interface CounterListener {
    void onCountChanged(int count);

    void onProgress(long id, int progress);
}
