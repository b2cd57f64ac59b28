// Stands in for Google Play services tasks: com.google.android.gms.tasks.Task. The stand-ins finish
// their work before they hand a task back, so every task here is complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();
}
