// Stands in for Crashlytics Answers: com.crashlytics.android.answers.CustomEvent.
package com.crashlytics.android.answers;

public class CustomEvent {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return "{eventName:\"" + eventName + "\"}";
    }
}
