/*
 * Holds a status and multi-valued headers and renders them as text.
 */
package com.pelrora.mfamily.network;

import java.util.List;
import java.util.Map;

public final class HttpResponse {

    private HttpStatus status;
    private Map<String, List<String>> headers;

    public final HttpStatus getStatus() {
        return status;
    }

    @Override public final String toString() {
        final Object status = this.status;
        final StringBuilder buffer = new StringBuilder(300);
        buffer.append("{ ");
        // Each value is followed by ", " and the trailing separator is cut, so headers {A:[x, y]}
        // become "{ A = [x, y]}". With no headers, only "}" remains.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            buffer.append(entry.getKey()).append(" = [");
            for (String s : entry.getValue()) {
                buffer.append(s).append(", ");
            }
            buffer.delete(buffer.length() - 2, buffer.length()).append("], ");
        }
        buffer.delete(buffer.length() - 2, buffer.length()).append("}");
        return String.format("Response{ status = %s, httpHeaders = %s }", status, buffer.toString());
    }
}
