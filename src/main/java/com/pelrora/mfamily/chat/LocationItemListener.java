/*
 * Callback that receives either a resulting location item or an error message.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.LocationItem;

public interface LocationItemListener {

    void onLocationItem(LocationItem item);

    void onError(String error);
}
