// Stands in for Firebase JobDispatcher: com.firebase.jobdispatcher.Job.
package com.firebase.jobdispatcher;

public final class Job {
    final Class<? extends JobService> service;
    final String tag;

    Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            if (service == null) throw new IllegalStateException("Service can't be null");
            if (tag == null) throw new IllegalStateException("Tag can't be null");
            return new Job(this);
        }
    }
}
