/*
 * Static entry point that forwards makeSnackbar to SnackbarsCompanion, which builds the snackbar.
 */
package com.pelrora.mfamily.ui.notices;

import android.support.design.widget.Snackbar;
import android.view.View;

public final class Snackbars {

    public static final SnackbarsCompanion Companion = new SnackbarsCompanion((byte) 0);

    public static final Snackbar makeSnackbar(View parent, String text) {
        return SnackbarsCompanion.makeSnackbar(parent, text);
    }
}
