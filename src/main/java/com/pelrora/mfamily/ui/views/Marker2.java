/*
 * An interface with no methods, usable only as a type marker.
 */
package com.pelrora.mfamily.ui.views;

public interface Marker2 {
}
