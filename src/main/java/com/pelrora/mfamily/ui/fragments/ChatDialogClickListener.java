/*
 * Forwards each tap in a chooser dialog to ChatFragment.handleChooserOption, passing the index
 * that DialogInterface reports for the tapped item.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.DialogInterface;

final class ChatDialogClickListener implements DialogInterface.OnClickListener {
    private final ChatFragment chatFragment;

    ChatDialogClickListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        chatFragment.handleChooserOption(which);
    }
}
