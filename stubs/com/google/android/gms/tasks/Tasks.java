// Stands in for Google Play services tasks: com.google.android.gms.tasks.Tasks (completed tasks).
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override public boolean isComplete() { return true; }

            @Override public boolean isSuccessful() { return true; }

            @Override public TResult getResult() { return result; }

            @Override public Exception getException() { return null; }
        };
    }

    public static <TResult> Task<TResult> forException(final Exception e) {
        return new Task<TResult>() {
            @Override public boolean isComplete() { return true; }

            @Override public boolean isSuccessful() { return false; }

            // The real task throws RuntimeExecutionException here.
            @Override public TResult getResult() { throw new IllegalStateException(e); }

            @Override public Exception getException() { return e; }
        };
    }
}
