// Stands in for Google Play services tasks: com.google.android.gms.tasks.Task. The stand-ins finish
// their work before they hand a task back, so every task here is complete.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /** The task is complete, so the listener is handed to the executor at once. */
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        // Here the listener runs at once with no isComplete check, while Play services waits for
        // completion.
        executor.execute(() -> listener.onComplete(this));
        return this;
    }
}
