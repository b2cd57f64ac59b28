/*
 * On a locale-change broadcast, stores the device locale from DeviceUtils in AppPreferences. Only
 * when SHOULD_RESEND_LOCALE_STRING is set does it ask the user controller to send it. Null intents
 * and other actions are ignored.
 */
package com.pelrora.mfamily;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DeviceUtils;

public class LocaleChangedBroadcastReceiver extends WakefulBroadcastReceiver
{
	private static String TAG = "LocaleChangedBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
        AppLogger.logIntent("LocaleChangedBroadcastReceiver", intent);
        if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()))
		{
            new StringBuilder("Locale changed to ").append(context.getResources().getConfiguration().locale);
            CrashLogger.logDebug(TAG);
            // The locale is stored before the resend check, so it is saved even when nothing is
            // sent.
            AppPreferences.setLocale(DeviceUtils.getLocale(context));

			if (AppPreferences.getBoolean("SHOULD_RESEND_LOCALE_STRING", false))
			{
				ControllersProvider.getInstance().getUserController().sendLocaleIfNeeded();
			}
		}
	}
}
