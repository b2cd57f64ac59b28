package com.pelrora.mfamily.network.gcm;

import org.json.JSONObject;

/** Handles a push that carries a command code and its JSON data (null when there is none). */
public interface GcmCommandHandler {
    /**
     * data may be null, so check it before reading any field.
     */
    boolean handleMessage(String from, JSONObject data);
}
