/*
 * Keeps app settings in one private SharedPreferences file behind static helpers. These cover
 * typed getters and setters, id collections stored as JSON text, string sets or indexed keys with
 * a count, locale normalisation, and a reset that clears the file but restores chosen keys.
 * getInstance builds the single instance lazily from the application object with double-checked
 * locking, and the preference accessors reach the file through it. Many helpers are synchronized
 * on the class, so their read-then-write sequences don't interleave with each other in this
 * process. Writes either apply, queuing the disk write, or commit, blocking until it finishes.
 */
package com.pelrora.mfamily.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {
    /**
     * Default base URL; getBaseUrl returns the BASE_URL_KEY setting when one is stored.
     */
    public static final String BASE_URL = "https://api.h2.tracker.example/v1.0.3/";
    public static final String BASE_URL_KEY = "BASE_URL";
    /** Where Google's maps web services (geocoding, static maps) are; unset, each call keeps its URL. */
    public static final String MAPS_URL_KEY = "MAPS_URL";

    /**
     * Name of the settings file, opened with MODE_PRIVATE so it stays private to this app.
     */
    private static final String APP_PREFERENCES = "Settings";
    private static final String FIRST_START_TIME_KEY = "FIRST_START_TIME";

    /**
     * Holds text in the form language_COUNTRY as built by setLocale, for example en_US.
     */
    public static final String LOCALE_STRING_KEY = "LOCALE_STRING";

    /**
     * Volatile so a thread that sees a non-null value in the unlocked first check also sees its
     * prefs field already set.
     */
    private static volatile AppPreferences instance;

    /**
     * Assigned only inside getInstance, so the version lookups below need getInstance to have run
     * first.
     */
    private static Context appContext;

    private SharedPreferences prefs;

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    final AppPreferences appPreferences = new AppPreferences();
                    appContext = MFamilyApplication.getInstance();
                    appPreferences.prefs = appContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                    // The object is fully set up before being stored in instance, so the unlocked
                    // check never returns a half-built one.
                    instance = appPreferences;
                }
            }
        }
        return instance;
    }

    public static synchronized long getLong(String key, long defValue) {
        return getInstance().prefs.getLong(key, defValue);
    }

    public static synchronized int getInt(String key, int defValue) {
        return getInstance().prefs.getInt(key, defValue);
    }

    /**
     * Returns an empty string when no key has been stored; setAuthKey below uses commit, so the
     * write has finished when it returns.
     */
    public static synchronized String getAuthKey() {
        return getInstance().prefs.getString("AUTH_KEY", "");
    }

    public static synchronized void setAuthKey(String authKey) {
        final SharedPreferences.Editor edit = getInstance().prefs.edit();
        edit.putString("AUTH_KEY", authKey).commit();
    }

    public static synchronized String getFbToken() {
        return getInstance().prefs.getString("FB_TOKEN", "");
    }

    public static synchronized void setFbToken(String fbToken) {
        final SharedPreferences.Editor edit = getInstance().prefs.edit();
        edit.putString("FB_TOKEN", fbToken).commit();
    }

    /**
     * Circle ids are stored as JSON array text, e.g. [3,8]. With nothing stored, the empty default
     * fails to parse and an empty set comes back.
     */
    public static synchronized Set<Long> getFbDisabledCircles() {
        return parseLongSet(getInstance().prefs.getString("FB_DISABLED_CIRCLES", ""));
    }

    public static synchronized void setFbDisabledCircles(Set<Long> disabledCircles) {
        final SharedPreferences.Editor edit = getInstance().prefs.edit();
        edit.putString("FB_DISABLED_CIRCLES", new JSONArray(disabledCircles).toString()).commit();
    }

    public static synchronized Set<Long> getSwarmDisabledCircles() {
        return parseLongSet(getInstance().prefs.getString("SWARM_DISABLED_CIRCLES", ""));
    }

    public static synchronized void setSwarmDisabledCircles(Set<Long> disabledCircles) {
        final SharedPreferences.Editor edit = getInstance().prefs.edit();
        edit.putString("SWARM_DISABLED_CIRCLES", new JSONArray(disabledCircles).toString()).commit();
    }

    /**
     * Numbers read before a parse failure are kept: [1,2,"x"] yields {1,2} after the error on the
     * third element is printed. Repeated ids collapse in the set.
     */
    private static synchronized Set<Long> parseLongSet(String jsonString) {
        final Set<Long> disabledCircles = new HashSet<>();
        try {
            final JSONArray json = new JSONArray(jsonString);
            for (int i = 0; i < json.length(); i++) {
                disabledCircles.add(json.getLong(i));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return disabledCircles;
    }

    /**
     * Writes ids under keys formed from REQUESTED_USER_ID_%d with indices from 0 upward, in the
     * set's iteration order, then writes the count. Readers only look at indices below that count,
     * so {7,9} is stored as two indexed entries and size 2.
     */
    public static synchronized void setRequestedUserIds(Set<Long> requestedUserIds) {
        final SharedPreferences.Editor edit = getInstance().prefs.edit();
        final int previousSize = getInstance().prefs.getInt("REQUESTED_USER_IDS_SIZE", 0);
        final int currentSize = requestedUserIds.size();
        if ((currentSize - previousSize) > 0) {
            for (int i = previousSize; i < currentSize; i++) {
                edit.remove(StringUtils2.format("REQUESTED_USER_ID_%d", i));
            }
        }
        int i = 0;
        for (long userId : requestedUserIds) {
            edit.putLong(StringUtils2.format("REQUESTED_USER_ID_%d", i), userId);
            i++;
        }
        edit.putInt("REQUESTED_USER_IDS_SIZE", currentSize).apply();
    }

    /**
     * An index whose entry is missing reads as 0, and that 0 joins the set.
     */
    public static synchronized Set<Long> getRequestedUserIds() {
        final Set<Long> ids = new HashSet<>();
        final SharedPreferences sp = getInstance().prefs;
        final int idsSize = sp.getInt("REQUESTED_USER_IDS_SIZE", 0);
        for (int i = 0; i < idsSize; i++) {
            ids.add(sp.getLong(StringUtils2.format("REQUESTED_USER_ID_%d", i), 0));
        }
        return ids;
    }

    /**
     * Removes each indexed entry up to the stored count, then resets the count to 0 in the same
     * edit.
     */
    public static synchronized void clearRequestingUserIds() {
        final SharedPreferences.Editor editor = getInstance().prefs.edit();
        final int idsSize = getInstance().prefs.getInt("REQUESTING_USER_IDS_SIZE", 0);
        for (int i = 0; i < idsSize; i++) {
            editor.remove(StringUtils2.format("REQUESTING_USER_ID_%d", i));
        }
        editor.putInt("REQUESTING_USER_IDS_SIZE", 0).apply();
    }

    /**
     * Scans the existing entries and returns without writing if id is already present. Otherwise
     * it appends at the index equal to the count, so with count 2, adding 5 writes index 2 and
     * count 3.
     */
    public static synchronized void addRequestingUserId(long id) {
        final SharedPreferences.Editor editor = getInstance().prefs.edit();
        final int idsSize = getInstance().prefs.getInt("REQUESTING_USER_IDS_SIZE", 0);
        for (int i = 0; i < idsSize; i++) {
            if (getInstance().prefs.getLong(StringUtils2.format("REQUESTING_USER_ID_%d", i), 0) == id) {
                return;
            }
        }
        editor.putLong(StringUtils2.format("REQUESTING_USER_ID_%d", idsSize), id);
        editor.putInt("REQUESTING_USER_IDS_SIZE", idsSize + 1).apply();
    }

    /**
     * The array length is the stored count, and the order is the order in which ids were added.
     */
    public static synchronized long[] getRequestingUserIds() {
        final SharedPreferences sp = getInstance().prefs;
        final int idsSize = sp.getInt("REQUESTING_USER_IDS_SIZE", 0);
        final long[] result = new long[idsSize];
        for (int i = 0; i < idsSize; i++) {
            result[i] = sp.getLong(StringUtils2.format("REQUESTING_USER_ID_%d", i), 0);
        }
        return result;
    }

    /**
     * A stored value of 0 means no first start is recorded, and the result is then 0 days.
     */
    public static int getDaysSinceFirstStart() {
        long firstStartTime = getLong(FIRST_START_TIME_KEY, 0);
        if (firstStartTime == 0) {
            return 0;
        } else {
            return (int) DateUtils.daysBetween(System.currentTimeMillis(), firstStartTime);
        }
    }

    /**
     * Values are kept as a string set because SharedPreferences has no long-set type. Each string
     * is parsed with Long.valueOf, and a fresh set is returned rather than the stored one.
     */
    public static synchronized Set<Long> getLastCheckInCircleIds() {
        final Set<Long> ids = new HashSet<>();
        final Set<String> strings = getInstance().prefs.getStringSet("LAST_LAST_CHECK_IN_CIRCLE_IDS", new HashSet<String>());
        for (String string : strings) {
            ids.add(Long.valueOf(string));
        }
        return ids;
    }

    public static synchronized void setLastCheckInCircleIds(Set<Long> ids) {
        final Set<String> last_checkIn = new HashSet<>();
        final SharedPreferences sp = getInstance().prefs;
        for (Long id : ids) {
            last_checkIn.add(String.valueOf(id));
        }
        sp.edit().putStringSet("LAST_LAST_CHECK_IN_CIRCLE_IDS", last_checkIn).apply();
    }

    public static String getBaseUrl() {return getString(BASE_URL_KEY, BASE_URL);}

    /**
     * The retry settings are fixed numbers, not read from the preferences file.
     */
    public static int getMaxRetries() {
        return 99;
    }

    public static int getRetryDelaySec() {
        return 3;
    }

    public static int getRetryCount() {
        return 2;
    }

    public static synchronized boolean getBoolean(String key, boolean defValue) {
        return getInstance().prefs.getBoolean(key, defValue);

    }

    public static synchronized String getString(String key, String defValue) {
        return getInstance().prefs.getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background; setLongSync
     * uses commit and blocks until the write finishes.
     */
    public static synchronized void setLong(String key, long value) {
        getInstance().prefs.edit().putLong(key, value).apply();
    }

    public static synchronized void setLongSync(String key, long value) {
        getInstance().prefs.edit().putLong(key, value).commit();
    }

    public static synchronized void setInt(String key, int value) {
        getInstance().prefs.edit().putInt(key, value).apply();
    }

    public static synchronized void setBoolean(String key, boolean value) {
        getInstance().prefs.edit().putBoolean(key, value).apply();
    }

    public static synchronized void setString(String key, String value) {
        getInstance().prefs.edit().putString(key, value).apply();
    }

    /**
     * Reads every value to keep, commits a full clear, then writes the values back; reading after
     * the clear would return defaults instead. A key absent before the reset comes back holding
     * its default, e.g. NEED_TO_SHOW_TUTORIAL is written as true.
     */
    public static synchronized void resetSettings() {
        boolean needToShowTutorial = getBoolean("NEED_TO_SHOW_TUTORIAL", true);
        boolean needToShowSessionExceededDialog = getBoolean("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", false);
        boolean needToSignOut = getBoolean("NEED_TO_SIGN_OUT", false);
        boolean shouldCheckPurchasesOnServers = getBoolean("SHOULD_CHECK_PURCHASES_ON_SERVERS", true);
        boolean isPremiumStatusBought = getBoolean("IS_PREMIUM_STATUS_BOUGHT", false);
        boolean wearablesIsInterested = getBoolean("wearables_is_interested", false);
        boolean wasSingtelTacShown = getBoolean("was_singtel_tac_shown", false);
        int mapMode = getInt("MAP_MODE", 0);
        long userId = getLong("USER_ID_FOR_FREE_PREMIUM_STATUS", -1);
        String localeString = getLocaleString();
        // Where the servers are is this machine's setting, not the user's: it outlives a sign-out.
        String baseUrl = getString(BASE_URL_KEY, null);
        String mapsUrl = getString(MAPS_URL_KEY, null);
        String chatHost = getString(XmppChatController.CHAT_HOST_KEY, null);
        // Read through getAll so an unset port stays unset instead of taking a default; the cast
        // expects the port to be stored as an int.
        Integer chatPort = (Integer) getInstance().prefs.getAll().get(XmppChatController.CHAT_PORT_KEY);
        // The clear is committed synchronously before any value is written back.
        getInstance().prefs.edit().clear().commit();
        setBoolean("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", needToShowSessionExceededDialog);
        setBoolean("NEED_TO_SHOW_TUTORIAL", needToShowTutorial);
        setBoolean("SHOULD_CHECK_PURCHASES_ON_SERVERS", shouldCheckPurchasesOnServers);
        setBoolean("NEED_TO_SIGN_OUT", needToSignOut);
        setBoolean("IS_PREMIUM_STATUS_BOUGHT", isPremiumStatusBought);
        setString(LOCALE_STRING_KEY, localeString);
        setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", userId);
        setBoolean("wearables_is_interested", wearablesIsInterested);
        setBoolean("was_singtel_tac_shown", wasSingtelTacShown);
        setInt("MAP_MODE", mapMode);
        // Passing null to putString removes the key, so a URL or host that was unset before the
        // reset stays unset.
        setString(BASE_URL_KEY, baseUrl);
        setString(MAPS_URL_KEY, mapsUrl);
        setString(XmppChatController.CHAT_HOST_KEY, chatHost);
        if (chatPort != null) {
            setInt(XmppChatController.CHAT_PORT_KEY, chatPort);
        }
    }

    /**
     * Looks up this app's own package; a NameNotFoundException is rethrown unchecked with a
     * message built from it.
     */
    public static int getVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException pnfe) {
            throw new RuntimeException("Could not get package name: " + pnfe);
        }
    }

    public static String getVersionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException pnfe) {
            throw new RuntimeException("Could not get package name: " + pnfe);
        }
    }


    public static String ownerAgeKey = "OWNER_AGE";

    public static String ownerBirthdayKey = "OWNER_BIRTHDAY";


    /**
     * Fills a blank language with English and a blank country with US. A French locale with no
     * country becomes fr_US, and a locale with only country DE becomes en_DE.
     */
    public static synchronized void setLocale(Locale locale) {
        if (TextUtils.isEmpty(locale.getLanguage())) {
            locale = new Locale(Locale.ENGLISH.getLanguage(), locale.getCountry());
        }
        if (TextUtils.isEmpty(locale.getCountry())) {
            locale = new Locale(locale.getLanguage(), Locale.US.getCountry());
        }

        final String newLocaleString = locale.getLanguage() + "_" + locale.getCountry();

        // SHOULD_RESEND_LOCALE_STRING is raised only when the new text differs from what is
        // stored; this method never lowers it.
        if (!newLocaleString.equals(getString(LOCALE_STRING_KEY, ""))) {
            setBoolean("SHOULD_RESEND_LOCALE_STRING", true);
        }

        setString(LOCALE_STRING_KEY, newLocaleString);
    }

    /**
     * Defaults to en_US when setLocale has never stored a value.
     */
    public static synchronized String getLocaleString() {
        return getString(LOCALE_STRING_KEY, Locale.ENGLISH.getLanguage() + "_" + Locale.US.getCountry());
    }

    /**
     * Epoch milliseconds divided by 1000, then narrowed to int.
     */
    public static int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Arrays.asList gives a fixed-size list, so callers can't add or remove permissions from it.
     */
    public static List<String> getFacebookPermissions() {
        return Arrays.asList(
                "public_profile",
                "user_status",
                "email",
                "user_birthday",
                "user_tagged_places"
        );
    }

    private static final String LastUnrecognizedGeofencePlaceIdKey = "LastUnrecognizedGeofencePlaceId";

    public static String getLastUnrecognizedGeofencePlaceId() {
        return getString(LastUnrecognizedGeofencePlaceIdKey, null);
    }

    /**
     * A null id removes the key instead of storing it; both branches commit synchronously.
     */
    public static void setLastUnrecognizedGeofencePlaceId(String placeId) {
        if (placeId == null) {
            getInstance().prefs.edit().remove(LastUnrecognizedGeofencePlaceIdKey).commit();
        } else {
            getInstance().prefs.edit().putString(LastUnrecognizedGeofencePlaceIdKey, placeId).commit();
        }
    }
}
