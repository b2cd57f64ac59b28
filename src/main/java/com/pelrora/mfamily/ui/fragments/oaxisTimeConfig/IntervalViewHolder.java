/*
 * RecyclerView holder for one interval row. It looks up the label text and the check icon once, so
 * binding a row does not repeat those view lookups.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

final class IntervalViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    ImageView checkIcon;

    public IntervalViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(R.id.tv_time_interval);
        this.checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
    }
}
