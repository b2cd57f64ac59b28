// Stands in for Google Play services gcm: com.google.android.gms.gcm.GoogleCloudMessaging (the scope of
// InstanceID tokens).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
