/*
 * Holds six key strings in private constants, each readable only through its own static getter;
 * for example, getSendDebugInfoKey returns "send_debug_info". The public companion field holds one
 * LogKeysHolder, built through its byte-taking constructor, which ignores the byte.
 */
package com.pelrora.mfamily.constants;

public final class LogKeys {

    private static final String sendDebugInfoKey = "send_debug_info";

    private static final String sendAllLogFilesKey = "send_all_log_files";

    private static final String trackAllLoggingActionsKey = "track_all_logging_actions";

    private static final String cancelAllLoggingActionsKey = "cancel_all_logging_actions";

    private static final String uploadDebugLogTimeKey = "upload_debug_log_time";

    private static final String fileNamePrefixKey = "file_name_prefix";

    public static final LogKeysHolder companion = new LogKeysHolder((byte) 0);

    public static final String getSendDebugInfoKey() {
        return sendDebugInfoKey;
    }

    public static final String getSendAllLogFilesKey() {
        return sendAllLogFilesKey;
    }

    public static final String getTrackAllLoggingActionsKey() {
        return trackAllLoggingActionsKey;
    }

    public static final String getCancelAllLoggingActionsKey() {
        return cancelAllLoggingActionsKey;
    }

    public static final String getUploadDebugLogTimeKey() {
        return uploadDebugLogTimeKey;
    }

    public static final String getFileNamePrefixKey() {
        return fileNamePrefixKey;
    }
}
