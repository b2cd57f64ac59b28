package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

/**
 * Body of a map marker's info window: the address with a status line (battery, accuracy, time),
 * or a message in place of the status, and an action button below.
 */
public class InfoWindowView extends LinearLayout {

    private final TextView addressView;
    private final LinearLayout statusView;
    private final TextView batteryView;
    private final TextView accuracyView;
    private final TextView timeView;
    private final TextView messageView;
    private final TextView buttonView;

    public InfoWindowView(Context context) {
        this(context, null);
    }

    public InfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        addressView = new TextView(context);
        addView(addressView);

        statusView = new LinearLayout(context);
        statusView.setOrientation(HORIZONTAL);
        // The order of these calls is the left-to-right order of the status line: battery,
        // accuracy, time.
        batteryView = addStatusText(context);
        accuracyView = addStatusText(context);
        timeView = addStatusText(context);
        addView(statusView);

        messageView = new TextView(context);
        // Message and button start hidden, so a new window shows the address and the status line.
        messageView.setVisibility(GONE);
        addView(messageView);

        buttonView = new TextView(context);
        buttonView.setTextColor(getResources().getColor(R.color.primary));
        buttonView.setVisibility(GONE);
        addView(buttonView);
    }

    private TextView addStatusText(Context context) {
        TextView view = new TextView(context);
        // Only right padding is set, so the row starts flush left and each item is followed by the
        // same gap.
        int padding = getResources().getDimensionPixelSize(R.dimen.user_transition_circle_item_margin);
        view.setPadding(0, 0, padding, 0);
        statusView.addView(view);
        return view;
    }

    public TextView getAddressView() {
        return addressView;
    }

    /**
     * 0 hides the button.
     */
    public void setButtonText(int textRes) {
        // Resource ids are never 0, so 0 can safely mean no button.
        if (textRes == 0) {
            buttonView.setVisibility(GONE);
        } else {
            buttonView.setText(textRes);
            buttonView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the message instead of the address and status.
     */
    public void setMessage(String message) {
        // Unlike showStatusMessage, this hides the address as well.
        addressView.setVisibility(GONE);
        statusView.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
    }

    /**
     * Back to the address with its status line.
     */
    public void showStatusView() {
        // The message text is kept and only hidden.
        addressView.setVisibility(VISIBLE);
        statusView.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }

    public void showGeoDisabled() {
        showStatusMessage(R.string.location_services_disabled);
    }

    public void showIncognito() {
        showStatusMessage(R.string.info_window_incognito);
    }

    public void showChangeSettings() {
        showStatusMessage(R.string.info_window_change_settings);
    }

    /**
     * This and showNoLocation hide the address; the three methods above keep it.
     */
    public void showEnableLocation() {
        setMessage(getContext().getString(R.string.try_turning_location_services));
    }

    public void showNoLocation() {
        setMessage(getContext().getString(R.string.status_offline_no_geolocation));
    }

    /**
     * The last known address stays; the message replaces the status line.
     */
    private void showStatusMessage(int messageRes) {
        addressView.setVisibility(VISIBLE);
        statusView.setVisibility(GONE);
        messageView.setText(messageRes);
        messageView.setVisibility(VISIBLE);
    }

    /**
     * A negative level is unknown.
     */
    public void setBatteryLevel(int batteryLevel) {
        batteryView.setText(StringUtils2.formatBatteryLevel(getContext(), batteryLevel));
    }

    /**
     * An accuracy of 0 or below is unknown and hidden.
     */
    public void setAccuracy(float accuracy) {
        accuracyView.setVisibility(accuracy > 0 ? VISIBLE : GONE);
        if (accuracy > 0) {
            accuracyView.setText(AppUtils.getFormattedString(R.string.accuracy_format,
                    new Object[]{AppUtils.formatDistance(accuracy, getContext())}));
        }
    }

    /**
     * Time of the location in seconds since the epoch, shown as time ago.
     */
    public void setTime(long createdAt) {
        // The current time comes from AppPreferences, in seconds like createdAt.
        timeView.setText(DateUtils.timeAgo(getContext(), AppPreferences.getCurrentTimeSeconds(), createdAt));
    }
}
