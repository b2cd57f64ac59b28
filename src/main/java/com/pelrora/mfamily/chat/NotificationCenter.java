package com.pelrora.mfamily.chat;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.carrotrocket.geozilla.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem.CircleTransitionType;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.NotificationItem.IdentifyingData;
import com.pelrora.mfamily.storage.model.NotificationItem.NotificationInfoKeys;
import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.TaskItem.TaskStatus;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.NotificationHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NotificationCenter
    implements ItemListener, IdListener, InvitationListener, ResultListener2 {
    private static final String TAG;
    ItemDao<NotificationItem> notificationDao;
    private Context context;
    private ItemDao<InvitationItem> invitationDao;
    private ItemDao<LocationItem> locationDao;
    private ItemDao<AlertItem> alertDao;
    private ItemDao<AreaItem> areaDao;
    private ItemDao<CommentItem> commentDao;
    private ItemDao<CircleTransitionItem> transitionDao;
    private ItemDao<CircleItem> circleDao;
    private ItemDao<BranchInviteItem> branchInviteDao;
    private ItemDao<TaskItem> taskDao;
    private UserManager userRepository;
    private ItemDao<SosNotification> sosDao;
    private ItemDao<PopularPlace> popularPlaceDao;
    InvitationRepository branchInviteRepository;
    private CircleManager circleRepository;
    private LocationController locationRepository;
    private Handler handler;
    private Runnable updateTask;
    private SoundPool soundPool;
    private int soundId;
    private long lastSoundTime;
    private CopyOnWriteArrayList<IdCallback> countListeners;
    private CopyOnWriteArrayList<NotificationsCallback> notificationListeners;
    private CopyOnWriteArrayList<IdMapCallback> badgeListeners;
    private Map<Long, List<CircleTransitionItem>> pendingTransitions = new HashMap<>();
    private Map<Long, List<CommentItem>> pendingComments = new HashMap<>();
    private long pendingNotificationId = -1;
    private Set<IdentifyingData> pendingReadKeys = new HashSet<>();
    private long unreadCount;
    private ItemDao<UserItem> userDao;
    private ControllersProvider appComponent;

    NotificationCenter(Context context) {
        this.appComponent = ControllersProvider.getInstance();
        this.locationRepository = ControllersProvider.getInstance()
            .getLocationController();
        this.circleRepository = ControllersProvider.getInstance()
            .getCircleController();
        this.branchInviteRepository = ControllersProvider.getInstance()
            .getInvitationRepository();
        this.userRepository = this.appComponent.getUserController();
        this.countListeners = new CopyOnWriteArrayList<>();
        this.notificationListeners = new CopyOnWriteArrayList<>();
        this.badgeListeners = new CopyOnWriteArrayList<>();
        this.handler = new Handler(DatabaseThread.instance.getLooper());
        this.context = context;
        this.notificationDao = AppDatabaseHelper.getInstance()
            .getDao(NotificationItem.class);
        this.invitationDao = AppDatabaseHelper.getInstance()
            .getDao(InvitationItem.class);
        this.locationDao = AppDatabaseHelper.getInstance()
            .getDao(LocationItem.class);
        this.alertDao = AppDatabaseHelper.getInstance()
            .getDao(AlertItem.class);
        this.areaDao = AppDatabaseHelper.getInstance()
            .getDao(AreaItem.class);
        this.commentDao = AppDatabaseHelper.getInstance().getDao(CommentItem.class);
        this.transitionDao = AppDatabaseHelper.getInstance()
            .getDao(CircleTransitionItem.class);
        this.circleDao = AppDatabaseHelper.getInstance().getDao(CircleItem.class);
        this.branchInviteDao = AppDatabaseHelper.getInstance()
            .getDao(BranchInviteItem.class);
        this.taskDao = AppDatabaseHelper.getInstance().getDao(TaskItem.class);
        this.sosDao = AppDatabaseHelper.getInstance()
            .getDao(SosNotification.class);
        this.popularPlaceDao = AppDatabaseHelper.getInstance()
            .getDao(PopularPlace.class);
        this.userDao = AppDatabaseHelper.getInstance()
            .getDao(UserItem.class);
        // Debounced task run by scheduleUpdate on the database looper to refresh unread counts.
        this.updateTask = () -> {
            this.notifyListeners(false);
        };
        if (Build.VERSION.SDK_INT >= 21) {
            // Usage 8 and content type 4 are platform AudioAttributes constants; five streams let
            // sounds overlap.
            this.soundPool = new SoundPool.Builder().setAudioAttributes(new
                AudioAttributes.Builder().setUsage(8)
                .setContentType(4).build())
                .setMaxStreams(5).build();
        } else {
            // Pre-21 constructor: five streams, stream type 5, sample-rate quality 0.
            this.soundPool = new SoundPool(5, 5, 0);
        }

        // A failed asset load leaves soundId at 0, which playSound treats as no sound.
        try {
            this.soundId =
                this.soundPool.load(context.getAssets().openFd("chat_app_out.mp3"), 1);
        } catch (Exception e) {
            CrashLogger.logDebug(TAG);
        }

        this.registerListeners();
    }

    /**
     * Returns the pending id once and resets it to -1, so a second call sees -1.
     */
    public final long takePendingNotificationId() {
        long id = this.pendingNotificationId;
        this.pendingNotificationId = -1;
        return id;
    }

    public final void setPendingNotificationId(long id) {
        this.pendingNotificationId = id;
    }

    public final void registerListeners() {
        this.appComponent.getInvitationRepository().addItemListener(this);
        this.appComponent.getLocationController().addItemListener(this);
        this.appComponent.getAlertController().addItemListener(this);
        this.appComponent.getCommentsController().addItemListener(this);
        this.appComponent.getCircleTransitionSync().addItemListener(this);
        this.appComponent.getTaskController().addItemListener(this);
        this.userRepository.addUserListener(this);
        this.appComponent.getInvitationRepository().addListener(this);
        this.appComponent.getCircleController().addCircleRemovedListener(this);
        // SOS items from the places controller stream become SOS notifications one at a time.
        this.appComponent.getSosController().notificationUpdates().subscribe(notification -> {
            this.buildNotifications(NotificationType.SOS_NOTIFICATION,
                Arrays.asList(new SosNotification[]{notification}), null);
        });
    }

    private void handleCircleTransition(CircleTransitionItem transition) {
        // Runs on the database thread so pendingTransitions and the DAOs are touched from one
        // thread only.
        DatabaseThread.postTracked(() -> {
            switch (transition.getTransitionType()) {
                case JOINED:
                    // JOINED is only reported for the current user or a child of the current user;
                    // any other user's join is dropped.
                    if (!this.userRepository.isCurrentUserId(transition.getUserId()) &&
                        !this.userRepository.isChildOfCurrentUserById(transition.getUserId()))
                    {
                        break;
                    }
                    return;
                case LEFT:
                    // A LEFT caused by the current user is not reported back to them.
                    if (this.userRepository.isCurrentUserId(transition.getActionUserId())) {
                        return;
                    }
                    break;
                default:
                    break;
            }

            // Transitions for circles not known locally are dropped.
            if (this.circleRepository.findCircleById(transition.getCircleId()) == null) {
                return;
            }

            if (this.userRepository.getUserById(transition.getUserId()) == null) {
                // the user is not known yet: keep the transition until the user is loaded
                this.userRepository.loadUserFromServer(transition.getUserId());
                if (this.pendingTransitions.containsKey(transition.getUserId())) {
                    this.pendingTransitions.get(transition.getUserId()).add(transition);
                    return;
                }
                // First pending transition for this user; onLoaded drains the list when the
                // user arrives.
                this.pendingTransitions.put(transition.getUserId(),
                    new ArrayList<>(Collections.singletonList(transition)));
                return;
            }

            this.buildNotifications(NotificationType.CIRCLE_TRANSITION,
                new ArrayList<>(Collections.singletonList(transition)), null);
        });
    }

    private synchronized void buildNotifications(NotificationType type,
                                    Collection<? extends Item> items, Bundle extras)
    {
        Bundle bundle;
        if (extras == null) {
            bundle = new Bundle();
        } else {
            bundle = extras;
        }

        Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
        for (Item item : items) {
            if (item == null) {
                continue;
            }

            List<NotificationItem> existing;
            // Long.MIN_VALUE means the item has no network id yet, so lookup falls back to the
            // local primary id; the two branches keep one notification per item and type.
            if (item.getNetworkId() != Long.MIN_VALUE) {
                existing =
                    this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType"}, new Object[]{item.getNetworkId(), type},
                        "notificationTime", false);
            } else {
                existing =
                    this.notificationDao.queryByFields(new String[]{"notificationItemPrimaryId", "notificationType"}, new Object[]{item.getId(), type},
                        "notificationTime", false);
            }

            // No notification exists for this item and type yet: create one, fill its time and
            // circles from the item, and store it.
            if (existing.size() == 0) {
                NotificationItem notification =
                    new NotificationItem(type, item.getNetworkId(),
                        item.getId(), item.getUserId());
                // The read flag comes from pendingReadKeys, so an item marked read before it
                // arrived starts as read; remove() also consumes the key so it applies only once.
                notification.setNotificationRead(this.pendingReadKeys.remove(new IdentifyingData(type, item.getId(), item.getNetworkId())));
                switch (type) {
                    case INVITATION: {
                        InvitationItem invitation = (InvitationItem) item;
                        if (!invitation.isActive() || invitation.isAccepted()) {
                            notification.setToShowNotification(false);
                        } else {
                            notification.setToShowNotification(true);
                        }

                        notification.setNotificationTime(invitation.getTimestamp());
                        if (invitation.getCircleId() == 1L) {
                            notification.setNotificationCircleIds(invitation.getCircleId());
                        }
                        break;
                    }
                    case CHECK_IN: {
                        LocationItem location = (LocationItem) item;
                        notification.setNotificationTime(location.getTimestamp());
                        notification.setNotificationCircleIds(location.getCircleIds());
                        break;
                    }
                    case GEOFENCING_ALERT: {
                        AlertItem alert = (AlertItem) item;
                        notification.setNotificationTime(alert.getTime());
                        UserItem user = this.userRepository.getUserById(alert.getUserId());
                        if (user != null) {
                            notification.setNotificationCircleIds(user.getCircles());
                        }
                        break;
                    }
                    case CHECK_IN_COMMENT: {
                        CommentItem comment = (CommentItem) item;
                        notification.setNotificationTime(comment.getUpdatingTime());
                        LocationItem checkIn =
                            this.locationRepository.findByNetworkId(comment.getCheckinId());
                        if (checkIn != null) {
                            notification.setNotificationCircleIds(checkIn.getCircleIds());
                        }
                        break;
                    }
                    case CIRCLE_TRANSITION: {
                        CircleTransitionItem transition = (CircleTransitionItem) item;
                        notification.setNotificationTime(transition.getTime());
                        // When the current user is the one who left, no circle ids are set, so the
                        // notification is stored without circles.
                        if (transition.getTransitionType() == CircleTransitionType.LEFT &&
                            transition.getUserId() ==
                                this.userRepository.getCurrentUser().getNetworkId())
                        {
                            break;
                        }
                        notification.setNotificationCircleIds(transition.getCircleId());
                        break;
                    }
                    case TASK: {
                        TaskItem task = (TaskItem) item;
                        if (task.getTaskStatus() != TaskStatus.OPENED &&
                                task.getTaskStatus() != TaskStatus.COMPLETED) {
                            // Only OPENED and COMPLETED tasks produce a notification; any other
                            // status skips the item without storing anything.
                            continue;
                        }
                        UserItem author =
                            this.userRepository.getUserById(task.getAuthor());
                        notification.setNotificationTime(task.getUpdateTimestamp());
                        // A task whose author is not loaded locally is stored without circles.
                        if (author != null) {
                            notification.setNotificationCircleIds(author.getCircles());
                        }
                        notification.getAdditionalInfo().put(NotificationInfoKeys.TASK_ITEM_STATUS, task.getTaskStatus());
                        break;
                    }
                    case SOS_NOTIFICATION: {
                        SosNotification sos = (SosNotification) item;
                        notification.setNotificationTime(sos.getTime());
                        UserItem user =
                            this.userRepository.getUserById(sos.getUserId());
                        if (user != null) {
                            notification.setNotificationCircleIds(user.getCircles());
                        }
                        break;
                    }
                    default:
                        break;
                }

                this.notificationDao.createOrUpdate(notification);
                if (notification.isToShowNotification()) {
                    changed.put(notification.getIdentifyingData(), notification);
                }

                // A notification created already read (via pendingReadKeys) also marks its
                // check-in and sibling comment notifications read, so badges stay consistent.
                if (notification.isNotificationRead() &&
                    notification.getNotificationType().isCheckinOrComment()) {
                    changed.putAll(this.collectRelatedNotifications(notification.getNotificationItemId(), notification.getNotificationItemPrimaryId(), notification.getNotificationType()));
                }
                continue;
            }

            // For an existing task notification, a new COMPLETED status either adds a separate
            // completion notification (after OPENED) or re-shows the existing one (after
            // COMPLETED); other transitions change nothing.
            if (existing.size() > 0 && type.equals(NotificationType.TASK)) {
                TaskItem task = (TaskItem) item;
                NotificationItem notification = existing.get(0);
                TaskStatus previousStatus = (TaskStatus) notification.getAdditionalInfo()
                    .get(NotificationInfoKeys.TASK_ITEM_STATUS);
                if (task.getTaskStatus() == TaskStatus.COMPLETED) {
                    if (previousStatus == TaskStatus.OPENED) {
                        // A second row with the same item ids but status COMPLETED is created, so
                        // an opened and a completed notification can both exist for one task.
                        NotificationItem completed = new NotificationItem(type, item.getNetworkId(), item.getId(),
                            item.getUserId());
                        UserItem author = this.userRepository.getUserById(task.getAuthor());
                        completed.setNotificationTime(task.getUpdateTimestamp());
                        completed.setNotificationCircleIds(author.getCircles());
                        completed.getAdditionalInfo()
                            .put(NotificationInfoKeys.TASK_ITEM_STATUS, task.getTaskStatus());
                        this.notificationDao.createOrUpdate(completed);
                        changed.put(completed.getIdentifyingData(), completed);
                    } else if (previousStatus == TaskStatus.COMPLETED) {
                        notification.setToShowNotification(true);
                        notification.setNotificationTime(task.getUpdateTimestamp());
                        this.notificationDao.createOrUpdate(notification);
                        changed.put(notification.getIdentifyingData(), notification);
                    }
                }
            } else {
                NotificationItem notification = existing.get(0);
                // switch on raw ordinals: 0 is handled as an invitation, 4 as a circle transition
                switch (type.ordinal()) {
                    case 0: {
                        InvitationItem invitation = (InvitationItem) item;
                        if ((!invitation.isActive() || invitation.isAccepted()) && notification.isToShowNotification()) {
                            notification.setToShowNotification(false);
                            this.notificationDao.createOrUpdate(notification);
                            changed.put(notification.getIdentifyingData(), notification);
                        }
                        // RESEND_INVITE_FLAG in the extras re-shows an active invitation with its
                        // new timestamp, even if the first check above just hid it.
                        if (invitation.isActive() && bundle.getBoolean("RESEND_INVITE_FLAG", false)) {
                            notification.setToShowNotification(true);
                            notification.setNotificationTime(invitation.getTimestamp());
                            this.notificationDao.createOrUpdate(notification);
                            changed.put(notification.getIdentifyingData(), notification);
                        }
                        break;
                    }
                    case 4: {
                        CircleTransitionItem transition = (CircleTransitionItem) item;
                        // A negative network id re-shows the existing transition notification with
                        // the transition's time.
                        if (transition.getNetworkId() < 0L) {
                            notification.setToShowNotification(true);
                            notification.setNotificationTime(transition.getTime());
                            this.notificationDao.createOrUpdate(notification);
                            changed.put(notification.getIdentifyingData(), notification);
                        }
                        break;
                    }
                    // Ordinals 9 and 10 re-show the existing notification stamped with the current
                    // time in seconds since the epoch.
                    case 9:
                    case 10:
                        notification.setToShowNotification(true);
                        notification.setNotificationTime((int) (System.currentTimeMillis() / 1000L));
                        this.notificationDao.createOrUpdate(notification);
                        changed.put(notification.getIdentifyingData(), notification);
                        break;
                    default:
                        break;
                }
            }
        }

        // Listeners are only touched when something changed; the count refresh is debounced while
        // details are dispatched at once.
        if (changed.size() > 0) {
            this.scheduleUpdate();
            this.dispatchNotifications(changed.values());
        }
    }

    public final void onBranchInvitesReceived(Collection<BranchInviteItem> invites) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            for (BranchInviteItem invite : invites) {
                List<NotificationItem> existing =
                    this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType"}, new Object[]{invite.getId(), NotificationType.BRANCH_INVITATION},
                        "notificationTime", false);
                if (existing.isEmpty()) {
                    NotificationItem notification =
                        new NotificationItem(NotificationType.BRANCH_INVITATION,
                            invite.getId(), invite.getId(), Long.MIN_VALUE);
                    this.notificationDao.createOrUpdate(notification);
                    changed.put(notification.getIdentifyingData(), notification);
                    continue;
                }
                NotificationItem notification = existing.get(0);
                // A repeated invite is moved to now, marked unread and shown again.
                notification.setNotificationTime((int) (System.currentTimeMillis() / 1000L));
                notification.setNotificationRead(false);
                notification.setToShowNotification(true);
                this.notificationDao.createOrUpdate(notification);
                changed.put(notification.getIdentifyingData(), notification);
            }

            if (!changed.isEmpty()) {
                this.scheduleUpdate();
                this.dispatchNotifications(changed.values());
            }
        });
    }

    public final void onContactJoined(long userId, String nickname, String photoUrl, String hex) {
        DatabaseThread.post(() -> {
            // Linear scan of all contacts for the one with the matching hex; only the first match
            // is used.
            List<Contact> contacts = ContactSync.getContactDao().getAll();
            Iterator<Contact> iterator = contacts.iterator();
            Contact contact = null;
            while (iterator.hasNext()) {
                Contact candidate = iterator.next();
                if (TextUtils.equals(candidate.getHex(), hex)) {
                    contact = candidate;
                    break;
                }
            }

            if (contact != null) {
                contact.setUserId(userId);
                ContactSync.getContactDao().update(contact);
            }

            UserItem user = new UserItem();
            user.setNetworkId(userId);
            user.setNickname(nickname);
            // A server photo URL wins; otherwise the contact's local icon URI is kept as a photo
            // file name.
            if (!TextUtils.isEmpty(photoUrl)) {
                user.setPhotoUrl(photoUrl);
            } else if (contact != null && !TextUtils.isEmpty(contact.getIconURI())) {
                user.setPhotoFileName(contact.getIconURI());
            }

            user.setPotentialFriend(true);
            List<UserItem> users = Collections.singletonList(user);
            // The user is saved before the notification is built, so details can later resolve it.
            this.userRepository.saveUsers(users, false, false, false);
            this.buildNotifications(NotificationType.FRIEND_JOINED, users, null);
        });
    }

    public final void onUserLeftCircle(long userId) {
        DatabaseThread.post(() -> {
            int time = (int) (System.currentTimeMillis() / 1000L);
            // Circle id 1 and the user as both subject and actor; a null from saveItem skips the
            // notification.
            CircleTransitionItem saved =
                this.transitionDao.saveItem(new CircleTransitionItem(1L, userId, userId, time, CircleTransitionType.LEFT), true);
            if (saved != null) {
                this.handleCircleTransition(saved);
            }
        });
    }

    public final void onUserJoinedCircle(long userId) {
        DatabaseThread.post(() -> {
            int time = (int) (System.currentTimeMillis() / 1000L);
            CircleTransitionItem saved =
                this.transitionDao.saveItem(new CircleTransitionItem(1L, userId, userId, time, CircleTransitionType.JOINED), true);
            if (saved != null) {
                this.handleCircleTransition(saved);
            }

            // Posted as a separate task so it runs after the transition handling queued above.
            DatabaseThread.post(() -> {
                Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
                List<InvitationItem> invitations =
                    AppDatabaseHelper.getInstance().getDao(InvitationItem.class).queryIn("userId", Collections.singletonList(userId), null, false);
                if (invitations.size() != 0) {
                    for (InvitationItem invitation : invitations) {
                        // Each invitation sent to the joined user hides its shown FRIEND_JOINED
                        // notification.
                        changed.putAll(this.takeUnshownNotification(invitation.getNetworkId(), NotificationType.FRIEND_JOINED));
                    }

                    if (changed.size() > 0) {
                        this.notifyListenersNow();
                        this.dispatchNotifications(changed.values());
                    }
                }
            });
        });
    }

    public final void onLowBattery(UserItem user, int batteryLevel) {
        DatabaseThread.post(() -> {
            NotificationItem notification = new NotificationItem(NotificationType.LOW_BATTERY,
                user.getNetworkId(), user.getId(), user.getNetworkId());
            notification.setUser(user);
            notification.setItemUserName(user.getName());
            notification.setToShowNotification(true);
            notification.setNotificationCircleIds(user.getCircles());
            notification.setNotificationTime((int) (System.currentTimeMillis() / 1000L));
            notification.getAdditionalInfo().put(NotificationInfoKeys.BATTERY_LEVEL, batteryLevel);
            // Each low-battery event creates a new row rather than updating an old one.
            this.notificationDao.saveItem(notification, false);
            this.scheduleUpdate();
            this.dispatchNotifications(Collections.singletonList(notification));
        });
    }

    public final void onTaskAdded(TaskItem task) {
        this.buildTaskNotification(task, true);
    }

    public final void onTaskReminded(TaskItem task) {
        this.buildTaskNotification(task, false);
    }

    private void buildTaskNotification(TaskItem task, boolean added) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            // Every call builds a new TASK_REMINDER for the task; createOrUpdate decides whether
            // it replaces an existing row.
            NotificationItem notification =
                new NotificationItem(NotificationType.TASK_REMINDER,
                    task.getNetworkId(), task.getId(), Long.MIN_VALUE);
            notification.setNotificationTime((int) (System.currentTimeMillis() / 1000L));
            UserItem author = this.userRepository.getUserById(task.getAuthor());
            if (author != null) {
                notification.setNotificationCircleIds(author.getCircles());
            }

            // Reminder type 0 means the task was added, 1 that it was reminded.
            notification.getAdditionalInfo().put(NotificationInfoKeys.TASK_REMINDER_TYPE, !added ? 1 : 0);
            this.notificationDao.createOrUpdate(notification);
            changed.put(notification.getIdentifyingData(), notification);
            if (!changed.isEmpty()) {
                this.scheduleUpdate();
                this.dispatchNotifications(changed.values());
            }
        });
    }

    public final void onBranchInviteHandled(BranchInviteItem invite) {
        DatabaseThread.post(() -> {
            List<NotificationItem> existing =
                this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType"}, new Object[]{invite.getId(), NotificationType.BRANCH_INVITATION}, "notificationTime", false);
            // Only a notification still shown is hidden; already hidden ones cause no dispatch.
            if (!existing.isEmpty()) {
                NotificationItem notification = existing.get(0);
                if (notification.isToShowNotification()) {
                    notification.setToShowNotification(false);
                    this.notificationDao.createOrUpdate(notification);
                    this.scheduleUpdate();
                    this.dispatchNotifications(new ArrayList<>(Collections.singletonList(notification)));
                }
            }
        });
    }

    /**
     * Loads the items, users and circles each notification refers to in bulk: first collect ids
     * per type, query each table once, then attach results. Maps start with null values so keySet
     * holds the ids to query.
     */
    private void loadNotificationDetails(Collection<NotificationItem> notifications) {
        Map invitations = new HashMap();
        Map checkIns = new HashMap();
        Map alerts = new HashMap();
        Map comments = new HashMap();
        Map transitions = new HashMap();
        Map branchInvites = new HashMap();
        Map tasksByNetworkId = new HashMap();
        Map tasksById = new HashMap();
        Map remindersByNetworkId = new HashMap();
        Map remindersById = new HashMap();
        Map sosNotifications = new HashMap();
        Map joinedUsers = new HashMap();
        Map sharingUsers = new HashMap();
        Map lowBatteryUsers = new HashMap();
        for (NotificationItem notification : notifications) {
            switch (notification.getNotificationType()) {
                case INVITATION:
                    invitations.put(notification.getNotificationItemId(), null);
                    break;
                case CHECK_IN:
                    checkIns.put(notification.getNotificationItemId(), null);
                    break;
                case GEOFENCING_ALERT:
                    alerts.put(notification.getNotificationItemId(), null);
                    break;
                case CHECK_IN_COMMENT:
                    comments.put(notification.getNotificationItemId(), null);
                    break;
                case CIRCLE_TRANSITION:
                    transitions.put(notification.getNotificationItemId(), null);
                    break;
                case TASK:
                    if (notification.getNotificationItemId() != Long.MIN_VALUE) {
                        tasksByNetworkId.put(notification.getNotificationItemId(), null);
                    } else if (notification.getNotificationItemPrimaryId() != Long.MIN_VALUE) {
                        tasksById.put(notification.getNotificationItemPrimaryId(), null);
                    }
                    break;
                case SOS_NOTIFICATION:
                    sosNotifications.put(notification.getNotificationItemPrimaryId(), null);
                    break;
                case FRIEND_JOINED:
                    joinedUsers.put(notification.getNotificationItemPrimaryId(), null);
                    break;
                case LOCATION_SHARE:
                    sharingUsers.put(notification.getNotificationItemPrimaryId(), null);
                    break;
                case BRANCH_INVITATION:
                    branchInvites.put(notification.getNotificationItemId(), null);
                    break;
                case TASK_REMINDER:
                    if (notification.getNotificationItemId() != Long.MIN_VALUE) {
                        remindersByNetworkId.put(notification.getNotificationItemId(), null);
                    } else if (notification.getNotificationItemPrimaryId() != Long.MIN_VALUE) {
                        remindersById.put(notification.getNotificationItemPrimaryId(), null);
                    }
                    break;
                case LOW_BATTERY:
                    lowBatteryUsers.put(notification.getNotificationItemPrimaryId(), null);
                    break;
                default:
                    break;
            }
        }

        List<InvitationItem> invitationItems =
            this.invitationDao.queryIn("networkId", invitations.keySet(), null, false);
        List<LocationItem> checkInItems =
            this.locationDao.queryIn("networkId", checkIns.keySet(), null, false);
        List<AlertItem> alertItems =
            this.alertDao.queryIn("networkId", alerts.keySet(), null, false);
        List<CommentItem> commentItems =
            this.commentDao.queryIn("networkId", comments.keySet(), null, false);
        List<CircleTransitionItem> transitionItems =
            this.transitionDao.queryIn("networkId", transitions.keySet(), null, false);
        List<BranchInviteItem> branchInviteItems =
            this.branchInviteDao.queryIn("_id", branchInvites.keySet(), null, false);
        List<TaskItem> taskItems =
            this.taskDao.queryIn("networkId", tasksByNetworkId.keySet(), null, false);
        // Tasks are looked up by network id and by local id, since a notification may have only
        // one of them.
        taskItems.addAll(this.taskDao.queryIn("_id", tasksById.keySet(), null, false));
        List<TaskItem> reminderItems =
            this.taskDao.queryIn("networkId", remindersByNetworkId.keySet(), null, false);
        reminderItems.addAll(this.taskDao.queryIn("_id", remindersById.keySet(), null, false));
        List<SosNotification> sosItems =
            this.sosDao.queryIn("_id", sosNotifications.keySet(), null, false);
        List<UserItem> joinedUserItems =
            this.userDao.queryIn("_id", joinedUsers.keySet(), null, false);
        List<UserItem> sharingUserItems =
            this.userDao.queryIn("_id", sharingUsers.keySet(), null, false);
        List<UserItem> lowBatteryUserItems =
            this.userDao.queryIn("_id", lowBatteryUsers.keySet(), null, false);
        Map areas = new HashMap();
        Map popularPlaces = new HashMap();
        Map circles = new HashMap();

        // Circles are gathered from invitations and transitions so they can be fetched in one
        // later query.
        for (InvitationItem invitation : invitationItems) {
            invitations.put(invitation.getNetworkId(), invitation);
            circles.put(invitation.getCircleId(), null);
        }

        for (LocationItem checkIn : checkInItems) {
            checkIns.put(checkIn.getNetworkId(), checkIn);
        }

        for (AlertItem alert : alertItems) {
            alerts.put(alert.getNetworkId(), alert);
            // An alert points to either an area or a popular place; its area id is queried in the
            // matching table.
            if (alert.getPlaceType() == SuggestionType.AREA) {
                areas.put(alert.getAreaId(), null);
                continue;
            }
            if (alert.getPlaceType() == SuggestionType.POPULAR_PLACE) {
                popularPlaces.put(alert.getAreaId(), null);
            }
        }

        for (CommentItem comment : commentItems) {
            comments.put(comment.getNetworkId(), comment);
        }

        for (CircleTransitionItem transition : transitionItems) {
            transitions.put(transition.getNetworkId(), transition);
            circles.put(transition.getCircleId(), null);
        }

        for (BranchInviteItem invite : branchInviteItems) {
            branchInvites.put(invite.getId(), invite);
        }

        for (TaskItem task : taskItems) {
            tasksById.put(task.getId(), task);
            tasksByNetworkId.put(task.getNetworkId(), task);
        }

        for (TaskItem task : reminderItems) {
            remindersById.put(task.getId(), task);
            remindersByNetworkId.put(task.getNetworkId(), task);
        }

        for (SosNotification sos : sosItems) {
            sosNotifications.put(sos.getId(), sos);
        }

        for (UserItem user : joinedUserItems) {
            joinedUsers.put(user.getNetworkId(), user);
        }

        for (UserItem user : sharingUserItems) {
            sharingUsers.put(user.getNetworkId(), user);
        }

        for (UserItem user : lowBatteryUserItems) {
            lowBatteryUsers.put(user.getNetworkId(), user);
        }

        List<AreaItem> areaItems =
            this.areaDao.queryIn("networkId", areas.keySet(), null, false);
        List<CircleItem> circleItems =
            this.circleDao.queryIn("networkId", circles.keySet(), null, false);
        List<PopularPlace> placeItems =
            this.popularPlaceDao.queryIn("place_id", popularPlaces.keySet(), null, false);
        for (AreaItem area : areaItems) {
            areas.put(area.getNetworkId(), area);
        }

        for (PopularPlace place : placeItems) {
            popularPlaces.put(place.getPlaceId(), place);
        }

        for (CircleItem circle : circleItems) {
            circles.put(circle.getNetworkId(), circle);
        }

        for (NotificationItem notification : notifications) {
            switch (notification.getNotificationType()) {
                case INVITATION: {
                    InvitationItem invitation =
                        (InvitationItem) invitations.get(notification.getNotificationItemId());
                    if (invitation != null) {
                        UserItem sender = this.userRepository.getUserById(invitation.getSenderId());
                        if (sender == null) {
                            sender = createUnknownUser(invitation.getSenderId());
                        }
                        notification.setItem(invitation);
                        notification.setUser(sender);
                        notification.setExtraItem((Item) circles.get(invitation.getCircleId()));
                    }
                    break;
                }
                case CHECK_IN: {
                    LocationItem checkIn =
                        (LocationItem) checkIns.get(notification.getNotificationItemId());
                    if (checkIn != null) {
                        UserItem user = this.userRepository.getUserById(checkIn.getUserId());
                        if (user == null) {
                            user = createUnknownUser(checkIn.getUserId());
                        }
                        notification.setItem(checkIn);
                        notification.setUser(user);
                    }
                    break;
                }
                case GEOFENCING_ALERT: {
                    AlertItem alert = (AlertItem) alerts.get(notification.getNotificationItemId());
                    // A notification whose alert row is gone gets no details.
                    if (alert == null) {
                        break;
                    }
                    UserItem user = this.userRepository.getUserById(alert.getUserId());
                    if (user == null) {
                        user = createUnknownUser(alert.getUserId());
                    }
                    notification.setItem(alert);
                    notification.setUser(user);
                    if (alert.getPlaceType() == SuggestionType.AREA) {
                        notification.setExtraItem((Item) areas.get(alert.getAreaId()));
                        break;
                    }
                    if (alert.getPlaceType() == SuggestionType.POPULAR_PLACE) {
                        notification.setExtraItem((Item) popularPlaces.get(alert.getAreaId()));
                    }
                    break;
                }
                case CHECK_IN_COMMENT: {
                    CommentItem comment = (CommentItem) comments.get(notification.getNotificationItemId());
                    if (comment == null) {
                        break;
                    }
                    UserItem user = this.userRepository.getUserById(comment.getUserId());
                    if (user == null) {
                        user = createUnknownUser(comment.getUserId());
                    }
                    LocationItem checkIn = (LocationItem) checkIns.get(comment.getCheckinId());
                    if (checkIn == null) {
                        checkIn = this.locationRepository.findByNetworkId(comment.getCheckinId());
                    }
                    notification.setItem(comment);
                    notification.setUser(user);
                    notification.setExtraItem(checkIn);
                    String userName;
                    // With no loaded check-in, or an empty display name, the owner falls back to
                    // the unknown-user string.
                    if (checkIn == null) {
                        userName = AppUtils.getResourceString(R.string.unknown_user);
                    } else {
                        userName = this.userRepository.getDisplayName(checkIn.getUserId());
                    }
                    if (userName.isEmpty()) {
                        userName = AppUtils.getResourceString(R.string.unknown_user);
                    }
                    notification.setItemUserName(userName);
                    break;
                }
                case CIRCLE_TRANSITION: {
                    CircleTransitionItem transition =
                        (CircleTransitionItem) transitions.get(notification.getNotificationItemId());
                    UserItem user = this.userRepository.getUserById(transition.getUserId());
                    if (user == null) {
                        user = createUnknownUser(transition.getUserId());
                    }
                    notification.setItem(transition);
                    notification.setUser(user);
                    notification.setExtraItem((Item) circles.get(transition.getCircleId()));
                    String userName = this.userRepository.getDisplayName(transition.getActionUserId());
                    if (userName.isEmpty()) {
                        userName = AppUtils.getResourceString(R.string.unknown_user);
                    }
                    notification.setItemUserName(userName);
                    break;
                }
                case TASK: {
                    TaskItem task;
                    if (notification.getNotificationItemId() != Long.MIN_VALUE) {
                        task = (TaskItem) tasksByNetworkId.get(notification.getNotificationItemId());
                    } else {
                        task = null;
                    }
                    if (task == null && notification.getNotificationItemPrimaryId() != Long.MIN_VALUE) {
                        task = (TaskItem) tasksById.get(notification.getNotificationItemPrimaryId());
                    }
                    if (task != null) {
                        notification.setItem(task);
                        TaskStatus status = (TaskStatus) notification.getAdditionalInfo()
                            .get(NotificationInfoKeys.TASK_ITEM_STATUS);
                        // An opened task shows its author; any other status shows the user who
                        // acted on it. A missing status throws here.
                        UserItem user = this.userRepository.getUserById(status.equals(TaskStatus.OPENED) ? task.getAuthor()
                            : task.getActionUserId());
                        if (user == null) {
                            // The placeholder takes the task's network id, not a user id.
                            user = createUnknownUser(task.getNetworkId());
                        }
                        notification.setUser(user);
                    }
                    break;
                }
                case SOS_NOTIFICATION: {
                    SosNotification sos =
                        (SosNotification) sosNotifications.get(notification.getNotificationItemPrimaryId());
                    if (sos != null) {
                        UserItem user = this.userRepository.getUserById(sos.getUserId());
                        if (user == null) {
                            user = createUnknownUser(sos.getUserId());
                        }
                        notification.setItem(sos);
                        notification.setUser(user);
                    }
                    break;
                }
                case FRIEND_JOINED:
                    // Joined and low-battery users were queried by _id but keyed by network id
                    // above, so lookup uses the item id column.
                    notification.setUser((UserItem) joinedUsers.get(notification.getNotificationItemId()));
                    break;
                case LOCATION_SHARE:
                    notification.setUser((UserItem) sharingUsers.get(notification.getNotificationItemId()));
                    break;
                case BRANCH_INVITATION:
                    notification.setItem((BranchInviteItem) branchInvites.get(notification.getNotificationItemId()));
                    break;
                case TASK_REMINDER: {
                    TaskItem task;
                    if (notification.getNotificationItemId() != Long.MIN_VALUE) {
                        task = (TaskItem) remindersByNetworkId.get(notification.getNotificationItemId());
                    } else {
                        task = null;
                    }
                    if (task == null && notification.getNotificationItemPrimaryId() != Long.MIN_VALUE) {
                        task = (TaskItem) remindersById.get(notification.getNotificationItemPrimaryId());
                    }
                    if (task != null) {
                        notification.setItem(task);
                        UserItem author = this.userRepository.getUserById(task.getAuthor());
                        if (author == null) {
                            author = createUnknownUser(task.getNetworkId());
                        }
                        notification.setUser(author);
                    }
                    break;
                }
                case LOW_BATTERY:
                    notification.setUser((UserItem) lowBatteryUsers.get(notification.getNotificationItemId()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Placeholder with the unknown-user name so notifications whose user is not loaded still
     * render.
     */
    private static UserItem createUnknownUser(long networkId) {
        UserItem user = new UserItem();
        user.setName(AppUtils.getResourceString(R.string.unknown_user));
        user.setNetworkId(networkId);
        return user;
    }

    /** Marks the notification with the given local id read (it was opened from the list). */
    public final void onNotificationRead(long id) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            // The id must exist; getById returning null would throw on the next line.
            NotificationItem notification = this.notificationDao.getById(id);
            notification.setNotificationRead(true);
            this.notificationDao.createOrUpdate(notification);
            changed.put(notification.getIdentifyingData(), notification);
            if (notification.getNotificationType().isCheckinOrComment()) {
                changed.putAll(this.collectRelatedNotifications(notification.getNotificationItemId(), notification.getNotificationItemPrimaryId(), notification.getNotificationType()));
            }

            this.notifyListenersNow();
            this.dispatchNotifications(changed.values());
        });
    }

    public final void markReadByNetworkId(long networkId, NotificationType type) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            List<NotificationItem> existing =
                this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType"}, new Object[]{networkId, type}, "notificationTime", false);
            if (existing.size() != 0) {
                NotificationItem notification = existing.get(0);
                notification.setNotificationRead(true);
                this.notificationDao.createOrUpdate(notification);
                changed.put(notification.getIdentifyingData(), notification);
            } else {
                // remembered so the notification is created as read once the item arrives
                this.pendingReadKeys.add(new IdentifyingData(type,
                    Long.MIN_VALUE, networkId));
            }

            // Related check-in and comment notifications are marked read even when the
            // notification itself was not found.
            if (type.isCheckinOrComment()) {
                changed.putAll(this.collectRelatedNotifications(networkId, Long.MIN_VALUE, type));
            }

            if (changed.size() > 0) {
                this.notifyListenersNow();
                this.dispatchNotifications(changed.values());
            }
        });
    }

    /** A check-in or comment opened from its card or its push: its notification is read. */
    public final void markAsRead(long networkId, NotificationType type) {
        markReadByNetworkId(networkId, type);
    }

    /**
     * A check-in opened from its push: its notification is read, or is created read once the
     * check-in arrives.
     */
    public final void addNotification(long networkId, NotificationType type) {
        markReadByNetworkId(networkId, type);
    }

    public final void markReadByPrimaryId(long primaryId, NotificationType type) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            List<NotificationItem> existing =
                this.notificationDao.queryByFields(new String[]{"notificationItemPrimaryId", "notificationType"}, new Object[]{primaryId, type}, "notificationTime", false);
            if (existing.size() != 0) {
                NotificationItem notification = existing.get(0);
                notification.setNotificationRead(true);
                this.notificationDao.createOrUpdate(notification);
                changed.put(notification.getIdentifyingData(), notification);
            } else {
                this.pendingReadKeys.add(new IdentifyingData(type, primaryId,
                    Long.MIN_VALUE));
            }

            if (type.isCheckinOrComment()) {
                changed.putAll(this.collectRelatedNotifications(Long.MIN_VALUE, primaryId, type));
            }

            if (changed.size() > 0) {
                this.notifyListenersNow();
                this.dispatchNotifications(changed.values());
            }
        });
    }

    // marks the check-in and all its comment notifications as read
    private Map<IdentifyingData, NotificationItem> collectRelatedNotifications(long networkId,
                                                      long primaryId, NotificationType type) {
        Map<IdentifyingData, NotificationItem> related = new HashMap<>();
        ItemDao<CommentItem> commentItems =
            ControllersProvider.getInstance().getCommentsController().getDao();
        // For a comment, resolve its check-in by network id, then local id; -1 means no check-in,
        // so nothing else is touched.
        if (type == NotificationType.CHECK_IN_COMMENT) {
            CommentItem comment = commentItems.getByNetworkId(networkId);
            if (comment == null) {
                comment = commentItems.getById(primaryId);
            }

            if (comment != null) {
                networkId = comment.getCheckinId();
            } else {
                networkId = -1L;
            }
        }

        if (networkId != -1L) {
            // Only unread notifications are fetched, so already read ones are not rewritten or
            // dispatched again.
            if (type == NotificationType.CHECK_IN_COMMENT) {
                List<NotificationItem> checkInNotifications =
                    this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType", "isNotificationRead"}, new Object[]{networkId, NotificationType.CHECK_IN,
                        Boolean.FALSE}, "notificationTime", false);
                if (checkInNotifications.size() != 0) {
                    NotificationItem notification = checkInNotifications.get(0);
                    notification.setNotificationRead(true);
                    this.notificationDao.createOrUpdate(notification);
                    related.put(notification.getIdentifyingData(), notification);
                }
            }

            for (CommentItem comment : commentItems.queryEqual("checkinId", networkId, "updatingTime", false)) {
                List<NotificationItem> commentNotifications;
                if (comment.getNetworkId() != Long.MIN_VALUE) {
                    commentNotifications = this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType", "isNotificationRead"}, new Object[]{comment.getNetworkId(), NotificationType.CHECK_IN_COMMENT, Boolean.FALSE}, "notificationTime", false);
                } else {
                    commentNotifications = this.notificationDao.queryByFields(new String[]{"notificationItemPrimaryId", "notificationType", "isNotificationRead"}, new Object[]{comment.getId(), NotificationType.CHECK_IN_COMMENT, Boolean.FALSE}, "notificationTime", false);
                }

                if (commentNotifications.size() != 0) {
                    NotificationItem notification = commentNotifications.get(0);
                    notification.setNotificationRead(true);
                    this.notificationDao.createOrUpdate(notification);
                    related.put(notification.getIdentifyingData(), notification);
                }
            }
        }

        return related;
    }

    /**
     * A new listener gets current counts on the database thread right after registering.
     */
    public final void addCountListener(IdCallback listener) {
        this.countListeners.add(listener);
        DatabaseThread.post(() -> {
            this.notifyListeners(false);
        });
    }

    public final void removeCountListener(IdCallback listener) {
        this.countListeners.remove(listener);
    }

    public final void addBadgeListener(IdMapCallback listener) {
        this.badgeListeners.add(listener);
        DatabaseThread.post(() -> {
            this.notifyListeners(false);
        });
    }

    public final void removeBadgeListener(IdMapCallback listener) {
        this.badgeListeners.remove(listener);
    }

    public final void addNotificationListener(NotificationsCallback listener) {
        this.notificationListeners.add(listener);
        DatabaseThread.post(() -> {
            // A new listener gets every shown notification, newest first.
            this.dispatchNotifications(this.notificationDao.queryEqual("notificationToShow", Boolean.TRUE, "notificationTime", false));
        });
    }

    public final void removeNotificationListener(NotificationsCallback listener) {
        this.notificationListeners.remove(listener);
    }

    @Override
    public final void onItemsChanged(List list, Bundle bundle) {
        if (list == null || list.size() == 0) {
            return;
        }

        long currentUserId;
        // findCurrentUser is called twice; -1 means no signed-in user and the change is ignored.
        if (this.userRepository.findCurrentUser(true) != null) {
            currentUserId = this.userRepository.findCurrentUser(true).getNetworkId();
        } else {
            currentUserId = -1L;
        }

        // SENSOR_ITEM_TYPE in the bundle names the item class; without it nothing is built.
        if (currentUserId == -1L || bundle == null || !bundle.containsKey("SENSOR_ITEM_TYPE")) {
            return;
        }

        Class itemType = (Class) bundle.getSerializable("SENSOR_ITEM_TYPE");
        if (itemType == null) {
            return;
        }

        // own items only count for circle transitions and alerts
        Collection items = new ArrayList<>();
        for (Item item : (List<Item>) list) {
            if (item.getUserId() == currentUserId && !itemType.equals(CircleTransitionItem.class)
                    && !itemType.equals(AlertItem.class)) {
                continue;
            }
            items.add(item);
        }

        if (itemType.equals(InvitationItem.class)) {
            this.buildNotifications(NotificationType.INVITATION, items, bundle);
            return;
        }

        if (itemType.equals(LocationItem.class)) {
            Collection<LocationItem> checkIns = new ArrayList<>();
            for (LocationItem location : (Collection<LocationItem>) items) {
                if (location.isCheckin()) {
                    checkIns.add(location);
                }
            }
            // Comments whose check-in had not arrived are built right after their check-in so they
            // can find it.
            if (checkIns.size() > 0) {
                List<CommentItem> waitingComments = new ArrayList<>();
                for (LocationItem checkIn : checkIns) {
                    if (this.pendingComments.containsKey(checkIn.getNetworkId())) {
                        waitingComments.addAll(this.pendingComments.remove(checkIn.getNetworkId()));
                    }
                }
                this.buildNotifications(NotificationType.CHECK_IN, checkIns, null);
                if (waitingComments.size() > 0) {
                    this.buildNotifications(NotificationType.CHECK_IN_COMMENT, waitingComments, null);
                }
            }
            return;
        }

        if (itemType.equals(AlertItem.class)) {
            this.buildNotifications(NotificationType.GEOFENCING_ALERT, items, null);
            return;
        }

        if (itemType.equals(CommentItem.class)) {
            this.buildNotifications(NotificationType.CHECK_IN_COMMENT, items, null);
            return;
        }

        if (itemType.equals(CircleTransitionItem.class)) {
            for (CircleTransitionItem transition : (Collection<CircleTransitionItem>) items) {
                this.handleCircleTransition(transition);
            }
            return;
        }

        if (itemType.equals(TaskItem.class)) {
            Collection<TaskItem> tasks = new ArrayList<>();
            for (Item item : (Collection<Item>) items) {
                TaskItem task = (TaskItem) item;
                long ownId = this.userRepository.getCurrentUser().getNetworkId();
                // A task notifies when someone else opened it, when someone else completed the
                // user's own task, or when someone else acted on a task assigned to the user.
                if (task.getTaskStatus() == TaskStatus.OPENED && task.getAuthor() != ownId
                        || task.getTaskStatus() == TaskStatus.COMPLETED
                        && task.getAuthor() == ownId && task.getActionUserId() != ownId
                        || task.getAssignee() == ownId && task.getActionUserId() != ownId) {
                    tasks.add(task);
                }
            }
            this.buildNotifications(NotificationType.TASK, tasks, null);
        }
    }

    @Override
    public final void onAccepted(String id) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed =
                this.takeUnshownNotification(Long.parseLong(id), NotificationType.INVITATION);
            if (changed.size() != 0) {
                this.notifyListeners(false);
                this.dispatchNotifications(changed.values());
            }
        });
    }

    @Override
    public final void onDeclined(String id) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed =
                this.takeUnshownNotification(Long.parseLong(id), NotificationType.INVITATION);
            if (changed.size() != 0) {
                this.notifyListeners(false);
                this.dispatchNotifications(changed.values());
            }
        });
    }

    /**
     * Hides the newest shown notification for the item and type; returns an empty map when none is
     * shown.
     */
    private Map<IdentifyingData, NotificationItem> takeUnshownNotification(long networkId, NotificationType type) {
        Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
        List<NotificationItem> existing =
            this.notificationDao.queryByFields(new String[]{"notificationItemId", "notificationType", "notificationToShow"}, new Object[]{networkId, type, Boolean.TRUE}, "notificationTime", false);
        if (existing.size() != 0) {
            NotificationItem notification = existing.get(0);
            notification.setToShowNotification(false);
            this.notificationDao.createOrUpdate(notification);
            changed.put(notification.getIdentifyingData(), notification);
        }

        return changed;
    }

    @Override
    public final void onLoaded(Map<Long, UserState> users) {
        DatabaseThread.post(() -> {
            if (this.userRepository.findCurrentUser(true) == null) {
                return;
            }

            NotificationHelper.getInstance().cleanupStaleNotifications(this.context);
            List<CircleTransitionItem> transitions = new ArrayList<>();
            // Transitions kept for users not yet loaded are built now that those users are known.
            for (Long userId : users.keySet()) {
                if (this.pendingTransitions.containsKey(userId)) {
                    transitions.addAll(this.pendingTransitions.remove(userId));
                }
            }

            if (transitions.size() > 0) {
                this.buildNotifications(NotificationType.CIRCLE_TRANSITION, transitions, null);
            }

            Set<Long> updatedUserIds = new HashSet<>();
            for (UserState state : users.values()) {
                if (state.isActive) {
                    updatedUserIds.add(state.user.getNetworkId());
                }
            }

            // Shown notifications of updated users are re-sent so listeners pick up new names or
            // photos.
            List<NotificationItem> shown = new ArrayList<>();
            List<NotificationItem> userNotifications = this.notificationDao.queryIn("userId", updatedUserIds, null, false);
            if (userNotifications.size() > 0) {
                for (NotificationItem notification : userNotifications) {
                    if (notification.isToShowNotification()) {
                        shown.add(notification);
                    }
                }
            }

            if (shown.size() > 0) {
                this.dispatchNotifications(shown);
            }
        });
    }

    public final void reopenNotification(NotificationItem notification) {
        Map<IdentifyingData, NotificationItem> changed =
            this.takeUnshownNotification(notification.getNotificationItemId(), notification.getNotificationType());
        if (!changed.isEmpty()) {
            this.notifyListeners(false);
            this.dispatchNotifications(changed.values());
        }
    }

    public final void onInvitationsDismissed(List<Long> ids) {
        Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
        for (Long id : ids) {
            changed.putAll(this.takeUnshownNotification(id.longValue(),
                NotificationType.INVITATION));
        }

        if (!changed.isEmpty()) {
            this.notifyListenersNow();
            this.dispatchNotifications(changed.values());
        }
    }

    public static boolean hasInvitationsForCircle(long circleId) {
        List invitations =
            AppDatabaseHelper.getInstance().getDao(InvitationItem.class).queryByFields(new String[]{"circleId"}, new Object[]{circleId}, null, false);
        return invitations != null && !invitations.isEmpty();
    }

    public final void onInvitationCirclesRemoved(List<Long> circleIds) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            List<InvitationItem> invitations =
                AppDatabaseHelper.getInstance().getDao(InvitationItem.class).queryIn("circleId", circleIds, null, false);
            if (invitations.size() != 0) {
                for (InvitationItem invitation : invitations) {
                    changed.putAll(this.takeUnshownNotification(invitation.getNetworkId(), NotificationType.INVITATION));
                }

                if (changed.size() > 0) {
                    this.notifyListenersNow();
                    this.dispatchNotifications(changed.values());
                }
            }
        });
    }

    public final void clearInvitationNotifications(long networkId) {
        // Runs on the RxJava io scheduler instead of the database thread.
        Observable.fromCallable((Callable<Object>) () -> {
            Map<IdentifyingData, NotificationItem> changed =
                this.takeUnshownNotification(networkId, NotificationType.INVITATION);
            if (changed.size() > 0) {
                this.notifyListeners(false);
                this.dispatchNotifications(changed.values());
            }
            return null;
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    final void refreshInvitationNotifications() {
        Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
        List<InvitationItem> invitations =
            AppDatabaseHelper.getInstance().getDao(InvitationItem.class).getAll();
        if (invitations.size() != 0) {
            for (InvitationItem invitation : invitations) {
                changed.putAll(this.takeUnshownNotification(invitation.getNetworkId(), NotificationType.INVITATION));
            }

            if (changed.size() > 0) {
                this.notifyListenersNow();
                this.dispatchNotifications(changed.values());
            }
        }
    }

    public final void playSound() {
        // Plays at most once per second, only when sounds are enabled and the asset loaded;
        // lastSoundTime moves only when play returns a stream id.
        if (System.currentTimeMillis() - this.lastSoundTime > 1000L &&
            AppPreferences.getBoolean("SOUNDS_ENABLE", true) && this.soundId != 0 &&
            this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F) != 0) {
            this.lastSoundTime = System.currentTimeMillis();
        }
    }

    /**
     * Removing first collapses bursts into one update 2000 ms after the last change.
     */
    private void scheduleUpdate() {
        this.handler.removeCallbacks(this.updateTask);
        this.handler.postDelayed(this.updateTask, 2000L);
    }

    private void notifyListenersNow() {
        this.notifyListeners(false);
    }

    /**
     * With cleared set, counts are zeroed without a query; otherwise one row query feeds both
     * badges and total, or a cheaper count query runs when no badge listener exists.
     */
    private void notifyListeners(boolean cleared) {
        if (cleared) {
            this.unreadCount = 0L;
            if (this.badgeListeners.size() > 0) {
                HashMap<Long, Long> counts = this.countUnreadByCircle(new ArrayList<>());
                for (IdMapCallback listener : this.badgeListeners) {
                    listener.onIdsReceived(counts);
                }
            }
        } else if (this.badgeListeners.size() == 0) {
            this.unreadCount = this.countUnread();
        } else {
            List<NotificationItem> unread = this.loadUnshownNotifications();
            this.unreadCount = unread.size();
            HashMap<Long, Long> counts = this.countUnreadByCircle(unread);
            for (IdMapCallback listener : this.badgeListeners) {
                listener.onIdsReceived(counts);
            }
        }

        for (IdCallback listener : this.countListeners) {
            listener.onIdReceived(this.unreadCount);
        }
    }

    /**
     * Every circle of the current user starts at 0; a notification after the last sign-in counts
     * in each matching circle, or in all for an all-circles notification. Example: circles 5 and
     * 7, one for-all notification gives {5=1, 7=1}.
     */
    private HashMap<Long, Long> countUnreadByCircle(List<NotificationItem> notifications) {
        HashMap<Long, Long> counts = new HashMap<>();
        List<Long> circles = this.userRepository.getCurrentUser().getCircles();
        for (Long circleId : circles) {
            counts.put(circleId, 0L);
        }

        for (NotificationItem notification : notifications) {
            for (Long circleId : circles) {
                if (notification.getNotificationTime() > AppPreferences.getInt("LAST_SIGN_IN_TIME", 0)
                        && (notification.getNotificationCircleIds().contains(circleId) || notification.isNotificationForAllCircles())) {
                    counts.put(circleId, counts.get(circleId).longValue() + 1L);
                }
            }
        }

        return counts;
    }

    private List<NotificationItem> loadUnshownNotifications() {
        List<NotificationItem> candidates =
            this.notificationDao.queryByFields(new String[]{"notificationToShow", "isNotificationRead", "isNotificationViewed"}, new Boolean[]{Boolean.TRUE, Boolean.FALSE, Boolean.FALSE}, null, false);
        List<NotificationItem> unread = new ArrayList<>();
        int lastSignInTime = AppPreferences.getInt("LAST_SIGN_IN_TIME", 0);
        for (NotificationItem notification : candidates) {
            // Strictly after the sign-in time; countUnread uses ge, so a notification at exactly
            // that second counts there but not here.
            if (notification.getNotificationTime() > lastSignInTime) {
                unread.add(notification);
            }
        }

        return unread;
    }

    private long countUnread() {
        try {
            QueryBuilder<NotificationItem, Long> builder = this.notificationDao.newQueryBuilder();
            builder.where().eq("notificationToShow", Boolean.TRUE).and().eq("isNotificationRead", Boolean.FALSE).and()
                .eq("isNotificationViewed", Boolean.FALSE).and()
                .ge("notificationTime", AppPreferences.getInt("LAST_SIGN_IN_TIME", 0));
            builder.setCountOf(true);
            return this.notificationDao.countQuery(builder.prepare());
        } catch (SQLException e) {
            new StringBuilder("Can't create query ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(TAG);
            return 0L;
        }
    }

    private int markViewedForCircle(long circleId) {
        try {
            UpdateBuilder<NotificationItem, Long> builder = this.notificationDao.newUpdateBuilder();
            // A substring LIKE on the stored id list: circle 1 also matches ids such as 12 or 21.
            // Rows containing -2 are always marked.
            builder.where().like("notificationCircleIds", "%" + String.valueOf(circleId) + "%").or()
                .like("notificationCircleIds", "%-2%");
            builder.updateColumnValue("isNotificationViewed", Boolean.TRUE);
            return builder.update();
        } catch (SQLException e) {
            new StringBuilder("Can't create updateBuilder ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(TAG);
            return 0;
        }
    }

    private void dispatchNotifications(Collection<NotificationItem> notifications) {
        if (this.notificationListeners.size() > 0) {
            this.loadNotificationDetails(notifications);
            for (NotificationsCallback listener : this.notificationListeners) {
                listener.onNotificationsReceived(notifications);
            }
        }
    }

    /**
     * Clears stored notifications and listener lists; badge listeners, pendingComments and
     * pendingNotificationId are kept.
     */
    public final void reset() {
        this.notificationDao.clearAll();
        this.notificationListeners.clear();
        this.pendingReadKeys.clear();
        this.pendingTransitions.clear();
        this.countListeners.clear();
        this.unreadCount = 0L;
    }

    public final void dismissNotifications(Set<Long> ids) {
        DatabaseThread.post(new Runnable() {
            @Override
            public final void run() {
                // no ids: every notification is hidden
                if (ids == null) {
                    NotificationCenter.this.notificationDao.updateField("notificationToShow", Boolean.FALSE);
                    NotificationCenter.this.notifyListeners(true);
                    NotificationCenter.this.branchInviteRepository.deleteRemovedBranchInvites();
                    return;
                }
                NotificationCenter.this.notificationDao.updateFieldIn("notificationToShow", Boolean.FALSE, ids);
                NotificationCenter.this.notifyListeners(false);
                NotificationCenter.this.dispatchNotifications(NotificationCenter.this.notificationDao.queryIn("_id", ids, null, false));
            }
        });
    }

    public final void dismissNotification(long id) {
        DatabaseThread.post(() -> {
            Map<IdentifyingData, NotificationItem> changed = new HashMap<>();
            NotificationItem notification = this.notificationDao.getById(id);
            notification.setToShowNotification(false);
            this.notificationDao.createOrUpdate(notification);
            if (notification.getNotificationType() == NotificationType.BRANCH_INVITATION) {
                // Dismissing a branch-invite notification also removes the invite it points to.
                this.branchInviteRepository.removeBranchInviteById(notification.getNotificationItemId());
            }

            changed.put(notification.getIdentifyingData(), notification);
            this.dispatchNotifications(changed.values());
            this.notifyListenersNow();
        });
    }

    public final void markCircleViewed(long circleId) {
        DatabaseThread.post(() -> {
            // -2 marks every notification as viewed
            if ((circleId == -2L ? this.notificationDao.updateField("isNotificationViewed", Boolean.TRUE)
                    : this.markViewedForCircle(circleId)) != 0) {
                this.notifyListeners(false);
            }
        });
    }

    @Override
    public final void onIdReceived(long circleId) {
        // Rows whose circle ids equal exactly this circle belong to it alone and are deleted.
        List<NotificationItem> hidden =
            this.notificationDao.queryEqual("notificationCircleIds",
                String.valueOf(circleId), null, false);
        List<NotificationItem> alertNotifications = new ArrayList<>();
        // Alerts of users no longer visible in any circle also have their notifications deleted.
        List<AlertItem> alerts =
            this.alertDao.queryNotIn("userId",
                this.circleRepository.getVisibleUserIds(), null, false);
        List<Long> alertIds = new ArrayList<>();
        for (AlertItem alert : alerts) {
            alertIds.add(alert.getNetworkId());
        }

        try {
            QueryBuilder<NotificationItem, Long> builder = this.notificationDao.newQueryBuilder();
            builder.where().in("notificationItemId", alertIds).and()
                .eq("notificationType", NotificationType.GEOFENCING_ALERT);
            alertNotifications = this.notificationDao.query(builder.prepare());
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(TAG);
        }

        hidden.addAll(alertNotifications);
        // The show flag is cleared in memory only so listeners receive the deleted notifications
        // as hidden.
        for (NotificationItem notification : hidden) {
            notification.setToShowNotification(false);
        }

        this.notificationDao.deleteAll(hidden);
        List<NotificationItem> circleNotifications = new ArrayList<>();
        try {
            QueryBuilder<NotificationItem, Long> builder = this.notificationDao.newQueryBuilder();
            // Rows that also name other circles are kept with this circle id removed; the LIKE may
            // match other ids containing these digits too.
            builder.where().like("notificationCircleIds", "%" + String.valueOf(circleId) + "%");
            circleNotifications = this.notificationDao.query(builder.prepare());
        } catch (SQLException e) {
            new StringBuilder("Can't get dataItem ").append(Log.getStackTraceString(e));
            CrashLogger.logDebug(TAG);
        }

        for (NotificationItem notification : circleNotifications) {
            notification.removeNotificationCircleIds(circleId);
        }

        this.notificationDao.updateAll(circleNotifications);
        if (hidden.size() > 0) {
            this.notifyListenersNow();
            this.dispatchNotifications(hidden);
        }

        if (circleNotifications.size() > 0) {
            this.dispatchNotifications(circleNotifications);
        }
    }

    @Override
    public final void onResult(String result, Bundle bundle) {
    }

    @Override
    public final void onSyncFinished(Bundle bundle) {
    }

    static {
        TAG = "jw";
    }
}
