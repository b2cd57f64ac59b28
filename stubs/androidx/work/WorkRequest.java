// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.WorkRequest.
package androidx.work;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Set<String> tags;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Set<String> tags) {
        this.workerClass = workerClass;
        this.tags = Collections.unmodifiableSet(new HashSet<>(tags));
    }

    public UUID getId() {
        return id;
    }
}
