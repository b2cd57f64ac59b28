package com.pelrora.mfamily.network;

/**
 * Holder of the status codes the network layer compares against; a few are exposed through
 * getters.
 */
public final class HttpCodes {
    /**
     * HTTP status code <code>200 Ok</code>.
     */
    private static final int OK = 200;
    /**
     * HTTP status code <code>201 Created</code>.
     */
    private static final int CREATED = 201;
    /**
     * HTTP status code <code>204 No Content</code>.
     */
    private static final int NO_CONTENT = 204;
    /**
     * HTTP status code <code>400 Bad Request</code>.
     */
    private static final int BAD_REQUEST = 400;
    /**
     * HTTP status code <code>401 Unauthorized</code>.
     */
    private static final int NOT_AUTHORIZED = 401;
    /**
     * HTTP status code <code>402 Payment Required</code>.
     */
    private static final int PAYMENT_REQUIRED = 402;
    /**
     * HTTP status code <code>403 Forbidden</code>.
     */
    private static final int FORBIDDEN = 403;
    /**
     * HTTP status code <code>404 Not Found</code>.
     */
    private static final int NOT_FOUND = 404;
    /**
     * HTTP status code <code>405 Method Not Allowed</code>.
     */
    private static final int METHOD_NOT_ALLOWED = 405;
    /**
     * HTTP status code <code>406 Not Acceptable</code>.
     */
    private static final int NOT_ACCEPTABLE = 406;

    /**
     * HTTP status code <code>409 Conflict</code>.
     */
    private static final int CONFLICT = 409;
    /**
     * HTTP status code 410 Gone.
     */
    private static final int GONE = 410;

    /**
     * HTTP status code <code>412 Precondition Failed</code>.
     */
    private static final int PRECONDITION_FAILED = 412;
    /**
     * HTTP status code <code>417 Expectation Failed</code>.
     */
    private static final int EXPECTATION_FAILED = 417;
    /**
     * 418 has no getter and no description.
     */
    private static final int IM_A_TEAPOT = 418;
    /**
     * HTTP status code <code>424 Failed Dependency</code>.
     */
    private static final int FAILED_DEPENDENCY = 424;
    /**
     * HTTP status code <code>429 Too Many Requests</code>.
     */
    private static final int TOO_MANY_REQUESTS = 429;
    /**
     * HTTP status code 426 Update Required.
     */
    private static final int UPGRADE_REQUIRED = 426;
    /**
     * HTTP status code <code>500 Internal Server Error</code>.
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * Http status code <code>502 Bad Gateway</code>.
     */
    private static final int BAD_GATEWAY = 502;

    /**
     * Similar parallel request status.
     */
    private static final int SIMILAR_PARALLEL_REQUEST = -1;

    /**
     * Exists alongside the static getters; instances are not needed to read the codes.
     */
    public static final HttpCodes INSTANCE = new HttpCodes();

    private HttpCodes() {
    }

    public static int getForbiddenCode(){
        return FORBIDDEN;
    }

    public static int getNotFoundCode(){
        return NOT_FOUND;
    }

    public static int getNotAcceptableCode(){
        return NOT_ACCEPTABLE;
    }

    /**
     * The server's answer when a user tries to leave the only circle he belongs to.
     */
    public static int getLastCircleCode(){
        return PRECONDITION_FAILED;
    }

    public static int getConflictCode(){
        return CONFLICT;
    }

}
