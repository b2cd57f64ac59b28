/*
 * Single-method callback interface that hands a Bundle to its implementer.
 */
package com.pelrora.mfamily.chat;

import android.os.Bundle;

public interface BundleListener {
    void onSuccess2(Bundle bundle);
}
