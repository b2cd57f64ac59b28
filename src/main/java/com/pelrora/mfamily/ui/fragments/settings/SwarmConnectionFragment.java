/*
 * Lets the user link or unlink a Foursquare account and pick which of their circles are denied
 * check-ins. The screen shows either a connect panel or a connected panel holding the circle list.
 * Connecting and disconnecting both write Foursquare fields onto the current user and call
 * updateUser. The refreshed user then comes back through onUsersLoaded, which calls setConnected
 * to slide the other panel in. The toolbar's Save action sends the circle selection through
 * updateSetting, and the outcome arrives in onSaveSucceeded or onSaveFailed. Manager listeners are
 * registered in onCreate and removed in onDestroy.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.analytics.Prefs;
import com.pelrora.mfamily.data.CircleItemListener;
import com.pelrora.mfamily.data.CircleManager;
import com.pelrora.mfamily.data.ConnectionListener;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.data.SyncListener2;
import com.pelrora.mfamily.data.User2;
import com.pelrora.mfamily.data.UserChangeListener;
import com.pelrora.mfamily.data.UserManager;
import com.pelrora.mfamily.data.UserUpdateListener;
import com.pelrora.mfamily.network.protos.UserSettingProto;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.CircleSelectionCallback;
import com.pelrora.mfamily.ui.adapters.CirclesAdapter;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.dialogs.ConfirmDialogBuilder;
import com.pelrora.mfamily.ui.dialogs.ProgressDialog;
import com.pelrora.mfamily.ui.dialogs.ProgressDialogBuilder;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.DialogButtonListener;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.ui.views.ToolbarConfig;
import com.pelrora.mfamily.utils.BranchUtils;
import com.pelrora.mfamily.utils.FoursquareCallback;
import com.pelrora.mfamily.utils.FoursquareHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import br.com.condesales.models.User;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwarmConnectionFragment extends MvpCompatTitleFragment implements View.OnClickListener, CircleItemListener<CircleItem>, UserUpdateListener, UserChangeListener, ConnectionListener, SyncListener2 {
    /**
     * Both managers come from the DataManager singleton when the fragment is constructed, before
     * any lifecycle callback runs.
     */
    UserManager userManager = DataManager.getInstance().getUserManager();
    CircleManager circleManager = DataManager.getInstance().getCircleManager();

    /**
     * Becomes true the first time the adapter's selection differs from selectedCircleIds, and goes
     * back to false only in onSaveSucceeded. It decides whether the toolbar offers Save.
     */
    boolean circlesChanged;
    int animationDuration;
    Activity activity;
    FoursquareHelper foursquareHelper;
    ProgressDialog connectingDialog;
    ProgressDialog updatingDialog;
    /**
     * Captured once at construction. The disconnect path changes this same object, while most
     * other paths fetch the user again through getCurrentUser().
     */
    UserItem currentUser = userManager.getCurrentUser();
    TextView connectedEmail;
    CirclesAdapter circlesAdapter;
    /**
     * The deny-circle set as last read from Prefs. It is the baseline the adapter's selection is
     * compared against to detect unsaved changes.
     */
    Set<Long> selectedCircleIds;
    ViewGroup connectedLayout;
    ViewGroup connectLayout;
    /**
     * True when the current user has a non-empty Foursquare email. It picks the visible panel, the
     * toolbar and which dialog onUsersLoaded dismisses.
     */
    boolean connected;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The platform's medium animation time, used by both slide animations in setConnected.
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager.addUserChangeListener((UserChangeListener) this);
        userManager.addUserUpdateListener((UserUpdateListener) this);
        circleManager.addCircleListener((CircleItemListener) this);
        circleManager.addSyncListener((SyncListener2) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeUserChangeListener((UserChangeListener) this);
        userManager.removeUserUpdateListener((UserUpdateListener) this);
        circleManager.removeCircleListener((CircleItemListener) this);
        circleManager.removeSyncListener((SyncListener2) this);
        // foursquareHelper is only assigned in onCreateView, so this release depends on the view
        // having been created.
        foursquareHelper.release();
    }

    public static SwarmConnectionFragment newInstance() {
        return new SwarmConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.swarm_connection_fragment, container, false);

        connectLayout = (ViewGroup) root.findViewById(R.id.swarm_connection_layout);
        connectedLayout = (ViewGroup) root.findViewById(R.id.swarm_connected_layout);
        // Non-cancelable dialog shown for disconnects and circle saves. It is closed only by the
        // result and error callbacks.
        updatingDialog = new ProgressDialogBuilder(getActivity()).setIcon(R.drawable.in_progress)
                .setMessage(getString(R.string.updating_account)).setAnimated(true).setCancelable(false).build();

        root.findViewById(R.id.disconnect_swarm).setOnClickListener(this);

        // Prunes the saved deny set to circles the user still belongs to. For example, saved
        // {1,2,5} with membership {1,2,3} becomes {1,2} and is written back. Prefs is rewritten
        // only when a stale id exists.
        selectedCircleIds = Prefs.getFoursquareDenyCircles();
        if (!currentUser.getCircles().containsAll(selectedCircleIds)) {
            selectedCircleIds.retainAll(currentUser.getCircles());
            Prefs.setFoursquareDenyCircles(selectedCircleIds);
        }

        RecyclerView mRecyclerCirclesView = (RecyclerView) root.findViewById(R.id.circles_list);
        mRecyclerCirclesView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerCirclesView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.grey_list_divider, (byte) 0));
        // After circlesChanged is set, later selection changes skip the comparison. Save therefore
        // stays offered even if the user restores the original selection.
        circlesAdapter = new CirclesAdapter(activity, circleManager.getCircles(userManager.getCurrentUser().getCircles()), new CircleSelectionCallback() {
            @Override
            public void onSelectionChanged() {
                if (!circlesChanged && !selectedCircleIds.equals(circlesAdapter.getSelectedIds())) {
                    circlesChanged = true;
                    invalidateToolbar();
                }
            }
        });

        // Clearing first makes the adapter start from exactly the saved set rather than adding to
        // a previous selection.
        circlesAdapter.clearSelection();
        circlesAdapter.setSelectedIds(selectedCircleIds);
        mRecyclerCirclesView.setAdapter(circlesAdapter);

        connectedEmail = (TextView) root.findViewById(R.id.connected_email);
        // When not connected the email is empty, but this text sits in the hidden connected panel.
        String connectedEmailText = String.format(getString(R.string.connected_as), currentUser.getFoursquareEmail());
        connectedEmail.setText(connectedEmailText);

        root.findViewById(R.id.foursquare_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network before starting authorization, and shows a 2500 ms warning
                // instead.
                if (!NetworkUtils.isConnected(activity)) {
                    SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                    return;
                }
                Localytics.tagEvent("tapped Connect FOURSQARE");

                // The helper is assigned later in this same method, but a click can only happen
                // after the view is returned, so it is set by then.
                foursquareHelper.connect(new FoursquareCallback() {
                    @Override
                    public void onConnected(User user) {
                        Localytics.tagEvent("connected FOURSQARE");
                        // Stores the Foursquare id, enables check-ins and saves the contact email,
                        // falling back to the first name when it is empty. The refreshed user then
                        // reaches onUsersLoaded, which closes this dialog and switches panels.
                        connectingDialog.show();
                        UserItem item = userManager.getCurrentUser();
                        String id = String.valueOf(user.getId());
                        boolean isFoursquareCheckinEnabled = true;
                        String email = !TextUtils.isEmpty(user.getContact().getEmail()) ? user.getContact().getEmail() : user.getFirstName();
                        item.setFoursquareId(id);
                        item.setFoursquareCheckinEnabled(isFoursquareCheckinEnabled);
                        item.setFoursquareEmail(email);
                        userManager.updateUser(item, null, null);
                    }

                    @Override
                    public void onError() {
                        showError(getString(R.string.foursquare_connection_error));
                    }
                });
            }
        });

        // Built with the fragment so the helper can work with this fragment's activity results,
        // which onActivityResult forwards to it.
        foursquareHelper = new FoursquareHelper(this);
        connectingDialog = new ProgressDialogBuilder(getActivity()).setIcon(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress)).setAnimated(true).setCancelable(false).build();
        // The first display sets visibility directly with no animation. Later switches go through
        // setConnected.
        connected = !TextUtils.isEmpty(DataManager.getInstance().getUserManager().getCurrentUser().getFoursquareEmail());
        connectLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
        connectedLayout.setVisibility(connected ? View.VISIBLE : View.GONE);
        return root;
    }

    @Override
    public final String getTitle() {
        return BranchUtils.getString(R.string.foursquare_connection_title);
    }

    @Override
    public final ToolbarConfig getToolbarConfig() {
        // Nested conditional: the Save action appears only when connected and circlesChanged are
        // both true. Both other branches build the same plain back-button toolbar.
        return connected ? circlesChanged ? new ToolbarBuilder().setActionText(getString(R.string.save)).setActionEnabled(true).setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatingDialog.show();
                        // Sends the adapter's current selection as the deny-circles setting. This
                        // fragment receives the save result callbacks.
                        userManager.updateSetting(UserSettingProto.Name.FOURSQUARE_CHECKIN_DENY_CIRCLES, circlesAdapter.getSelectedIds(), SwarmConnectionFragment.this);
                    }
                }).setNavigationButton(ToolbarType.BACK).setTitle(BranchUtils.getString(R.string.foursquare_connection_title)).build()
                : new ToolbarBuilder().setNavigationButton(ToolbarType.BACK).setTitle(BranchUtils.getString(R.string.foursquare_connection_title)).build()
                : new ToolbarBuilder().setNavigationButton(ToolbarType.BACK).setTitle(BranchUtils.getString(R.string.foursquare_connection_title)).build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result so the helper can finish its authorization flow.
        foursquareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        FoursquareHelper.resume();
    }

    @Override
    public final void onFragmentShown() {
        super.onFragmentShown();
    }

    // Switches between the connect and connected layouts, sliding the shown one in from the bottom.
    void setConnected(boolean connected) {
        // Rebuilds the toolbar so the Save action follows the new state.
        this.connected = connected;
        invalidateToolbar();
        if (connected) {
            // A new connection starts with no denied circles, so both the baseline and the adapter
            // selection are emptied.
            selectedCircleIds.clear();
            circlesAdapter.clearSelection();
            circlesAdapter.refresh();
            String connectedEmailText = String.format(getString(R.string.connected_as), userManager.getCurrentUser().getFoursquareEmail());
            connectedEmail.setText(connectedEmailText);
        } else {
            // Disconnecting empties the stored deny set, but the in-memory selectedCircleIds is
            // left unchanged here.
            Prefs.setFoursquareDenyCircles(Collections.emptySet());
        }

        final ViewGroup outLayout = connected ? connectLayout : connectedLayout;
        final ViewGroup inLayout = connected ? connectedLayout : connectLayout;

        // The incoming panel is placed one screen height down, then moved up by the same amount so
        // it ends at y = 0. The outgoing panel moves up by a screen height, off the top, and is
        // hidden when its animation ends.
        inLayout.setY(DeviceUtils.getScreenHeight(activity));
        inLayout.setVisibility(View.VISIBLE);
        inLayout.animate().yBy(-DeviceUtils.getScreenHeight(activity)).setDuration(animationDuration).start();

        final ViewPropertyAnimator animator = outLayout.animate().yBy(-DeviceUtils.getScreenHeight(activity)).setDuration(animationDuration);
        // withEndAction exists only from Jelly Bean on, so older versions use a listener instead.
        // The listener is cleared in its end callback because it would otherwise stay attached to
        // the view's animator for later animations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    outLayout.setVisibility(View.GONE);
                    animator.setListener(null);
                }
            });
        } else {
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    outLayout.setVisibility(View.GONE);
                    animator.setListener(null);
                }
            });
        }
        animator.start();
    }

    @Override
    public final void onUsersLoaded(final Map<Long, User2> users) {
        // Results may arrive off the main thread, so all view and dialog work is moved onto it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While disconnected, this result answers a connect attempt; while connected, it
                // answers a disconnect. Panels switch only when the current user's entry shows the
                // email appearing or disappearing, respectively.
                if (!connected) {
                    connectingDialog.dismiss();
                    if (users.get(userManager.getCurrentUser().getNetworkId()) != null) {
                        UserItem userItem = users.get(userManager.getCurrentUser().getNetworkId()).userItem;
                        if (userItem != null && !TextUtils.isEmpty(userItem.getFoursquareEmail())) {
                            setConnected(true);
                        }
                    }
                } else {
                    updatingDialog.dismiss();
                    if (users.get(userManager.getCurrentUser().getNetworkId()) != null) {
                        UserItem userItem = users.get(userManager.getCurrentUser().getNetworkId()).userItem;
                        if (userItem != null && TextUtils.isEmpty(userItem.getFoursquareEmail())) {
                            setConnected(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onRequestError(final String errorMessage, Bundle requestParams, int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both dialogs are dismissed because either the connect or the update request may
                // be pending.
                updatingDialog.dismiss();
                connectingDialog.dismiss();
                if (isAdded()) {
                    SnackbarHelper.showMessage(getActivity(), errorMessage, 2500, NoticeType.ERROR);
                }
            }
        });
    }

    @Override
    public final void onNoInternet(Bundle requestParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatingDialog.dismiss();
                connectingDialog.dismiss();
                if (isAdded()) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disconnect_swarm:
                // The negative listener is empty; only the positive button starts the disconnect.
                new ConfirmDialogBuilder(getActivity()).setMessage(getString(R.string.are_you_sure_want_to_foursquare_disconnect))
                        .setPositiveButtonText(R.string.disconnect).setNegativeListener(new DialogButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                    }
                }).setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatingDialog.show();
                        // Blanks all Foursquare fields on the user captured at construction and
                        // sends them. onUsersLoaded then sees the empty email and switches back to
                        // the connect panel.
                        currentUser.setFoursquareCheckinEnabled(false);
                        currentUser.setFoursquareEmail("");
                        currentUser.setFoursquareId("");
                        currentUser.setFoursquareAccountLinked(false);
                        userManager.updateUser(currentUser, null, null);
                    }
                }).build().show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCirclesUpdated(List<CircleItem> circles, Bundle loadParams) {
        // Adapter changes are posted to handler and skipped while the fragment is detached.
        if (isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Rebuilds the list from the user's current circle membership rather than from
                    // the circles passed in.
                    circlesAdapter.setCircles(circleManager.getCircles(userManager.getCurrentUser().getCircles()));
                }
            });
        }
    }

    @Override
    public final void onNothingChanged(Bundle loadParams) {
    }

    @Override
    public final void onCircleChanged(final CircleItem circle) {
        if (isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The circle's network id is converted to a Long to use as the adapter key.
                    circlesAdapter.updateCircle(Long.valueOf(circle.getNetworkId()));
                }
            });
        }
    }

    @Override
    public final void onSaveSucceeded() {
        if (isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatingDialog.dismiss();
                    // Clears the change flag and reloads the baseline from Prefs, so later
                    // selections are compared against the saved state.
                    circlesChanged = false;
                    selectedCircleIds = Prefs.getFoursquareDenyCircles();
                    invalidateToolbar();
                }
            });
        }
    }

    @Override
    public final void onSaveFailed() {
        if (isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatingDialog.dismiss();
                    // circlesChanged stays true, so the Save action remains available for a retry.
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.server_felt_bad_try_again), 2500, NoticeType.WARNING);
                }
            });
        }
    }
}
