/*
 * Runnable that logs the user out when run. It hands the application context of the captured
 * MainActivity to AppUtils.logout.
 */
package com.pelrora.mfamily.ui.main;

import android.content.Context;

import com.pelrora.mfamily.utils.AppUtils;

final class AppContextTask implements Runnable
{
    private final MainActivity activity;

    AppContextTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        MainActivity activity = this.activity;

        // Logout receives the application context, not the activity itself.
        Context context = activity.getApplicationContext();
        AppUtils.logout(context);
    }
}
