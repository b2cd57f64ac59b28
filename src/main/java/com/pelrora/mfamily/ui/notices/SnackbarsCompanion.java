/*
 * Makes a long-duration snackbar on the given view whose settings action opens the app's system
 * settings page through the shared OpenAppSettingsListener. parent and text must be non-null.
 */
package com.pelrora.mfamily.ui.notices;

import android.support.design.widget.Snackbar;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.carrotrocket.geozilla.R;

public final class SnackbarsCompanion {

	private SnackbarsCompanion() {
	}

	/**
	 * The byte argument is unused and only leads to the private constructor.
	 */
	public SnackbarsCompanion(byte marker) {
		this();
	}

	public static Snackbar makeSnackbar(View parent, String text) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(text, "text");
		Snackbar result = Snackbar.make(parent, (CharSequence) text, Snackbar.LENGTH_LONG);
		result.setAction(R.string.settings, OpenAppSettingsListener.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(result, "result");
		return result;
	}
}
