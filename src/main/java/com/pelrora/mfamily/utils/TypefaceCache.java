package com.pelrora.mfamily.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps fonts loaded from assets in one static map shared by all callers, so each font file is
 * read only once per process.
 */
public class TypefaceCache {

    private static final String TAG = "v";
    private static Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontName) {
        // The lookup runs before the null check, which is fine because HashMap accepts a null key
        // and simply returns null for it.
        Typeface typeface = typefaces.get(fontName);
        if (typeface != null) {
            return typeface;
        }
        if (fontName == null) {
            return null;
        }
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            // Only successful loads are cached, so a missing font is retried, and fails again, on
            // every call.
            typefaces.put(fontName, typeface);
        } catch (Exception e) {
            // On failure the method logs the error and returns null.
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }
        return typeface;
    }
}
