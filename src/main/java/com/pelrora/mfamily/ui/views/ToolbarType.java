/*
 * Navigation style of a toolbar item; ToolbarBuilder defaults to MENU.
 */
package com.pelrora.mfamily.ui.views;

public enum ToolbarType {
    MENU, BACK
}
