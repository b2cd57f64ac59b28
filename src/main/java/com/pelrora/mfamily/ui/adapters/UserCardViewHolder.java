/*
 * Row holder for user cards that adds the pending-invitation section with its resend button and
 * the premium upsell section with its upgrade button; getCardView fills these fields.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class UserCardViewHolder extends UserStatusHolder {
    public View invitationPendingLayout;
    public TextView invitationPendingText;
    public Button resendInvitationButton;
    public View premiumLayout;
    public Button upgradeButton;
}
