/*
 * Marker interface with no methods; DeviceSelectionConfig stores one copied from
 * ToolbarItemBuilder.
 */
package com.pelrora.mfamily.ui.views;

public interface SelectionMarker {
}
