/*
 * Callback fired with the invitation card whose accept view was tapped.
 */
package com.pelrora.mfamily.ui.adapters;

public interface InvitationListener {

    public void onInvitationClicked(InvitationCard card);
}
