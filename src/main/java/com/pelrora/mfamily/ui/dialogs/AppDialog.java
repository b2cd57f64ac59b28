/*
 * Thin Dialog subclass whose protected constructor only hands the context to Dialog.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Dialog;
import android.content.Context;

public class AppDialog extends Dialog {

	protected AppDialog(Context context) {
		super(context);
	}

}
