/*
 * Marker callback type for image results; it declares nothing beyond BaseCallback.
 */
package com.kbeanie.multipicker.api.callbacks;

public interface ImageCallback
    extends BaseCallback
{
}
