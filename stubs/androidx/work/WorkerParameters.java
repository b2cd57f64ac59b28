// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.WorkerParameters.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    final UUID id;

    WorkerParameters(UUID id) {
        this.id = id;
    }
}
