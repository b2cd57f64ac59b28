/*
 * Holds an HTTP status code and its name, with a static table of readable names for known codes,
 * including -1 for a similar parallel request. equals compares only statusCode, so two instances
 * with the same code but different names are equal. toString prints both fields.
 */
package com.pelrora.mfamily.network;

import android.util.SparseArray;

import com.pelrora.mfamily.utils.StringUtils2;

public final class HttpStatus {

    /**
     * A SparseArray keeps int keys unboxed. It is filled once, in the static block, when the class
     * is first loaded.
     */
    private static final SparseArray<String> STATUS_NAMES = new SparseArray<>();

    static {
        STATUS_NAMES.put(200, "OK");
        STATUS_NAMES.put(201, "CREATED");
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

    private int statusCode;

    private String statusName;

    public final int getStatusCode() {
        return statusCode;
    }

    @Override
    public final String toString() {
        return StringUtils2.format("HTTPStatus{ status = %d, statusName = %s }", statusCode, statusName);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so only objects of exactly this class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        HttpStatus that = (HttpStatus) o;

        return statusCode == that.statusCode;
    }
}
