/*
 * Renders location history items as list rows, each with a type icon, a count, the address, an
 * extra line of place name and accuracy, an optional note and a time. Drawables, colors and the
 * fallback address text are read from resources once in the constructor and reused for each row.
 * getView reuses a row's LocationHistoryViewHolder from its tag and picks the icon, count color
 * and card background from the item's LocationHistoryType. The selected position is only stored
 * here and returned to callers.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;
import com.pelrora.mfamily.utils.model.LocationHistoryType;

import java.util.List;

/**
 * Adapter for the location history list items
 */
public final class LocationHistoryAdapter extends CompatArrayAdapter<LocationHistoryItem> {

    /**
     * Icons for each LocationHistoryType, chosen in getView.
     */
    private final Drawable locationDrawable;
    private final Drawable longLocationDrawable;
    private final Drawable checkinDrawable;
    private final Drawable swarmDrawable;
    private final Drawable facebookDrawable;

    /**
     * Count text colors for every type except LOCATION, whose count is hidden.
     */
    private final int longLocationColor;
    private final int checkinColor;
    private final int swarmColor;
    private final int facebookColor;

    /**
     * Shown in place of an empty or null address.
     */
    private final String unknownAddress;

    private int selectedPosition;

    public LocationHistoryAdapter(Context context, List<LocationHistoryItem> list) {
        super(context, R.layout.location_history_list_item, list);
        Resources res = context.getResources();

        unknownAddress = res.getString(R.string.unknown_address);

        locationDrawable = res.getDrawable(R.drawable.ic_short_location);
        longLocationDrawable = res.getDrawable(R.drawable.checkin_pin_map);
        checkinDrawable = res.getDrawable(R.drawable.geozilla_location_notificaton_state);
        swarmDrawable = res.getDrawable(R.drawable.checkin_pin_swarm);
        facebookDrawable = res.getDrawable(R.drawable.checkin_pin_fb);

        longLocationColor = res.getColor(R.color.general3);
        checkinColor = res.getColor(R.color.accent);
        swarmColor = res.getColor(R.color.accentDark);
        facebookColor = res.getColor(R.color.general4);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LocationHistoryViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows get the holder back
        // from the tag below.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_history_list_item, parent, false);
            holder = new LocationHistoryViewHolder(this);
            holder.address = (TextView) convertView.findViewById(R.id.history_list_item_address);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.pinIcon = (ImageView) convertView.findViewById(R.id.history_list_item_pin);
            holder.pinValue = (TextView) convertView.findViewById(R.id.history_list_item_pin_value);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.additional = (TextView) convertView.findViewById(R.id.history_list_item_additional);
            holder.addressContainer = convertView.findViewById(R.id.history_list_item_address_container);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_pin_type);
            convertView.setTag(holder);
        }

        // The holder is always read from the tag, whether the row is new or recycled.
        holder = (LocationHistoryViewHolder) convertView.getTag();
        final LocationHistoryItem item = getItem(position);

        Drawable drawable = null;
        // A type not listed here leaves the drawable null, which clears the icon.
        switch (item.getType()) {
            case LOCATION:
                drawable = locationDrawable;
                break;

            case LONG_LOCATION:
                drawable = longLocationDrawable;
                break;

            case CHECKIN:
                drawable = checkinDrawable;
                break;

            case SWARM:
                drawable = swarmDrawable;
                break;

            case FACEBOOK:
                drawable = facebookDrawable;
                break;
        }
        holder.typeIcon.setImageDrawable(drawable);

        // LOCATION rows hide the count; every other type shows the item's view count.
        if (item.getType() == LocationHistoryType.LOCATION) {
            holder.pinValue.setVisibility(View.GONE);
        } else {
            holder.pinValue.setVisibility(View.VISIBLE);
            holder.pinValue.setText(String.valueOf(item.getViewCount()));
        }
        holder.pinValue.setText(String.valueOf(item.getViewCount()));

        // Starts at 0, a fully transparent color; only LOCATION keeps that value, and its count
        // view is hidden.
        int textColor = 0;
        switch (item.getType()) {
            case LONG_LOCATION:
                textColor = longLocationColor;
                break;

            case CHECKIN:
                textColor = checkinColor;
                break;

            case SWARM:
                textColor = swarmColor;
                break;

            case FACEBOOK:
                textColor = facebookColor;
                break;
        }
        holder.pinValue.setTextColor(textColor);

        holder.address.setText(!TextUtils.isEmpty(item.getAddress())
                ? item.getAddress()
                : unknownAddress);

        // Joins place name and accuracy with " | ": a place name plus an accuracy of 35 gives the
        // name, " | ", then the formatted accuracy. An accuracy of 0 or less leaves only the place
        // name.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getPlaceName())) {
            builder.append(item.getPlaceName());
        }
        if (item.getAccuracy() > 0) {
            String accuracy = AppUtils.getFormattedString(R.string.accuracy_format, AppUtils.formatDistance(item.getAccuracy(), getContext()));
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(accuracy);
        }
        // The extra line is hidden when neither part is present, so no empty gap remains.
        if (builder.length() > 0) {
            holder.additional.setText(builder);
            holder.additional.setVisibility(View.VISIBLE);
        } else {
            holder.additional.setVisibility(View.GONE);
        }

        // LONG_LOCATION rows get the long card background; every other type gets the short one.
        int addressBg = item.getType() == LocationHistoryType.LONG_LOCATION
                ? R.drawable.bg_history_long_list_card
                : R.drawable.bg_history_short_list_card;
        holder.addressContainer.setBackgroundResource(addressBg);

        // The note row shows only when the item has non-empty note text.
        String note = item.getNote();
        if (TextUtils.isEmpty(note)) {
            holder.comment.setVisibility(View.GONE);
        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(note);
        }

        // Check-ins show one formatted time taken from the source id; other items show the range
        // from start time to end time.
        if (item.isCheckin()) {
            holder.time.setText(DateUtils.formatSmart(item.getSourceId()));
        } else {
            holder.time.setText(DateUtils.formatTimeRange(item.getStartTime(), item.getEndTime()));
        }

        return convertView;
    }

    /**
     * Stores the row position the caller marks as selected; read it back with getSelectedPosition.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }
}
