/*
 * Main-screen helper that reacts to notifications and prompts by showing dialogs and switching
 * screens on the attached MainActivity. Click and dialog callbacks in the same package hold a
 * reference back to it and call its package-private methods, such as showInvitation and
 * updateTask. Open location dialogs and pending premium runnables are kept as fields. The
 * runnables go through a main-looper Handler and stopScreen removes them, while clearActivity
 * drops dialog references. Several methods dereference getActivity() or getScreenManager() without
 * a null check, so they expect an attached activity.
 */
package com.pelrora.mfamily.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.NotificationCenter;
import com.pelrora.mfamily.chat.TaskController;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.NotificationItem;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.TaskItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.LocationSentDialog;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.ui.fragments.FromSourceType;
import com.pelrora.mfamily.ui.fragments.InvitationsFragment;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.Collections;

public final class MainActivityHelper extends MainActivityBase {
    /**
     * Only the most recently posted runnable of each kind is held, so stopScreen can remove only
     * that one.
     */
    private Runnable premiumSessionRunnable, premiumActionRunnable;
    protected final NotificationCenter notificationStore = ControllersProvider.getInstance().getNotificationCenter();
    /**
     * Bound to the main looper, so delayed dialogs run on the UI thread whichever thread schedules
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so a second location request does not stack another dialog, and so showLocationDialog
     * can dismiss it.
     */
    private MaterialDialog locationRequestDialog;
    /**
     * Reused across calls: after the first show, updateLocation refreshes the existing dialog
     * instead of building a new one.
     */
    private LocationSentDialog locationDialog;
    private Dialog popupDialog;

    /**
     * Saves an edited copy of the task. copyTask builds the record, the network id is set on it
     * explicitly, and it is stamped with the update time in seconds and the acting user. A current
     * user is required, since its network id is read without a null check.
     */
    final void updateTask(final TaskItem task) {
        final TaskItem dbTask = TaskController.copyTask(task);
        dbTask.setNetworkId(task.getNetworkId());
        dbTask.setUpdateTimestamp(AppPreferences.getCurrentTimeSeconds());
        dbTask.setActionUserId(userStore.getCurrentUser().getNetworkId());
        taskStore.updateTask(dbTask, null, new Bundle(), true);
    }


