/*
 * Broadcast receiver that shows tips. Only TIP_TYPE 0 is handled: it builds a tip naming a user
 * and a place and shows it through CroutonHelper. Every other type is ignored, including the -1
 * default for a missing extra.
 */
package com.pelrora.mfamily.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.tips.Tip;
import com.pelrora.mfamily.utils.CroutonHelper;

final class MainActivity$47 extends BroadcastReceiver {
    final MainActivity activity;

    MainActivity$47(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("TIP_TYPE", -1)) {
            case 0:
                long userId = intent.getLongExtra("USER_ID", 0);
                long placeId = intent.getLongExtra("PLACE_ID", 0);
                // USER_ID and PLACE_ID default to 0, so a missing or zero value for either skips
                // the tip.
                if (userId != 0 && placeId != 0) {
                    String userName = this.activity.userController.getUserName(userId);
                    String placeName = intent.getStringExtra("PLACE_NAME");
                    // The text is formatted with the user's name from the user controller and
                    // PLACE_NAME. The listener passed last is a MainActivity$47$1 carrying userId
                    // and placeName, so the task it builds targets that user and place.
                    Tip tip = new Tip(this.activity.getString(R.string.user_near_walmart, new Object[]{userName, placeName}), R.drawable.illustation_tip_blue_share_with_your_cirlcle, this.activity.getString(R.string.no_thanks), this.activity.getString(R.string.create_task), new MainActivity$47$1(this, userId, placeName));
                    CroutonHelper.showTip(this.activity, tip);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
