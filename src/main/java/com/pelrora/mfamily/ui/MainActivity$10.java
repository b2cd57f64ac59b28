/*
 * Handles a dialog button press for one user. If that user has no phone number, it opens the
 * notifications tab, closes the start drawer and, when a last location is stored for the user,
 * shows that user's card. If the user does have a phone number, the user is passed to
 * MainActivity.access$5600 instead.
 */
package com.pelrora.mfamily.ui;

import android.text.TextUtils;
import android.view.Gravity;

import com.afollestad.materialdialogs.o;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.FragmentType;
import com.pelrora.mfamily.ui.fragments.UserCardFragment;

final class MainActivity$10 implements o {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ UserItem item;

    MainActivity$10(MainActivity mainActivity, UserItem userItem) {
        this.activity = mainActivity;
        this.item = userItem;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.f dialog, com.afollestad.materialdialogs.b_2 dialogAction) {
        if (TextUtils.isEmpty(this.item.getPhone())) {
            this.activity.switchTo(Tab.NOTIFICATIONS, false);
            this.activity.drawerLayout.closeDrawer(Gravity.START);
            LocationItem location = this.activity.locationStorage.getLastLocation(this.item.getNetworkId());
            // If no location is stored, the tab switch and drawer close still happen, but no card
            // is shown.
            if (location != null) {
                this.activity.showFragment(UserCardFragment.newInstance(this.item, location, FragmentType.NOTIFICATIONS, false));
                return;
            }
            return;
        }
        MainActivity.access$5600(this.activity, this.item);
    }
}
