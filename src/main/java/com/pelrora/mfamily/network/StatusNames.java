/*
 * Static lookup from HTTP status codes to upper-case names, filled once when the class loads. It
 * covers the error codes 400 to 502 plus -1, but not 200 or 201.
 */
package com.pelrora.mfamily.network;

import java.util.HashMap;
import java.util.Map;

public final class StatusNames {

    /**
     * Package-private and mutable; keys are boxed Integers, and get returns null for a code that
     * is not in the table.
     */
    static final Map<Integer, String> STATUS_NAMES = new HashMap<>();

    static {
        STATUS_NAMES.put(400, "BAD_REQUEST");
        STATUS_NAMES.put(401, "NOT_AUTHORIZED");
        STATUS_NAMES.put(403, "ACCESS_DENIED");
        STATUS_NAMES.put(404, "NOT_FOUND");
        STATUS_NAMES.put(405, "METHOD_NOT_ALLOWED");
        STATUS_NAMES.put(406, "NOT_ACCEPTABLE");
        STATUS_NAMES.put(409, "CONFLICT");
        STATUS_NAMES.put(412, "PRECONDITION_FAILED");
        STATUS_NAMES.put(424, "FAIL_DEPENDENCY");
        STATUS_NAMES.put(429, "CONNECTION_LIMIT_EXCIDED");
        STATUS_NAMES.put(426, "UPDATE_REQUIRED");
        STATUS_NAMES.put(500, "INTERNAL_SERVER_ERROR");
        STATUS_NAMES.put(502, "BAD_GATEWAY");
        STATUS_NAMES.put(-1, "SIMILAR_PARALLEL_REQUEST");
    }


}
