/*
 * Turns push messages into local work. A push type string picks a branch that reloads or saves
 * data through controllers taken from ControllersProvider. Most branches show a system
 * notification when MainActivity is not active, and several send a local broadcast for an in-app
 * notice when it is. handleMessage first drops pushes whose recipient_id does not match the
 * current user, except types 0, 23 and 31, and then dispatches on the type. Saves and follow-up
 * loads are often posted to DatabaseThread as Runnables that capture the parsed values.
 * handlePushBundle separately routes Localytics and Facebook card pushes that arrive as a raw
 * Bundle.
 */
package com.pelrora.mfamily.network;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.facebook.notifications.NotificationsManager;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.AlertController;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.CommentsController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.InvitationViewType;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.PopularPlacesManager;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.network.gcm.AbstractGcmService;
import com.pelrora.mfamily.network.protos.TodoTaskProto$TaskStatus;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.SingleTaskSplashScreenActivity;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.GeofenceHelper;
import com.pelrora.mfamily.utils.LogCategory;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.NotificationHelper;
import com.pelrora.mfamily.utils.NotificationType;
import com.pelrora.mfamily.utils.location.LocationQualityCriteria;
import com.pelrora.mfamily.utils.model.TimeOfDay;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.Duration;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both entry points override AbstractGcmService. The controller fields below are read both on the
 * dispatching thread and inside Runnables posted to DatabaseThread.
 */
public final class GcmService extends AbstractGcmService
{
    /**
     * Controllers fetched once in the constructor; other controllers, such as circles, tasks and
     * settings, are looked up from ControllersProvider on each push.
     */
    private AreaController areaManager;
    AlertController alertManager;
    LocationController userLocationManager;
    private InvitationRepository invitationManager;
    CommentsController commentManager;
    UserManager userManager;

    /**
     * Fills the six controller fields from ControllersProvider.getInstance(), so the provider must
     * be usable before the service is built. The UserManager comes from getUserController().
     */
    public GcmService()
    {
        this.areaManager = ControllersProvider.getInstance().getAreaController();
        this.alertManager = ControllersProvider.getInstance().getAlertController();
        this.userLocationManager = ControllersProvider.getInstance().getLocationController();
        this.invitationManager = ControllersProvider.getInstance().getInvitationRepository();
        this.commentManager = ControllersProvider.getInstance().getCommentsController();
        this.userManager = ControllersProvider.getInstance().getUserController();
    }

