// Stands in for Firebase JobDispatcher: com.firebase.jobdispatcher.Driver (what runs scheduled jobs).
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
