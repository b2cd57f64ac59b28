/*
 * Callbacks from the circle user switcher: one asks to add a user, the other switches to a user.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher;

public interface CircleSwitchListener {

    void onAddClicked(UserSwitcher user);

    void onUserSwitched(UserSwitcher item);
}
