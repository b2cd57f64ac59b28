/*
 * Declares no methods; LogWriter implements it.
 */
package com.pelrora.mfamily.ui.views;

public interface LogSink {
}
