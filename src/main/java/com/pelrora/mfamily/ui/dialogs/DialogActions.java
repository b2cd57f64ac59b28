package com.pelrora.mfamily.ui.dialogs;

import android.view.View;

/**
 * Dialog types for DialogBuilder.setType: CONFIRM has a positive and a negative button, OK only a
 * positive one, the message types none.
 */
public final class DialogActions {

    public static final int CONFIRM = 1;
    public static final int OK = 2;
    public static final int MESSAGE = 3;

    /**
     * DEFAULT is the OK button set, while DEFAULT_TYPE is MESSAGE. INFO, NOTICE and ERROR share
     * MESSAGE's value and cannot be told apart.
     */
    public static final int DEFAULT = OK;
    public static final int DEFAULT_TYPE = MESSAGE;
    public static final int INFO = MESSAGE;
    public static final int NOTICE = MESSAGE;
    public static final int ERROR = MESSAGE;

    /**
     * Positive listener that does nothing beyond the button press itself.
     */
    public static final View.OnClickListener DISMISS = null;

    private DialogActions() {
    }
}
