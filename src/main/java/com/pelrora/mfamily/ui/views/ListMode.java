/*
 * Screen kinds a device list can be configured for through ToolbarItemBuilder.setScreenType.
 */
package com.pelrora.mfamily.ui.views;

public enum ListMode {
    MY_FAMILY, NOTIFICATION, CHAT, DEVICES
}
