// Stands in for Firebase JobDispatcher: com.firebase.jobdispatcher.GooglePlayDriver. Play services'
// scheduler is not here: a job runs at once (the jobs of this app have no trigger), posted on the main
// looper, by starting its JobService with the job's tag.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class GooglePlayDriver implements Driver {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public int schedule(final Job job) {
        handler.post(() -> context.startService(new Intent(context, job.service).setAction(ACTION_EXECUTE)
                .putExtra(EXTRA_TAG, job.tag)));
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
