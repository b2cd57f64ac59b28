/*
 * Static helpers for the whole app: email intents, logout and session teardown, dialogs that offer
 * an upgrade when a limit is hit, distance and circle-id formatting, bidirectional text marks,
 * keyboard and reveal animations, and push commands. Many helpers read the shared static context
 * field, so setContext must run before isRtl, the clipboard, string and formatting helpers,
 * checkTimeSkew, openGoogleNavigation and the Play services version check. Logout goes from
 * logoutWithProgress or logout into logoutRequest. That method chains the sign-out Observable with
 * a cleanup block that runs on the DatabaseThread looper. The distance helpers route through
 * formatDistance, which picks metric or imperial output from a saved preference.
 */
package com.pelrora.mfamily.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.pelrora.mfamily.BatteryLevelScheduler;
import com.pelrora.mfamily.GeofenceBroadcastReceiver;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.LoadDataDuringLoginService;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.SyncDataService;
import com.pelrora.mfamily.network.requests.PushRequest;
import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.InvitationItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.SignUpActivity;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.presenters.SignUpPresenter;
import com.pelrora.mfamily.ui.fragments.premium.PremiumFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.jivesoftware.smack.util.MD5;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only static members. Helpers that take no Context parameter depend on the context field
 * set through setContext.
 */
public final class AppUtils {

    /**
     * Stays null until setContext is called. Every helper that uses it without taking its own
     * Context fails before then.
     */
    private static Context context;

    public static void setContext(Context context1) {
        context = context1;
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds. The L suffix makes the product a long.
     */
    public static final long DAY_TO_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * isPlayServicesVersionAllowed searches this array with Arrays.binarySearch, so any added
     * entries must be kept in ascending order.
     */
    private static int playServicesVersions[] = new int[] {
            7329
    };

    /**
     * The SDK check comes first and short-circuits, because getLayoutDirection is only available
     * from API 17. Older devices are always treated as left-to-right.
     */
    public static boolean isRtl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
               context.getResources().getConfiguration().getLayoutDirection() ==
               View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * Builds a diagnostic body with device model, current user id, SDK level, app version name
     * with its code in parentheses, and the network type and subtype when a network is active. It
     * ends with a prompt for the user's text and hands everything to sendEmailFromFragment with
     * request code 0.
     */
    public static void sendFeedback(Fragment callingFragment, String feedbackType) {
        List<String> emails = Arrays.asList("support@app.example");
        String title = context.getString(R.string.geozilla_feedback_mail_title) + " " + feedbackType;

        StringBuilder body = new StringBuilder();
        // May be null when no network is active, which is why the Network line below is guarded.
        NetworkInfo inet = NetworkUtils.getActiveNetworkInfo(context);
        long userId = ControllersProvider.getInstance().getUserController().getCurrentUserId();
        body.append("Device: ").append(android.os.Build.MODEL).append("\n");
        body.append("UserID: ").append(userId).append("\n");
        body.append("SDK level: ").append(Build.VERSION.SDK_INT).append("\n");
        body.append("App version: ").append(AppPreferences.getInstance().getVersionName());
        body.append("(").append(AppPreferences.getInstance().getVersionCode()).append(")\n");
        if (inet != null) {
            body.append("Network: ").append(inet.getTypeName()).append(", ").append(inet.getSubtypeName()).append("\n");
        }
        body.append("\n").append(context.getString(R.string.input_your_feedback));

        sendEmailFromFragment(callingFragment, emails, title, body.toString(), 0);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. Empty or null
     * subject and body are left out instead of being sent as blank extras. The result comes back
     * to the fragment under the given request code. Returns false instead of throwing when no
     * email app is installed.
     */
    public static boolean sendEmailFromFragment(Fragment callingFragment, List<String> emails, String subject, String body, int code) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
        if (!TextUtils.isEmpty(subject)) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            i.putExtra(Intent.EXTRA_TEXT, body);
        }
        try {
            callingFragment.startActivityForResult(i, code);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    /**
     * Same intent as sendEmailFromFragment, but started from an Activity with a fixed request code
     * of 0.
     */
    public static boolean sendEmail(Activity activity, List<String> emails, String subject, String body) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
        if (!TextUtils.isEmpty(subject)) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            i.putExtra(Intent.EXTRA_TEXT, body);
        }
        try {
            activity.startActivityForResult(i, 0);
            return true;
        } catch (android.content.ActivityNotFoundException ex) {
            return false;
        }
    }

