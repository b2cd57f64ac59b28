/*
 * Fixed set of invite methods; each one carries a string resource for its label and a drawable
 * resource for its icon.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import com.carrotrocket.geozilla.R;

public enum InviteType
{
    VIA_SMS(R.string.via_sms, R.drawable.invite_ic_sms),
    VIA_EMAIL(R.string.via_email, R.drawable.invite_ic_email),
    INVITATION_LINK(R.string.invitation_link, R.drawable.invite_ic_link),
    TO_FACEBOOK_MESSENGER(R.string.facebook_friends, R.drawable.invite_ic_facebook_friends),
    FROM_CONTACTS(R.string.contacts, R.drawable.invite_ic_contacts),
    FROM_CIRCLES(R.string.from_circles, R.drawable.ic_members_black);

    private final int stringRes;
    private final int iconRes;

    public final int getStringRes()
    {
        return this.stringRes;
    }

    public final int getIconRes()
    {
        return this.iconRes;
    }

    /**
     * Arguments are the label string resource first, then the icon drawable resource.
     */
    private InviteType(int stringRes, int iconRes)
    {
        this.stringRes = stringRes;
        this.iconRes = iconRes;
    }
}
