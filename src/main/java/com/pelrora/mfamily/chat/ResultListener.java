/*
 * Single-method callback that receives two long ids and a Bundle.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

public interface ResultListener {
    void onResult(long firstId, long secondId, Bundle bundle);
}
