/*
 * Implements LogSink, which declares no methods, so it has no behaviour.
 */
package com.pelrora.mfamily.ui.views;

final class LogWriter implements LogSink {
    LogWriter() {
    }
}
