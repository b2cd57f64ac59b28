/*
 * JSONObject whose put overloads never throw: a JSONException is logged and null is returned
 * instead of this object. It also stores null values as JSON null and treats JSON null as missing
 * in optString.
 */
package com.pelrora.mfamily.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {
    private static final String TAG = "ab";

    public SafeJSONObject() {
    }

    public SafeJSONObject(String string) throws JSONException {
        super(string);
    }

    @Override
    public JSONObject put(String str, Object obj) {
        // The base put removes the key for a null value. Mapping it to NULL keeps the key with an
        // explicit JSON null.
        if (obj == null) {
            obj = NULL;
        }
        try {
            return super.put(str, obj);
        } catch (JSONException e) {
            Log.d(TAG, "Problem to put value into JSON");
            // Callers that chain put calls get null here, so a following call on the result throws
            // NullPointerException.
            return null;
        }
    }

    @Override
    public JSONObject put(String name, boolean value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            Log.d(TAG, "Problem to put value into JSON");
            return null;
        }
    }

    @Override
    public JSONObject put(String name, double value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            Log.d(TAG, "Problem to put value into JSON");
            return null;
        }
    }

    @Override
    public JSONObject put(String name, int value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            Log.d(TAG, "Problem to put value into JSON");
            return null;
        }
    }

    @Override
    public JSONObject put(String name, long value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            Log.d(TAG, "Problem to put value into JSON");
            return null;
        }
    }

    @Override
    public String optString(String name, String defaultValue) {
        // isNull is true for a missing key and for JSON null. Both give defaultValue instead of
        // the base class's text conversion of the stored value.
        if (isNull(name)) {
            return defaultValue;
        }
        return super.optString(name, defaultValue);
    }
}
