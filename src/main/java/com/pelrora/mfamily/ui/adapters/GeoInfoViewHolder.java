/*
 * Card holder that adds the add-alert button and the owner comment text to the inherited user
 * status views.
 */
package com.pelrora.mfamily.ui.adapters;

import android.widget.Button;
import android.widget.TextView;

public final class GeoInfoViewHolder extends UserStatusHolder {

    public Button addAlertButton;
    public TextView ownerCommentView;
}
