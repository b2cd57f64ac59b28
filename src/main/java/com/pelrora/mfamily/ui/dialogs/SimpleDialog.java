/*
 * AppDialog subclass that adds nothing and only passes the context through.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.content.Context;

public final class SimpleDialog extends AppDialog {
	public SimpleDialog(Context context) { super(context); }
}
