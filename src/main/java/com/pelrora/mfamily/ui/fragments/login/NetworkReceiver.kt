/*
 * Listens for the app's network broadcast and, while the confirmation fragment is attached, queues
 * a reconnect and reopens its confirmation dialog.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.pelrora.mfamily.tasks.BackgroundTasks
import com.pelrora.mfamily.utils.Logger

/** Reconnects and shows the confirmation dialog again when the network broadcast reports state 2. */
class NetworkReceiver(private val fragment: ConfirmCodeFragment) : BroadcastReceiver() {

    private val tag = "NetworkBroadcastReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && "com.pelrora.mfamily.NETWORK_BROADCAST_ACTION" == intent.action) {
            // A missing extra reads as 0, which matches no branch, so the broadcast is ignored.
            val event = intent.getIntExtra("NETWORK_BROADCAST_EXTRA_NAME", 0)
            when (event) {
                2 -> {
                    Logger.log(tag)
                    // Skips when the dialog is already visible, so repeated broadcasts don't stack
                    // shows, and when the fragment is detached.
                    if (!getConfirmDialog(fragment).isShowing && fragment.isAdded) {
                        BackgroundTasks.execute(ReconnectAction)
                        getConfirmDialog(fragment).show()
                    }
                }
            }
        }
    }
}
