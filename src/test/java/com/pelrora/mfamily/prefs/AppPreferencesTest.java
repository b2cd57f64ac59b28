package com.pelrora.mfamily.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The typed settings that live in the app's one preference file. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void aRequestingUserIsListedOnce() {
        AppPreferences.addRequestingUserId(3L);
        AppPreferences.addRequestingUserId(8L);
        // A repeated id is not added again. Ids keep the order they were first added in: 3, then
        // 8.
        AppPreferences.addRequestingUserId(3L);
        assertArrayEquals(new long[]{3L, 8L}, AppPreferences.getRequestingUserIds());
        AppPreferences.clearRequestingUserIds();
        assertEquals(0, AppPreferences.getRequestingUserIds().length);
    }

    @Test
    public void aLocaleChangeAsksForAResendAndAResetKeepsOnlyTheListedSettings() {
        AppPreferences.setBoolean("SHOULD_RESEND_LOCALE_STRING", false);
        // A locale with no country is stored with US filled in, so "fr" gives "fr_US", a new
        // string, which asks for a resend.
        AppPreferences.setLocale(new Locale("fr"));
        assertEquals("fr_US", AppPreferences.getLocaleString());
        assertTrue(AppPreferences.getBoolean("SHOULD_RESEND_LOCALE_STRING", false));
        AppPreferences.setBoolean("SHOULD_RESEND_LOCALE_STRING", false);
        // fr_US equals the stored string, so no resend is asked for.
        AppPreferences.setLocale(new Locale("fr", "US"));
        assertFalse(AppPreferences.getBoolean("SHOULD_RESEND_LOCALE_STRING", false));

        AppPreferences.setInt("MAP_MODE", 2);
        AppPreferences.setAuthKey("key");
        String servers = AppPreferences.getBaseUrl();
        assertNotEquals("the test app points at this machine", AppPreferences.BASE_URL, servers);
        // The reset keeps the map mode, the locale and the base URL, and clears the auth key to
        // "".
        AppPreferences.resetSettings();
        assertEquals(2, AppPreferences.getInt("MAP_MODE", 0));
        assertEquals("fr_US", AppPreferences.getLocaleString());
        assertEquals("", AppPreferences.getAuthKey());
        assertEquals("the servers set for this machine stay", servers, AppPreferences.getBaseUrl());
    }
}
