// Stands in for the Localytics SDK: com.localytics.android.Localytics. The analytics service is an outside
// service that is not here: events, attributes and dimensions are recorded nothing.
package com.localytics.android;

import android.content.Intent;
import android.os.Bundle;
import java.util.Map;

public final class Localytics {
    public enum ProfileScope { APPLICATION, ORGANIZATION }

    private Localytics() {
    }

    public static void tagEvent(String eventName) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void setProfileAttribute(String attributeName, long attributeValue) {
    }

    public static void setProfileAttribute(String attributeName, String attributeValue) {
    }

    public static void setProfileAttribute(String attributeName, long attributeValue, ProfileScope scope) {
    }

    public static void setProfileAttribute(String attributeName, long[] attributeValue, ProfileScope scope) {
    }

    public static void setProfileAttribute(String attributeName, String attributeValue, ProfileScope scope) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setCustomerEmail(String email) {
    }

    public static void setCustomerFullName(String fullName) {
    }

    /**
     * Nothing is logged here, unlike the Localytics SDK, which writes its debug output to logcat
     * when enabled.
     */
    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void setPushRegistrationId(String registrationId) {
    }

    public static void handlePushNotificationOpened(Intent intent) {
    }

    public static void handlePushNotificationReceived(Bundle data) {
    }
}
