/*
 * Binds the status area of a user card: it picks an offline reason text and, where the user can
 * act on it, a labelled action that opens settings, opens the invite screen or sends a push
 * request. A request runs as an Rx subscription held in pendingSubscription while a blocking
 * progress dialog is shown, and hideProgress ends both after a short delay. Because the holder is
 * reused, bindStatus first tears down any request and dialog left from the previous binding before
 * it sets up the new state. The chained checks run in a fixed order, so the first matching state
 * decides the text and the action.
 */
package com.pelrora.mfamily.ui.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.location.LocationUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import rx.Subscription;
import rx.functions.Action1;

public class UserStatusHolder {
    public ImageView avatarIcon;
    public ImageView badgeIcon;
    public View buttonContainer;
    public TextView titleText;
    public TextView timeText;
    public TextView statusText;
    public TextView batteryText;
    public TextView lastSeenText;
    public TextView distanceText;
    public TextView detailText;
    public TextView messageText;
    public TextView subStatusText;
    public Button primaryButton;
    public Button secondaryButton;
    public ImageView statusIcon;
    public ImageView warningIcon;
    public ImageView actionIcon;
    public TextView actionText;
    public View actionView;
    public View progressContainer;
    public View divider;
    public MaterialProgressBar progressBar;
    /**
     * Set while a push request is in flight and cleared by hideProgress or by the next bindStatus.
     * It is the only handle for cancelling the request.
     */
    Subscription pendingSubscription;
    /**
     * Progress dialog opened by showProgress and closed by hideProgress or by a rebind.
     */
    AutoDismissDialog progressDialog;

    public final void bindStatus(final UserCard userCard, final Activity activity) {
        // Teardown runs only while a request is still pending. It unsubscribes so the old
        // callbacks no longer fire for the new user, re-enables the action view that showProgress
        // disabled, and closes the dialog.
        if (this.pendingSubscription != null) {
            Subscription _pendingSubscription = this.pendingSubscription;
            this.pendingSubscription = null;
            // isUnsubscribed avoids unsubscribing a request that has already finished or been
            // cancelled.
            if (_pendingSubscription != null && !_pendingSubscription.isUnsubscribed()) {
                _pendingSubscription.unsubscribe();
            }
            actionView.setClickable(true);
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
                this.progressDialog = null;
            }
        }
        final UserItem user = userCard.getUser();
        // The owner's own denied location services are checked before any offline state, and the
        // action for them only opens the location settings.
        if (user.isOwner() && LocationUtils.isGeoServicesDenied()) {
            String s = activity.getString(R.string.status_offline_no_geolocation);
            actionView.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(R.string.adjust);
            statusText.setText(s);
            actionView.setOnClickListener(new SafeClickListener() {
                @Override
                public final void onSafeClick(final View view) {
                    AppUtils.openLocationSettings(activity);
                }
            });
        }
        else if (user.hasOfflineStatus()) {
            // s stays null if none of the offline flags below match, and the status text is then
            // cleared at the end.
            String s = null;
            actionView.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
            // The listener and label are reset first, so an offline reason with no action carries
            // none over from an earlier binding.
            actionView.setOnClickListener(null);
            // The flags are checked in this order and only the first true one applies; for
            // example, an uninstalled user who also has pushes disabled gets the uninstall text.
            if (user.isUninstalled()) {
                s = activity.getString(R.string.status_offline_uninstall);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(R.string.reinvite);
                actionView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(final View view) {
                        // The invite screen can only be added from MainActivity. From any other
                        // activity, or when no circle is active, the click does nothing.
                        if (activity instanceof MainActivity) {
                            final CircleItem currentCircle;
                            if ((currentCircle = ControllersProvider.getInstance().getCircleController().getActiveCircle()) != null) {
                                ((MainActivity)activity).addFragment(InviteTypesFragment.newInstance(currentCircle));
                            }
                        }
                    }
                });
            }
            else if (user.isSignOut()) {
                s = activity.getString(R.string.status_offline_logged_out);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(R.string.reinvite);
                actionView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(final View view) {
                        // The disabled action view and the non-cancelable dialog block a second
                        // request until hideProgress runs.
                        showProgress(activity);
                        // Success and error both end in hideProgress, and only success passes
                        // true, which adds the success snackbar. The stored subscription lets a
                        // later bindStatus cancel the request.
                        pendingSubscription = AppUtils.sendPushCommand31(user).subscribe(new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, true);
                            }
                        }, new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, false);
                            }
                        });
                    }
                });
            }
            else if (user.isUserInvisible()) {
                // Invisible users share the no-geolocation text with the owner branch, but they
                // get a request action instead of a link to settings.
                s = activity.getString(R.string.status_offline_no_geolocation);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(R.string.request);
                actionView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(final View view) {
                        showProgress(activity);
                        // Same request flow as the logged-out branch; only the push command
                        // differs.
                        pendingSubscription = AppUtils.sendPushCommand32(user).subscribe(new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, true);
                            }
                        }, new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, false);
                            }
                        });
                    }
                });
            }
            else if (user.isPushDisabled()) {
                // Disabled pushes and, in the next branch, disabled background refresh each send
                // their own command through the same flow.
                s = activity.getString(R.string.status_offline_no_pushes);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(R.string.request);
                actionView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(final View view) {
                        showProgress(activity);
                        pendingSubscription = AppUtils.sendPushCommand33(user).subscribe(new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, true);
                            }
                        }, new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, false);
                            }
                        });
                    }
                });
            }
            else if (user.isBgFetchDisabled()) {
                s = activity.getString(R.string.status_offline_no_bg_refresh);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(R.string.request);
                actionView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(final View view) {
                        showProgress(activity);
                        pendingSubscription = AppUtils.sendPushCommand34(user).subscribe(new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, true);
                            }
                        }, new Action1() {
                            @Override
                            public final void call(final Object o) {
                                hideProgress(activity, false);
                            }
                        });
                    }
                });
            }
            // Set after the chain so every offline branch writes its text, including the case
            // where no flag matched.
            statusText.setText(s);
        }
    }

    /**
     * Must run before a request is subscribed. It disables the action view and opens a dialog that
     * neither auto-dismisses nor can be cancelled, so only hideProgress or a rebind closes it.
     */
    final void showProgress(final Activity activity) {
        this.actionView.setClickable(false);
        (this.progressDialog = new TimedDialogBuilder(activity).setIconResId(R.drawable.in_progress).setMessage(activity.getString(R.string.in_progress)).setCompact(true).setAutoDismiss(false).build()).setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * b is true on success. The subscription field is dropped at once, but the UI reset waits 500
     * ms.
     */
    final void hideProgress(final Activity activity, final boolean b) {
        this.pendingSubscription = null;
        // Posting to the main looper keeps the view and dialog work on the UI thread, whichever
        // thread the Rx callback ran on.
        new Handler(Looper.getMainLooper()).postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
                if (b) {
                    SnackbarHelper.showSuccess(activity);
                }
                if (UserStatusHolder.this.actionView != null) {
                    UserStatusHolder.this.actionView.setClickable(true);
                }
                // bindStatus may already have closed and nulled the dialog during the 500 ms
                // delay.
                if (UserStatusHolder.this.progressDialog != null) {
                    UserStatusHolder.this.progressDialog.cancel();
                    UserStatusHolder.this.progressDialog = null;
                }
            }
        }, 500L);
    }
}
