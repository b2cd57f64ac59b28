/*
 * Receives taps on a menu row or on its badge, each time with the tapped tab.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.MainTab;

public interface MenuItemListener {
    public void onMenuItemSelected(MainTab tab);

    public void onMenuItemBadgeClicked(MainTab tab);
}
