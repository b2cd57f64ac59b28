/*
 * Owns the main screen's broadcast receivers and ties each one to the action it handles. The
 * network receiver follows the activity: setActivity registers it and clearActivity removes it.
 * The other eight are created and registered together in registerAll and removed in unregisterAll,
 * so those two calls go in pairs. Each receiver keeps a reference back to this object to reach the
 * activity, the stores and the helpers.
 */
package com.pelrora.mfamily.ui.main;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastHandlerFragment extends MainActivityBase {
    private static final String TAG = "ba";

    /**
     * registerAll replaces each of these with a fresh instance, and unregisterAll can only remove
     * the instances these fields hold at that moment.
     */
    private BroadcastReceiver shareLocationReceiver;
    private BroadcastReceiver chatMessageReceiver;
    private BroadcastReceiver taskTimeReceiver;
    private BroadcastReceiver taskLocationReceiver;
    private BroadcastReceiver croutonReceiver;
    private BroadcastReceiver tipReceiver;
    private BroadcastReceiver dialogReceiver;
    private BroadcastReceiver batteryAlertReceiver;

    private BroadcastReceiver networkReceiver;
    /**
     * True from registerAll until unregisterAll, and it guards only the removal of the task time
     * and task location receivers.
     */
    private boolean registered;

    @Override
    public final void setActivity(MainActivity activity) {
        super.setActivity(activity);

        // A new receiver is made on each attach; clearActivity drops this reference after
        // unregistering it.
        this.networkReceiver = new NetworkReceiver(this);
        IntentFilter networkReceiverIntentFilter
                = new IntentFilter("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                networkReceiverIntentFilter);
    }

    final void registerAll() {
        taskTimeReceiver = new TaskTimeReceiver(this);
        taskLocationReceiver = new TaskLocationReceiver(this);
        croutonReceiver = new CroutonReceiver(this);
        chatMessageReceiver = new ChatMessageReceiver(this);
        shareLocationReceiver = new ShareLocationReceiver(this);
        batteryAlertReceiver = new BatteryAlertReceiver(this);
        tipReceiver = new TipReceiver(this);
        dialogReceiver = new DialogReceiver(this);

        IntentFilter alarmReceiverIntentFilter = new IntentFilter("com.pelrora.mfamily.action.TASK_TIME_REMINDER_ACTION");
        // Task time reminders go through this object's own registerReceiver rather than
        // LocalBroadcastManager, so unregisterAll removes them the same way.
        registerReceiver(taskTimeReceiver, alarmReceiverIntentFilter);

        IntentFilter taskLocationIntentFilter = new IntentFilter("com.pelrora.mfamily.action.TASK_LOCATION_REMINDER_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(taskLocationReceiver,
                taskLocationIntentFilter);

        // Every receiver from here on listens on the in-process LocalBroadcastManager with one
        // action string each, so a sender must use exactly these strings.
        IntentFilter croutonReceiverIntentFilter
                = new IntentFilter("SHOW_CROUTON_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(croutonReceiver,
                croutonReceiverIntentFilter);

        IntentFilter batteryAlertReceiverFilter = new IntentFilter("SHOW_BATTERY_ALERT");
        LocalBroadcastManager.getInstance(this).registerReceiver(batteryAlertReceiver,
                batteryAlertReceiverFilter);

        IntentFilter tipReceiverIntentFilter = new IntentFilter("SHOW_TIP_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(tipReceiver, tipReceiverIntentFilter);

        IntentFilter chatMessageIntentFilter = new IntentFilter("showChatMessage");
        LocalBroadcastManager.getInstance(this).registerReceiver(chatMessageReceiver,
                chatMessageIntentFilter);

        IntentFilter shareLocationIntentFilter = new IntentFilter("shareLocation");
        LocalBroadcastManager.getInstance(this).registerReceiver(shareLocationReceiver,
                shareLocationIntentFilter);

        IntentFilter dialogReceiverFilter = new IntentFilter("SHOW_DIALOG");
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogReceiver, dialogReceiverFilter);

        registered = true;
    }

    public final void unregisterAll() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(croutonReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryAlertReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tipReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareLocationReceiver);

        // Only the task pair depends on this flag; the six receivers above are removed whether or
        // not registerAll ran.
        if (registered) {
            unregisterReceiver(taskTimeReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskLocationReceiver);
            registered = false;
        }

    }

    @Override
    public final void clearActivity() {
        super.clearActivity();
        // Matches the registration done in setActivity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        // Clearing the field ties the receiver to one attached activity, and the next setActivity
        // creates a new one.
        this.networkReceiver = null;
    }

}
