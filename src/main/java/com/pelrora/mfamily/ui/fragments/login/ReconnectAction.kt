/*
 * Background task that asks the data manager to reconnect.
 */
package com.pelrora.mfamily.ui.fragments.login

import com.pelrora.mfamily.data.DataManager

internal object ReconnectAction : () -> Unit {

    override fun invoke() {
        DataManager.getInstance().reconnect()
    }
}
