/*
 * Callback that receives either the loaded areas or an error message.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.AreaItem;

import java.util.List;

public interface AreaCallback {

    void onLoaded(List<AreaItem> areas);

    void onError(String error);
}
