/*
 * Click handler that opens the system details screen for the app that owns the clicked view's
 * context. A single INSTANCE is shared because it keeps no state.
 */
package com.pelrora.mfamily.ui.notices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class OpenAppSettingsListener implements View.OnClickListener {

	public static final OpenAppSettingsListener INSTANCE = new OpenAppSettingsListener();

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Intrinsics.checkExpressionValueIsNotNull((Object) view, "it");
		Context context = view.getContext();
		Intrinsics.checkExpressionValueIsNotNull((Object) context, "it.context");
		// The application-details settings action expects a package: URI that names the app.
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		view.getContext().startActivity(intent);
	}
}
