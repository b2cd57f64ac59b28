// Stands in for the Localytics SDK: com.localytics.android.LocalyticsActivityLifecycleCallbacks, which
// records the app's sessions; here nothing is recorded.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public LocalyticsActivityLifecycleCallbacks(Context context) {
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) { }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityDestroyed(Activity activity) { }
}
