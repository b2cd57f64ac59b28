/*
 * Base list adapter that fills a row holder with a user card's location icon, address, battery and
 * action views. bindViews looks up each view once per row, and bindState then picks a binding
 * sequence from the card's pin state, calling the icon, action or offline, extra, status, user
 * info and progress helpers. Subclasses supply bindUpdating, bindExtra and resetViews, and may
 * override canRequestLocation, bindActions and bindOfflineState. Shared state includes the
 * reference location used for distances, the location and area controllers, and the
 * progressListener and mapHelper that the request-location click listener reads from this adapter.
 */
package com.pelrora.mfamily.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.ProgressListener2;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.WaitingForReplyDialog;
import com.pelrora.mfamily.ui.callbacks.DialogListener;
import com.pelrora.mfamily.ui.map_components.PinStatus;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.location.LocationUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class UserLocationAdapter<T, VH extends UserStatusHolder> extends CompatArrayAdapter<T> {
    protected Activity activity;
    /**
     * Last dialog opened by showUserDialog; each call replaces it.
     */
    protected WaitingForReplyDialog dialog;
    /**
     * Queried for pending check-ins by user network id, and used by RequestLocationClickListener
     * to request a user's location.
     */
    protected final LocationController networkManager = ControllersProvider.getInstance().getLocationController();
    /**
     * Passed as the second argument of requestUserLocation when a request button is clicked.
     */
    protected ProgressListener2 mapHelper;
    /**
     * Reference location from which bindAddress measures the distance to users who are not the
     * owner.
     */
    protected LocationItem location;
    /**
     * Its onNegativeClick is called just before a location request is sent.
     */
    protected DialogListener progressListener;
    /**
     * Cached area names from this controller take precedence over a location's own address in
     * bindAddress.
     */
    protected final AreaController addressResolver = ControllersProvider.getInstance().getAreaController();

    public UserLocationAdapter(Activity activity, int resId, List<T> data) {
        super(activity, resId, data);
        this.activity = activity;
    }

    /**
     * Must run on a row's view before any bind method, because the binders dereference these
     * holder fields. Holder names do not follow the view ids: distanceText holds the user name,
     * batteryText the street, lastSeenText the comment count, timeText the age and messageText the
     * distance with accuracy.
     */
    protected static void bindViews(UserStatusHolder holder, View convertView) {
        holder.avatarIcon = (ImageView) convertView.findViewById(R.id.user_photo);
        holder.statusIcon = (ImageView) convertView.findViewById(R.id.location_icon);
        holder.progressContainer = convertView.findViewById(R.id.user_battery_layout);
        holder.badgeIcon = (ImageView) convertView.findViewById(R.id.user_battery_image);
        holder.subStatusText = (TextView) convertView.findViewById(R.id.user_battery_percent);
        holder.lastSeenText = (TextView) convertView.findViewById(R.id.comments_count);
        holder.distanceText = (TextView) convertView.findViewById(R.id.user_name);
        holder.timeText = (TextView) convertView.findViewById(R.id.ago);
        holder.divider = convertView.findViewById(R.id.location_layout);
        holder.batteryText = (TextView) convertView.findViewById(R.id.street);
        holder.progressBar = (MaterialProgressBar) convertView.findViewById(R.id.location_updating);
        holder.messageText = (TextView) convertView.findViewById(R.id.distance_with_accuracy);
        holder.primaryButton = (Button) convertView.findViewById(R.id.request_newer_location);
        holder.secondaryButton = (Button) convertView.findViewById(R.id.waiting_for_reply);
        holder.actionView = convertView.findViewById(R.id.problem_layout);
        holder.statusText = (TextView) convertView.findViewById(R.id.problem_text);
        // Looked up inside actionView rather than the whole row, so actionView must be assigned
        // first.
        holder.actionText = (TextView) holder.actionView.findViewById(R.id.arrow);
        holder.buttonContainer = convertView.findViewById(R.id.tip_layout);
        holder.actionIcon = (ImageView) convertView.findViewById(R.id.tip_left_icon);
        holder.warningIcon = (ImageView) convertView.findViewById(R.id.tip_right_icon);
        holder.titleText = (TextView) convertView.findViewById(R.id.tip_text);
    }

    /**
     * Hook for subclasses. When it returns false, the request or waiting button becomes INVISIBLE
     * instead of VISIBLE, so it keeps its space in the row.
     */
    protected boolean canRequestLocation(UserCard user) {
        return true;
    }

    /**
     * Returns true when the card's state was bound, covering NORMAL, FAILED_TO_UPDATE and
     * LOCATION_UPDATING. Any other state, such as PENDING, returns false with the holder
     * untouched, so the caller must bind it.
     */
    protected final boolean bindState(UserCard card, VH holder) {
        LocationItem location = card.getLocation();
        switch (card.getState()) {
            case NORMAL:
                bindLocationIcon(holder, location);
                // In NORMAL state, a user with a pending check-in gets the action buttons, which
                // then show the waiting button, while any other user gets the offline layout.
                if (this.networkManager.isPendingCheckin(card.getUser().getNetworkId())) {
                    bindActions(holder, card);
                } else {
                    bindOfflineState(holder, card);
                }
                bindExtra(holder, card);
                holder.bindStatus(card, this.activity);
                bindUserInfo(holder, card);
                hideProgress(holder);
                return true;
            // A failed update binds the action views regardless of pending check-ins.
            case FAILED_TO_UPDATE:
                bindLocationIcon(holder, location);
                bindActions(holder, card);
                bindExtra(holder, card);
                holder.bindStatus(card, this.activity);
                bindUserInfo(holder, card);
                hideProgress(holder);
                return true;
            case LOCATION_UPDATING:
                bindLocationIcon(holder, location);
                bindUpdating(holder);
                bindUserInfo(holder, card);
                bindExtra(holder, card);
                holder.bindStatus(card, this.activity);
                // The updating state shows the progress bar and leaves the action buttons as they
                // were, while the other two branches hide the bar.
                holder.progressBar.setVisibility(View.VISIBLE);
                return true;
            default:
                return false;
        }
    }

    /**
     * Only FACEBOOK and CHECKIN locations get an icon. A missing location, a missing geo type or
     * any other type makes the icon INVISIBLE, so the row keeps its layout space.
     */
    private static void bindLocationIcon(UserStatusHolder holder, LocationItem location) {
        if (location == null || location.getGeoType() == null) {
            holder.statusIcon.setVisibility(View.INVISIBLE);
            return;
        }
        switch (location.getGeoType()) {
            case FACEBOOK:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.drawable.fb_location_icon);
                return;
            case CHECKIN:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.drawable.map_check_in_ic);
                return;
            default:
                holder.statusIcon.setVisibility(View.INVISIBLE);
                return;
        }
    }

    protected abstract void bindUpdating(VH vh);

    /**
     * Called by bindState in all three handled states, always before bindStatus.
     */
    protected abstract void bindExtra(VH vh, UserCard userCard);

    /**
     * Writes the address, the time since the fix, the accuracy or distance line, and the comment
     * count for a card. The address is chosen in this order: unknown_address when there is no
     * location, then a cached area name, then formatted coordinates when the location has no
     * address, then the address itself, or near_address when accuracy exceeds 65.
     */
    protected final void bindAddress(VH holder, UserCard position, LocationItem location) {
        String address;
        holder.timeText.setVisibility(View.VISIBLE);
        if (location == null) {
            // In the updating state the text gets six leading spaces, matching the prefix added to
            // known addresses below.
            address = position.getState() == PinStatus.LOCATION_UPDATING ? "      " + getContext().getString(R.string.unknown_address) : getContext().getString(R.string.unknown_address);
            holder.batteryText.setText(address);
            holder.timeText.setText(getContext().getString(R.string.never));
            holder.messageText.setVisibility(View.GONE);
        } else {
            String cachedAddressName = this.addressResolver.findAreaNameAt(location);
            if (cachedAddressName == null) {
                if (TextUtils.isEmpty(location.getAddress())) {
                    // English symbols force a dot separator, and one to four fraction digits are
                    // kept, so latitude 51.123456 prints as 51.1235 and 10.0 prints as 10.0.
                    DecimalFormat format = new DecimalFormat("#.", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    format.setMaximumFractionDigits(4);
                    format.setMinimumFractionDigits(1);
                    cachedAddressName = getContext().getString(R.string.unknown_address_with_coords, format.format(location.getLatitude()), format.format(location.getLongitude()));
                } else {
                    Context context = getContext();
                    // Inaccurate fixes are shown as "near" the resolved address
                    if (location.getAccuracy() <= 65.0f) {
                        cachedAddressName = location.getAddress();
                    } else {
                        cachedAddressName = context.getString(R.string.near_address, location.getAddress());
                    }
                }
            }
            // Applied after any of the three sources, so a cached area name is indented too.
            if (position.getState() == PinStatus.LOCATION_UPDATING) {
                cachedAddressName = "      " + cachedAddressName;
            }
            holder.batteryText.setText(cachedAddressName);
            // The age is computed from the current time in seconds and the location timestamp.
            holder.timeText.setText(DateUtils.timeAgo(getContext(), AppPreferences.getCurrentTimeSeconds(), location.getTimestamp()));
            holder.messageText.setVisibility(View.VISIBLE);
            CharSequence distance;
            SpannableString spannableString;
            // The owner's row shows only the accuracy, while other users show their distance from
            // the reference location together with the accuracy.
            if (position.getUser().isOwner()) {
                distance = AppUtils.formatDistance(location.getAccuracy(), getContext());
                address = getContext().getString(R.string.accuracy_format, new Object[]{distance});
                // Colouring starts at the first character with code 177, or at 0 when that
                // character is absent, in which case the whole string is coloured.
                int start = address.indexOf(177);
                if (start < 0) {
                    start = 0;
                }
                spannableString = new SpannableString(address);
                // Accuracy above 500 colours the tail with general5; flag 17 is
                // SPAN_INCLUSIVE_EXCLUSIVE.
                if (location.getAccuracy() > 500.0f) {
                    spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.general5)), start, spannableString.length(), 17);
                }
                holder.messageText.setText(spannableString);
            } else {
                distance = AppUtils.formatDistanceBetween(this.location, location, getContext());
                address = AppUtils.formatDistance(location.getAccuracy(), getContext());
                address = getContext().getString(R.string.distance_with_accuracy, distance, address);
                int start = address.indexOf(177);
                if (start < 0) {
                    start = 0;
                }
                spannableString = new SpannableString(address);
                if (location.getAccuracy() > 500.0f) {
                    spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.general5)), start, spannableString.length(), 17);
                }
                holder.messageText.setText(spannableString);
            }
        }
        // The comment count is hidden for a missing location or a count of zero or less; a count
        // of 3 shows as "3".
        if (location == null || location.getCommentsCount() <= 0) {
            holder.lastSeenText.setVisibility(View.GONE);
            return;
        }
        holder.lastSeenText.setVisibility(View.VISIBLE);
        holder.lastSeenText.setText(String.valueOf(location.getCommentsCount()));
    }

    /**
     * Sets the nickname and avatar, then shows the battery block only for a non-owner whose state
     * is not PENDING and whose level is above 0. In any other case the block is GONE and no icon
     * is set.
     */
    protected final void bindUserInfo(VH holder, UserCard card) {
        holder.distanceText.setText(card.getUserNickname());
        UserItem user = card.getUser();
        ImageHelper.loadUserAvatar(card.getUser(), holder.avatarIcon);
        int batteryLvl = user.getBatteryLevel();
        if (card.getUser().isOwner() || card.getState() == PinStatus.PENDING || batteryLvl <= 0) {
            holder.progressContainer.setVisibility(View.GONE);
            return;
        }
        holder.progressContainer.setVisibility(View.VISIBLE);
        holder.subStatusText.setText(getContext().getString(R.string.battery_percent, new Object[]{Integer.valueOf(batteryLvl)}));
        setBatteryIcon(holder.badgeIcon, batteryLvl);
    }

    /**
     * Maps the level to the smallest bucket that holds it: up to 10, 20, 40, 60 or 80, and
     * otherwise 100. For example, 55 picks battery_60 and 81 picks battery_100.
     */
    private static void setBatteryIcon(ImageView imageView, int lvl) {
        if (lvl <= 10) {
            imageView.setImageResource(R.drawable.battery_10);
        } else if (lvl <= 20) {
            imageView.setImageResource(R.drawable.battery_20);
        } else if (lvl <= 40) {
            imageView.setImageResource(R.drawable.battery_40);
        } else if (lvl <= 60) {
            imageView.setImageResource(R.drawable.battery_60);
        } else if (lvl <= 80) {
            imageView.setImageResource(R.drawable.battery_80);
        } else {
            imageView.setImageResource(R.drawable.battery_100);
        }
    }

    /**
     * Resets the holder first, then chooses the buttons. Owners and users whose offline statuses
     * exclude a location request get neither button, a user with a pending check-in gets the
     * waiting button, and any other user gets the request button. Listeners are created anew on
     * each bind, so a recycled row acts on its current user.
     */
    protected void bindActions(VH holder, UserCard card) {
        boolean isOfflineStatusSpecialCase;
        resetViews(holder);
        UserItem user = card.getUser();
        if (user.isOwner() || user.hasOfflineStatusesNonСompatibleWithRequestLocationButton()) {
            isOfflineStatusSpecialCase = true;
        } else {
            isOfflineStatusSpecialCase = false;
        }
        if (isOfflineStatusSpecialCase) {
            holder.primaryButton.setVisibility(View.GONE);
            holder.secondaryButton.setVisibility(View.GONE);
        } else if (!user.isOwner()) {
            if (this.networkManager.isPendingCheckin(user.getNetworkId())) {
                holder.primaryButton.setVisibility(View.GONE);
                if (canRequestLocation(card)) {
                    holder.secondaryButton.setVisibility(View.VISIBLE);
                } else {
                    holder.secondaryButton.setVisibility(View.INVISIBLE);
                }
                holder.secondaryButton.setOnClickListener(new UserDialogClickListener(this, user));
            } else {
                if (canRequestLocation(card)) {
                    holder.primaryButton.setVisibility(View.VISIBLE);
                } else {
                    holder.primaryButton.setVisibility(View.INVISIBLE);
                }
                holder.secondaryButton.setVisibility(View.GONE);
                holder.primaryButton.setOnClickListener(new RequestLocationClickListener(this, user));
            }
        }
        // Rows of users who are not the owner also show the details area, which opens the
        // failed-to-update dialog, with the couldnt_locate text. Owner rows leave that area
        // untouched here.
        if (!user.isOwner()) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(new DetailsClickListener(this, user));
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setText(R.string.details);
            holder.statusText.setText(getContext().getString(R.string.couldnt_locate));
        }
    }

    protected abstract void resetViews(UserStatusHolder userStatusHolder);

    /**
     * Hides both buttons and shows the action area only for an owner with geo services denied or
     * for a user with a permanent offline status. resetViews runs last, so any visibility it sets
     * overrides these.
     */
    protected void bindOfflineState(VH holder, UserCard card) {
        holder.secondaryButton.setVisibility(View.GONE);
        holder.primaryButton.setVisibility(View.GONE);
        UserItem user = card.getUser();
        if ((user.isOwner() && LocationUtils.isGeoServicesDenied()) || user.hasPermanentOfflineStatus()) {
            holder.actionView.setVisibility(View.VISIBLE);
        } else {
            holder.actionView.setVisibility(View.GONE);
        }
        resetViews(holder);
    }

    /**
     * A null user opens nothing, and the context must be an Activity for the cast to succeed.
     */
    public final void showUserDialog(UserItem user) {
        if (user == null) {
            return;
        }
        this.dialog = new WaitingForReplyDialog((Activity) getContext(), user);
        this.dialog.show();
    }

    protected static void hideProgress(UserStatusHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