    /**
     * Returns false when there is no current user. Otherwise it looks for an invitation that is
     * still active, not yet accepted, and addressed to the current user's network id. Accepted or
     * inactive invitations are skipped even when they target this user.
     */
    public static boolean hasPendingInvitationForMe(List<InvitationItem> invitationItems) {
        final UserManager ctrl = ControllersProvider.getInstance().getUserController();
        if (ctrl.findCurrentUser(true) == null) {
            return false;
        }

        final long meId = ctrl.getCurrentUser().getNetworkId();
        for (InvitationItem item : invitationItems) {
            if (item.isAccepted() || !item.isActive()) {
                continue;
            }
            if (item.getRecipientId() == meId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null items are skipped, and repeated user ids collapse into one entry because the result is
     * a HashSet. An empty collection gives an empty set.
     */
    public static <T extends Item> Set<Long> getUserIds(Collection<T> items) {
        Set<Long> users = new HashSet<>();
        for (T item : items) {
            if (item != null) {
                users.add(item.getUserId());
            }
        }
        return users;
    }

    /**
     * Builds the full id set on each call. The cost is linear in the list size even when the match
     * is the first item.
     */
    public static <T extends Item> boolean containsUserId(List<T> items, long userId) {
        return getUserIds(items).contains(userId);
    }

    /**
     * Compares class names case-insensitively against every running service the ActivityManager
     * reports. A null manager or a null list is treated as not running.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service != null && service.service != null && service.service.getClassName().equalsIgnoreCase(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a progress dialog that does not dismiss by itself. It then posts a forced logout to
     * the front of the DatabaseThread queue. When the logout Observable emits on the main thread,
     * the dialog closes, SignUpActivity opens and the calling activity finishes, so that the user
     * cannot navigate back into a signed-out session.
     */
    public static void logoutWithProgress(final Activity c) {
        final AutoDismissDialog progressDialog = new TimedDialogBuilder(c)
                .setIconResId(R.drawable.in_progress)
                .setMessage(c.getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build();
        progressDialog.show();

        DatabaseThread.INSTANCE.postAtFrontOfQueueTracked(() -> logoutRequest(c, true).observeOn(AndroidSchedulers.mainThread())
                                                                             .subscribe(aVoid -> {
                                                                                 progressDialog.dismiss();
                                                                                 c.startActivity(new Intent(c, SignUpActivity.class));
                                                                                 c.finish();
                                                                             }));
    }

    /**
     * Non-forced logout with no UI. The request is subscribed and left to finish in the
     * background.
     */
    public static void logout(Context c) {
        logoutRequest(c, false).subscribe();
    }

    /**
     * The cleanup block runs only when signOut completes, not when it errors. It runs on the
     * DatabaseThread looper because observeOn is placed before doOnCompleted. It clears images,
     * preferences, chat state, battery schedulers, REST state, controllers, logs, stored action
     * times and notifications. It also stops the login-data and sync services if they are running,
     * then resets the sign-up presenter.
     */
    private static Observable<Void> logoutRequest(final Context c, boolean force) {
        ControllersProvider.getInstance();
        return UserManager.signOut(force)
                                  .observeOn(AndroidSchedulers.from(DatabaseThread.INSTANCE.getLooper()))
                                  .doOnCompleted(() -> {
                                      ImageHelper.clearImageLoader();
                                      AppPreferences.resetSettings();
                                      ControllersProvider.getInstance().getXmppChatController().reset();
                                      BatteryLevelScheduler.cancelAllSchedulers();
                                      RestManager.getInstance().reset();
                                      ControllersProvider.getInstance().flushControllers();
                                      AppLogger.clearLogs();
                                      ActionTimeStore.clearAll(c);
                                      NotificationHelper.getInstance().clearAll(c);
                                      // Stopping goes through isServiceRunning first, so
                                      // stopService is only called for a service the
                                      // ActivityManager reports as running.
                                      if (isServiceRunning(LoadDataDuringLoginService.class, c)) {
                                          c.stopService(new Intent(c, LoadDataDuringLoginService.class));
                                      }
                                      if (isServiceRunning(SyncDataService.class, c)) {
                                          c.stopService(new Intent(c, SyncDataService.class));
                                      }
                                      SignUpPresenter.reset();
                                  });
    }

    /**
     * Because of the && short-circuit, MapsInitializer.initialize is only called when Play
     * services itself reports SUCCESS. Both checks must pass.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        boolean result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        result = result && MapsInitializer.initialize(context) == ConnectionResult.SUCCESS;
        return result;
    }

    /**
     * Rejects a null activity or one that is not a MainView with IllegalArgumentException. The
     * positive action pushes a PremiumFragment built with false onto that MainView.
     */
    public static void showUpgradeDialog(final Activity activity, final String content, final int limitType) {
        if (activity == null || !(activity instanceof MainView)) {
            throw new IllegalArgumentException("Activity should be not null and should implement FragmentNavigator interface");
        }
        final MainView mainView = (MainView) activity;
        showLimitDialog(activity, content, limitType, new Runnable() {
            @Override
            public void run() {
                mainView.addFragment(PremiumFragment.newInstance(false));
            }
        });
    }

    /**
     * An analytics event is logged when the dialog is built, but only for the MEMBERS, ALERTS and
     * HISTORY limit types. The positive button logs a second event and then runs action when it is
     * not null. The negative button only dismisses the dialog.
     */
    public static void showLimitDialog(final Activity activity, final String content, final int limitType, final Runnable action) {
        switch (limitType) {
            case DialogButtons.MEMBERS:
                Analytics.trackEvent("saw limit for Members");
                break;
            case DialogButtons.ALERTS:
                Analytics.trackEvent("saw limit for alerts");
                break;
            case DialogButtons.HISTORY:
                Analytics.trackEvent("saw limit for History");
                break;
        }
        new DialogBuilder(activity)
                .setMessage(StringUtils2.getStringWithCount(activity, R.string.upgrade_to_premium))
                .setContent(content)
                .setPrimaryColor()
                .setPositiveColor()
                .setPositiveText(R.string.view)
                .setNegativeListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        //do nothing
                    }
                })
                .setPositiveListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Serves as the label for any limitType other than the three cases below,
                        // so unknown types are reported under the circles label.
                        String analytics = "intrerested in more Circles";
                        switch (limitType) {
                            case DialogButtons.MEMBERS:
                                analytics = "intrerested in more Members";
                                break;
                            case DialogButtons.ALERTS:
                                analytics = "intrerested in Alerts";
                                break;
                            case DialogButtons.HISTORY:
                                analytics = "intrerested in History";
                                break;
                        }
                        Analytics.trackEvent(analytics);
                        if (action != null) {
                            action.run();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Below API 11, the legacy android.text ClipboardManager is used. Newer devices get a
     * plain-text ClipData. The toast is inside the try block, so it shows only when copying
     * succeeded; any exception is only logged.
     */
    @SuppressLint("NewApi")
    public static void copyToClipboard(String text) {
        try {
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("user_text", text);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CrashLogger.logDebug("MFamilyUtils");
        }
    }

    /**
     * new Random().nextInt() % 20 ranges from -19 to 19. Negative values are clamped to 0, so the
     * shift is 0 to 19. The loop adds 2 per step and the subtraction removes shift * 2, so the id
     * is hashed unchanged. For example, id 7 with shift 3 becomes 13, then 13 - 6 = 7. The result
     * is the MD5 hex of the decimal string of id.
     */
    public static String md5Id(long id) {
        int shift = new Random().nextInt() % 20;
        shift = shift >= 0 ? shift : 0;
        for (int i = 0; i < shift; i++) {
            id += 2L;
        }
        return MD5.hex(String.valueOf(id - shift * 2L));
    }

    /**
     * Both times are in the same unit, and the threshold is 600. A difference of 600 or more in
     * either direction returns true. A local broadcast with code 8 goes out only while the
     * WAS_WRONG_TIME_DIALOG_SHOWN preference is false; this method never sets that flag itself.
     */
    public static boolean checkTimeSkew(int serverTime, int currentTime) {
        final int SKEW = 10 * 60;
        if (Math.abs(serverTime - currentTime) >= SKEW) {
            if (!AppPreferences.getBoolean("WAS_WRONG_TIME_DIALOG_SHOWN", false)) {
                Intent intent = new Intent("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")
                        .putExtra("NETWORK_BROADCAST_EXTRA_NAME", 8);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Copies the circle list into a primitive array in the same order, unboxing each element as a
     * Long. An empty list gives a zero-length array.
     */
    public static long[] getCircleIds(UserItem currentUser) {
        long[] userCircles = new long[currentUser.getCircles().size()];
        for (int i = 0; i < currentUser.getCircles().size(); i++) {
            userCircles[i] = (Long) currentUser.getCircles().get(i);
        }
        return userCircles;
    }

    /**
     * True only when all four keys are present. Their values are not checked.
     */
    public static boolean isCircleInvite(JSONObject msg) {
        return msg.has("circle-id") && msg.has("circle-pin") && msg.has("user-name") && msg.has("invite-source");
    }

    public static boolean hasDeeplinkScreen(JSONObject jsonObject) {
        return jsonObject.has("DEEPLINK_SCREEN_NAME");
    }

    /**
     * SDK > 16 means API 17 or newer.
     */
    public static boolean isJellyBeanMr1OrNewer() {
        return Build.VERSION.SDK_INT > 16;
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device language is. %f writes
     * six decimals, so 52.5, 13.4 becomes q=52.500000,13.400000. The intent is pinned to the
     * Google Maps package and returns false when that app cannot handle it. FLAG_ACTIVITY_NEW_TASK
     * is needed because the start comes from the shared context, not from an activity.
     */
    public static boolean openGoogleNavigation(double latitude, double longitude) {
        Uri navigationUri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f&avoid=tf", latitude, longitude));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Code 100 means a generic update and is handled before the enum lookup. Any other status is
     * used as an ordinal into TaskStatus.values(), so it must lie between 0 and values().length -
     * 1, or an ArrayIndexOutOfBoundsException is thrown. Enum constants not listed in the switch
     * give an empty string. The DELETED text is built from the static context, not the parameter.
     */
    public static String getTaskStatusMessage(Context context, String taskName, String userName, int status) {
        if (status == 100) {
            return context.getString(R.string.task_updated_format, taskName);
        }
        switch (TaskItem.TaskStatus.values()[status]) {
            case OPENED:
                return context.getString(R.string.assigned_you_a_task_format, userName, taskName);
            case COMPLETED:
                return context.getString(R.string.task_completed_format, taskName);
            case REOPENED:
                return context.getString(R.string.task_reopened_format, taskName);
            case DELETED:
                return AppUtils.context.getString(R.string.task_deleted) + ": " + taskName;
            case REJECTED:
                return context.getString(R.string.task_has_been_rejected_by, userName, taskName);
            case REASSIGNED:
                return context.getString(R.string.task_reassigned_format, taskName);
        }
        return "";
    }

    /**
     * Maps an ordinal to the same TaskStatus constant. OPENED and any constant not listed fall
     * back to OPENED. As in getTaskStatusMessage, an out-of-range code throws.
     */
    public static TaskItem.TaskStatus taskStatusFromCode(int statusCode) {
        switch (TaskItem.TaskStatus.values()[statusCode]) {
            case COMPLETED:
                return TaskItem.TaskStatus.COMPLETED;
            case REOPENED:
                return TaskItem.TaskStatus.REOPENED;
            case DELETED:
                return TaskItem.TaskStatus.DELETED;
            case REJECTED:
                return TaskItem.TaskStatus.REJECTED;
            case REASSIGNED:
                return TaskItem.TaskStatus.REASSIGNED;
            case OPENED:
            default:
                return TaskItem.TaskStatus.OPENED;
        }
    }

    /**
     * Does nothing when no activity can handle the location settings action.
     */
    public static void openLocationSettings(Context context) {
        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (locationSettingsIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(locationSettingsIntent);
        }
    }

    /**
     * Each sendPushCommand method sends the given user's id with a fixed command string through
     * the push service. The network call is subscribed on the io scheduler, and results are
     * delivered on the main thread.
     */
    public static Observable<Void> sendPushCommand31(UserItem userItem) {
        return ApiServices.INSTANCE.getPushService().sendCommand(new PushRequest(userItem.getUserId(), "31"))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribeOn(Schedulers.io());
    }

    public static Observable<Void> sendPushCommand32(UserItem userItem) {
        return ApiServices.INSTANCE.getPushService().sendCommand(new PushRequest(userItem.getUserId(), "32"))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribeOn(Schedulers.io());
    }

    public static Observable<Void> sendPushCommand33(UserItem userItem) {
        return ApiServices.INSTANCE.getPushService().sendCommand(new PushRequest(userItem.getUserId(), "33"))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribeOn(Schedulers.io());
    }

    public static Observable<Void> sendPushCommand34(UserItem userItem) {
        return ApiServices.INSTANCE.getPushService().sendCommand(new PushRequest(userItem.getUserId(), "34"))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribeOn(Schedulers.io());
    }

    public static String getResourceString(@StringRes int resId) {
        return context.getString(resId);
    }

    public static String getString(@StringRes int resId) {
        return getResourceString(resId);
    }

    public static String getFormattedString(@StringRes int formatResId, Object... args) {
        return context.getString(formatResId, args);
    }

    /**
     * A null id gives an empty string, not the formatted resource. In the pattern, eight zeros
     * force at least eight digits. The last group sets a grouping size of 2, and the separator is
     * a space. So 1234567 becomes 01 23 45 67 before it is put into the circle_id string.
     */
    public static String formatCircleId(Integer circleId) {
        if (circleId == null) {
            return "";
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat("000,000,00", symbols);
        String formatted;
        try {
            formatted = decimalFormat.format(circleId);
        } catch (Exception ex) {
            formatted = String.valueOf(circleId);
        }
        return context.getString(R.string.circle_id, formatted);
    }

    /**
     * Measures from location2 to location1 with Location.distanceBetween and wraps the formatted
     * distance in the away_format string. If either location is null, the unknown-distance string
     * is used instead.
     */
    public static String formatDistanceBetween(LocationItem location1, LocationItem location2, Context context) {
        if (location1 != null && location2 != null) {
            float[] results = new float[1];
            Location.distanceBetween(location2.getLatitude(), location2.getLongitude(), location1.getLatitude(), location1.getLongitude(), results);
            return context.getString(R.string.away_format, formatDistance(results[0], context));
        } else {
            return context.getString(R.string.unknown_distance);
        }
    }

    public static String formatDistance(float distance, Context context) {
        // A stored value of 1 selects imperial units. The default 0 and any other value select
        // metric.
        int distanceUnit = AppPreferences.getInt("DISTANCE_UNITS", 0);
        if (distanceUnit == 1) {
            return formatImperialDistance(distance, context);
        } else {
            return formatMetricDistance(distance, context);
        }
    }

    /**
     * Truncates to whole meters and shows one decimal of kilometers. 2345.7 becomes 2345, so 2 km
     * and 345 m, printed as 2.3km. 2050 prints as 2km because the remainder is under 100. Anything
     * under 1000 m prints as meters, such as 999m.
     */
    private static String formatMetricDistance(float distance, Context context) {
        // distance in meters
        int meters = (int) distance;
        // in kilometers
        int kilometers = meters / 1000;
        meters = meters % 1000;
        if (kilometers > 0) {
            if (meters < 100) {
                return String.format("%s%s", kilometers, context.getString(R.string.km));
            } else {
                return String.format("%s.%s%s", kilometers, meters / 100, context.getString(R.string.km));
            }
        } else {
            return String.format("%s%s", meters, context.getString(R.string.m));
        }
    }

    /**
     * Converts meters to feet by multiplying by 3.28 and truncating, with 5280 feet to a mile.
     * Hundredths of a mile are round(feet / 52.8). For example, 2000 m is 6560 ft, which is 1 mile
     * and 1280 ft; 1280 / 52.8 rounds to 24, giving 1.24mi. Under one mile, values below 528 ft
     * print in feet, such as 100 m giving 328ft. From 528 ft up, the result is 0.xx mi, with at
     * least two digits because part is at least 10.
     */
    private static String formatImperialDistance(double distance, Context context) {
        int feets = (int) (distance * 3.28);
        int miles = feets / 5280;
        feets %= 5280;
        if (miles > 0) {
            if (feets < 52.8f) {
                return miles + context.getString(R.string.mi);
            } else {
                int part = Math.round(feets / 52.8f);
                // Pads single-digit hundredths with a leading zero, so a part of 5 prints as 1.05,
                // not 1.5.
                return miles + "." + (part < 10 ? "0" + part : part) + context.getString(R.string.mi);
            }
        } else {
            if (feets < 528) {
                return feets + context.getString(R.string.ft);
            } else {
                int part = Math.round(feets / 52.8f);
                return "0." + part + context.getString(R.string.mi);
            }
        }
    }


    // Checks whether the installed Google Play services major version is in the listed versions
    public static boolean isPlayServicesVersionAllowed() {
        // Integer division drops the last three digits of the version code, so 7329123 becomes
        // 7329. A missing package gives -1, which divides to 0 and is not found.
        int versionNumber = getPackageVersionCode("com.google.android.gms") / 1000;
        return Arrays.binarySearch(playServicesVersions, versionNumber) >= 0;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    private static int getPackageVersionCode(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Widens only one axis. If the latitude span is below delta, each latitude edge moves out by
     * delta - latSpan / 2, so the new span is exactly 2 * delta. For example, a span of 0.2 with
     * delta 1 moves each edge 0.9 and gives 2.0. Longitude is widened the same way only when
     * latitude was already wide enough. Otherwise the bounds are returned unchanged.
     */
    public static LatLngBounds expandBounds(LatLngBounds bounds, double delta) {
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;
        double latSpan = Math.abs(southwest.latitude - northeast.latitude);
        double longSpan = Math.abs(southwest.longitude - northeast.longitude);
        if (latSpan < delta) {
            bounds = new LatLngBounds(new LatLng(southwest.latitude - (delta - latSpan / 2), southwest.longitude), new LatLng(northeast.latitude + (delta - latSpan / 2), northeast.longitude));
        } else if (longSpan < delta) {
            bounds = new LatLngBounds(new LatLng(southwest.latitude, southwest.longitude - (delta - longSpan / 2)), new LatLng(northeast.latitude, northeast.longitude + (delta - longSpan / 2)));
        }
        return bounds;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void scheduleLocationPermissionCheck(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context.getApplicationContext(), GeofenceBroadcastReceiver.class);
        i.putExtra("PERIODIC_LOCATION_PERMISSION_CHECK", true);
        // Request code 26 and FLAG_UPDATE_CURRENT reuse one PendingIntent. Scheduling again
        // replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 26, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP with an exact, idle-allowed alarm fires 20 minutes from now, even in Doze.
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 20 * 60 * 1000L, pendingIntent);
    }

    public static Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * Surrounds the text with RIGHT-TO-LEFT MARKs (U+200F) in an RTL layout and with LEFT-TO-RIGHT
     * MARKs (U+200E) otherwise. Neutral characters at the edges then follow the layout direction.
     */
    public static CharSequence wrapWithDirectionMark(CharSequence text) {
        return isRtl() ? ("\u200F" + text + "\u200F") : "\u200E" + text + "\u200E";
    }

    /**
     * In RTL, the text is enclosed in a RIGHT-TO-LEFT EMBEDDING (U+202B) closed by a POP
     * DIRECTIONAL FORMATTING (U+202C). In LTR, it falls back to the same LTR marks as
     * wrapWithDirectionMark.
     */
    public static CharSequence wrapWithEmbeddingMark(CharSequence text) {
        return isRtl() ? ("\u202B" + text + "\u202C") : "\u200E" + text + "\u200E";
    }

    /**
     * hideSoftInputFromWindow needs a window token. When nothing has focus, the view with id
     * container is given focus to provide one. If focus is still missing, the method returns
     * without hiding.
     */
    public static void hideKeyboard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocus = a.getCurrentFocus();
        if (currentFocus == null) {
            a.findViewById(R.id.container).requestFocus();
            currentFocus = a.getCurrentFocus();
            if (currentFocus == null) {
                return;
            }
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Any exception from the input method lookup or the hide call is printed and swallowed.
     */
    public static void hideKeyboardForView(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * The view must hold focus before showSoftInput, or the input method has no target.
     * SHOW_IMPLICIT lets the system decline when the request is not user-initiated.
     */
    public static void showKeyboard(View v) {
        v.requestFocus();
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Truncates the float result toward zero, so 99.9 m gives 99.
     */
    public static int distanceMeters(double latFrom, double lngFrom, double latTo, double lngTo) {
        float[] dist = new float[1];
        Location.distanceBetween(latFrom, lngFrom, latTo, lngTo, dist);
        return (int) dist[0];
    }

    /**
     * A non-empty name is wrapped in direction marks and followed by a space. The result is name,
     * sign and progress joined by spaces; with an empty name it starts at sign.
     */
    public static SpannableString buildSpannableText(String name, String sign, String progress) {
        if (!TextUtils.isEmpty(name)) {
            name = (String) wrapWithDirectionMark(name);
        }

        String battery = (TextUtils.isEmpty(name) ? "" : (name + " ")) + sign + " " + progress;
        SpannableString ss = new SpannableString(battery);
        if (name != null) {
            name.length();
        }
        battery.length();
        progress.length();

        return ss;
    }

    /**
     * Null, non-numeric text, and values outside the int range all throw inside valueOf and give
     * 0. For example, 12a and 99999999999 both return 0.
     */
    public static int parseIntOrZero(@Nullable String s) {
        try {
            return Integer.valueOf(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The clipping circle is centered at the bottom-left corner, or the bottom-right when reverse
     * is true. It grows from 0 to the larger of width and height. The view must already be laid
     * out, or width and height are 0.
     */
    public static void showWithReveal(View view, boolean reverse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously invisible view

            // get the center for the clipping circle
            int cx = reverse ? view.getWidth() : 0;
            // Uses the bottom edge, so the reveal grows upward from the chosen corner.
            int cy = view.getHeight();

            // get the final radius for the clipping circle
            int finalRadius = Math.max(view.getWidth(), view.getHeight());

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);

            // make the view visible and start the animation
            view.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showWithReveal by shrinking the circle from the larger dimension down to 0 at the
     * same corner. The view is set to INVISIBLE only when the animation ends, so it stays drawn
     * while the circle closes.
     */
    public static void hideWithReveal(View view, boolean reverse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously visible view

            // get the center for the clipping circle
            int cx = reverse ? view.getWidth() : 0;
            int cy = view.getHeight();

            // get the initial radius for the clipping circle
            int initialRadius = Math.max(view.getWidth(), view.getHeight());

            // create the animation (the final radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);

            // make the view invisible when the animation is done
            final WeakReference<View> reference = new WeakReference<>(view);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    View view = reference.get();
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // start the animation
            anim.start();
        } else {
            // Before Lollipop, the view is hidden at once with no animation.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delegates to StringUtils2.ellipsize with a limit of 16.
     */
    public static String toHexString(String s) {
        return StringUtils2.ellipsize(s, 16);
    }

    /**
     * A non-empty alias takes priority. Otherwise the title string comes from the resource that
     * DeviceIconResolver picks for the device.
     */
    public static String getDeviceName(Context context, DeviceItem deviceItem) {
        if (!TextUtils.isEmpty(deviceItem.getAlias())) {
            return deviceItem.getAlias();
        }
        int resId = DeviceIconResolver.resolve(deviceItem).titleResId;
        return context.getString(resId);
    }


    /**
     * Does nothing below API 23. Translucent status must be cleared, and system bar backgrounds
     * must be drawn, for setStatusBarColor to take effect.
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
            }
        }
    }

    /**
     * getOffset at the current instant includes daylight saving. For example, UTC+2 gives 7200000
     * ms, which is 7200 s.
     */
    public static int getTimeZoneOffsetSeconds() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * Any code of 500 or above counts, including values above 599.
     */
    public static boolean isServerError(int httpCode) {
        return httpCode >= 500;
    }
}
