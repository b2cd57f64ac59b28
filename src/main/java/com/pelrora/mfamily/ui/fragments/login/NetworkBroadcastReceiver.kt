/*
 * Shows the update-app dialog when a local network broadcast arrives with result code 2. Before
 * showing it, a flush of the controllers is posted to the database thread.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.concurrent.DatabaseThread
import com.pelrora.mfamily.utils.CrashLogger

class NetworkBroadcastReceiver internal constructor(private val fragment: Fragment, private val needUpdateDialog: Dialog) : BroadcastReceiver() {
    private val TAG = "NetworkBroadcastReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && "com.pelrora.mfamily.NETWORK_BROADCAST_ACTION" == intent.action) {
            // The extra defaults to 0 when absent, so such broadcasts fall through and do nothing.
            val resultCode = intent.getIntExtra("NETWORK_BROADCAST_EXTRA_NAME", 0)
            if (resultCode == 2) {
                CrashLogger.logDebug(TAG)
                // Repeat broadcasts are skipped while the dialog is open, and nothing happens once
                // the fragment is detached, so the flush is posted once per showing.
                if (!needUpdateDialog.isShowing && fragment.isAdded) {
                    DatabaseThread.postFunction { ControllersProvider.getInstance().flushControllers() }
                    needUpdateDialog.show()
                }
            }
        }
    }
}
