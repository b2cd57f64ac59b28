/*
 * Keeps and displays the notification feed for a list view. Every accepted notification is held in
 * a private list, while the adapter's own items hold only those matching the selected circle.
 * addAll drops unusable entries and the current user's own non-friend circle joins, replaces older
 * entries that carry the same identifying data, and stores the rest. It then shows the circle's
 * subset sorted by the comparator. setCircleId rebuilds the shown subset from the stored list,
 * reset empties both lists, and each of these three tells the BooleanListener whether nothing is
 * shown. getView turns one notification into a row with avatar, time text, icon, optional buttons
 * and a three-part title chosen by notification type.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationItem.GeoType;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.EllipsizingTextView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class NotificationAdapter extends CompatArrayAdapter<NotificationItem> {
    /**
     * Read only inside the row click handlers when a button is tapped, so a listener set after
     * rows are drawn still receives clicks; while it is null, taps do nothing.
     */
    NotificationListener listener;
    private NotificationComparator comparator = new NotificationComparator((byte) 0);
    /**
     * Holds accepted notifications of every circle regardless of the selected one; the adapter's
     * own item list is only the filtered, sorted view of this.
     */
    private List<NotificationItem> notifications = new ArrayList<NotificationItem>();
    /**
     * Selected circle used by filterByCircle; -2 selects all circles.
     */
    private long circleId;
    /**
     * Network id of the signed-in user, read once in the constructor; used to hide the user's own
     * joins and to detect that this user was removed by someone else.
     */
    private long currentUserId;
    /**
     * Told true whenever the shown list is empty after a change, false otherwise.
     */
    private BooleanListener callback;
    private int photoSize;

    /**
     * The given list goes only to the base adapter, while the private stored list starts empty, so
     * only items passed through addAll take part in circle refiltering and getNotificationIds. A
     * current user must already be available here, since its network id is read at once.
     */
    public NotificationAdapter(Context context, List<NotificationItem> notifications, BooleanListener callback,
                               long circleId) {
        super(context, 0, notifications);
        final Context c = getContext();
        photoSize = c.getResources()
                .getDimensionPixelSize(R.dimen.user_card_photo_size);
        currentUserId = ControllersProvider.getInstance().getUserController().getCurrentUser().getNetworkId();
        this.callback = callback;
        this.circleId = circleId;
    }

    /**
     * Clears the shown and stored lists and reports empty directly, without counting.
     */
    public final void reset() {
        clear();
        notifications.clear();
        callback.onToggled(true);
    }

    /**
     * Collects ids of stored notifications that pass the current circle filter; with circle -2
     * that is every stored one, and equal ids collapse in the set.
     */
    public final Set<Long> getNotificationIds() {
        Set<Long> ids = new HashSet<Long>();
        Collection<NotificationItem> unfilteredItems = filterByCircle(notifications);

        for (NotificationItem item : unfilteredItems) {
            ids.add(item.getId());
        }
        return ids;
    }

    public final void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void addAll(Collection<? extends NotificationItem> items) {
        // First pass keeps only non-null items, and rejects invitations that carry no user.
        List<NotificationItem> checkedItems = new ArrayList<NotificationItem>();
        for (NotificationItem item : items) {
            if ((item != null) && !((item.getNotificationType() == NotificationType.INVITATION)
                    && (item.getUser() == null))) {
                checkedItems.add(item);
            }
        }

        List<NotificationItem> filtered = filterSelfJoins(checkedItems);
        // For each incoming item, the first stored notification with equal identifying data is
        // taken out of both the stored and the shown list; the break stops after one match.
        // Example: a stored TASK whose status is OPENED and an incoming one for the same task
        // marked COMPLETED do not match, so both are kept.
        for (NotificationItem item : filtered) {
            Iterator<NotificationItem> existing = notifications.iterator();
            while (existing.hasNext()) {
                NotificationItem notification = existing.next();

                // Task notifications only match when their status is unchanged
                boolean statusIsSame =
                        (notification.getNotificationType() != NotificationType.TASK)
                                || ((TaskItem.TaskStatus) item.getAdditionalInfo()
                                .get(NotificationItem.NotificationInfoKeys.TASK_ITEM_STATUS) ==
                                (TaskItem.TaskStatus) notification.getAdditionalInfo()
                                        .get(NotificationItem.NotificationInfoKeys.TASK_ITEM_STATUS));
                if (item.getIdentifyingData().equals(notification.getIdentifyingData()) && statusIsSame) {

                    // Remove item from array
                    existing.remove();
                    // The shown list is separate from the stored list, so the old entry must also
                    // be removed here or it would stay on screen next to its replacement.
                    remove(notification);
                    break;
                }
            }
        }

        // Remove non-relevent notifications.
        Iterator<NotificationItem> it = filtered.iterator();
        while (it.hasNext()) {
            NotificationItem notification = it.next();
            if (!notification.isToShowNotification()) {
                it.remove();
            }
        }

        // Save all notifications for later filtering in case we change the dispalyed circle.
        notifications.addAll(filtered);

        // Filter notifications according to the selected circle
        super.addAll(filterByCircle(filtered));
        // Reported before sorting; sorting does not change the count.
        callback.onToggled(getCount() == 0);

        int i = notifications.size();
        // Sorts only the shown list; the stored list stays in arrival order, which is why
        // setCircleId sorts again after refilling.
        sort(comparator);
    }

    /**
     * Drops JOINED circle transitions into any circle other than the friends circle when the
     * joining user is the current user; friends-circle joins and all other types pass unchanged.
     */
    private List<NotificationItem> filterSelfJoins(Collection<? extends NotificationItem> items) {
        List<NotificationItem> result = new ArrayList<NotificationItem>();
        for (NotificationItem item : items) {
            if (item != null && item.getNotificationType() == NotificationType.CIRCLE_TRANSITION) {
                CircleTransitionItem circleTransitionItem = (CircleTransitionItem) item.getItem();
                // Falls back to the transition's action user when the notification has no user.
                // Example: no user, action user equal to currentUserId, JOINED into circle 5, so
                // the item is skipped.
                long userNetworkId =
                        item.getUser() != null ? item.getUser().getNetworkId() : circleTransitionItem.getActionUserId();
                // Circle id 1 is the friends circle
                if ((circleTransitionItem.getTransitionType() == CircleTransitionItem.CircleTransitionType.JOINED)
                        && (circleTransitionItem.getCircleId() != 1L)
                        && (userNetworkId == currentUserId)) {
                    continue;
                }
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Passing the current id again is a no-op, with no refill and no callback. Otherwise the field
     * is set first because filterByCircle reads it, then the shown list is rebuilt from all stored
     * notifications.
     */
    public final void setCircleId(long circleId) {
        if (circleId != this.circleId) {
            this.circleId = circleId;
            clear();
            super.addAll(filterByCircle(notifications));
            callback.onToggled(getCount() == 0);
            int i = notifications.size();
            sort(comparator);
        }
    }

    /**
     * With a specific circle selected, keeps invitations of any circle, notifications whose circle
     * ids include the selected one, and those marked for all circles. Example: selected 7, ids {3,
     * 7} kept; ids {3} dropped unless it is an invitation or for all circles.
     */
    private Collection<NotificationItem> filterByCircle(
            Collection<? extends NotificationItem> notifications) {
        List<NotificationItem> filteredNotif = new ArrayList<NotificationItem>();
        // A circle id of -2 shows the notifications of all circles
        if (circleId != -2L) {
            for (NotificationItem notification : notifications) {
                if (notification.getNotificationType() == NotificationType.INVITATION
                        || notification.getNotificationCircleIds()
                        .contains(circleId)
                        || notification.isNotificationForAllCircles()) {
                    filteredNotif.add(notification);
                }
            }
        } else {
            filteredNotif.addAll(notifications);
        }
        return filteredNotif;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        final NotificationItem item = getItem(position);

        // A holder is created only for a newly inflated row and stored as its tag; recycled rows
        // reuse it, so every view it touches must be set again below.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.notification_item, container, false);
            NotificationViewHolderFields viewHolder = new NotificationViewHolderFields(this);
            viewHolder.itemView = row.findViewById(R.id.main_content);
            viewHolder.avatar = (AvatarView) row.findViewById(R.id.user_photo);
            viewHolder.icon = (ImageView) row.findViewById(R.id.notification_type_icon);
            viewHolder.title = (EllipsizingTextView) row.findViewById(R.id.notification_message);
            viewHolder.subtitle = (TextView) row.findViewById(R.id.notification_time);
            viewHolder.actionButton = (Button) row.findViewById(R.id.action_button1);
            viewHolder.secondaryButton = (Button) row.findViewById(R.id.action_button2);
            viewHolder.divider = row.findViewById(R.id.divider);
            row.setTag(viewHolder);
        }

        final NotificationViewHolderFields holder = (NotificationViewHolderFields) row.getTag();
        final Context context = getContext();

        String targetUserName = "";
        String notificationType = "";

        // An empty UserItem stands in when the notification has none, so later calls on userItem
        // work without a user; branch invitations keep this empty item.
        UserItem userItem = new UserItem();
        if (item.getNotificationType() == NotificationType.BRANCH_INVITATION) {
            BranchInviteItem branchInvite = (BranchInviteItem) item.getItem();
            targetUserName = branchInvite.getUserName();
            holder.avatar.setBranchInvite(branchInvite);
        } else {
            userItem = item.getUser() != null ? item.getUser() : userItem;
            holder.avatar.setUser(userItem);
            targetUserName = getUserLabel(userItem);
        }

        // Calculate time string based on creation time
        long timestamp = item.getNotificationTime() * 1000L;
        long currentTimeMs = System.currentTimeMillis();
        long notificationTimeMs = timestamp;
        if (Math.abs(currentTimeMs - notificationTimeMs) > TimeUnit.DAYS.toMillis(1)) {
            String timeStr = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new Date(notificationTimeMs));
            holder.subtitle.setText(timeStr);
        } else {
            String updateTimeText = DateFormat.getTimeInstance(DateFormat.SHORT)
                    .format(new Date(timestamp));
            updateTimeText += ", " + DateUtils.timeAgo(context,
                    AppPreferences.getCurrentTimeSeconds(),
                    item.getNotificationTime());
            holder.subtitle.setText(updateTimeText);
        }

        // Hidden first so a recycled row never keeps buttons from an earlier notification type;
        // only FRIEND_JOINED and LOCATION_SHARE show them again.
        holder.actionButton.setVisibility(View.GONE);
        holder.secondaryButton.setVisibility(View.GONE);
        // The title is built from three parts at the end: subject name, action text and attribute
        // text; each case below sets some of them.
        String attributeString = "";

        switch (item.getNotificationType()) {
            case TASK: {
                holder.icon.setImageResource(R.drawable.assigned_icon_notification);
                TaskItem taskItem = (TaskItem) item.getItem();
                // Only OPENED and COMPLETED set an action text; any other status leaves it empty.
                TaskItem.TaskStatus taskStatus = (TaskItem.TaskStatus) item.getAdditionalInfo()
                        .get(NotificationItem.NotificationInfoKeys.TASK_ITEM_STATUS);

                switch (taskStatus) {
                    case OPENED:
                        notificationType = context.getString(R.string.assigned_you_a_task);
                        break;

                    case COMPLETED:
                        notificationType = context.getString(R.string.completed_task);
                        break;
                }
                attributeString = taskItem.getName();
                break;
            }

            case CHECK_IN_COMMENT: {
                holder.icon.setImageResource(R.drawable.commented_icon_notification);
                CommentItem commentItem = (CommentItem) item.getItem();
                notificationType = context.getString(R.string.notification_action_commented);
                // Non-empty comment text is quoted and ellipsized to 15 characters; empty text
                // falls back to a generic unknown-text string.
                attributeString = !TextUtils.isEmpty(commentItem.getText())
                        ? "\"" + StringUtils2.ellipsize(commentItem.getText(), 15) + "\""
                        : context.getString(R.string.notification_message_unknown_text);
                break;
            }

            case CIRCLE_TRANSITION: {
                // The item's user name, ellipsized to 15 characters, becomes the subject in the
                // friend acceptance, removal and unfriend cases.
                String itemUserName = StringUtils2.ellipsize(item.getItemUserName(), 15);
                CircleTransitionItem circleTransitionItem = (CircleTransitionItem) item.getItem();
                switch (circleTransitionItem.getTransitionType()) {
                    case JOINED:
                        holder.icon.setImageResource(R.drawable.joined_circle_left_icon_notification);

                        if (circleTransitionItem.getCircleId() == 1L) {
                            // The user accepted a friend request.
                            attributeString = "";
                            notificationType = context.getString(R.string.user_accepted_friend_request);
                            targetUserName = itemUserName;
                        } else {
                            // The user joined a circle.
                            attributeString = "";
                            notificationType = context.getString(R.string.notification_action_joined);
                            if (!userItem.isDependentUser() && (item.getExtraItem() != null)) {
                                notificationType = context.getString(R.string.notification_action_joined);
                                userItem.getCircles().contains(item.getExtraItem().getNetworkId());
                            }
                        }
                        break;

                    case LEFT:
                        holder.icon.setImageResource(R.drawable.circle_left_icon_notification);
                        if (circleTransitionItem.getCircleId() != 1L) {
                            // The user left or was removed from a circle.
                            if (circleTransitionItem.getActionUserId() ==
                                    circleTransitionItem.getUserId()) {
                                // The user left the circle.
                                attributeString = "";
                                notificationType = context.getString(R.string.notification_action_left);
                            } else {
                                // The user was removed from the circle.
                                attributeString = "";
                                notificationType = context.getString(R.string.notification_action_removed);
                                attributeString = targetUserName + " " + context.getString(R.string.from);
                                targetUserName = itemUserName;
                            }
                        } else {
                            // The user unfriended you.
                            attributeString = "";
                            notificationType = context.getString(R.string.unfriend_you);
                            targetUserName = itemUserName;
                        }
                        break;
                }

                // Update text if it's not a friends circle
                CircleItem circleItem = (CircleItem) item.getExtraItem();
                if ((circleItem != null) && !circleItem.isFriendsCircle()) {
                    attributeString += getCircleLabel(circleItem);

                    // The current user was removed from the circle by someone else.
                    if ((userItem.getNetworkId() == currentUserId) && (circleTransitionItem
                            .getTransitionType() == CircleTransitionItem.CircleTransitionType.LEFT) &&
                            (circleTransitionItem.getActionUserId() != circleTransitionItem.getUserId())) {
                        notificationType = context.getString(R.string.notification_action_removed);
                        attributeString =
                                context.getString(R.string.you) + " " + context.getString(R.string.from) +
                                        getCircleLabel(circleItem);
                        targetUserName = itemUserName;
                    }
                }
                break;
            }

            case GEOFENCING_ALERT: {
                AlertItem alertItem = (AlertItem) item.getItem();
                // Each listed transition sets its icon and action text; other transition types
                // leave the action empty.
                switch (alertItem.getTransitionType()) {
                    case ARRIVE:
                        holder.icon.setImageResource(R.drawable.arrived_icon_notification);
                        notificationType = context.getString(R.string.notification_action_alert_arrive);
                        break;
                    case LEAVE:
                        holder.icon.setImageResource(R.drawable.left_icon_notification);
                        notificationType = context.getString(R.string.notification_action_alert_leave);
                        break;
                    case DID_NOT_ARRIVE:
                        holder.icon.setImageResource(R.drawable.time_not_arriving);
                        notificationType = context.getString(R.string.notification_action_alert_did_not_arrive);
                        break;
                    case DID_NOT_LEAVE:
                        holder.icon.setImageResource(R.drawable.time_not_leaving);
                        notificationType = context.getString(R.string.notification_action_alert_did_not_leave);
                        break;
                    case LEFT_EARLY:
                        holder.icon.setImageResource(R.drawable.time_not_leaving);
                        notificationType = context.getString(R.string.notification_action_alert_left_early);
                        break;
                    default:
                        break;
                }

                String placeName = null;

                // Areas use their name only when non-empty, and areas made from a popular place
                // switch to the popular-place icon. Popular places always use that icon, and
                // ARRIVE gets the again-at text instead.
                if (alertItem.getPlaceType() == SuggestionType.AREA) {
                    AreaItem areaItem = (AreaItem) item.getExtraItem();
                    if (areaItem != null) {
                        if (!TextUtils.isEmpty(areaItem.getName())) {
                            placeName = areaItem.getName();
                        }
                        if (areaItem.isGeneratedFromPopularPlace()) {
                            holder.icon.setImageResource(R.drawable.p_p_icn_for_notification);
                        }

                    }
                } else if (alertItem.getPlaceType() == SuggestionType.POPULAR_PLACE) {
                    PopularPlace popularPlace = (PopularPlace) item.getExtraItem();
                    if (popularPlace != null) {
                        placeName = popularPlace.getTitle();
                    }
                    holder.icon.setImageResource(R.drawable.p_p_icn_for_notification);
                    switch (alertItem.getTransitionType()) {
                        case ARRIVE:
                            notificationType = context.getString(R.string.user_again_at_notification);
                            break;
                    }
                }
                // A missing extra item or empty area name ends here with the unknown-place string.
                attributeString = placeName != null ? placeName :
                        context.getString(R.string.notification_message_unknown_place);
                break;
            }

            case CHECK_IN: {
                final LocationItem checkInItem = (LocationItem) item.getItem();
                notificationType = context.getString(R.string.notification_action_checkin);
                // Default to a plain location when no geo type is set
                if (checkInItem.getGeoType() == null) {
                    checkInItem.setGeoType(GeoType.LOCATION);
                }
                switch (checkInItem.getGeoType()) {
                    case FACEBOOK:
                        holder.icon.setImageResource(R.drawable.facebook_icon_notification);
                        break;
                    case LOCATION:
                    default:
                        holder.icon.setImageResource(R.drawable.geozilla_location_notificaton_state);
                        break;
                }

                // Address is ellipsized to 50 characters, with an unknown-address string when
                // empty.
                attributeString = !TextUtils.isEmpty(checkInItem.getAddress()) ? StringUtils2.ellipsize(checkInItem.getAddress(), 50) :
                        context.getString(R.string.notification_message_unknown_address);
                break;
            }

            case INVITATION: {
                holder.icon.setImageResource(R.drawable.notification_user_invite);
                final CircleItem circleItem = (CircleItem) item.getExtraItem();
                notificationType = context.getString(R.string.notification_action_invitation);
                // A friends-circle invitation reads as a friend request with no attribute; another
                // circle shows its formatted name; no circle falls back to the user label plus a
                // whose-circle phrase.
                if (circleItem != null) {
                    if (circleItem.isFriendsCircle()) {
                        notificationType = context.getString(R.string.user_sent_friend_request);
                        attributeString = "";
                    } else {
                        attributeString = context.getString(R.string.circle_name_format, circleItem.getName());
                    }
                } else {
                    attributeString = getUserLabel(userItem) + " " + context.getString(R .string.whom_circle);
                }
                break;
            }
            case BRANCH_INVITATION: {
                // The subject was already set to the invite's user name before the switch; the
                // circle name comes from the invite itself.
                final BranchInviteItem branchInviteItem = (BranchInviteItem) item.getItem();
                notificationType = context.getString(R.string.notification_action_invitation);
                holder.icon.setImageResource(R.drawable.notification_user_invite);
                attributeString = branchInviteItem.getCircleName();
                break;
            }
            case TASK_REMINDER: {
                holder.icon.setImageResource(R.drawable.remember_to_icon_notification);
                TaskItem taskItem = (TaskItem) item.getItem();
                // Subject cleared so the title starts with the remember-to action text.
                targetUserName = "";
                notificationType = context.getString(R.string.remember_to);
                attributeString = taskItem.getName();
                break;
            }
            case SOS_NOTIFICATION: {
                // Keeps the user as subject with no action text.
                holder.icon.setImageResource(R.drawable.sos_dialog_ic);
                attributeString = context.getString(R.string.got_into_trouble);
                break;
            }
            case FRIEND_JOINED: {
                holder.icon.setImageResource(R.drawable.friend_joined_notification);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.connect);
                targetUserName = getUserLabel(userItem);
                notificationType = context.getString(R.string.friend_joined_notification_action);
                attributeString = context.getString(R.string.friend_joined_notification_part);
                break;
            }
            case LOW_BATTERY: {
                holder.icon.setImageResource(R.drawable.sos_dialog_ic);
                // The battery message is formatted with the subject name and the level from
                // additional info, then subject and attribute are cleared so the whole title is
                // that one string.
                Object percentage = item.getAdditionalInfo().get(NotificationItem.NotificationInfoKeys.BATTERY_LEVEL);
                notificationType = context.getString(R.string.battery_alert_push,
                        targetUserName, percentage);
                targetUserName = "";
                attributeString = "";
                break;
            }
            // Shows both buttons; the secondary button routes to onNotificationDismiss below.
            case LOCATION_SHARE:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.share);
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setText(R.string.reject);
                targetUserName = getUserLabel(userItem);
                notificationType = context.getString(R.string.friend_joined_notification_action);
                attributeString = context.getString(R.string.friend_joined_notification_part);
                holder.icon.setImageResource(R.drawable.friend_joined_notification);
                break;
        }

        // Listeners are replaced on every bind and capture this position's item, so a recycled row
        // reports its current notification, not the one it first showed.
        holder.actionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onNotificationClick(item);
                }
            }
        });

        holder.secondaryButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onNotificationDismiss(item);
                }
            }
        });
        // Built after the switch so every case's subject, action and attribute are final.
        holder.title.setText(AppUtils.buildSpannableText(targetUserName, notificationType, attributeString));

        return row;
    }

    /**
     * Prefers a non-empty nickname, then the name; a null user or an empty result gives the
     * unknown-user string.
     */
    private String getUserLabel(UserItem userItem) {
        String userLabel = userItem != null ? !TextUtils.isEmpty(userItem.getNickname()) ? userItem.getNickname() :
                userItem.getName() : null;
        return !TextUtils.isEmpty(userLabel) ? userLabel : getContext().getString(R.string.unknown_user);
    }

    /**
     * Formats a non-empty circle name; a null circle or empty name gives the generic your-circle
     * string.
     */
    private String getCircleLabel(CircleItem circleItem) {
        return circleItem != null && !TextUtils.isEmpty(circleItem.getName()) ?
                getContext().getString(R.string.circle_name_format, circleItem.getName()) :
                getContext().getString(R.string.your_circle);
    }

    /**
     * Newer notifications come first: with times 100 and 200 and first at 100, the result is 100,
     * so first sorts after. Equal times fall back to the higher notification item id first.
     */
    static int compareByTime(NotificationItem first, NotificationItem second) {
        int timeDiff = second.getNotificationTime() - first.getNotificationTime();
        if (timeDiff != 0) {
            return timeDiff;
        }
        return (int) (second.getNotificationItemId() - first.getNotificationItemId());
    }
}
