/*
 * Callback with two hooks: one receives a map from Long keys to UserState, the other a string and
 * a Bundle.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

import java.util.Map;

public interface ResultListener2 {
    void onLoaded(Map<Long, UserState> userStateMap);

    void onResult(String extra, Bundle bundle);
}
