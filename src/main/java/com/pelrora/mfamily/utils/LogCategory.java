/*
 * Log categories, each holding the preference key that enables it and the file its lines are
 * appended to.
 */
package com.pelrora.mfamily.utils;

public enum LogCategory {
    DEVICE_WAKEUP("DeviceWakeup", "device_wakeup.txt"),
    SIGNIFICANT_CHANGES("SignificantChanges", "significant_changes.txt"),
    GEOFENCING("Geofencing", "geofencing.txt"),
    LOCATION_CHECKER("LocationChecker", "location_checker.txt"),
    LOCATION_CONTROLLER("LocationController", "location_controller.txt"),
    NEW_LOCATION_PROVIDER("LocationProvider", "location_provider.txt"),
    ALERTS("Alerts", "alerts.txt"),
    TASK("Task", "task.txt"),
    GCM("GCM", "gcm.txt"),
    NOTIFICATIONS("Notifications", "notification.txt"),
    NETWORK("Network", "network.txt"),
    TRACKR("TrackR", "trackr.txt"),
    DATABASE("Database", "database.txt");
    
    /**
     * The key read by AppLogger.isEnabled and written by setAllEnabled.
     */
    final String label;
    final String fileName;

    private LogCategory(String label, String fileName) {
        this.label = label;
        this.fileName = fileName;
    }
}
