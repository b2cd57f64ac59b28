/*
 * Callback receiving the SosContact reported as selected.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.SosContact;

public interface SosContactListener {

    void onContactSelected(SosContact sosContact);
}
