/*
 * Holds the key string "EXTRAS" in a public static field.
 */
package com.pelrora.mfamily.constants;

public final class Extras {

    public static String extrasKey = "EXTRAS";
}
