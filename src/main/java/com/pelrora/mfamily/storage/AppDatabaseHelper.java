/*
 * Holds the app's SQLite helper as a process-wide singleton and defines the entity classes it
 * manages along with the stepwise schema migrations for older databases. init stores a single
 * instance that getInstance later returns. On an upgrade, onUpgrade walks each version number
 * after the stored one, up to the new one, and runs that version's steps in order. Most steps add
 * a column with a raw ALTER TABLE or create a table with TableUtils. Some then load every row
 * through the ItemDaoImpl for that entity and rewrite it, so the new fields hold values derived
 * from old ones. Each step catches its own SQLException and only logs it, so one failed step never
 * stops the ones after it.
 */
package com.pelrora.mfamily.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.dao.ItemDaoImpl;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.storage.model.CommentItem;
import com.pelrora.mfamily.storage.model.DeviceAlert;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceFitnessData;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceLocationItem;
import com.pelrora.mfamily.storage.model.DeviceTerminated;
import com.pelrora.mfamily.storage.model.TrackingFrequencyItem;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.InviteItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.LastUpdatedTime;
import com.pelrora.mfamily.storage.model.LinkInviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.LocationReminder;
import com.pelrora.mfamily.storage.model.LocationReminderTransition;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.SosContact;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.storage.model.UserSyncedHistoryDay;
import com.pelrora.mfamily.storage.model.WifiScanInfo;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.LogCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppDatabaseHelper extends AbstractDatabaseHelper {

    /**
     * Log and crash-report tag used by every catch block in this helper.
     */
    private static final String TAG = "b";

    /**
     * Volatile so a reference set by init under the class lock can be seen by any thread that
     * reads the field.
     */
    private static volatile AppDatabaseHelper instance;

    public AppDatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Repeated calls reuse the same helper.
     */
    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHelper(context);
        }
    }

    /**
     * Returns null until init has run once.
     */
    public synchronized static AppDatabaseHelper getInstance() {
        return instance;
    }

    @Override
    protected final List<Class<? extends Item>> getItemClasses() {
        return Arrays.asList(UserItem.class, LocationItem.class, CircleItem.class, InvitationItem.class,
                NotificationItem.class, AreaItem.class, AlertItem.class, InviteItem.class,
                CommentItem.class, LastUpdatedTime.class, CircleTransitionItem.class, UserSyncedHistoryDay.class,
                ChatMessage.class, BranchInviteItem.class, TaskItem.class, LocationReminder.class,
                WifiScanInfo.class, LocationReminderTransition.class, SosContact.class, SosNotification.class, PopularPlace.class,
                NotificationSettingItem.class, Contact.class, LinkInviteItem.class,
                DeviceItem.class, DeviceLocationItem.class, DeviceAlert.class, DeviceFitnessData.class,
                DeviceTerminated.class, TrackingFrequencyItem.class, ClassroomSettingItem.class, DeviceContactItem.class);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        AppLogger.log(LogCategory.DATABASE, "Upgrade database from %s to %s", oldVersion, newVersion);
        // Apply every schema step after the stored version up to the new one
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            // Versions with no case (13 and 21 to 23) fall to default and change nothing. Steps
            // inside a case run in the order written, and later versions can rely on the columns
            // that earlier versions added.
            switch (version) {
                case 2: {
                    upgradeChatMessagesToVersion2();
                    break;
                }
                case 3: {
                    createFacebookInviteTable();
                    upgradeUserItemsToVersion3();
                    break;
                }
                case 4: {
                    initCircleNameAndStyle();
                    addActionUserIdToTransitions();
                    addCircleIdsToLocations();
                    migrateNotificationViews();
                    upgradeInviteItemsForMultiCircle();
                    upgradeInvitationItemsForMultiCircle();
                    break;
                }
                case 5: {
                    upgradeUserItemsToVersion5();
                    break;
                }
                case 6: {
                    createTaskTable();
                    createLocationReminderTable();
                    updateNotificationItemForTask();
                    break;
                }
                case 7: {
                    addSortFieldToTasks();
                    markTasksSynced();
                    break;
                }
                case 8: {
                    upgradeDbForWifiScanInfo();
                    addPrimaryToNotificationItem();
                    break;
                }
                case 9: {
                    addLocationReminderTransitionTable();
                    break;
                }
                case 10: {
                    upgradeDbForSosContacts();
                    upgradeDbForSosNotifications();
                    break;
                }
                case 11: {
                    upgradeDbForPopularPlaces();
                    addPlaceTypeColumnToAlertsTable();
                    upgradeDbForNotificationSettings();
                    break;
                }
                case 12: {
                    addCarrierTypeColumnToUserTable();
                    break;
                }
                case 14: {
                    createLinkInviteItemTable();
                    createSyncedContactsTable();
                    break;
                }
                case 15: {
                    addPopularPlaceIdFieldToAreaItem();
                    break;
                }
                case 16: {
                    addIsWalmartFieldToAreaItem();
                    migrateScheduleSettings();
                    break;
                }
                // Calls the same method as step 14. If the contacts table already exists, CREATE
                // TABLE fails and that method only logs the error.
                case 17: {
                    createSyncedContactsTable();
                    break;
                }
                case 18: {
                    addPhotoUrlFieldToInviteItem();
                    break;
                }
                case 19: {
                    addPotentialFriendToUser();
                    addContactIdToContactsTable();
                    break;
                }
                case 20: {
                    addHexToSosContact();
                    break;
                }
                case 24: {
                    upgradeDbForDevices();
                    break;
                }
                case 25: {
                    upgradeDbForPrivateBranch();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void upgradeChatMessagesToVersion2() {
        // Uses the raw ItemDaoImpl type, so the calls below are unchecked.
        final ItemDaoImpl chatDao = (ItemDaoImpl) getDao(ChatMessage.class);
        // Removes every stored chat message whose type column is IMAGE or VIDEO. Text messages
        // stay.
        chatDao.deleteAll(chatDao.queryIn("type",
                Arrays.asList(ChatMessage.Type.IMAGE, ChatMessage.Type.VIDEO), null, true));
    }

    private void upgradeDbForPrivateBranch() {
        ItemDaoImpl userDao = (ItemDaoImpl) getDao(UserItem.class);
        // Both columns are added inside one try. If the incognito column fails, parent_id is never
        // attempted.
        try {
            addBooleanColumns(userDao, "users", "incognito");
            addIntegerColumns(userDao, "users", "parent_id");
        } catch (SQLException ex) {
            AppLogger.log(LogCategory.DATABASE, "Cannot add incognito field to users table: %s", ex);
        }

        final ItemDaoImpl branchDao = (ItemDaoImpl) getDao(BranchInviteItem.class);
        try {
            addIntegerColumns(branchDao, "facebook_invites", "savedTime");
            addStringColumns(branchDao, "facebook_invites", "uniqueHash");
        } catch (SQLException ex) {
            AppLogger.log(LogCategory.DATABASE, "Cannot add savedTime field to branch invites table: %s", ex);
        }

        final ItemDaoImpl userSettingsDao = (ItemDaoImpl) getDao(NotificationSettingItem.class);
        try {
            addStringColumns(userSettingsDao, "user_notification_settings", "deviceId");
        } catch (SQLException ex) {
            AppLogger.log(LogCategory.DATABASE, "Cannot add deviceId field to users notification settings table: %s", ex);
        }


        // Runs the area reload and popular-place refresh on a new single-thread executor two
        // seconds after this call. It does not run during the upgrade itself. ControllersProvider
        // must be usable by then.
        new ScheduledThreadPoolExecutor(1)
                .schedule(() -> {
                    ControllersProvider.getInstance().getAreaController().resetAndReload();
                    ControllersProvider.getInstance().getPopularPlacesManager().refreshPlaces();
                }, 2, TimeUnit.SECONDS);
    }

    private void upgradeDbForDevices() {
        final ItemDaoImpl notificationDao = (ItemDaoImpl) getDao(SosNotification.class);
        try {
            // addStringColumns stops at the first failing column, so if audio_file fails,
            // audio_url is not added. Failures here are logged through CrashLogger with only the
            // tag, not the exception.
            addStringColumns(notificationDao, "sos_notifications", "audio_file", "audio_url");
        } catch (SQLException ex) {
            CrashLogger.logInfo(TAG);
        }
        final ItemDaoImpl chatDao = (ItemDaoImpl) getDao(ChatMessage.class);
        try {
            addStringColumns(chatDao, "chat_message", "device_id", "server_id");
        } catch (SQLException ex) {
            CrashLogger.logInfo(TAG);
        }
        final ItemDaoImpl alertsDao = (ItemDaoImpl) getDao(AlertItem.class);
        try {
            addStringColumns(alertsDao, "alerts", "device_id");
        } catch (SQLException ex) {
            CrashLogger.logInfo(TAG);
        }
        // A second DAO lookup for ChatMessage, kept in its own try so that a failure adding the
        // string columns above does not skip the boolean column.
        final ItemDaoImpl chatItemDao = (ItemDaoImpl) getDao(ChatMessage.class);
        try {
            addBooleanColumns(chatItemDao, "chat_message", "was_send_to_history");
        } catch (SQLException ex) {
            CrashLogger.logInfo(TAG);
        }
    }

    /**
     * Runs one ALTER TABLE per column, in order. The table name is backquoted, but column names go
     * into the SQL unquoted. The first SQLException is thrown to the caller and the remaining
     * columns are skipped.
     */
    private static void addStringColumns(ItemDaoImpl<?> dao, String tableName, String... columns) throws SQLException {
        for (String column : columns) {
            dao.executeRawSql("ALTER TABLE `" + tableName + "` ADD COLUMN " + column + " STRING DEFAULT NULL;", new String[0]);
        }
    }

    /**
     * Same one-statement-per-column pattern. Rows that already exist read FALSE for each new
     * column.
     */
    private static void addBooleanColumns(ItemDaoImpl<?> dao, String tableName, String... columns) throws SQLException {
        for (String column : columns) {
            dao.executeRawSql("ALTER TABLE `" + tableName + "` ADD COLUMN " + column + " BOOLEAN DEFAULT FALSE;", new String[0]);
        }
    }

    /**
     * Same pattern as addStringColumns, but adds nullable INTEGER columns. Existing rows get NULL.
     */
    private static void addIntegerColumns(ItemDaoImpl<?> dao, String tableName, String... columns) throws SQLException {
        for (String column : columns) {
            dao.executeRawSql("ALTER TABLE `" + tableName + "` ADD COLUMN " + column + " INTEGER DEFAULT NULL;", new String[0]);
        }
    }

    private void createSyncedContactsTable() {
        try {
            // TableUtils builds the table from the annotations on the Contact class. Any
            // SQLException is reported as an Answers custom event plus a log line, and the upgrade
            // goes on.
            TableUtils.createTable(connectionSource, Contact.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem syncedContactsTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 13 to 14 (create synced contacts table)", e);
        }
    }

    private void addContactIdToContactsTable() {
        ItemDaoImpl<Contact> dao = (ItemDaoImpl<Contact>) getDao(Contact.class);
        try {
            // NOT NULL needs a default when a column is added to a table that has rows, so
            // existing contacts get contactId 0.
            dao.executeRawSql("ALTER TABLE `contacts` ADD COLUMN contactId INTEGER NOT NULL DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addContactIdToContactsTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 18 to 19 (addContactIdToContactsTable())", e);
        }
    }

    private void addPotentialFriendToUser() {
        ItemDaoImpl<UserItem> dao = (ItemDaoImpl<UserItem>) getDao(UserItem.class);
        try {
            // Existing users read 0 (false) for potentialFriend.
            dao.executeRawSql("ALTER TABLE `users` ADD COLUMN potentialFriend BOOLEAN DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addPotentialFriendToUser + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 18 to 19 (addPotentialFriendToUser())", e);
        }
    }

    private void addHexToSosContact() {
        ItemDaoImpl<SosContact> dao = (ItemDaoImpl<SosContact>) getDao(SosContact.class);
        try {
            // Existing SOS contacts get NULL for hex.
            dao.executeRawSql("ALTER TABLE `sos_contacts` ADD COLUMN hex STRING DEFAULT NULL;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addHexToSosContact + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 19 to 20 (addHexToSosContact())", e);
        }
    }

    private void addPhotoUrlFieldToInviteItem() {
        ItemDaoImpl<InviteItem> dao = (ItemDaoImpl<InviteItem>) getDao(InviteItem.class);
        try {
            // Invites already stored get a NULL photoUrl.
            dao.executeRawSql("ALTER TABLE `invites` ADD COLUMN photoUrl STRING DEFAULT NULL;", new String[0]);
        } catch (SQLException e) {
            Log.e(TAG, "Error in onUpgrade of db from version 17 to 18 (updateInviteTable())", e);
        }
    }

    private void addPopularPlaceIdFieldToAreaItem() {
        ItemDaoImpl<AreaItem> dao = (ItemDaoImpl<AreaItem>) getDao(AreaItem.class);
        try {
            // Existing areas get popular_place_id 0.
            dao.executeRawSql("ALTER TABLE `areas` ADD COLUMN popular_place_id INTEGER NOT NULL DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addCarrierTypeColumnToUserTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 13 to 14 (addCarrierTypeColumnToUserTable())", e);
        }
    }

    private void addIsWalmartFieldToAreaItem() {
        ItemDaoImpl<AreaItem> dao = (ItemDaoImpl<AreaItem>) getDao(AreaItem.class);
        try {
            // Existing areas read 0 (false) for the new flag.
            dao.executeRawSql("ALTER TABLE `areas` ADD COLUMN isWalmart BOOLEAN DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            Log.e(TAG, "Error in onUpgrade of db from version 12 to 13 (updateNotificationItemForTask())", e);
        }
    }

    private void migrateScheduleSettings() {
        final ItemDaoImpl areaItemsDao = (ItemDaoImpl) getDao(AreaItem.class);
        final ItemDaoImpl popularPlaceDao = (ItemDaoImpl) getDao(PopularPlace.class);
        try {
            // All four columns are added inside one try, so a failure stops the ones after it. The
            // data migration below still runs either way.
            areaItemsDao.executeRawSql("ALTER TABLE `areas` ADD COLUMN schedules SERIALIZABLE;", new String[0]);
            popularPlaceDao.executeRawSql("ALTER TABLE `popular_places` ADD COLUMN schedules SERIALIZABLE;", new String[0]);

            areaItemsDao.executeRawSql("ALTER TABLE `areas` ADD COLUMN prompted_tip SERIALIZABLE;", new String[0]);
            popularPlaceDao.executeRawSql("ALTER TABLE `popular_places` ADD COLUMN prompted_tip SERIALIZABLE;", new String[0]);
        } catch (SQLException e) {
            Log.e(TAG, "Error in onUpgrade of db from version 15 to 16 (updateNotificationItemForTask())", e);
        }
        // Converts each area's per-user transitions into ScheduleSetting entries. For example, a
        // transition for user 7 with detectArrive and detectLeave both true gives two settings,
        // (7, ARRIVE) and (7, LEAVE). A transition with both flags false gives none.
        final List<AreaItem> areaItems = areaItemsDao.getAll();
        for (final AreaItem areaItem : areaItems) {
            final List<ScheduleSetting> scheduleSettings = new ArrayList<>();
            for (AreaItem.UserTransition userTransition : areaItem.getUserTransitions()) {
                if (userTransition.detectArrive) {
                    scheduleSettings.add(new ScheduleSetting(userTransition.userId, ScheduleAction.ARRIVE));
                }
                if (userTransition.detectLeave) {
                    scheduleSettings.add(new ScheduleSetting(userTransition.userId, ScheduleAction.LEAVE));
                }
            }
            // The settings list is replaced even when it is empty, so an area with no transitions
            // ends up with an empty list.
            areaItem.setScheduleSettings(scheduleSettings);
        }
        areaItemsDao.saveList(areaItems, true);

        final List<PopularPlace> popularPlaces = popularPlaceDao.getAll();
        for (final PopularPlace popularPlace : popularPlaces) {
            final List<ScheduleSetting> scheduleSettings = new ArrayList<>();
            // Each recipient of a popular place gets both an ARRIVE and a LEAVE setting, so two
            // recipients give four settings.
            for (Long recipientId : popularPlace.getRecipients()) {
                scheduleSettings.add(new ScheduleSetting(recipientId, ScheduleAction.ARRIVE));
                scheduleSettings.add(new ScheduleSetting(recipientId, ScheduleAction.LEAVE));
            }
            popularPlace.setScheduleSettings(scheduleSettings);
        }
        popularPlaceDao.saveList(popularPlaces, true);
    }

    private void markTasksSynced() {
        final ItemDaoImpl taskDao = (ItemDaoImpl) getDao(TaskItem.class);
        // Every task already stored is flagged as synced and written back in one saveOrUpdateList
        // call.
        List<TaskItem> tasks = taskDao.getAll();
        for (TaskItem task : tasks) {
            task.setSynced(true);
        }
        taskDao.saveOrUpdateList(tasks);
    }

    private void addSortFieldToTasks() {
        final ItemDaoImpl taskDao = (ItemDaoImpl) getDao(TaskItem.class);
        try {
            // If the ALTER fails, the stack trace is printed and the loop below still runs.
            taskDao.executeRawSql("ALTER TABLE `tasks` ADD COLUMN sortField DOUBLE;", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<TaskItem> tasks = taskDao.getAll();
        for (TaskItem task : tasks) {
            // Seeds the new sort key from each task's update timestamp, so existing tasks sort in
            // update-time order.
            task.setSortField(task.getUpdateTimestamp());
        }
        taskDao.saveOrUpdateList(tasks);
    }

    private void initCircleNameAndStyle() {
        final ItemDaoImpl circleDao = (ItemDaoImpl) getDao(CircleItem.class);
        try {
            // The default is written in backquotes rather than as a string literal in single
            // quotes.
            circleDao.executeRawSql("ALTER TABLE `circles` ADD COLUMN name VARCHAR DEFAULT `circle's name`;", new String[0]);
            circleDao.executeRawSql("ALTER TABLE `circles` ADD COLUMN style enum;", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final List<CircleItem> circleItems = circleDao.getAll();
        // Loops by index because only the first circle, in the order getAll returns, is made
        // active. Every circle, including the first, is given the OLIVE style and saved with
        // createOrUpdate.
        for (int i = 0; i < circleItems.size(); i++) {
            CircleItem circleItem = circleItems.get(i);

            if (i == 0) {
                circleItem.setActive(true);
            }
            circleItem.setStyle(CircleItem.CircleStyle.OLIVE);

            circleDao.createOrUpdate(circleItem);
        }
    }

    private void addActionUserIdToTransitions() {
        final ItemDaoImpl transitionsDao = (ItemDaoImpl) getDao(CircleTransitionItem.class);
        try {
            transitionsDao.executeRawSql("ALTER TABLE `transitions` ADD COLUMN action_user_id INTEGER NOT NULL DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final List<CircleTransitionItem> circleTransitionItems = transitionsDao.getAll();
        for (CircleTransitionItem circleTransitionItem : circleTransitionItems) {
            // For rows that already exist, the acting user is taken to be the transition's own
            // user, which replaces the 0 default.
            circleTransitionItem.setActionUserId(circleTransitionItem.getUserId());
            transitionsDao.createOrUpdate(circleTransitionItem);
        }
    }

    private void addCircleIdsToLocations() {
        final ItemDaoImpl locationsDao = (ItemDaoImpl) getDao(LocationItem.class);
        try {
            locationsDao.executeRawSql("ALTER TABLE `locations` ADD COLUMN circleIds SERIALIZABLE;", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final List<LocationItem> locationItems = locationsDao.getAll();
        for (int i = 0; i < locationItems.size(); i++) {
            LocationItem locationItem = locationItems.get(i);
            // Moves each location's single circle id into the new circleIds collection, so the old
            // circle id is kept as the first entry.
            locationItem.addCircleId(locationItem.getCircleId());
            locationsDao.createOrUpdate(locationItem);
        }
    }

    private void migrateNotificationViews() {
        final ItemDaoImpl notificationDao = (ItemDaoImpl) getDao(NotificationItem.class);
        try {
            notificationDao.executeRawSql("ALTER TABLE `notifications` ADD COLUMN isNotificationViewed INTEGER NOT NULL DEFAULT 0;", new String[0]);
            notificationDao.executeRawSql("ALTER TABLE `notifications` ADD COLUMN notificationCircleIds TEXT NOT NULL DEFAULT '';", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final ItemDaoImpl circleDao = (ItemDaoImpl) getDao(CircleItem.class);
        CircleItem activeCircle = null;
        // Takes the first active circle ordered by _id. If none is active, activeCircle stays null
        // and non-invitation notifications keep whatever circle ids addNotificationCircleIds gave
        // them.
        final List<CircleItem> activeCircles = circleDao.queryEqual("isActive", Boolean.TRUE, "_id", true);
        if (activeCircles != null && !activeCircles.isEmpty()) {
            activeCircle = activeCircles.get(0);
        }
        // Uses the stored last-read time to work out read state. With a value of 1000, a
        // notification at time 900 or 1000 is marked viewed and one at 1100 is not. If nothing is
        // stored, the value is 0, so only notifications at time 0 or earlier count as viewed.
        final long lastReadNotificationTime = AppPreferences.getLong("LAST_READ_NOTIFICATION_TIME", 0L);
        final List<NotificationItem> notificationItems = notificationDao.getAll();
        for (int i = 0; i < notificationItems.size(); i++) {
            NotificationItem notificationItem = notificationItems.get(i);
            notificationItem.addNotificationCircleIds();
            if (notificationItem.getNotificationTime() <= lastReadNotificationTime) {
                notificationItem.setIsNotificationViewed(true);
            } else {
                notificationItem.setIsNotificationViewed(false);
            }
            if (notificationItem.getNotificationType() == NotificationItem.NotificationType.INVITATION) {
                // Invitation notifications get the circle id -2 instead of the active circle's
                // network id.
                notificationItem.setNotificationCircleIds(Long.valueOf(-2L));
            } else if (activeCircle != null) {
                notificationItem.setNotificationCircleIds(Long.valueOf(activeCircle.getNetworkId()));
            }
            notificationDao.createOrUpdate(notificationItem);
        }
    }

    private void upgradeUserItemsToVersion3() {
        ItemDaoImpl userItemsDao = (ItemDaoImpl) getDao(UserItem.class);
        try {
            // Adds a nullable photoUrl column to users. On failure, the message goes to Answers
            // and only the tag goes to CrashLogger.
            userItemsDao.executeRawSql("ALTER TABLE `users` ADD COLUMN photoUrl VARCHAR DEFAULT NULL;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeUserItemsToVersion3 + " + e.toString()));
            CrashLogger.logInfo(TAG);
        }
    }


    private void createFacebookInviteTable() {
        try {
            // Creates the table for BranchInviteItem. Step 25 later adds columns to
            // facebook_invites using this same entity's DAO.
            TableUtils.createTable(connectionSource, BranchInviteItem.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem createFacebookInviteTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 2 to 3 (createFacebookInviteTable())", e);
        }
    }

    private void upgradeUserItemsToVersion5() {
        // Although it is named for users, this step alters the areas table through the AreaItem
        // DAO. Existing areas read isSwitchedOn as 1 (true).
        ItemDaoImpl userItemsDao = (ItemDaoImpl) getDao(AreaItem.class);
        try {
            userItemsDao.executeRawSql("ALTER TABLE `areas` ADD COLUMN isSwitchedOn BOOLEAN DEFAULT 1;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeUserItemsToVersion5 + " + e.toString()));
            CrashLogger.logInfo(TAG);
        }
    }

    private void createTaskTable() {
        try {
            TableUtils.createTable(connectionSource, TaskItem.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem createTaskTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 5 to 6 (createTaskTable())", e);
        }
    }

    private void createLocationReminderTable() {
        try {
            TableUtils.createTable(connectionSource, LocationReminder.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem createLocationReminderTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 5 to 6 (createLocationReminderTable())", e);
        }
    }

    private void updateNotificationItemForTask() {
        final ItemDaoImpl notificationDao = (ItemDaoImpl) getDao(NotificationItem.class);
        try {
            // Notifications gain a serialized additional_info column. Existing rows hold NULL
            // because no default is given.
            notificationDao.executeRawSql("ALTER TABLE `notifications` ADD COLUMN additional_info SERIALIZABLE;", new String[0]);
        } catch (SQLException e) {
            Log.e(TAG, "Error in onUpgrade of db from version 5 to 6 (updateNotificationItemForTask())", e);
        }
    }

    private void upgradeDbForWifiScanInfo() {
        try {
            TableUtils.createTable(connectionSource, WifiScanInfo.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeDbForWifiScanInfo + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 7 to 8 (upgradeDbForWifiScanInfo())", e);
        }
    }

    private void addPrimaryToNotificationItem() {
        final ItemDaoImpl notificationDao = (ItemDaoImpl) getDao(NotificationItem.class);
        try {
            // The table name is quoted with single quotes here, while the other ALTER statements
            // use backquotes. The default value is the smallest 64-bit long.
            notificationDao.executeRawSql("ALTER TABLE 'notifications' ADD COLUMN notificationItemPrimaryId INTEGER NOT NULL DEFAULT -9223372036854775808;", new String[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void addLocationReminderTransitionTable() {
        try {
            TableUtils.createTable(connectionSource, LocationReminderTransition.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addLocationReminderTransitionTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 8 to 9 (addLocationReminderTransitionTable())", e);
        }
    }

    private void upgradeDbForSosContacts() {
        try {
            TableUtils.createTable(connectionSource, SosContact.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeDbForSosContacts + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 8 to 9 (upgradeDbForSosContacts())", e);
        }
    }

    private void upgradeDbForSosNotifications() {
        try {
            TableUtils.createTable(connectionSource, SosNotification.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeDbForSosNotifications + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 8 to 9 (upgradeDbForSosNotifications())", e);
        }
    }

    private void upgradeDbForPopularPlaces() {
        try {
            TableUtils.createTable(connectionSource, PopularPlace.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeDbForPopularPlaces + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 10 to 11 (upgradeDbForPopularPlaces())", e);
        }
    }

    private void addPlaceTypeColumnToAlertsTable() {
        final ItemDaoImpl alertsDao = (ItemDaoImpl) getDao(AlertItem.class);
        try {
            alertsDao.executeRawSql("ALTER TABLE `alerts` ADD COLUMN placeType INTEGER NOT NULL DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addPlaceTypeColumnToAlertsTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 10 to 11 (addPlaceTypeColumnToAlertsTable())", e);
        }
    }

    private void upgradeDbForNotificationSettings() {
        try {
            TableUtils.createTable(connectionSource, NotificationSettingItem.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeDbForNotificationSettings + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 10 to 11 (upgradeDbForNotificationSettings())", e);
        }
    }

    private void addCarrierTypeColumnToUserTable() {
        final ItemDaoImpl userDao = (ItemDaoImpl) getDao(UserItem.class);
        try {
            userDao.executeRawSql("ALTER TABLE `users` ADD COLUMN carrier INTEGER NOT NULL DEFAULT 0;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem addCarrierTypeColumnToUserTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 11 to 12 (addCarrierTypeColumnToUserTable())", e);
        }
    }

    private void createLinkInviteItemTable() {
        try {
            TableUtils.createTable(connectionSource, LinkInviteItem.class);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem syncedContactsTable + " + e.toString()));
            Log.e(TAG, "Error in onUpgrade of db from version 13 to 14 (create link invite table)", e);
        }
    }

    private void upgradeInvitationItemsForMultiCircle() {
        final ItemDaoImpl invitationsDao = (ItemDaoImpl) getDao(InvitationItem.class);
        // The timestamp is read once, before the ALTER. Every invitation already stored gets this
        // upgrade-time value in seconds as its timestamp, since the value is added straight into
        // the SQL text as the column default.
        final int currentTimeSeconds = AppPreferences.getCurrentTimeSeconds();
        try {
            invitationsDao.executeRawSql("ALTER TABLE `invitations` ADD COLUMN timestamp INTEGER NOT NULL DEFAULT " + currentTimeSeconds + ";", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeInvitationItemsForMultiCircle + " + e.toString()));
            CrashLogger.logInfo(TAG);
        }
    }

    private void upgradeInviteItemsForMultiCircle() {
        final ItemDaoImpl invitesDao = (ItemDaoImpl) getDao(InviteItem.class);
        try {
            // Invites already stored get a NULL inviteLinkUrl.
            invitesDao.executeRawSql("ALTER TABLE `invites` ADD COLUMN inviteLinkUrl VARCHAR DEFAULT NULL;", new String[0]);
        } catch (SQLException e) {
            Answers.getInstance().logCustom(new CustomEvent("Problem upgradeInviteItemsForMultiCircle + " + e.toString()));
            CrashLogger.logInfo(TAG);
        }
    }
}
