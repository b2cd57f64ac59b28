// Stands in for Google Play services gcm: com.google.android.gms.gcm.OneoffTask (a task run once inside
// an execution window, in seconds from now).
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final boolean updateCurrent;
    final long windowStartSeconds;
    final long windowEndSeconds;
    final Bundle extras;

    OneoffTask(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.updateCurrent = builder.updateCurrent;
        this.windowStartSeconds = builder.windowStart;
        this.windowEndSeconds = builder.windowEnd;
        this.extras = builder.extras;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private boolean updateCurrent;
        private long windowStart = -1;
        private long windowEnd = -1;
        private Bundle extras;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Tasks of this stand-in live as long as the process; nothing is kept across a reboot. */
        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        /** Charging is not watched here: the task runs when its window opens. */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /** The network is not watched here: the task runs when its window opens. */
        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            this.windowEnd = windowEndSeconds;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public OneoffTask build() {
            if (service == null) throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
            if (tag == null || tag.length() > 100) throw new IllegalArgumentException("Must provide a valid tag.");
            if (windowStart < 0 || windowEnd < windowStart) throw new IllegalArgumentException("Must specify a valid execution window.");
            return new OneoffTask(this);
        }
    }
}