    /**
     * Handles one push. from is the push type string and must not be null; data is its JSON
     * payload. The result starts as true and is set to false by many branches when required fields
     * are missing or point to unknown items.
     */
    @Override
    public final boolean handleMessage(String from, JSONObject data)
    {
        // Stays true unless a branch finds its data unusable. Type 5 is the exception: it sets
        // false after a successful load.
        boolean shouldCheckForSubscription = true;
        AppLogger.logGcm("handleMessage %s %s", from, data);
        // Types 0, 23 and 31 skip both the null check and the recipient check. Of these, only type
        // 31 reads data, and it tests for null itself.
        if (!from.equals("0") && !from.equals("23") && !from.equals("31"))
        {
            if (data == null)
            {
                AppLogger.logGcm("unhandled push %s %s", from, data);
                return false;
            }
            // pushes addressed to another account are ignored
            boolean isForCurrentUser = false;
            // A push with no recipient_id is rejected like a mismatch, because isForCurrentUser
            // stays false. An unreadable value reads as -1, and when there is no current user the
            // push is also rejected.
            if (data.has("recipient_id"))
            {
                long recipientId = data.optLong("recipient_id", -1L);
                UserItem owner = userManager.findCurrentUser(true);
                isForCurrentUser = owner != null && owner.getNetworkId() == recipientId;
            }
            if (!isForCurrentUser)
            {
                return false;
            }
        }
        // Types with no case fall to default and return false. Among the numbers up to 37, these
        // are 18, 33, 34 and 36.
        switch (from)
        {
        // Type 0 asks for a fresh location fix, rechecks payment at most once a day and then sends
        // the NEED_CHECK_BATTERY_STATUS broadcast. It reads no payload.
        case "0":
        {
            AppLogger.logGcm("processSendLocationPush()");
            // gatherData2 gets an empty Bundle, the source tag "push 0" and a null last argument.
            ControllersProvider.getInstance().getLocationController()
                    .gatherData2(new LocationQualityCriteria(8, 100), new Bundle(), "push 0", null);
            PurchaseManager contactsSyncController = ControllersProvider.getInstance().getSettingsController();
            // Payment status is rechecked at most once a day, measured between the stored time and
            // now. A stored 0 on first run makes the period positive, so the
            // first push always checks.
            if ((new Duration(AppPreferences.getLong("LAST_CHECK_PAYMENT_TIME", 0L), System.currentTimeMillis()).getStandardDays()) > 0L)
            {
                // The time is stored before the server call, so if the call throws, the next
                // recheck still waits at least a day. For example, a stored time 25 hours ago
                // gives one standard day and the check runs; 23 hours gives zero and it is
                // skipped.
                AppPreferences.setLong("LAST_CHECK_PAYMENT_TIME", System.currentTimeMillis());
                contactsSyncController.checkPurchaseWithServer();
            }
            // This is the Context-wide sendBroadcast, unlike the LocalBroadcastManager broadcasts
            // used by other branches.
            sendBroadcast(new Intent("com.pelrora.mfamily.NEED_CHECK_BATTERY_STATUS"));
            break;
        }

        // Type 1 reports that another user's location changed. A missing user_id makes the push
        // return false, while a user_id of -1 is accepted but does nothing.
        case "1":
        {
            if (data.has("user_id"))
            {
                long userId = data.optLong("user_id", -1L);
                if (userId != -1L)
                {
                    // The user is looked up before the branches and may be null. A null user only
                    // skips the notification.
                    UserItem user = this.userManager.getUserById(userId);
                    // There are three outcomes. A user who is in no circle only gets a location
                    // reload. With MainActivity inactive, the location reloads and a notification
                    // is shown. With it active, the last location is loaded with SHOW_SUPER_TOAST
                    // set in the bundle.
                    if (!ControllersProvider.getInstance().getCircleController().isUserInAnyCircle(userId))
                    {
                        this.userLocationManager.loadUserLocation(userId);
                    }
                    else if (!MainActivity.isActive)
                    {
                        this.userLocationManager.loadUserLocation(userId);
                        if (user != null)
                        {
                            int timeInSecond = data.optInt("time", AppPreferences.getCurrentTimeSeconds());
                            // The push time is in seconds. For example, 1500000000 becomes
                            // 1500000000000 ms for Date. A missing value falls back to
                            // AppPreferences.getCurrentTimeSeconds().
                            long time = timeInSecond * 1000L;
                            // Style 3 is DateFormat.SHORT, so the time is formatted briefly in the
                            // device locale.
                            java.text.DateFormat df = DateFormat.getTimeInstance(3);
                            String timeAsString = df.format(new Date(time));
                            String text = AppUtils.wrapWithDirectionMark(timeAsString + ": ") + getString(R.string.has_been_located, user.getNickname());
                            // Tapping the notification opens MainActivity with START_ACTION
                            // NEW_USER_LOCATION and the user id.
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("START_ACTION", "NEW_USER_LOCATION");
                            intent.putExtra("USER_ID", userId);
                            NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.LOCATION, user);
                        }
                    }
                    else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("SHOW_SUPER_TOAST", true);
                        this.userLocationManager.loadUserLastLocation(userId, true, bundle);
                    }
                }

            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        // Type 2 is a new invitation. invite_id uses Long.MIN_VALUE to mark a missing value, and
        // without it the push returns false.
        case "2":
        {
            long invitationId = data.optLong("invite_id", Long.MIN_VALUE);
            String userName = data.optString("sender_name");
            String circleAlias = data.optString("circle_alias");
            // friend_circle equal to 1 marks a friend request. Any other value, or no value, is
            // treated as a circle invitation.
            boolean isFriendInvite = data.optInt("friend_circle", 0) == 1;
            long userId = data.optLong("user_id", -1L);
            if (invitationId != Long.MIN_VALUE)
            {
                // The system notification appears only while MainActivity is inactive, but the
                // invitation is loaded in both cases.
                if (!MainActivity.isActive)
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("INVITATION_ID", invitationId);
                    intent.putExtra("SENDER_NAME", userName);
                    intent.putExtra("CIRCLE_NAME", circleAlias);
                    intent.putExtra("IS_FRIEND_CIRCLE", isFriendInvite);
                    intent.putExtra("START_ACTION", "NEW_INVITATION");
                    // A friend request gets the sender name followed by a fixed phrase. A circle
                    // invitation formats both the sender and the circle alias into one string.
                    String text = isFriendInvite ? (userName + " " + getString(R.string.user_sent_friend_request)) : getString(R.string.has_invited_you_to_join_circle, userName, circleAlias);
                    UserItem profile = null;
                    // The sender profile is looked up only for a positive user_id; otherwise the
                    // notification receives null.
                    if (userId > 0L)
                        profile = userManager.getUserById(userId);
                    NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.INVITE, profile);
                }
                // The bundle carries the same fields as the intent, plus RESPONSE_TYPE ITEM, and
                // is passed to loadInvitation.
                Bundle bundle = new Bundle();
                bundle.putLong("INVITATION_ID", invitationId);
                bundle.putString("SENDER_NAME", userName);
                bundle.putString("CIRCLE_NAME", circleAlias);
                bundle.putBoolean("IS_FRIEND_CIRCLE", isFriendInvite);
                bundle.putString("START_ACTION", "NEW_INVITATION");
                bundle.putSerializable("RESPONSE_TYPE", InvitationViewType.ITEM);
                // RESEND_INVITE_FLAG is true when the invitation is already found locally. It is
                // evaluated before loadInvitation runs.
                bundle.putBoolean("RESEND_INVITE_FLAG", invitationManager.getInvitation(invitationId) != null);
                invitationManager.loadInvitation(invitationId, bundle);
            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        // Type 3 reports that someone accepted an invitation. Unlike types 2 and 5, it goes on
        // even when invite_id is missing.
        case "3":
        {
            long invitationId = data.optLong("invite_id", Long.MIN_VALUE);
            long userId = data.optLong("user_id", Long.MIN_VALUE);
            long circleTransitionId = data.optLong("ct_id", Long.MIN_VALUE);
            long circleId = data.optLong("circle_id", Long.MIN_VALUE);
            String circleAlias = data.optString("circle_alias");

            // A missing invite_id makes the cache lookup use Long.MIN_VALUE. When that finds
            // nothing, the values from the push are used.
            InviteItem invite = ControllersProvider.getInstance().getInviteCache().getInviteById(invitationId);

            // A pushed circle_id takes priority; the cached invite fills it in only when it is
            // absent.
            if (circleId == Long.MIN_VALUE && invite != null)
            {
                circleId = invite.getCircleId();
            }

            String defaultUserName = getString(R.string.new_user);
            String invitedUserName;
            // A cached invite overrides the pushed user_id and name. Without one, the pushed
            // username is used, or the localized new-user text when that is absent.
            if (invite != null)
            {
                userId = invite.getUserId();
                invitedUserName = invite.getName();
            }
            else
            {
                invitedUserName = data.optString("username", defaultUserName);
            }

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("INVITATION_ID", invitationId);
            intent.putExtra("USER_ID", userId);
            intent.putExtra("CIRCLE_TRANSITION_ID", circleTransitionId);
            intent.putExtra("CIRCLE_ID", circleId);
            intent.putExtra("START_ACTION", "INVITATION_ACCEPT");
            // Circle id 1 selects the accepted-friend wording instead of the joined-circle text.
            // For example, circle_id 1 with username X shows X followed by the accepted-friend
            // phrase.
            String text = circleId != 1L ? getString(R.string.has_joined_the_family_format, invitedUserName, circleAlias) : (invitedUserName + " " + getString(R.string.user_accepted_friend_request));

            // With MainActivity active, a SHOW_CROUTON_ACTION local broadcast with length 5000 and
            // type INFO is sent instead of a notification.
            if (!MainActivity.isActive)
            {
                NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.INVITE, userManager.getUserById(userId));
            }
            else
            {
                Intent bIntent = new Intent("SHOW_CROUTON_ACTION");
                bIntent.putExtra("CROUTON_MESSAGE", text);
                bIntent.putExtra("CROUTON_LENGTH", 5000);
                bIntent.putExtra("CROUTON_TYPE", NoticeType.INFO);
                LocalBroadcastManager.getInstance(this).sendBroadcast(bIntent);
            }
            CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
            // When the invite is cached, only its circle is reloaded; otherwise all circles are
            // reloaded.
            if (invite != null)
                circleManager.loadCircle(invite.getCircleId());
            else
                circleManager.loadAllCircles();
            // Circle transitions are synced on every type 3 push, after the circle reload has been
            // requested.
            ControllersProvider.getInstance().getCircleTransitionSync().sync(new Bundle());
            // For circle id 1, the new member is also loaded from the server.
            if (circleId == 1L)
            {
                userManager.loadUserFromServer(userId);
            }
            break;
        }

        // Type 4 does nothing and returns true.
        case "4":
            break;

        // Type 5 reloads a single invitation. The result is false after a load and true when
        // invite_id is missing, the reverse of most branches.
        case "5":
        {
            long invitationId = data.optLong("invite_id", Long.MIN_VALUE);
            if (invitationId != Long.MIN_VALUE)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("RESPONSE_TYPE", InvitationViewType.ITEM);
                invitationManager.loadInvitation(invitationId, bundle);
                shouldCheckForSubscription = false;
            }
            else
            {
                shouldCheckForSubscription = true;
            }
            break;
        }

