/*
 * Callback that receives a HashMap from long ids to long ids at once.
 */
package com.pelrora.mfamily.chat;

import java.util.HashMap;

public interface IdMapCallback {
    void onIdsReceived(HashMap<Long, Long> result);
}
