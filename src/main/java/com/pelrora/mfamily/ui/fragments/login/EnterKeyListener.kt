/*
 * Moves focus to the fragment's input field when Enter is pressed. Only the key-down event is
 * consumed, so other keys and the Enter release pass through.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.view.KeyEvent
import android.view.View

class EnterKeyListener internal constructor(private val fragment: LoginFragment) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            this.fragment.inputField.requestFocus()
            return true
        }
        return false
    }
}
