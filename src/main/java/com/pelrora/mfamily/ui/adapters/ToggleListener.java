/*
 * Callback reporting a SharePlaceUser whose checked state was just flipped.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.SharePlaceUser;

public interface ToggleListener {

    void onToggle(SharePlaceUser user);
}