    /**
     * Shows an invitation popup built from notification extras. If an InvitationsFragment is on
     * screen, it proceeds only when that fragment was opened from a notification; otherwise a
     * visible ChatFragment is refreshed first. Example: a friend request reads as the sender
     * followed by the friend-request text, while a circle invite formats the sender and circle
     * name into one string.
     */
    final void showInvitationDialog(final Bundle data) {
        if (getScreenManager().getCurrentFragment() instanceof InvitationsFragment) {
            if (((InvitationsFragment) getScreenManager().getCurrentFragment()).getFromSource() != FromSourceType.FROM_NOTIFICATION) {
                return;
            }
        } else if (getScreenManager().getCurrentFragment() instanceof ChatFragment) {
            ((ChatFragment) getScreenManager().getCurrentFragment()).refresh();
        }

        // Missing keys give Bundle defaults: 0 for the id, null for the names and false for the
        // friend flag.
        final long invitationId = data.getLong("INVITATION_ID");
        final String senderName = data.getString("SENDER_NAME");
        final String branchName = data.getString("CIRCLE_NAME");
        final boolean isFriendCircle = data.getBoolean("IS_FRIEND_CIRCLE");
        String message = isFriendCircle
                ? senderName + " " + getString(R.string.user_sent_friend_request)
                : getString(R.string.has_invited_you_to_join_circle, senderName, branchName);

        MaterialDialog dialog = new DialogBuilder(this)
                .setTitle(R.string.invitation)
                .setContent(AppUtils.wrapWithDirectionMark((CharSequence) message))
                .setPositiveText(R.string.view)
                .setPositiveListener(new InvitationClickListener(this, invitationId))
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Marks the invitation notification read and closes the drawer, then shows the invitation. An
     * InvitationsFragment opened from a notification switches to this single invitation, one
     * opened from elsewhere is left as is, and any other screen gets a new InvitationsFragment
     * added with a one-item id list and an empty branch invite list.
     */
    final void showInvitation(long invitationId) {
        notificationStore.markReadByNetworkId(invitationId, NotificationItem.NotificationType.INVITATION);
        getActivity().closeDrawer();
        if (getScreenManager().getCurrentFragment() instanceof InvitationsFragment) {
            final InvitationsFragment fragment = (InvitationsFragment) getScreenManager().getCurrentFragment();
            if (fragment.getFromSource() == FromSourceType.FROM_NOTIFICATION) {
                fragment.showSingleInvitation(invitationId);
            }
        } else {
            getActivity().addFragment(InvitationsFragment.newInstance(new ArrayList<>(Collections.singletonList(invitationId)), new ArrayList<BranchInviteItem>(), FromSourceType.FROM_NOTIFICATION));
        }
    }

    /**
     * Shows one location-request dialog at a time: while one is visible, further calls are
     * ignored, so the first requester's name stays on screen.
     */
    final void showLocationRequestDialog(final UserItem userItem) {
        if (locationRequestDialog == null || !locationRequestDialog.isShowing()) {
            locationRequestDialog = new DialogBuilder(getActivity())
                    .setContent(AppUtils.wrapWithDirectionMark((CharSequence) String.format(getString(R.string.requesting_your_location_one_user_formatted), userItem.getNickname())))
                    .setTitle(R.string.location_request)
                    .setPositiveText(R.string.send_it)
                    .setNegativeText(R.string.cancel)
                    .setPositiveListener(new SafeClickListener() {
                        @Override
                        public final void onSafeClick(final View v) {
                            // With location enabled, it sets the SHOW_LOCATION_SENT_DIALOG flag,
                            // shows a 2.5-second info snackbar and starts gathering; otherwise it
                            // only shows the GPS prompt.
                            if (locationService.isLocationEnabled()) {
                                AppPreferences.setBoolean("SHOW_LOCATION_SENT_DIALOG", true);
                                SnackbarHelper.showMessage(getActivity(), getString(R.string.trying_to_send_location), 2500, NoticeType.INFO);
                                locationService.gatherDataFrom("requested location");
                            } else {
                                showGpsPrompt();
                            }
                        }
                    })
                    .build();
            locationRequestDialog.show();
        }
    }

    /**
     * Acts only in the foreground and when no location dialog is showing, and closes a visible
     * request dialog first. The dialog is created on first use and updated afterwards, so a call
     * made while it is visible is dropped rather than refreshing it.
     */
    final void showLocationDialog(final long[] latitude, double longitude, double accuracy, String provider) {
        if (isInForeground()) {
            if (locationDialog == null || !locationDialog.isShowing()) {
                if (locationRequestDialog != null && locationRequestDialog.isShowing()) {
                    locationRequestDialog.dismiss();
                }
                if (locationDialog == null) {
                    locationDialog = new LocationSentDialog(getActivity(), latitude, longitude, accuracy, provider);
                } else {
                    locationDialog.updateLocation(latitude, longitude, accuracy, provider);
                }
                locationDialog.show();
            }
        }
    }

    /**
     * The error dialog's button opens the system location source settings with request code 9876;
     * if starting that screen throws, the failure is only logged.
     */
    final void showGpsPrompt() {
        Dialogs.createLocationErrorDialog(this, new SafeClickListener() {
            @Override
            public final void onSafeClick(final View v) {
                try {
                    final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivityForResult(intent, 9876);
                } catch (Exception e) {
                    CrashLogger.logDebug("MainActivityHelper");
                }
            }
        }).show();
    }

    /**
     * Two cases. An incognito user is offered a move to the profile screen through
     * ProfilePremiumCallback. Otherwise a prompt whose Yes runs LocationPermissionCallback
     * appears, but only when location permission is missing. A non-incognito user who already has
     * permission sees nothing.
     */
    final void showLocationPermissionPrompt(final String senderName) {
        if (userStore.getCurrentUser().isIncognito()) {
            new MaterialDialog.Builder(getActivity())
                .content(getString(R.string.requesting_your_location_incognito, senderName))
                .negativeText(getString(R.string.skip).toUpperCase())
                .positiveText(R.string.yes)
                .onPositive(new ProfilePremiumCallback(this))
                .show();
        } else {
            if (!ControllersProvider.getInstance().getLocationController().hasLocationPermission()) {
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.requesting_your_location_geo_service, senderName))
                        .negativeText(getString(R.string.skip).toUpperCase())
                        .positiveText(R.string.yes)
                        .onPositive(new LocationPermissionCallback(this))
                        .show();
            }
        }
    }

    /**
     * Looks up the SOS sender, and an unknown user id shows nothing. The positive button reads
     * Call when the user has a phone number and View otherwise, matching SosAlertCallback, which
     * applies the same empty-phone test.
     */
    final void showSosAlert(SosNotification sos) {
        final UserItem user = userStore.getUserById(sos.getUserId());
        if (user != null) {
            // build() creates the custom layout, so its title_emergency view can be filled before
            // the dialog is shown.
            final Dialog dialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_sos_alert, false)
                    .negativeText(getString(R.string.skip).toUpperCase())
                    .positiveText(getString(TextUtils.isEmpty(user.getPhone()) ? R.string.view : R.string.call).toUpperCase())
                    .onPositive(new SosAlertCallback(this, user)).build();
            ((TextView) dialog.findViewById(R.id.title_emergency)).setText(getString(R.string.is_in_trouble_format, user.getNickname()));
            dialog.show();
        }
    }

    final void showTaskNotification(long taskNetworkId, long taskPrimaryId) {
        if (taskNetworkId != -1) {
            notificationStore.markReadByNetworkId(taskNetworkId, NotificationItem.NotificationType.TASK);
        } else if (taskPrimaryId != -1) {
            notificationStore.markReadByPrimaryId(taskPrimaryId, NotificationItem.NotificationType.TASK);
        }

        Fragment fragment = getActivity().getFragmentAt(0);
        if ((fragment != null) && (fragment instanceof TodoListFragment)) {
            // The lookup tries the primary id first and falls back to the network id; if both
            // miss, selectTask receives null.
            TaskItem taskItem = taskStore.findById(taskPrimaryId);

            if (taskItem == null) {
                taskItem = taskStore.findByNetworkId(taskNetworkId);
            }

            ((TodoListFragment) fragment).selectTask(taskItem, true);
        } else {
            getActivity().openScreenAnimated(Screen.TODO_LIST, TodoListFragment.newInstance(true, taskPrimaryId, taskNetworkId), true);
        }

        if (getActivity().isDrawerOpen()) {
            getActivity().closeDrawer();
        }
    }

    /**
     * Schedules a premium dialog 30 seconds into the session. This is skipped for premium users,
     * for users alone in all circles, or once both session dialogs have been shown. The first call
     * ever only records FIRST_START_TIME and schedules nothing.
     */
    public final void scheduleSessionPremiumDialog() {
        if (premiumManager.hasPremium() || userStore.isAloneInAllCircles()) {
            return;
        }
        final boolean infoDialogShown = AppPreferences.getBoolean("INFO_PREMIUM_DIALOG_SESSION_SHOWN", false);
        final boolean trialDialogShown = AppPreferences.getBoolean("TRIAL_PREMIUM_DIALOG_SESSION_SHOWN", false);

        if (infoDialogShown && trialDialogShown) return;
        final long currentTime = System.currentTimeMillis();
        final long firstStartTime = AppPreferences.getLong("FIRST_START_TIME", 0);

        if (firstStartTime == 0) {
            AppPreferences.setLong("FIRST_START_TIME", currentTime);
            return;
        }
        // The shown flags were read at scheduling time. Days 2 to 6 take the first branch, so the
        // trial dialog needs 7 or more days. Example: days = 6 gives the coffee dialog if not yet
        // shown, days = 7 gives the trial dialog, and days = 1 gives nothing.
        premiumSessionRunnable = () -> {
            // Premium status is checked again when the runnable fires, so a purchase made during
            // the 30-second wait suppresses the dialog.
            if (premiumManager.hasPremium()) return;
            final int days = AppPreferences.getDaysSinceFirstStart();
            if (days >= 2 && days <= 6) {
                if (!infoDialogShown && getActivity() != null) {
                    Dialogs.createCoffeePremiumDialog(getActivity()).show();
                    AppPreferences.setBoolean("INFO_PREMIUM_DIALOG_SESSION_SHOWN", true);
                }
            } else if (days >= 6) {
                if (!trialDialogShown) {
                    Dialogs.createFreePremiumDialog(getActivity()).show();
                    AppPreferences.setBoolean("TRIAL_PREMIUM_DIALOG_SESSION_SHOWN", true);
                }
            }
        };
        handler.postDelayed(premiumSessionRunnable, 30 * 1000);
    }

    /**
     * Uses the same gating as the session variant, but with its own ACTION flags, a 2-second delay
     * and no first-start bookkeeping; PremiumActionRunnable chooses which dialog to show.
     */
    public final void scheduleActionPremiumDialog() {
        if (premiumManager.hasPremium() || userStore.isAloneInAllCircles()) {
            return;
        }
        final boolean infoDialogShown = AppPreferences.getBoolean("INFO_PREMIUM_DIALOG_ACTION_SHOWN", false);
        final boolean trialDialogShown = AppPreferences.getBoolean("TRIAL_PREMIUM_DIALOG_ACTION_SHOWN", false);

        if (infoDialogShown && trialDialogShown) return;
        // The flags are passed as they stand now, with trial before info, matching the runnable's
        // constructor order; swapping these two booleans would compile silently.
        premiumActionRunnable = new PremiumActionRunnable(this, trialDialogShown, infoDialogShown);
        handler.postDelayed(premiumActionRunnable, 2000);
    }

    /**
     * After the base detaches the activity, a showing popup is dismissed and both location dialogs
     * are dropped, so the next show builds new ones for the next activity. Pending premium
     * runnables are left for stopScreen to remove.
     */
    @Override
    public final void clearActivity() {
        super.clearActivity();
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        locationRequestDialog = null;
        locationDialog = null;
    }

    @Override
    public final void stopScreen() {
        // Removes pending premium runnables so no premium dialog appears after the screen stops.
        cancelCallback(premiumSessionRunnable);
        cancelCallback(premiumActionRunnable);
    }

    /**
     * Skips null because a runnable field stays unset until a schedule call posts one.
     */
    private void cancelCallback(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
