/*
 * Builds and posts Android status-bar notifications for place alerts, typed app messages, chat
 * messages, location requests and popular-place prompts, and as a chat sync listener turns stored
 * incoming messages into chat notifications. Most show methods build a NotificationCompat.Builder
 * with a PendingIntent, often load the large icon on a background executor, then hop to the shared
 * Handler. On that Handler they take an id, record it in pendingNotifications with its type and
 * related id, and notify through applySoundAndVibration. In-memory state (used ids, per-chat ids
 * and history, requesting users) lets chat and location-request notifications update in place and
 * lets cleanupStaleNotifications cancel entries for users no longer in any circle. getInstance
 * must first run on a thread with a Looper, because it creates the Handler there.
 */
package com.pelrora.mfamily.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.chat.ChatSyncListener;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.concurrent.BackgroundExecutor;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.main.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Обертка над NotificationManager. показвает ноотификашки
 */
public class NotificationHelper implements ChatSyncListener
{

    /**
     * Used as the message passed to CrashLogger.logDebug in the duplicate-chat and cleanup paths.
     */
    private static final String TAG = NotificationHelper.class.getCanonicalName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NotificationHelper instance = null;
    /**
     * Pre-incremented for each PendingIntent so every one gets a distinct request code. With
     * FLAG_UPDATE_CURRENT, a shared code and a matching intent would overwrite the extras of an
     * earlier notification's intent. Static; clearAll resets it to 0.
     */
    private static int requestCodeCounter = 0;
    /**
     * Bound to the Looper of the thread that first calls getInstance. Id allocation,
     * pendingNotifications updates and notify calls in the async paths all run on it.
     */
    private static Handler handler;
    /**
     * Users whose location requests are merged into the single notification with fixed id 1.
     */
    private Set<Long> requestingUserIds = new HashSet<>();
    /**
     * Every id handed out by nextId, kept so a random draw is not reused. Cleanup removes entries
     * and clearAll empties it.
     */
    private Set<Integer> notificationIds = new HashSet<>();
    /**
     * Chat id to notification id, so later messages in the same chat re-notify under the same id
     * and replace the earlier notification.
     */
    private Map<Long, Integer> chatNotificationIds = new HashMap<>();
    /**
     * Per-chat history in arrival order. It is used both to drop repeated (stanzaId, body) pairs
     * and to show the last three bodies and the total count.
     */
    private Map<Long, List<Pair< /*stanzaId*/String, /*body*/ String>>> chatMessages = new HashMap<>();
    /**
     * Wall-clock millis of the last time sound and vibration were applied; applySoundAndVibration
     * uses it to throttle them to about once per second.
     */
    private long lastSoundTime;
    private Random random = new Random();
    /**
     * Notification id to its type plus a related user or chat id, carried in the TypedTimestamp
     * field named time. cleanupStaleNotifications reads it to decide what to cancel.
     */
    private Map<Integer, TypedTimestamp> pendingNotifications = new HashMap<>();

    private NotificationHelper()
    {

    }