        // The check-in is parsed and saved by processCheckinPush, and its result becomes the
        // return value.
        case "6":
            shouldCheckForSubscription = processCheckinPush(data);
            break;

        // Type 7 is a new comment on a check-in. All four ids must be present; otherwise nothing
        // happens and the push still returns true.
        case "7":
        {
            long commentId = data.optLong("comment_id", -1L);
            long checkinId = data.optLong("checkin_id", -1L);
            long userId = data.optLong("user_id", -1L);
            long checkinOwnerId = data.optLong("checkin_owner_id", -1L);
            int commentTime = data.optInt("time", -1);
            String commentText = data.optString("text", "");

            if (commentId != -1L && checkinId != -1L && userId != -1L && checkinOwnerId != -1L)
            {
                // The comment is built as synced and not owned, with its network id taken from
                // comment_id. time is -1 and text is empty when missing.
                final CommentItem addedComment = new CommentItem(commentText, checkinId, userId, commentTime);
                addedComment.setOwner(false);
                addedComment.setNetworkId(commentId);
                addedComment.setSynced(true);
                // On DatabaseThread, these steps run in order: save the comment, load new circle
                // comments, reload circle locations if needed, then notify.
                DatabaseThread.post(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        commentManager.saveAndNotify(Arrays.asList(new CommentItem[]{addedComment}), false, true, true, null);

                        commentManager.loadNewCircleComments();

                        // A null result means the commented check-in is not stored locally, so all
                        // circle locations are reloaded.
                        LocationItem location = userLocationManager.findByNetworkId(checkinId);
                        if (location == null)
                        {
                            userLocationManager.loadCircleLocations();
                        }


                        if (!MainActivity.isActive)
                        {
                            Intent intent = new Intent(GcmService.this, MainActivity.class);
                            intent.putExtra("COMMENT_ID", commentId);
                            intent.putExtra("CHECKIN_ID", checkinId);
                            intent.putExtra("USER_ID", checkinOwnerId);
                            intent.putExtra("START_ACTION", "NEW_COMMENT");
                            // Despite its name, checkinOwnerName holds the commenter's display
                            // name, looked up by userId. The owner's name is looked up separately
                            // in the else branch.
                            String checkinOwnerName = userManager.getDisplayName(userId);
                            // The owner is compared with getCurrentUser().getUserId(), which
                            // requires a current user. When they match, the your-check-in text is
                            // used; otherwise the text names both the commenter and the owner.
                            if (checkinOwnerId == userManager.getCurrentUser().getUserId())
                            {

                                // The timed notification uses the comment time from the push,
                                // which is -1 when that was missing.
                                NotificationHelper.getInstance().showTimedNotification(GcmService.this,
                                        String.format(getResources().getString(R.string.commented_your_check_in),
                                                checkinOwnerName),
                                        intent, NotificationType.COMMENT, userManager.getUserById(userId), commentTime);
                            } else
                            {
                                String userName = userManager.getDisplayName(checkinOwnerId);
                                NotificationHelper.getInstance().showTimedNotification(GcmService.this,
                                        String.format(getResources().getString(R.string.commented_check_in),
                                                checkinOwnerName, userName),
                                        intent, NotificationType.COMMENT, userManager.getUserById(userId), commentTime);
                            }
                        }
                    }
                });
            }

            break;
        }

        // Type 8 fetches new areas. The area id is read only for logging, and only when geofencing
        // logging is enabled.
        case "8":
        {
            if (AppLogger.isEnabled(LogCategory.GEOFENCING))
            {
                long areaId = data.optLong("area_id", -1L);
                AppLogger.logGcm("processAddAreaPush %s", areaId);
            }
            areaManager.fetchNewAreas();
            break;
        }

        // Type 9 fetches new areas on every path. A valid area_id whose placeType is POPULAR_PLACE
        // also syncs popular places first.
        case "9":
        {
            if (data.has("area_id"))
            {
                long areaId = data.optLong("area_id", -1L);
                AppLogger.logGcm("processEditAreaPush, areaId: %s", areaId);
                if (areaId != -1L)
                {
                    // placeType is used as an ordinal into SuggestionType.values(). A value outside
                    // that range throws ArrayIndexOutOfBoundsException here and in case 11. When
                    // it is missing, AREA is used.
                    SuggestionType pt = SuggestionType.values()[data.optInt("placeType", SuggestionType.AREA.ordinal())];
                    if (pt == SuggestionType.POPULAR_PLACE)

                    {
                        PopularPlacesManager manager = ControllersProvider.getInstance().getPopularPlacesManager();
                        manager.syncPlaces();
                    }
                }
            }

            AppLogger.logGcm("processEditAreaPush");
            areaManager.fetchNewAreas();
            break;
        }

        // Type 10 deletes a local area. Its geofences are unregistered first, then the area is
        // removed by network id. The inner break leaves the result true; a missing, -1 or unknown
        // area reaches the false assignment.
        case "10":
        {
            if (data.has("area_id"))
            {
                long areaId = data.optLong("area_id", -1L);
                if (areaId != -1L)
                {
                    final AreaItem area = areaManager.findByNetworkId(areaId);
                    if (area != null)
                    {
                        // Geofence request ids are computed from the found AreaItem, and the
                        // geofences are removed before the area itself.
                        List<String> geofences = GeofenceHelper.getAreaRequestIds(Arrays.asList(area));
                        GeofenceHelper.removeGeofences(geofences);
                        areaManager.removeById(area.getNetworkId());
                        break;
                    }
                }
            }

            shouldCheckForSubscription = false;
            break;
        }

        // Type 11 is an arrive or leave alert. area_id, user_id and alert_id must all be present,
        // or nothing happens and the push still returns true.
        case "11":
        {
            long areaId = data.optLong("area_id", -1L);
            long userId = data.optLong("user_id", -1L);
            long alertId = data.optLong("alert_id", -1L);
            int time = data.optInt("time", -1);
            SuggestionType placeType = SuggestionType.values()[data.optInt("placeType", SuggestionType.AREA.ordinal())];

            // A type of 0, or no type at all since optInt then returns 0, gives ARRIVE. Any other
            // value, for example 1 or 5, gives LEAVE.
            AlertItem.TransitionType transitionType = (data.optInt("type") == 0) ? AlertItem.TransitionType.ARRIVE : AlertItem.TransitionType.LEAVE;
            if ((areaId != -1L) && (userId != -1L) && (alertId != -1L))
            {
                // The alert is built as synced and not owned, with its network id taken from
                // alert_id. time is -1 when missing.
                final AlertItem item = new AlertItem(areaId, userId, time, transitionType, false, placeType);
                item.setNetworkId(alertId);
                item.setSynced(true);
                item.setOwner(false);
                // The notification is shown right away on this thread. Only the save and the user
                // location reload are posted to DatabaseThread.
                NotificationHelper.getInstance().showAlertNotification(this, item);
                DatabaseThread.post(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        alertManager.saveAndNotify(Arrays.asList(item), false, true, true, null);
                        userLocationManager.loadUserLocation(userId);
                    }
                });
            }
            break;
        }

        // Type 12 reports a user added to a circle. circle_id is required, or the push returns
        // false.
        case "12":
        {
            long circleId = data.optLong("circle_id", Long.MIN_VALUE);
            if (circleId == Long.MIN_VALUE)
                shouldCheckForSubscription = false;
            else
            {
                long userId = data.optLong("user_id", Long.MIN_VALUE);
                long friendCircle = data.optLong("friend_circle", Long.MIN_VALUE);
                long circleTransitionId = data.optLong("ct_id", Long.MIN_VALUE);
                String circleAlias = data.optString("circle_alias");
                String userName = data.optString("username");
                // The locally known display name replaces the pushed username when it is not
                // empty.
                String newUserName = userManager.getDisplayName(userId);
                if (!newUserName.isEmpty())
                {
                    userName = newUserName;
                }
                CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
                circleManager.loadCircle(circleId);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("CIRCLE_TRANSITION_ID", circleTransitionId);
                intent.putExtra("CIRCLE_ID", circleId);
                intent.putExtra("START_ACTION", "USER_ADDED");
                // The accepted-friend wording is used when the circle id is 1 or friend_circle is
                // 1. A missing friend_circle reads as Long.MIN_VALUE, which picks the
                // joined-circle text.
                String text = circleId != 1 && friendCircle != 1 ? getString(R.string.has_joined_the_family_format, userName, circleAlias) : userName + " " + getString(R.string.user_accepted_friend_request);

                // With MainActivity active, no in-app notice is sent here; the circle reload and
                // chat sync still run.
                if (!MainActivity.isActive)
                {
                    NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.INVITE, userManager.getUserById(userId));
                }
                // A chat sync is requested on every type 12 push that has a circle_id.
                ControllersProvider.getInstance().getXmppChatController().requestSync();
            }
            break;
        }

        // Type 13 reports a user removed from a circle or leaving it. circle_id is required, or
        // the push returns false.
        case "13":
        {
            long circleId = data.optLong("circle_id", Long.MIN_VALUE);
            if (circleId == Long.MIN_VALUE)
                shouldCheckForSubscription = false;
            else
            {
                long userId = data.optLong("user_id", Long.MIN_VALUE);
                long actionUserId = data.optLong("action_user_id", Long.MIN_VALUE);
                long circleTransitionId = data.optLong("ct_id", Long.MIN_VALUE);
                boolean isFriendCircle = data.optInt("friend_circle", 0) == 1;
                String userName = data.optString("username");
                String newUserName = userManager.getDisplayName(userId);
                String actionUserName = data.optString("action_username");
                String newActionUserName = userManager.getDisplayName(actionUserId);
                // Both names prefer the locally known display name and fall back to the pushed
                // value when the local name is empty.
                if (newUserName.isEmpty())
                {
                    newUserName = userName;
                }
                if (!newActionUserName.isEmpty())
                {
                    actionUserName = newActionUserName;
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("CIRCLE_TRANSITION_ID", circleTransitionId);
                intent.putExtra("START_ACTION", "USER_REMOVED");
                intent.putExtra("CIRCLE_ID", circleId);
                CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
                // The circle name is read before any removal runs. It falls back to the localized
                // unknown text when the circle is not stored.
                CircleItem circle = (CircleItem) circleManager.findCircleById(circleId);
                String text;
                if (circle != null)
                {
                    text = circle.getName();
                } else
                {
                    text = getString(R.string.unknown);
                }
                // These final copies are captured by the Runnable below. Despite its name,
                // circleAlias holds the acting user's name.
                final CircleManager finalCircleManager = circleManager;
                final String circleAlias = actionUserName;
                final String circleName = text;
                final long circleId1 = circleId;
                final long userId1 = userId;
                // When the current user is the one removed, the local removal, chat sync and
                // notification all run on DatabaseThread. The notification is shown whether or not
                // MainActivity is active, with IS_OWNER added to the intent. getCurrentUser() must
                // not be null here.
                if (userId == userManager.getCurrentUser().getUserId())
                {
                    DatabaseThread.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            finalCircleManager.removeUserFromCircle(userId1, circleId1);
                            ControllersProvider.getInstance().getXmppChatController().requestSync();
                            intent.putExtra("IS_OWNER", true);
                            String text = getString(R.string.user_has_removed_you_format, circleAlias, circleName);
                            NotificationHelper.getInstance().showNotification(GcmService.this, text, intent, NotificationType.LEFT, userManager.getCurrentUser());
                        }
                    });
                } else
                {
                    // For another user, the circle is reloaded and one of three texts is chosen. A
                    // friend circle uses the pushed username and also removes the user from circle
                    // 1. If the user is also the actor, they left; otherwise the actor removed
                    // them.
                    circleManager.loadCircle(circleId);
                    String message;
                    if (isFriendCircle)
                    {
                        message = userName + " " + getString(R.string.unfriend_you);
                        circleManager.removeUserFromCircle(userId, 1L);
                    } else if (userId == actionUserId)
                    {
                        message = getString(R.string.user_has_left_circle_format, newUserName, circleName);
                    } else
                    {
                        message = getString(R.string.user_has_removed_user_from_circle_format, circleAlias, newUserName, circleName);
                    }
                    if (!MainActivity.isActive)
                    {
                        NotificationHelper.getInstance().showNotification(this, message, intent, NotificationType.LEFT, userManager.getUserById(userId));
                    } else
                    {
                        Intent bIntent = new Intent("SHOW_CROUTON_ACTION");
                        bIntent.putExtra("CROUTON_MESSAGE", message);
                        bIntent.putExtra("CROUTON_LENGTH", 5000);
                        bIntent.putExtra("CROUTON_TYPE", NoticeType.INFO);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(bIntent);
                    }
                }
                // Circle transitions are synced on both paths.
                ControllersProvider.getInstance().getCircleTransitionSync().sync(new Bundle());
            }

            break;
        }

        // Type 14 reloads one user from the server. A missing user_id returns false.
        case "14":
        {
            long userId = data.optLong("user_id", Long.MIN_VALUE);
            if (userId != Long.MIN_VALUE)
            {
                userManager.loadUserFromServer(userId);
            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        // Type 15 is a chat message. time is required, and its default of -1 makes the push return
        // false.
        case "15":
        {
            long senderId = data.optLong("user_id", Long.MIN_VALUE);
            String text = data.optString("text");
            String messageId = data.optString("message_id");
            int time = data.optInt("time", -1);
            if (time == -1)
            {
                shouldCheckForSubscription = false;
            }
            else
            {
                UserItem sender = userManager.getUserById(senderId);
                int type = data.optInt("type");
                // Types 1, 2 and 3 replace the pushed text with a localized media phrase. Any
                // other type keeps the pushed text, which is empty when absent.
                switch (type)
                {
                case 1:
                    text = getResources().getString(R.string.sent_you_an_image);
                    break;
                case 2:
                    text = getResources().getString(R.string.sent_you_a_video);
                    break;
                case 3:
                    text = getResources().getString(R.string.sent_you_location);
                    break;
                }
                // The chat notification is shown only with premium and a known sender; otherwise
                // the push still returns true. senderId is passed for two parameters, and
                // messageId is empty when missing.
                if (ControllersProvider.getInstance().getSettingsController().hasPremium() && sender != null)
                    NotificationHelper.getInstance().showChatNotification(this, text, messageId, senderId, senderId, false, time);
            }

            break;
        }

        // Type 16 sets the SHOULD_UPDATE_FB_TOKEN preference and then sends
        // NETWORK_BROADCAST_ACTION with extra 3 through LocalBroadcastManager.
        case "16":
        {
            AppPreferences.setBoolean("SHOULD_UPDATE_FB_TOKEN", true);
            Intent broadcastIntent = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION").putExtra("NETWORK_BROADCAST_EXTRA_NAME", 3);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            break;
        }

        // Type 17 shows a location request only for a user stored locally. An unknown or missing
        // user_id returns false.
        case "17":
        {
            long userId = data.optLong("user_id", Long.MIN_VALUE);
            UserItem profile = userManager.getUserById(userId);
            if (profile != null)
            {
                NotificationHelper.getInstance().showLocationRequest(this, userId);
            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        // Type 19 reports a deleted circle. The notification is always shown, using the pushed
        // alias and username; the username defaults to the localized owner text.
        case "19":
        {
            long circleId = data.optLong("circle_id", Long.MIN_VALUE);
            String circleName = data.optString("circle_alias");
            CircleManager circleManager1 = ControllersProvider.getInstance().getCircleController();
            CircleItem circle = (CircleItem) circleManager1.findCircleById(circleId);
            String userName = data.optString("username", getString(R.string.owner));
            String text = getString(R.string.circle_has_been_deleted_format, circleName, userName);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("START_ACTION", "CIRCLE_DELETED");
            intent.putExtra("CIRCLE_NAME", circleName);
            NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.CIRCLE_DELETED, null);
            // Local cleanup runs only when the circle is stored: onCircleDeleted, then a data sync
            // start, both inside one DatabaseThread Runnable.
            if (circle != null)
            {
                final CircleItem finalCircle = circle;
                DatabaseThread.post(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        ControllersProvider.getInstance().getCircleController().onCircleDeleted(finalCircle);
                        SyncDataService.startSync(GcmService.this);
                    }
                });
            }
            break;
        }

        // Type 20 reloads a circle only if it is already stored; other ids return false.
        case "20":
        {
            long circleId = data.optLong("circle_id", Long.MIN_VALUE);
            CircleManager circleManager1 = ControllersProvider.getInstance().getCircleController();
            CircleItem circle = (CircleItem) circleManager1.findCircleById(circleId);
            if (circle != null)
            {
                circleManager1.loadCircle(circleId);
            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        // Type 21 switches free premium. Status 1 enables it and stores expiration_time, which
        // defaults to 0. Any other status disables it and leaves the stored expiry untouched.
        case "21":
        {
            PurchaseManager contactsSyncController = ControllersProvider.getInstance().getSettingsController();
            boolean isEnableBilling = data.optInt("status", 0) == 1;
            contactsSyncController.setFreePremiumEnabled(isEnableBilling);
            if (isEnableBilling)
            {
                PurchaseManager.setFreePremiumExpiredTime(data.optInt("expiration_time", 0));
            }
            CrashLogger.logInfo("GcmService");
            // hasPremium is read after the flag update. Without premium, only an enabling push
            // sends broadcast extra 7 and a disabling push does nothing further. With premium, a
            // timed notification shows either the granted or the expired text.
            if (!ControllersProvider.getInstance().getSettingsController().hasPremium())
            {

                if (isEnableBilling) {
                    Intent i = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")
                            .putExtra("NETWORK_BROADCAST_EXTRA_NAME", 7);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                }
            }
            else
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("START_ACTION", "PREMIUM_STATUS_UPDATED");
                // The timestamp is the current time in seconds; for example, 1700000000123 ms
                // becomes 1700000000.
                NotificationHelper.getInstance().showTimedNotification(getApplicationContext(),
                        getString((isEnableBilling) ? R.string.congrats_you_are_granted_with : R.string.your_premium_has_expired_consider),
                        intent, NotificationType.FREE_PREMIUM, null, (int) (System.currentTimeMillis() / 1000L));
            }
            break;
        }

        case "22":
            // Type 22 reloads the chat users and returns true.
            ControllersProvider.getInstance().getXmppChatController().reloadUsers();
            break;

        // Type 23 reads no payload and shows a fixed notification that opens MainActivity with
        // PREMIUM_INFORM.
        case "23":
        {
            Intent extra = new Intent(this, MainActivity.class);
            extra.putExtra("START_ACTION", "PREMIUM_INFORM");
            NotificationHelper.getInstance().showNotification(this, getString(R.string.get_premium_features_for_free), extra, NotificationType.FREE_PREMIUM, null);
            break;
        }

        // Type 24 reports a task change. task_id must be positive, so a missing id, read as
        // Long.MIN_VALUE, returns false. A missing status reads as -1.
        case "24":
        {
            TaskController taskManager = ControllersProvider.getInstance().getTaskController();
            long taskNetworkId = data.optLong("task_id", Long.MIN_VALUE);
            long ownerId = data.optLong("user_id", Long.MIN_VALUE);
            String ownerName = data.optString("username", "");
            String taskName = data.optString("title", "");
            int status = data.optInt("status", -1);
            String type = data.optString("type");
            if (taskNetworkId > 0L)
            {
                TaskItem localTaskItem = taskManager.findByNetworkId(taskNetworkId);
                Bundle taskBundle = new Bundle();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("START_ACTION", "TODO_TASK");
                intent.putExtra("TASK_NETWORK_ID", taskNetworkId);
                if (localTaskItem != null)
                {
                    intent.putExtra("TASK_PRIMARY_ID", localTaskItem.getId());
                }
                // The short updated text is used only when the stored task already has the pushed
                // status and type equals "updated". Otherwise AppUtils builds a status message.
                // For an unknown task, the same push gets the status text.
                String text = localTaskItem != null && localTaskItem.getTaskStatus() == AppUtils.taskStatusFromCode(status) && type.equals("updated")
                        ? getString(R.string.task_updated_format, taskName)
                        : AppUtils.getTaskStatusMessage(getApplicationContext(), taskName, ownerName, status);

                // With MainActivity inactive, a notification is shown. When it is active, only the
                // six listed statuses fill the dialog bundle, and any other status leaves it
                // empty.
                if (!MainActivity.isActive)
                {
                    NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.TODO_TASK,
                            userManager.getUserById(ownerId));
                } else if (TodoTaskProto$TaskStatus.COMPLETED.getValue() == status
                        || TodoTaskProto$TaskStatus.OPENED.getValue() == status
                        || TodoTaskProto$TaskStatus.REOPENED.getValue() == status
                        || TodoTaskProto$TaskStatus.DELETED.getValue() == status
                        || TodoTaskProto$TaskStatus.REJECTED.getValue() == status
                        || TodoTaskProto$TaskStatus.REASSIGNED.getValue() == status)
                {
                    taskBundle.putBoolean("SHOW_TASK_DIALOG", true);
                    taskBundle.putString("TASK_NAME", taskName);
                    taskBundle.putLong("TASK_NETWORK_ID", taskNetworkId);
                    if (localTaskItem != null)
                    {
                        taskBundle.putLong("TASK_PRIMARY_ID", localTaskItem.getId());
                    }
                    // TASK_STATUS is 100 when the stored task already has this status; otherwise
                    // it is the pushed status code.
                    taskBundle.putInt("TASK_STATUS", localTaskItem != null &&
                            localTaskItem.getTaskStatus() == AppUtils.taskStatusFromCode(status) ? 100 : status);
                    taskBundle.putString("USER_NAME", ownerName);
                }
                // The task is loaded on every push with a valid id. The bundle is empty unless the
                // dialog fields were set.
                taskManager.loadTaskById(taskNetworkId, taskBundle);
            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        case "25":
        {
            // Type 25 reloads all tasks with a null bundle and always returns true.
            TaskController taskManager = ControllersProvider.getInstance().getTaskController();
            taskManager.loadAllTasks(null);
            break;
        }

        // Types 26 and 37 share one SOS path. A time of 0, which is also what a missing time reads
        // as, returns false, and so does an unknown user.
        case "26":
        case "37":
        {
            long userId = data.optLong("user_id", Long.MIN_VALUE);
            int time = data.optInt("time");
            if (time != 0)
            {
                UserItem profile = userManager.getUserById(userId);
                if (profile != null)
                {
                    // The SOS record is added whether or not MainActivity is active; only the
                    // notification depends on that.
                    SosNotification sosNotification = new SosNotification(userId, time);
                    ControllersProvider.getInstance().getSosController().addNotification(sosNotification);

                    if (!MainActivity.isActive)
                    {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("START_ACTION", "SOS_NOTIFICATION");
                        intent.putExtra("USER_ID", userId);
                        NotificationHelper.getInstance().showTimedNotification(this,
                                this.getString(R.string.please_contact_me_immediately_format,
                                        profile.getNickname()), intent, NotificationType.SOS_NOTIFICATION, profile, time);
                    }
                }
                else
                {
                    shouldCheckForSubscription = false;
                }
            }
            else
            {
                shouldCheckForSubscription = false;
            }

            break;
        }

        case "27":
        {
            // The areas set on the user are fetched again, which brings the pushed area_id.
            areaManager.fetchNewAreas(new Bundle());
            break;
        }

        // Type 28 is a low battery alert. Unlike the other types, it reads the camelCase keys
        // userId and batteryLevel, and batteryLevel defaults to 0.
        case "28":
        {
            int batteryLevel = data.optInt("batteryLevel", 0);
            long userId = data.optLong("userId", Long.MIN_VALUE);
            UserItem user = userManager.getUserById(userId);
            if (user != null)
            {
                String text = getString(R.string.battery_alert_push, user.getNickname(), String.valueOf(batteryLevel));
                if (!MainActivity.isActive)
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("USER_ID", userId);
                    intent.putExtra("START_ACTION", "LOW_BATTERY_ALERT");
                    NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.SOS_NOTIFICATION, user);
                }
                else
                {
                    // When MainActivity is active, the same text is sent as an in-app notice of
                    // type ERROR rather than INFO.
                    Intent bIntent = new Intent("SHOW_CROUTON_ACTION");
                    bIntent.putExtra("CROUTON_MESSAGE", text);
                    bIntent.putExtra("CROUTON_LENGTH", 5000);
                    bIntent.putExtra("CROUTON_TYPE", NoticeType.ERROR);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(bIntent);
                }
            }
            else
            {
                shouldCheckForSubscription = false;
            }
            break;
        }

        case "29":
            // Near-place pushes go to processNearPlacePush, whose result is returned.
            shouldCheckForSubscription = processNearPlacePush(data);
            break;

        case "30":
            // Schedule alerts go to processScheduleAlertPush, whose result is returned.
            shouldCheckForSubscription = processScheduleAlertPush(data);
            break;

        // Type 31 skipped the early null check, so it tests data here and returns false for null.
        case "31":
        {
            if (data == null)
            {
                shouldCheckForSubscription = false;
                break;
            }
            String username = data.optString("username");
            if (username == null)
            {
                shouldCheckForSubscription = false;
            }
            else
            {
                // This notification opens SingleTaskSplashScreenActivity rather than MainActivity.
                Intent intent = new Intent(this, SingleTaskSplashScreenActivity.class);
                String text = getString(R.string.push_login_to_app, username);
                NotificationHelper.getInstance().showFamilyNotification(intent, this, text);
            }
            break;
        }

        // Type 32 points to the system location settings. It falls back to MainActivity when no
        // activity resolves that settings action.
        case "32":
        {
            String username = data.optString("username");
            if (username == null)
            {
                shouldCheckForSubscription = false;
            }
            else
            {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                if (intent.resolveActivity(getPackageManager()) == null)
                {
                    intent = new Intent(this, MainActivity.class);
                }
                String text = getString(R.string.push_enable_locations, username);
                NotificationHelper.getInstance().showFamilyNotification(intent, this, text);
            }

            break;
        }

        // Type 35 reports a friend who joined. It requires user_id, starts a user reload and a
        // location load for that id, and then shows an in-app notice or a notification.
        case "35":
        {
            long userId = data.optLong("user_id", -1L);
            String newUserName = data.optString("username");
            if ((userId == -1L) || (newUserName == null))
            {
                shouldCheckForSubscription = false;
            }
            else
            {
                String contactId = data.optString("contact_id");
                String photoUrl = data.optString("img_url");
                userManager.loadUserFromServer(userId);
                userLocationManager.loadUserLocation(userId);
                String text = String.format(getResources().getString(R.string.friend_has_joined_push), newUserName);
                if (MainActivity.isActive)
                {
                    Intent bIntent = new Intent("SHOW_CROUTON_ACTION");
                    bIntent.putExtra("CROUTON_MESSAGE", text);
                    bIntent.putExtra("CROUTON_LENGTH", 5000);
                    bIntent.putExtra("CROUTON_TYPE", NoticeType.INFO);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(bIntent);
                }
                else
                {
                    // A temporary UserItem with the pushed name and photo URL is used only as the
                    // notification's profile; it is not saved here.
                    UserItem profile = new UserItem();
                    profile.setName(newUserName);
                    profile.setPhotoUrl(photoUrl);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("START_ACTION", "FRIENDS_INFORM");
                    NotificationHelper.getInstance().showNotification(this, text, intent, NotificationType.FRIENDS_INFORM, profile);
                }
            }
            break;
        }

        // Unknown types are reported and return false; so is type 99, whose dispatcher the app
        // no longer has.
        case "99":
        default:
            AppLogger.logGcm("unhandled push %s %s", from, data);
            shouldCheckForSubscription = false;
            break;
        }
        return shouldCheckForSubscription;
    }

    /**
     * Handles a raw push Bundle only when a current user exists. A non-empty ll key takes
     * precedence: it also needs a non-empty message, and Localytics is told of the push before the
     * notification is shown. Otherwise, a non-empty fb key whose card NotificationsManager can
     * present is handed to it. Returns false on every path.
     */
    @Override
    public final boolean handlePushBundle(Bundle data)
    {
        String localyticsPush = data.getString("ll");
        String mobileLandingPush = data.getString("fb");
        if (userManager.getCurrentUser() != null)
        {
            if (!TextUtils.isEmpty(localyticsPush))
            {
                String message = data.getString("message");
                if (!TextUtils.isEmpty(message))
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    // The whole push bundle is copied into the intent, so MainActivity receives
                    // all its keys along with START_ACTION LOCALYTICS_PUSH.
                    intent.putExtras(data);
                    intent.putExtra("START_ACTION", "LOCALYTICS_PUSH");
                    Localytics.handlePushNotificationReceived(data);
                    NotificationHelper.getInstance().showNotification(this, message, intent, NotificationType.LOCALYTICS_PUSH, null);
                }
            }
            else if (!TextUtils.isEmpty(mobileLandingPush) && NotificationsManager.canPresentCard(data))
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("START_ACTION", "FB_PUSH");
                NotificationsManager.presentNotification(this, data, intent);
            }
        }
        return false;
    }

    /**
     * Handles type 29, a user near a place. All four keys are read with strict getters, so a
     * missing or wrongly typed key throws JSONException and the method returns false. An unknown
     * user also returns false. With MainActivity active, a SHOW_TIP_ACTION local broadcast with
     * TIP_TYPE 0 carries the place and user instead of a notification.
     */
    private boolean processNearPlacePush(JSONObject data)
    {
        boolean handled = true;
        try
        {
            long userId = data.getLong("user_id");
            long areaId = data.getLong("area_id");
            String userName = data.getString("username");
            String areaName = data.getString("area_name");
            UserItem user = userManager.getUserById(userId);
            if (user == null)
            {
                handled = false;
            }
            else
            {
                if (!MainActivity.isActive)
                {
                    String message = getString(R.string.user_near_walmart, userName, areaName);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("USER_ID", userId);
                    intent.putExtra("PLACE_ID", areaId);
                    intent.putExtra("PLACE_NAME", areaName);
                    intent.putExtra("START_ACTION", "WALMART_ALERT");
                    NotificationHelper.getInstance().showNotification(this, message, intent, NotificationType.ALERT, user);
                }
                else
                {
                    Intent intent = new Intent("SHOW_TIP_ACTION");
                    intent.putExtra("TIP_TYPE", 0);
                    intent.putExtra("PLACE_ID", areaId);
                    intent.putExtra("PLACE_NAME", areaName);
                    intent.putExtra("USER_ID", userId);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        } catch (JSONException e)
        {
            CrashLogger.logInfo("GcmService");
            handled = false;
        }
        return handled;
    }

    /**
     * Handles type 30 schedule alerts. Every key, including alert_time, is read before the switch,
     * so a missing key returns false even for types 0 and 1, which do not use the time. Types 0 to
     * 4 pick a message; any other type returns false without notifying or syncing.
     */
    private boolean processScheduleAlertPush(JSONObject data)
    {
        try
        {
            // place_id is read as an int and widened to long.
            long placeId = data.getInt("place_id");
            long userId = data.getLong("user_id");
            long alertId = data.getLong("alert_id");
            int placeType = data.getInt("placeType");
            String placeName = data.getString("place_name");
            String userName = data.getString("user_name");
            int alertType = data.getInt("type");
            String message;
            // The flag holds the device's 24-hour setting, despite its name, and TimeOfDay uses it
            // to format the time.
            boolean isUSATime = android.text.format.DateFormat.is24HourFormat(getApplicationContext());
            TimeOfDay alerTime = new TimeOfDay(data.getInt("alert_time"), isUSATime, true);

            switch (alertType)
            {

                case 0:
                    message = userName + " " + getString(R.string.arrives) + " " + placeName;
                    break;

                case 1:
                    message = userName + " " + getString(R.string.leave) + " " + placeName;
                    break;

                case 2:
                    message = getString(R.string.schedule_not_arrived, userName, placeName, alerTime.toString());
                    break;

                case 3:
                    message = getString(R.string.schedule_not_left, userName, placeName, alerTime.toString());
                    break;

                case 4:
                    message = getString(R.string.schedule_left_earlier, alerTime.toString(),
                            userName, placeName);
                    break;

                default:
                    return false;
            }

            // With MainActivity inactive, the notification needs a locally stored user. An unknown
            // user gets no notice, yet the alerts still sync and true is returned.
            if (!MainActivity.isActive)
            {
                UserItem user = userManager.getUserById(userId);
                if (user != null)
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("USER_ID", user.getUserId());
                    intent.putExtra("PLACE_ID", placeId);
                    intent.putExtra("PLACE_TYPE", placeType);
                    intent.putExtra("ALERT_ID", alertId);
                    intent.putExtra("START_ACTION", "SCHEDULE_ALERT");
                    NotificationHelper.getInstance().showNotification(this, message, intent, NotificationType.LOCATION,
                            user);
                }
            }
            else
            {
                Intent intent = new Intent("SHOW_CROUTON_ACTION");
                intent.putExtra("CROUTON_MESSAGE", message);
                intent.putExtra("CROUTON_LENGTH", 5000);
                intent.putExtra("CROUTON_TYPE", NoticeType.WARNING);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            // The latest alerts are synced for each recognized type, after the notice has been
            // handled.
            alertManager.syncLatest(new Bundle());
            return true;
        }
        catch (JSONException e)
        {
            CrashLogger.logInfo("GcmService");
            return false;
        }
    }

    /**
     * Handles type 6 check-ins and returns true on every path. It builds a synced, not-owned
     * LocationItem of geo type CHECKIN. On DatabaseThread it saves that item, reloads circle
     * locations and then notifies. The notification is skipped when MainActivity is active or the
     * check-in is the current user's own. A missing checkin_id or user_id returns before anything
     * is saved.
     */
    private boolean processCheckinPush(JSONObject data)
    {
        final long checkinId = data.optLong("checkin_id", -1L);
        final long userId = data.optLong("user_id", -1L);
        final JSONArray circlesIdsJson = data.optJSONArray("circles_ids");
        final List<Long> circlesIds = new ArrayList<>();
        // circles_ids is optional. Entries that read as -1 are skipped, including non-numeric
        // ones, because optLong returns the default for them. For example, [5, "x", 7] gives [5,
        // 7].
        if (circlesIdsJson != null)
        {
            if (circlesIdsJson.length() != 0)
            {
                for (int i = 0; i < circlesIdsJson.length(); i++)
                {
                    long circleLong = circlesIdsJson.optLong(i, -1);
                    if (circleLong != -1)
                    {
                        circlesIds.add(circleLong);
                    }
                }
            }
        }

        final int checkinTime = data.optInt("time", -1);
        // A missing address uses the localized unknown-address text. Missing lat or lng become
        // 0.0, time becomes -1 and type defaults to 1.
        final String address = data.optString("address", getString(R.string.unknown_address));
        final double latitude = data.optDouble("lat", 0.0);
        final double longitude = data.optDouble("lng", 0.0);
        final int checkinType = data.optInt("type", 1);
        if ((checkinId == -1L) || (userId == -1L)) return true;
        final LocationItem model = new LocationItem(latitude, longitude, checkinTime, 0.0F,
                address, userId, LocationItem.GeoType.CHECKIN, "", circlesIds);
        model.setOwner(false);
        model.setNetworkId(checkinId);
        model.setSynced(true);
        final String comment = data.optString("comment");
        model.setAuthorComment(comment);
        // Types 2 and 3 replace the CHECKIN geo type set by the constructor with the two other
        // GeoType values. Type 1 and any other value keep CHECKIN.
        switch (checkinType)
        {
            case 2:
                model.setGeoType(LocationItem.GeoType.FOURSQUARE);
                break;
            case 3:
                model.setGeoType(LocationItem.GeoType.FACEBOOK);
                break;
            default:
                break;
        }
        model.toString();
        CrashLogger.logDebug("GcmService");
        CrashLogger.logDebug("GcmService");
        DatabaseThread.post(new Runnable()
        {
            @Override
            public final void run()
            {
                userLocationManager.saveAndNotify(Arrays.asList(model), false, true, true, null);
                userLocationManager.loadCircleLocations();
                CrashLogger.logDebug("GcmService");
                // Own check-ins are detected by comparing userId with getNetworkId(), and
                // getCurrentUser() must not be null at this point.
                if (!MainActivity.isActive && userId != userManager.getCurrentUser().getNetworkId())
                {
                    Intent intent = new Intent(GcmService.this, MainActivity.class);
                    intent.putExtra("CHECKIN_ID", checkinId);
                    intent.putExtra("USER_ID", userId);
                    intent.putExtra("START_ACTION", "NEW_CHECKIN");
                    String userName = userManager.getDisplayName(userId);
                    // An empty display name is only logged along with the payload ids; the
                    // notification still goes out with the empty name.
                    if (userName.isEmpty())
                    {
                        AppLogger.logGcm("checkinId = %s, userId = %s, circleIdsJSON = %s, checkinType = %s", checkinId, userId, circlesIdsJson, checkinType);
                    }
                    CrashLogger.logDebug("GcmService");
                    NotificationHelper.getInstance().showTimedNotification(GcmService.this,
                            String.format(getResources().getString(R.string.checked_in_at), userName, address),
                            intent, NotificationType.CHECKIN, userManager.getUserById(userId), checkinTime);
                    CrashLogger.logDebug("GcmService");
                }
            }
        });
        return true;
    }
}
