/*
 * Declares no methods, so implementing it only adds a type tag.
 */
package com.pelrora.mfamily.chat;

public interface ChangeMarker {
}
