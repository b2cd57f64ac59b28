package com.pelrora.mfamily.ui.dialogs;

import android.app.Dialog;

public class AppDialog extends Dialog {

	protected AppDialog() {
		// Passes a null context to Dialog; a subclass using this constructor has no context.
		super(null);
	}

}
