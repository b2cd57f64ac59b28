/*
 * Holds the views of one notification row together with the NotificationAdapter that made it. Only
 * owner is set by the constructor. The view fields are package-visible and filled after
 * construction.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.EllipsizingTextView;

final class NotificationViewHolderFields {
    View itemView;
    Button secondaryButton;
    EllipsizingTextView title;
    ImageView icon;
    TextView subtitle;
    Button actionButton;
    AvatarView avatar;
    public View divider;
    final NotificationAdapter owner;

    NotificationViewHolderFields(NotificationAdapter notificationAdapter) {
        this.owner = notificationAdapter;
    }
}
