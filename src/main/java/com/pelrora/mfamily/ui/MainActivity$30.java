/*
 * Runnable that reacts to new items of one class. For LocationItem it may show an info crouton
 * saying where a user was located. For CircleItem it calls access$3700 when the current user has
 * no circles, and then always calls access$3800. Items of any other class are ignored.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.utils.CroutonHelper;
import com.pelrora.mfamily.utils.CroutonStyle;

import java.util.List;

final class MainActivity$30 implements Runnable {
    final /* synthetic */ MainActivity activity;
    final /* synthetic */ Bundle val$extras;
    final /* synthetic */ Class val$itemClass;
    final /* synthetic */ List val$items;

    MainActivity$30(MainActivity mainActivity, Class cls, Bundle bundle, List list) {
        this.activity = mainActivity;
        this.val$itemClass = cls;
        this.val$extras = bundle;
        this.val$items = list;
    }

    @Override
    public final void run() {
        if (LocationItem.class.equals(this.val$itemClass)) {
            // The crouton needs the SHOW_SUPER_TOAST extra and is skipped while MyFamilyFragment
            // is on screen. Only the first item in the list is used.
            if (this.val$extras.containsKey("SHOW_SUPER_TOAST") && !(this.activity.fragmentNavigator.getCurrentFragment() instanceof MyFamilyFragment)) {
                LocationItem location = (LocationItem) this.val$items.get(0);
                UserItem userItem = this.activity.userStorage.getUser(location.getUserId());
                // A user marked always unlocked is announced in any state. Other users are
                // announced only while the activity is resumed and in the foreground.
                if (userItem != null && (userItem.isAlwaysUnlocked() || (this.activity.isResumed && MainActivity.isForeground))) {
                    String toastMessage;
                    // Without an address, the message says the user has been located; with one,
                    // the message gives the nickname together with the address.
                    if (TextUtils.isEmpty(location.getAddress())) {
                        toastMessage = this.activity.getString(R.string.has_been_located, new Object[]{userItem.getNickname()});
                    } else {
                        toastMessage = this.activity.getString(R.string.at, new Object[]{userItem.getNickname(), location.getAddress()});
                    }
                    CroutonHelper.show(this.activity, toastMessage, 2500, CroutonStyle.INFO);
                }
            }
        } else if (CircleItem.class.equals(this.val$itemClass)) {
            if (this.activity.userStorage.getCurrentUser().getCircles().isEmpty()) {
                MainActivity.access$3700(this.activity);
            }
            MainActivity.access$3800(this.activity);
        }
    }
}
