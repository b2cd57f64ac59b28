/*
 * Holds no members; its private constructor stops any instances.
 */
package com.pelrora.mfamily.ui.dialogs;

public final class DialogDefaults {

    private DialogDefaults() {

    }
}
