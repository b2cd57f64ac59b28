package com.pelrora.mfamily.ui.views;

/**
 * Type of the toolbar button, either MENU or BACK.
 */
public enum ToolbarButtonType
{
    /**
     * Default toolbar icon
     */
    MENU,
    /**
     * Back view toolbar button
     */
    BACK
}
