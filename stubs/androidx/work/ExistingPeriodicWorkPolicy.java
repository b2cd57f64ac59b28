// Stands in for WorkManager of the support era (android.arch.work 1.0, package androidx.work):
// androidx.work.ExistingPeriodicWorkPolicy.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP
}
