package com.pelrora.mfamily.chat;

import android.os.Bundle;

/**
 * Reports whether a sync call succeeded or failed, along with its extras.
 */
public interface SyncListener {

    void onSuccess(Bundle extra);

    void onError(int status, String description, Bundle extra);
}