    /**
     * The handler is assigned before instance is written, so a caller that reads a non-null
     * instance through the volatile field also sees the handler. Only the first call creates the
     * Handler, so that call's thread decides where every later notify runs.
     */
    public static NotificationHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (NotificationHelper.class)
            {
                if (instance == null)
                {
                    NotificationHelper inst = new NotificationHelper();
                    handler = new Handler();
                    instance = inst;
                }
            }
        }
        return instance;
    }

    /**
     * Registers six channels on API 26 and above. Their ids must match those used by getChannelId
     * and the builders below, since on those versions a notification posted to an unregistered
     * channel is not shown. Below API 26 nothing happens, and NotificationCompat ignores the
     * channel ids.
     */
    public static void createChannels(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // getSystemService can return null here; without a manager no channels are created.
            if (manager == null)
                return;
            List<NotificationChannel> channels = new ArrayList<>();
            channels.add(createChannel(context, "geozilla_channel_family", NotificationManager.IMPORTANCE_DEFAULT,
                                              R.string.notification_channel_circle, R.string.notification_channel_desc_circle));
            channels.add(createChannel(context, "geozilla_channel_alert", NotificationManager.IMPORTANCE_DEFAULT,
                                              R.string.notification_channel_alert, R.string.notification_channel_desc_alert));
            // Only the emergency channel gets high importance; the other five use the default
            // level.
            channels.add(createChannel(context, "geozilla_channel_emergency", NotificationManager.IMPORTANCE_HIGH,
                                              R.string.notification_channel_emergency, R.string.notification_channel_desc_emergency));
            channels.add(createChannel(context, "geozilla_channel_chat", NotificationManager.IMPORTANCE_DEFAULT,
                                              R.string.notification_channel_chat, R.string.notification_channel_desc_chat));
            channels.add(createChannel(context, "geozilla_channel_task", NotificationManager.IMPORTANCE_DEFAULT,
                                              R.string.notification_channel_task, R.string.notification_channel_desc_task));
            channels.add(createChannel(context, "geozilla_channel_promotion", NotificationManager.IMPORTANCE_DEFAULT,
                                              R.string.notification_channel_promo, R.string.notification_channel_desc_promo));
            // Safe to repeat on every start: the system keeps the user's settings for channels
            // that already exist and only refreshes their name and description.
            manager.createNotificationChannels(channels);
        }
    }

    /**
     * Resolves the name and description string resources and wraps them in a channel; importance
     * is passed through unchanged.
     */
    private static NotificationChannel createChannel(Context context, String id,
                                                     int importance, int name, int description)
    {
        String nameString = context.getString(name);
        String descString = context.getString(description);

        NotificationChannel channel = new NotificationChannel(id, nameString, importance);
        channel.setDescription(descString);

        return channel;
    }

    /**
     * Runs on DatabaseThread because it reads several controllers. It returns silently if there is
     * no active circle, the user is unknown, the area is missing or no popular place matches.
     * While the main activity is active it sends a local broadcast for an in-app crouton instead
     * of a notification; otherwise it formats the message and posts through the handler.
     */
    public final void showAlertNotification(final Context context, final AlertItem alertItem)
    {
        DatabaseThread.post(() -> {
            CircleItem activeCircle = ControllersProvider.getInstance().getCircleController().getActiveCircle();
            if (activeCircle == null)
            {
                return;
            }

            // The alert time is in seconds and is converted to millis for the date format and
            // setWhen; for example 90 becomes 90000.
            final long triggeredTimeMillis = alertItem.getTime() * 1000L;
            final SuggestionType suggestionType = alertItem.getPlaceType();
            UserManager userController = ControllersProvider.getInstance().getUserController();
            UserItem userItem = userController.getUserById(alertItem.getUserId());
            if (userItem == null)
            {
                return;
            }
            String user = userItem.getNickname();
            String placeText = "";
            // This default text stays for popular-place arrivals and for any suggestion type the
            // switch does not handle. The AREA case always replaces it.
            int transitionTextRes = R.string.user_again_at_notification;
            boolean isPopularPlace = false;
            // Suggestion types without a case keep an empty place text and the default transition
            // text.
            switch (suggestionType)
            {
                case AREA:
                    transitionTextRes = alertItem.getTransitionType() == AlertItem.TransitionType.ARRIVE ?
                            R.string.notification_action_alert_arrive : R.string.notification_action_alert_leave;
                    AreaItem area = ControllersProvider.getInstance().getAreaController().findByNetworkId(alertItem.getAreaId());
                    if (area == null)
                    {
                        return;
                    }
                    // An area with an empty name falls back to its address.
                    placeText = area.getName();
                    if (TextUtils.isEmpty(placeText))
                    {
                        placeText = area.getAddress();
                    }
                    break;
                case POPULAR_PLACE:
                    isPopularPlace = true;
                    // Arrivals keep the default text; every other transition type uses the leave
                    // text.
                    if (alertItem.getTransitionType() != AlertItem.TransitionType.ARRIVE)
                    {
                        transitionTextRes = R.string.notification_action_alert_leave;
                    }
                    List<PopularPlace> list = ControllersProvider.getInstance().getPopularPlacesManager().
                            getPopularPlaces(alertItem.getAreaId(), alertItem.getUserId());
                    if (list.isEmpty())
                    {
                        return;
                    }
                    // Only the first popular place returned for this area and user supplies the
                    // title.
                    placeText = list.get(0).getTitle();
                    break;

            }
            final String transitionText = context.getString(transitionTextRes);

            final String notificationMessage;
            // In-app delivery ends the task here, so nothing is recorded in pendingNotifications
            // and no id is used.
            if (MainActivity.isActive)
            {
                Intent croutonIntent = new Intent("SHOW_CROUTON_ACTION")
                        .putExtra("USER_ID", alertItem.getUserId())
                        .putExtra("ALERT_ID", alertItem.getNetworkId())
                        .putExtra("IS_POPULAR_PLACE", isPopularPlace)
                        .putExtra("USER_NAME", user)
                        .putExtra("area_name", placeText)
                        .putExtra("CROUTON_CUSTOM", true)
                        .putExtra("transition_text", transitionText);
                LocalBroadcastManager.getInstance(context).sendBroadcast(croutonIntent);
                return;
            }
            // Builds the time prefix as the short local time plus a colon, wrapped with an
            // embedding mark. It then becomes the first format argument, followed by nickname,
            // transition text and place.
            String dateString = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(triggeredTimeMillis));
            dateString += ":";
            dateString = AppUtils.wrapWithEmbeddingMark(dateString).toString();
            notificationMessage = context.getString(R.string.user_area_transition,
                    dateString, user, transitionText, placeText);

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The extras carry the device, user and alert ids so the activity can open the
            // matching alert.
            Intent intent = MainActivity.
                    createIntentWithPushId(context, "DEVICE_LOW_BATTERY_ALERT", "11");
            intent.putExtra("DEVICE_ID", alertItem.getDeviceId());
            intent.putExtra("USER_ID", alertItem.getUserId());
            intent.putExtra("ALERT_ID", alertItem.getNetworkId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "geozilla_channel_alert")
                    .setContentTitle(AppUtils.wrapWithDirectionMark(context.getString(R.string.notification_title)))
                    .setContentText(AppUtils.wrapWithDirectionMark(notificationMessage))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(AppUtils.wrapWithDirectionMark(notificationMessage)))
                    .setSmallIcon(R.drawable.ic_status_bar_icon)
                    .setAutoCancel(true)
                    .setWhen(triggeredTimeMillis);

            builder.setContentIntent(pendingIntent);
            // The launcher bitmap is decoded here on DatabaseThread, so the Handler only has to
            // build and post.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            // Moves id allocation and map updates onto the handler thread so they do not race with
            // the other show methods.
            handler.post(() -> {
                Notification notification = builder.build();
                int newId = nextId();
                // Recorded as ALERT with the user id; cleanup cancels it once that user is in none
                // of the current user's circles.
                pendingNotifications.put(newId, new TypedTimestamp(NotificationType.ALERT, alertItem.getUserId()));

                if (notificationManager != null)
                {
                    notificationManager.notify(newId, applySoundAndVibration(context, notification, NotificationType.ALERT));
                }
            });
        });
    }

    /**
     * Lets outside callers reserve an id from the same pool, so their notifications do not collide
     * with these ones.
     */
    public final int nextNotificationId()
    {
        return nextId();
    }

    /**
     * Draws random ints until one is neither already handed out nor 1, which is kept for the
     * location-request notification. Zero and negative values can be returned, and each result is
     * remembered in notificationIds.
     */
    private int nextId()
    {
        int newId;
        do
        {
            newId = random.nextInt();
        }
        while (notificationIds.contains(newId) || newId == 1); /*one is reserved*/
        notificationIds.add(newId);
        return newId;
    }

    /**
     * Types without a case fall to the family channel through default. Only SOS goes to the
     * high-importance emergency channel.
     */
    private static String getChannelId(NotificationType type)
    {
        switch (type)
        {
            case CHECKIN:
            case LOCATION:
            case ALERT:
            case POPULAR_PLACE:
            case REQUEST_LOCATION:
                return "geozilla_channel_alert";
            case COMMENT:
            case LEFT:
            case INVITE:
            case FRIENDS_INFORM:
            case CIRCLE_DELETED:
                return "geozilla_channel_family";
            case CHAT_MESSAGE:
                return "geozilla_channel_chat";
            case FREE_PREMIUM:
            case LOCALYTICS_PUSH:
                return "geozilla_channel_promotion";
            case TODO_TASK:
            case TODO_TASK_REMINDER:
                return "geozilla_channel_task";
            case SOS_NOTIFICATION:
                return "geozilla_channel_emergency";
            default:
                return "geozilla_channel_family";
        }
    }

    /**
     * Stamps the notification with the current time in seconds from AppPreferences.
     */
    public final void showNotification(final Context context, final String message,
                                       final Intent intent, final NotificationType type,
                                       final UserItem user)
    {
        showTimedNotification(context, message, intent, type, user,
                AppPreferences.getCurrentTimeSeconds());
    }

    /**
     * The time argument is in seconds: setWhen receives ms * 1000L, so 90 becomes 90000 millis.
     * Nothing is shown unless there is an active circle, except for INVITE and LEFT, which are
     * shown regardless.
     */
    public final void showTimedNotification(final Context context, final String message,
                                            final Intent intent, final NotificationType type,
                                            final UserItem user, final int ms)
    {
        boolean isUserInSomeCircle = type == NotificationType.INVITE || type == NotificationType.LEFT ||
                ControllersProvider.getInstance().getCircleController().getActiveCircle() != null;
        if (!isUserInSomeCircle)
        {
            return;
        }
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Adds the flag to the caller's own Intent object, so the caller sees the change.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getChannelId(type);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_status_bar_icon)
                .setContentTitle(AppUtils.wrapWithDirectionMark(context.getString(R.string.notification_title)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(AppUtils.wrapWithDirectionMark(message)))
                .setContentText(AppUtils.wrapWithDirectionMark(message))
                .setAutoCancel(true)
                .setWhen(ms * 1000L);
        builder.setContentIntent(pendingIntent);

        new StringBuilder("message ").append(message).append(", type = ").append(type).append(", ").append(user);
        CrashLogger.logDebug("showMessageNotification");

        // Icon loading runs off the caller thread. FREE_PREMIUM uses the launcher bitmap and every
        // other type uses ImageHelper's icon for the user; a null icon leaves the large icon
        // unset.
        BackgroundExecutor.getInstance().execute(() -> {
            Bitmap notificationIcon;
            switch (type)
            {
                case FREE_PREMIUM:
                    notificationIcon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher);
                    break;

                default:
                    notificationIcon = ImageHelper.getNotificationIcon(user);
                    break;
            }
            if (notificationIcon != null)
            {
                builder.setLargeIcon(notificationIcon);
            }

            handler.post(() -> {
                Notification notification = builder.build();
                int newId = nextId();
                // With no user the related id is null, so cleanup never cancels this entry for
                // being stale.
                pendingNotifications.put(newId, new TypedTimestamp(type,
                        user != null ? Long.valueOf(user.getUserId()) : null));

                if (notificationManager != null)
                {
                    notificationManager.notify(newId, applySoundAndVibration(context, notification, type));
                }
            });
        });
    }

    /**
     * Runs entirely on the caller thread, with no background or Handler step. It is not recorded
     * in pendingNotifications, so cleanup never cancels it. Passing a null type makes
     * applySoundAndVibration pick its fallback sound.
     */
    public final void showFamilyNotification(Intent intent, Context context, String message)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "geozilla_channel_family";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_status_bar_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(AppUtils.wrapWithDirectionMark(context.getString(R.string.notification_title)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(AppUtils.wrapWithDirectionMark(message)))
                .setContentText(AppUtils.wrapWithDirectionMark(message))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        int newId = nextId();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null)
        {
            notificationManager.notify(newId, applySoundAndVibration(context, notification, null));
        }
    }

    /**
     * Keeps one notification per chat id and updates it in place. The collapsed text is the newest
     * message, the expanded text holds up to the last three bodies newest first, and the number
     * shows the total stored for that chat.
     */
    public final void showChatNotification(final Context context, String message, final String stanzaId,
                                           final long userId, final long chatId, final boolean forFamilyChat, final long timestamp)
    {

        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The push id differs between family and direct chats; the extras identify the chat and
        // sender for the activity.
        Intent intent = MainActivity.createIntentWithPushId(context, "NEW_CHAT_MESSAGE",
                forFamilyChat ? "44" : "15");
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("FROM_FAMILY", forFamilyChat);
        intent.putExtra("USER_ID", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // An unknown sender stops here, before the message is added to the chat history.
        final UserItem byId = ControllersProvider.getInstance().getUserController().getUserById(userId);
        if (byId == null)
        {
            return;
        }

        final String title;
        if (!forFamilyChat)
        {
            title = byId.getNickname();
        }
        else
        {
            CircleItem circleItem = ControllersProvider.getInstance().getCircleController().getCircle(chatId);
            // In a family chat the title is the sender's nickname followed by the circle name in
            // brackets.
            title = byId.getNickname() + " [" + circleItem.getName() + "]";
        }

        // Creates the history list the first time a chat id appears.
        if (chatMessages.get(chatId) == null)
        {
            chatMessages.put(chatId, new ArrayList<Pair<String, String>>());
        }
        Pair<String, String> pair = new Pair<>(stanzaId, message);
        // Pair equality compares both stanza id and body, so only an exact repeat is dropped.
        // Device messages from onStored all pass an empty stanza id, so a repeated body in the
        // same chat counts as a repeat.
        if (chatMessages.get(chatId).contains(pair))
        {
            CrashLogger.logDebug(TAG);
            return;
        }
        chatMessages.get(chatId).add(pair);

        final List<Pair<String, String>> chat = chatMessages.get(chatId);
        final StringBuilder chatBuilder = new StringBuilder();

        // Caps the expanded text at three lines. With five stored messages m1 to m5, count is 3
        // and the loop reads indexes 4, 3, 2, giving "m5\nm4\nm3". With two messages it gives
        // "m2\nm1".
        final int totalChatSize = chat.size();
        int count = 3;
        if (count > totalChatSize)
        {
            count = chat.size();
        }

        for (int i = 1, index = chat.size() - 1/*last element*/; i <= count; i++, index--)
        {
            chatBuilder.append(chat.get(index).second);
            if (i < count)
            {
                chatBuilder.append("\n");
            }
        }

        String channelId = "geozilla_channel_chat";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_status_bar_icon)
                .setContentTitle(AppUtils.wrapWithDirectionMark(title))
                .setContentText(AppUtils.wrapWithDirectionMark(message))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(AppUtils.wrapWithDirectionMark(chatBuilder.toString())))
                .setAutoCancel(true)
                .setNumber(chat.size())
                .setContentInfo(String.valueOf(chat.size()))
                .setWhen(timestamp * 1000L);

        builder.setContentIntent(pendingIntent);
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Bitmap icon;
                if (!forFamilyChat) {
                    icon = ImageHelper.getNotificationIcon(byId);
                } else {
                    icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }
                builder.setLargeIcon(icon);

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        int newId;
                        Notification notification = builder.build();

                        // The first message of a chat takes a new id and records CHAT_MESSAGE with
                        // the chat id as related id. Later messages reuse that id, so notify
                        // replaces the visible notification.
                        if (chatNotificationIds.containsKey(chatId))
                        {
                            newId = chatNotificationIds.get(chatId);
                        }
                        else
                        {
                            newId = nextId();
                            chatNotificationIds.put(chatId, newId);
                            pendingNotifications.put(newId, new TypedTimestamp(NotificationType.CHAT_MESSAGE, chatId));
                        }

                        if (notificationManager != null)
                        {
                            notificationManager.notify(newId, applySoundAndVibration(context, notification, NotificationType.CHAT_MESSAGE));
                        }
                    }
                });
            }
        });
    }

    /**
     * Always records the requester in preferences. In the foreground it sends a local broadcast
     * with code 5 and stops. In the background it adds the requester to the merged set and reposts
     * the single notification with id 1.
     */
    public final void showLocationRequest(Context context, long userId) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferences.addRequestingUserId(userId);
        if (!AppForegroundTracker.getInstance().isInBackground()) {
            Intent intent = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")
                    .putExtra("NETWORK_BROADCAST_EXTRA_NAME", 5)
                    .putExtra("USER_ID", userId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return;
        }

        this.requestingUserIds.add(userId);
        UserManager userController = ControllersProvider.getInstance().getUserController();
        String text;
        // Joins the names with ", " and puts " and " before the last one, in HashSet iteration
        // order. For A, B, C this gives "A, B and C", then the tap text is appended. Users not
        // found are removed from the set as the loop passes them.
        if (requestingUserIds.size() > 1) {
            StringBuilder builder = new StringBuilder();
            Iterator<Long> iterator = requestingUserIds.iterator();
            boolean coma = false;
            while (iterator.hasNext()) {
                UserItem userById = userController.getUserById(iterator.next());
                if (userById == null) {
                    iterator.remove();
                    continue;
                }
                if (iterator.hasNext()) {
                    if (coma) {
                        builder.append(", ");
                    }
                    coma = true;
                    builder.append(userById.getNickname());
                } else {
                    builder.append(" ");
                    builder.append(context.getString(R.string.and));
                    builder.append(" ");
                    builder.append(userById.getNickname());
                }
            }
            builder.append(context.getString(R.string.requesting_your_location_few_users_tap));
            text = builder.toString();
        } else {
            // A lone requester who cannot be found is dropped, and nothing is posted.
            UserItem userById = userController.getUserById(userId);
            if (userById == null) {
                requestingUserIds.remove(userId);
                return;
            }
            text = String.format(context.getString(R.string.requesting_your_location_one_user_tap_formatted),
                    userById.getNickname());
        }
        // Copies every remaining requester into a primitive array for the USER_IDS extra, so the
        // tap can handle them together.
        long[] ids = new long[requestingUserIds.size()];
        int index = 0;
        for (long id : this.requestingUserIds) {
            ids[index++] = id;
        }
        Intent intent = MainActivity.createIntentWithPushId(context, "REQUEST_LOCATION", "17");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("USER_IDS", ids);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "geozilla_channel_family";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_status_bar_icon)
                .setContentTitle(AppUtils.wrapWithDirectionMark(context.getString(R.string.notification_title)))
                .setContentText(AppUtils.wrapWithDirectionMark(text))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(AppUtils.wrapWithDirectionMark(text)))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        BackgroundExecutor.getInstance().execute(() -> {
            Bitmap notificationIcon;
            // Several requesters get the launcher bitmap; a single one gets that user's icon.
            if (requestingUserIds.size() > 1) {
                notificationIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher);
            } else {
                UserItem userItem = userController.getUserById(userId);
                notificationIcon = ImageHelper.getNotificationIcon(userItem);
            }
            builder.setLargeIcon(notificationIcon);
            handler.post(() -> {
                Notification notification = builder.build();
                // The fixed id 1, which nextId never returns, makes each new request replace the
                // same notification.
                pendingNotifications.put(1, new TypedTimestamp(NotificationType.REQUEST_LOCATION, null));

                if (notificationManager != null) {
                    notificationManager.notify( /*id*/ 1,
                            applySoundAndVibration(context, notification, NotificationType.REQUEST_LOCATION));
                }
            });
        });
    }

    /**
     * Cancels every notification this app has posted and empties all tracking state. The next
     * PendingIntent request code starts again from 1.
     */
    public final void clearAll(Context context)
    {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancelAll();

        notificationIds.clear();
        pendingNotifications.clear();
        chatNotificationIds.clear();
        chatMessages.clear();
        requestingUserIds.clear();
        requestCodeCounter = 0;
    }

    public static void cancel(Context context, int notificationId)
    {
        getNotificationManager(context).cancel(notificationId);
    }

    private static NotificationManager getNotificationManager(Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public final void onCancelled(ChatMessage chatMessage) {

    }

    @Override
    public final void onDelivered(ChatMessage chatMessage) {

    }

    @Override
    public final void onRangeChanged(long userId, long groupId) {

    }

    /**
     * Acts only while the app is in the background and only for non-family chats. Ordinary
     * messages go straight to showChatNotification with their stanza id. Device messages skip the
     * user's own messages, a creation time of -1 seconds and unknown users, and get fixed text for
     * audio and stickers.
     */
    @Override
    public final void onStored(ChatMessage message) {
        if (!AppForegroundTracker.getInstance().isInBackground() || message.isFromFamilyChat())
            return;

        Context context = MFamilyApplication.getInstance();
        // The parsed sender id serves as both the user id and the chat id, so each sender has one
        // chat notification.
        long userId = UserIdParser.parseIdFromKey(message.getFrom(), message.isFromFamilyChat());
        if (!message.isForDevice()) {
            showChatNotification(context, message.getBody(), message.getStanzaId(), userId, userId,
                    message.isFromFamilyChat(), message.getCreationTime() / 1000);
            return;
        }
        // Creation time is in millis; integer division yields seconds, as showChatNotification
        // expects.
        long creationTimeSeconds = message.getCreationTime() / 1000;
        UserItem userItem = ControllersProvider.getInstance().getUserController().getUserById(userId);
        if (message.isOwner() || creationTimeSeconds == -1 || userItem == null) {
            return;
        }
        String body = message.getBody();
        switch (message.getType()) {
            case AUDIO: {
                body = context.getString(R.string.sent_you_an_audio);
                break;
            }
            case STICKER: {
                body = context.getString(R.string.sent_you_a_sticker);
                break;
            }
            default: {

            }
        }
        // The empty stanza id means repeats are detected by body alone (see showChatNotification).
        getInstance().showChatNotification(context, body, "", userId, userId,
                false, creationTimeSeconds);
    }

    @Override
    public final void onExpired(ChatMessage chatMessage) {

    }

    @Override
    public final void onUpdated(ChatMessage chatMessage) {

    }

    @Override
    public final void onReplaced(ChatMessage oldMessage, ChatMessage newMessage) {

    }

    @Override
    public final void onCleared(long circleId) {

    }


    @Override
    public final void onRemoved(long id) {

    }

    /**
     * Collects every user id across the current user's circles, then walks the tracked
     * notifications by type. Per-user entries whose related id left all circles are cancelled and
     * forgotten, and the merged location request is trimmed to remaining members.
     */
    public final void cleanupStaleNotifications(Context context)
    {
        NotificationManager manager = getNotificationManager(context);

        UserManager userManager = ControllersProvider.getInstance().getUserController();
        CircleManager circleManager = ControllersProvider.getInstance().getCircleController();

        List<CircleItem> circles = circleManager.getCirclesByIds(userManager.getCurrentUser().getCircles());
        Set<Long> families = new HashSet<>();
        for (CircleItem item : circles) {
            families.addAll(item.getUsersIds());
        }
        List<Integer> forRemove = new ArrayList<>();
        List<Long> chatsToRemove = new ArrayList<>();
        for (Map.Entry<Integer, TypedTimestamp> entry : pendingNotifications.entrySet()) {
            TypedTimestamp typedTimestamp = entry.getValue();
            Long userId = typedTimestamp.time;
            switch (typedTimestamp.type) {
                // Circle-related events are only logged and always kept.
                case LEFT: case CIRCLE_DELETED: case POPULAR_PLACE: {
                    new StringBuilder("circle related event: ").append(entry.getValue().type);
                    CrashLogger.logDebug(TAG);
                    break;
                }
                // Cancelled when the related id is in none of the user's circles, unless it is in
                // the friends circle. For chats the related id is the chat id, which onStored sets
                // equal to the sender id.
                case LOCATION: case CHAT_MESSAGE: {
                    if (userId != null) {
                        if (!families.contains(userId)) {
                            Collection<Long> friends = circleManager.getFriendsCircle().getUsersIds();
                            if (friends != null && friends.contains(userId))
                                break; //don't remove friends' notification
                            forRemove.add(entry.getKey());
                            chatsToRemove.add(userId);
                        }
                    }
                    break;
                }
                // These types have no friends exception: they go as soon as the user is in none of
                // the circles.
                case ALERT: case COMMENT: case CHECKIN: {
                    if (userId != null) {
                        if (!families.contains(userId)) {
                            forRemove.add(entry.getKey());
                            chatsToRemove.add(userId);
                        }
                    }
                    break;
                }
                // Drops requesters who left every circle. If none remain, id 1 is cancelled.
                // Otherwise it is rebuilt through showLocationRequest, which posts later through
                // the handler, or broadcasts instead if the app is in the foreground.
                case REQUEST_LOCATION: {
                    requestingUserIds.retainAll(families);
                    if (requestingUserIds.isEmpty()) {
                        manager.cancel(1);
                    } else {
                        Long greetingUserId = requestingUserIds.iterator().next();
                        showLocationRequest(context, greetingUserId);
                    }
                    break;
                }
            }
        }
        // Freed ids may be drawn again by nextId.
        notificationIds.removeAll(forRemove);

        // Clears the chat history and chat-to-id mapping under each removed related id, so that
        // chat's next message starts a new notification and count.
        for (Long stanzaId : chatsToRemove) {
            chatMessages.remove(stanzaId);
            chatNotificationIds.remove(stanzaId);
        }

        // Cancels and forgets entries only after the loop, since removing from
        // pendingNotifications during the entrySet iteration would throw
        // ConcurrentModificationException.
        for (Integer integer : forRemove) {
            manager.cancel(integer);
            pendingNotifications.remove(integer);
        }
    }

    /**
     * Shows the share prompt at most once per DAY_TO_MILLIS. The stamp is written before posting,
     * so a failed post still blocks the next day's prompt. It is recorded as ALERT with the
     * place's user id, but sounded as POPULAR_PLACE, which takes the fallback sound.
     */
    public final void showPopularPlaceNotification(final Context context, final PopularPlace popularPlace) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long lastAgainAtMessageSentTime = AppPreferences.getLong("last_again_at_message_timestamp", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // With a stored stamp of 0 the difference is the current time, so the first call always
        // passes.
        if (currentTimeMillis - lastAgainAtMessageSentTime < AppUtils.DAY_TO_MILLIS) {
            return;
        }
        //show notification not often than once per day
        AppPreferences.setLong("last_again_at_message_timestamp", currentTimeMillis);

        Intent intent = MainActivity.
                createIntentWithPushId(context, "SHARE_POPULAR_PLACE", "SHARE_POPULAR_PLACE");
        intent.putExtra("POPULAR_PLACE", popularPlace);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, ++requestCodeCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String notificationMessage = context.getString(R.string.again_at_place_tap_to_share_with_your_circle,
                popularPlace.getTitle());
        String channelId = "geozilla_channel_alert";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(AppUtils.wrapWithDirectionMark(context.getString(R.string.notification_title)))
                .setContentText(AppUtils.wrapWithDirectionMark(notificationMessage))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(AppUtils.wrapWithDirectionMark(notificationMessage)))
                .setSmallIcon(R.drawable.ic_status_bar_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true);

        builder.setContentIntent(pendingIntent);

        handler.post(() -> {
            Notification notification = builder.build();
            int newId = nextId();
            pendingNotifications.put(newId, new TypedTimestamp(NotificationType.ALERT,
                    popularPlace.getUserId()));

            if (notificationManager != null)
            {
                notificationManager.notify(newId, applySoundAndVibration(context, notification, NotificationType.POPULAR_PLACE));
            }
        });
    }

    /**
     * Returns the notification unchanged when both sound and vibration are turned off. Otherwise
     * it chooses a raw resource URI by type: chat, alert and task reminder each have their own,
     * and every other type, including null, shares a fallback. These fields are legacy settings
     * that take effect below API 26; from Oreo on the channel's settings decide.
     */
    private Notification applySoundAndVibration(Context context, Notification notification, NotificationType notificationType)
    {
        if (!AppPreferences.getBoolean("SOUNDS_ENABLE", true) &&
            !AppPreferences.getBoolean("VIBRATE_ENABLE", true))
        {
            return notification;
        }
        String pathPrefix = "android.resource://" + context.getPackageName() + "/";
        String soundPath =
                notificationType == NotificationType.CHAT_MESSAGE ?
                        pathPrefix + "2131689472" :
                        notificationType == NotificationType.ALERT ?
                                pathPrefix + "2131689474" :
                                notificationType == NotificationType.TODO_TASK_REMINDER ?
                                        pathPrefix + "2131689962" :
                                        pathPrefix + "2131689961";
        // Throttles sound to more than 1000 ms apart. lastSoundTime moves only when sound is
        // applied, so calls at 0, 500, 1000 and 1500 ms get sound, silence, silence and sound.
        if (System.currentTimeMillis() - lastSoundTime > 1000)
        {
            if (AppPreferences.getBoolean("SOUNDS_ENABLE", true))
            {
                notification.sound = Uri.parse(soundPath);
            }
            if (AppPreferences.getBoolean("VIBRATE_ENABLE", true))
            {
                notification.vibrate = new long[]{0, 1000};
            }
            lastSoundTime = System.currentTimeMillis();
        }
        else
        {
            // A one-element pattern is only an initial delay, so the notification does not
            // vibrate.
            notification.vibrate = new long[]{0};
        }
        return notification;
    }
}
