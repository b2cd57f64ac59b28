package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.RestManager;

/** The SOS and notification-settings services on the authenticated client. */
public final class ServicesFactory {
    private ServicesFactory() {
    }

    /**
     * This uses the same RestManager lookup as ApiServices, for services that ApiServices does not
     * list.
     */
    public static SosService sosService() { return RestManager.getService(SosService.class); }
    public static NotificationSettingsService notificationSettings() { return RestManager.getService(NotificationSettingsService.class); }
}
