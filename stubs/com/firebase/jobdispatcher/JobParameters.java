// Stands in for Firebase JobDispatcher: com.firebase.jobdispatcher.JobParameters.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
