/*
 * Delayed task from scheduleActionPremiumDialog that shows at most one premium dialog based on
 * days since first start. From day 6 it shows the free-trial dialog, and before that the coffee
 * dialog. Each dialog shows only if its flag was false when the task was scheduled, and the
 * matching ACTION flag is recorded once it is shown.
 */
package com.pelrora.mfamily.ui.main;

import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.dialogs.Dialogs;

final class PremiumActionRunnable implements Runnable {
    private final MainActivityHelper helper;
    private final boolean trialDialogShown;
    private final boolean infoDialogShown;

    @Override
    public final void run() {
        MainActivityHelper helper = this.helper;
        boolean trialDialogShown = this.trialDialogShown;
        boolean infoDialogShown = this.infoDialogShown;
        {
            final int days = AppPreferences.getDaysSinceFirstStart();
            // Example: days = 6 takes the trial path and days = 0 takes the coffee path, so unlike
            // the session variant there is no minimum day and premium status is not read again.
            if (days >= 6) {
                if (!trialDialogShown) {
                    Dialogs.createFreePremiumDialog(helper.getActivity()).show();
                    AppPreferences.setBoolean("TRIAL_PREMIUM_DIALOG_ACTION_SHOWN", true);
                }
            } else {
                if (!infoDialogShown && helper.getActivity() != null) {
                    Dialogs.createCoffeePremiumDialog(helper.getActivity()).show();
                    AppPreferences.setBoolean("INFO_PREMIUM_DIALOG_ACTION_SHOWN", true);
                }
            }
        }
    }

    PremiumActionRunnable(MainActivityHelper helper, boolean trialDialogShown, boolean infoDialogShown) {
        this.helper = helper;
        this.trialDialogShown = trialDialogShown;
        this.infoDialogShown = infoDialogShown;
    }
}
