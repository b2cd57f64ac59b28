/*
 * Caches the views of one comment row, so GeoInfoAdapter.getView looks them up once when the row
 * is inflated and reuses them through the view tag.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {

    public View root;
    public View card;
    public View header;
    public ImageView userPhoto;
    public TextView userName;
    public TextView commentView;
    public TextView agoView;
    public View commentsDivider;

    CommentViewHolder(GeoInfoAdapter adapter) {
    }
}
