// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.OneTimeWorkRequest.
package androidx.work;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass) {
        super(workerClass, Collections.singleton(workerClass.getName()));
    }

    @SafeVarargs
    public static List<OneTimeWorkRequest> from(Class<? extends ListenableWorker>... workerClasses) {
        List<OneTimeWorkRequest> requests = new ArrayList<>(workerClasses.length);
        for (Class<? extends ListenableWorker> workerClass : workerClasses) requests.add(new OneTimeWorkRequest(workerClass));
        return requests;
    }
}
