/*
 * Shows the members, pending invites and link invites of one circle, and lets the user invite
 * people, remove members, leave the circle or delete it. The circle arrives as a parcelable
 * argument, and onCreate registers this fragment with the circle, user, invite and link-invite
 * managers, which onDestroy undoes one for one. Each manager callback rebuilds or patches the
 * shared friends list, and most move their view work onto the main thread through runOnUiThread or
 * the handler. One reusable progress dialog is shown before network work and dismissed by the
 * callbacks, while actionInProgress keeps only one leave or delete confirmation open.
 */
package com.pelrora.mfamily.ui.fragments.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.flurry.android.FlurryAgent;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.CircleItemListener;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.InviteListener;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.chat.LinkChangeListener;
import com.pelrora.mfamily.chat.LinkInviteManager;
import com.pelrora.mfamily.chat.ResultListener;
import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.SyncListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.network.ErrorHandler;
import com.pelrora.mfamily.network.HttpCodes;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.FriendItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.FamilyMembersAdapter;
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.InviteTypesFragment;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.fragments.user.ManageDependentUserFragment;
import com.pelrora.mfamily.ui.settings.MyAccountFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class ManageFamilyFragment extends MvpCompatTitleFragment implements ItemListener, SyncListener, CircleItemListener, ResultListener, InviteListener, LinkChangeListener, ResultListener2 {
    /**
     * The circle being managed; read from the arguments in onCreate and replaced in onItemsChanged
     * by the manager's current copy with the same network id.
     */
    CircleItem circle;
    /**
     * Set in onAttach and used for dialogs, resources and runOnUiThread.
     */
    Activity activity;
    FamilyMembersAdapter adapter;
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();
    UserManager userManager = ControllersProvider.getInstance().getUserController();
    private InviteCache friendManager = ControllersProvider.getInstance().getInviteCache();
    /**
     * One progress dialog that does not dismiss itself, created on the first onCreateView and
     * reused; it is shown before each network request and dismissed by the result callbacks.
     */
    AutoDismissDialog progressDialog;
    /**
     * Rows in the order built by buildFriendList; it is updated in place, so the list object
     * handed to the adapter in onCreateView is the one that changes.
     */
    List<FriendItem> friends;
    private ListView listView;
    private View leaveCircleView;
    private View deleteCircleView;
    // guards against opening a second confirmation dialog while one is shown
    boolean actionInProgress = false;
    private LinkInviteManager inviteManager = ControllersProvider.getInstance().getLinkInviteManager();

    /**
     * Stores the circle under CIRCLE_KEY, the same key onCreate reads it back from.
     */
    public static ManageFamilyFragment newInstance(CircleItem circle) {
        ManageFamilyFragment fragment = new ManageFamilyFragment();
        Bundle b = new Bundle();
        b.putParcelable("CIRCLE_KEY", circle);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            circle = arguments.getParcelable("CIRCLE_KEY");
        }
        // Nine registrations across four managers; onDestroy removes exactly these, so adding one
        // here needs a matching removal there.
        circleManager.addSyncListener(this);
        circleManager.addUserListener(this);
        circleManager.addItemListener(this);
        circleManager.addCircleItemListener(this);
        friendManager.addItemListener(this);
        friendManager.addListener(this);
        friendManager.addSyncListener(this);
        userManager.addUserListener(this);
        inviteManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        circleManager.removeSyncListener(this);
        circleManager.removeUserListener(this);
        circleManager.removeItemListener(this);
        circleManager.removeCircleItemListener(this);
        friendManager.removeItemListener(this);
        friendManager.removeListener(this);
        friendManager.removeSyncListener(this);
        userManager.removeUserListener(this);
        inviteManager.removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manage_family_layout, container, false);
        listView = (ListView) v.findViewById(R.id.manage_family_list);
        FlurryAgent.logEvent("manage_family_screen");
        // The null check keeps a single dialog across view recreations, because this field lives
        // on the fragment, not the view.
        if (progressDialog == null) {
            progressDialog = new TimedDialogBuilder(activity)
                    .setIconResId(R.drawable.in_progress)
                    .setMessage(getString(R.string.in_progress))
                    .setCompact(true)
                    .setAutoDismiss(false).build();
            progressDialog.setOnDismissListener(new ProgressDismissListener(this));
        }
        v.findViewById(R.id.invite_new_member).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("From where", "from Manage Circles");
                Localytics.tagEvent("tapped Invite Now", params);
                // Without a circle the tap is only logged and nothing opens.
                if (circle != null) {
                    navigationHost.addFragment(InviteTypesFragment.newInstance(circle));
                }
            }
        });

        leaveCircleView = v.findViewById(R.id.leave_circle);
        leaveCircleView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The flag is checked and set before the dialog is built, so a second tap while it
                // is open does nothing.
                if (!actionInProgress) {
                    actionInProgress = true;
                    MaterialDialog dialog = new DialogBuilder(activity)
                            .setTitle(R.string.leave_circle)
                            .setContentColor(activity.getResources().getColor(R.color.general4))
                            .setContent(getString(R.string.are_you_sure_you_want_to_leave_this_circle))
                            .setPositiveText(R.string.leave)
                            .setPositiveListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    // isAdded guards against the fragment having been detached
                                    // while the dialog stayed open; the current user removes
                                    // themselves from this circle by network id.
                                    if (isAdded())
                                        leaveCircle(userManager.getCurrentUser().getNetworkId(),
                                                circle.getNetworkId());
                                }
                            })
                            .setNegativeListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    actionInProgress = false;
                                }
                            }).build();
                    dialog.setOnCancelListener(new LeaveCircleCancelListener(ManageFamilyFragment.this));
                    dialog.show();

                }
            }
        });
        deleteCircleView = v.findViewById(R.id.delete_circle);
        // The delete handler is attached only when deletion is allowed at view creation; otherwise
        // the button is hidden here, and updateButtonVisibility sets visibility again later.
        if (canDeleteCircle()) {
            deleteCircleView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (!actionInProgress) {
                        actionInProgress = true;
                        MaterialDialog dialog = new DialogBuilder(activity)
                                .setTitle(R.string.delete_circle)
                                .setContentColor(activity.getResources().getColor(R.color.general4))
                                .setContent(getString(R.string.are_you_sure_you_want_to_delete_format, circle.getName()))
                                .setPositiveText(R.string.delete)
                                .setPositiveListener(new SafeClickListener() {
                                    @Override
                                    public void onSafeClick(View v) {
                                        progressDialog.setMessage(getString(R.string.in_progress));
                                        progressDialog.show();
                                        // Nothing here waits for the result; the progress dialog
                                        // is left for manager callbacks such as onItemsChanged or
                                        // onCircleSelected to dismiss.
                                        circleManager.deleteCircle(circle);
                                    }
                                })
                                .setNegativeListener(new SafeClickListener() {
                                    @Override
                                    public void onSafeClick(View v) {
                                        actionInProgress = false;
                                    }
                                }).build();
                        // Cancelling the dialog resets actionInProgress through
                        // clearDeleteRequest.
                        dialog.setOnCancelListener(new ManageFamilyCancelListener(ManageFamilyFragment.this));
                        dialog.show();
                    }
                }
            });
        } else {
            deleteCircleView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
        // Members come from the circle's user ids; invites and link invites are appended after
        // them.
        friends = buildFriendList(userManager.findUsers(circle.getUsersIds()));
        adapter = new FamilyMembersAdapter(getActivity(), friends, circle);
        // Removing a row depends on its type: plain invites and link invites are cancelled through
        // their own managers without the progress dialog, while a member is removed from the
        // circle by user id with the dialog shown.
        adapter.setFriendListener(item -> {
            if (item.getType() == FriendItem.Type.INVITE) {
                friendManager.cancelInvite(item.getNetworkId());
                return;
            } else if (item.getType() == FriendItem.Type.LINK_INVITE) {
                inviteManager.cancelLinkInvite(item.getNetworkId(), null);
                return;
            }
            progressDialog.show();
            leaveCircle(item.getUserId(), circle.getNetworkId());
        });
        listView.setAdapter(adapter);
        // Positions index friends directly, so the order from buildFriendList decides which item a
        // tap opens; positions at or past its size are ignored.
        adapter.setPositionListener(position -> {
            if (position < friends.size()) {
                FriendItem item = friends.get(position);
                // Invite rows open nothing; every other row is cast to UserItem.
                if (!item.isInvite()) {
                    UserItem userItem = (UserItem) item;
                    Fragment f;
                    // Dependents of the current user get their own management screen; anyone else
                    // opens the account screen with false and this circle.
                    if (userManager.isChildOfCurrentUser(userItem)) {
                        f = ManageDependentUserFragment.newInstance(userItem);
                    } else {
                        f = MyAccountFragment.newInstance(false, userItem, circle);
                    }
                    navigationHost.addFragment(f);
                }
            }
        });
        // Runs once the click handlers are set, so the buttons match the current ownership and
        // circle count.
        updateButtonVisibility();
        return v;
    }

    final void clearLeaveRequest() {
        actionInProgress = false;
    }

    /**
     * Only the owner may delete, and only while owning more than one circle: an owner of exactly
     * one circle gets false, so the last owned circle cannot be deleted.
     */
    private boolean canDeleteCircle() {
      return circle.getOwnerId() == userManager.getCurrentUser().getNetworkId() && circleManager.countOwnedCircles() > 1;
    }

    final void clearRequestFlag() {
        actionInProgress = false;
    }

    /**
     * Removes user id from circle circleId and handles the outcome on the main thread: success
     * only dismisses the progress dialog; a failure shows a snackbar or error dialog unless the
     * activity is finishing; the dialog is dismissed in both cases. It serves both leaving (own
     * network id) and removing a member (that row's user id).
     */
    private void leaveCircle(long id, long circleId) {
        progressDialog.setMessage(getString(R.string.in_progress));
        progressDialog.show();
        circleManager.deleteUserRequest(id, circleId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> progressDialog.dismiss(), throwable -> {
                    if (!activity.isFinishing()) {
                        if (throwable instanceof HttpException) {
                            int code = ((HttpException) throwable).code();
                            // the server refuses to let a user leave the only circle they belong to
                            if (code == HttpCodes.getLastCircleCode()) {
                                SnackbarHelper.showInfo(activity, R.string.you_cannot_leave_your_last_circle);
                            } else {
                                ErrorHandler.showErrorDialog(activity, throwable);
                            }
                        } else {
                            ErrorHandler.showErrorDialog(activity, throwable);
                        }
                    }
                    progressDialog.dismiss();
                });
    }

    final void clearDeleteRequest() {
        actionInProgress = false;
    }

    /**
     * Order is members, then pending invites looked up by this circle and the current user's id,
     * then link invites; tap positions depend on this order.
     */
    private List<FriendItem> buildFriendList(List<UserItem> users) {
        List<FriendItem> friendItems = new ArrayList<>();
        friendItems.addAll(users);
        long circleId = circle.getNetworkId();
        long ownerId = userManager.getCurrentUser().getUserId();
        friendItems.addAll(friendManager.getInvitesForCircle(circleId, ownerId));
        friendItems.addAll(inviteManager.getLinkInvitesForCircle(circleId));
        return friendItems;
    }

    @Override
    public final String getTitle() {
        // The circle name is formatted into the circle_settings string.
        return getString(R.string.circle_settings, circle.getName());
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // A back-type toolbar whose secondary button opens the edit screen through
        // EditCircleClickListener.
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setSubtitle(getString(R.string.manage))
                .setBordered(true).setSecondaryClickListener(new EditCircleClickListener(this))
                .setTitle(getTitle()).build();
    }

    final void openEditCircle() {
        // Opens the create-or-edit screen with true and the current circle.
        navigationHost.addFragment(CreateOrEditCircleFragment.newInstance(true, circle));
    }

    @Override
    public final void onSuccess(Bundle b) {
        // Acts only while attached and visible: dismisses the progress dialog and shows the
        // no_internet_connection text as a warning with 2500.
        activity.runOnUiThread(() -> {
            if (isAdded() && isVisible()) {
                progressDialog.dismiss();
                SnackbarHelper.showMessage(getActivity(),
                        getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
            }
        });
    }

    @Override
    public final void onError(int code, String errorText, Bundle b) {
        // Ignored unless this page is selected, in which case the progress dialog is left as it
        // is.
        if (isPageSelected()) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    progressDialog.dismiss();
                    SnackbarHelper.showMessage(getActivity(), errorText, 2500, NoticeType.ERROR);
                }
            });
        }
    }

    @Override
    public final void onItemsChanged(List items, final Bundle b) {
        // Re-fetches the circle by network id; a null result means it is gone, and a missing
        // current-user id means this user is no longer a member, and either case leaves the
        // screen.
        circle = circleManager.getCircle(circle.getNetworkId());
        if (circle == null || !circle.getUsersIds().contains(userManager.getCurrentUser().getNetworkId())) {
            activity.runOnUiThread(() -> {
                if (isAdded() && isPageSelected()) {
                    progressDialog.dismiss();
                    navigationHost.goBack();
                }
            });
            return;
        }
        // The new rows are built on the calling thread into a local list and only swapped into
        // friends on the main thread, so the adapter never reads a half-built list.
        List<Long> userIds = new ArrayList<>(circle.getUsersIds());
        List<FriendItem> friends = buildFriendList(userManager.findUsers(userIds));
        activity.runOnUiThread(() -> {
            if (isAdded()) {
                this.friends.clear();
                this.friends.addAll(friends);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                updateButtonVisibility();
            }
        });
    }

    /**
     * The owner sees delete when canDeleteCircle allows it and never sees leave; any other member
     * sees leave and never delete.
     */
    private void updateButtonVisibility() {
        boolean canDelete = canDeleteCircle();
        boolean canLeave = circle.getOwnerId() != userManager.getCurrentUser().getNetworkId();
        deleteCircleView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        leaveCircleView.setVisibility(canLeave ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaded(final Map<Long, UserState> map) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    for (int i = 0; i < friends.size(); i++) {
                        FriendItem friendItem = friends.get(i);
                        if (friendItem.getType() == FriendItem.Type.USER) {
                            UserItem userItem = (UserItem) friendItem;
                            UserState state = map.get(userItem.getUserId());
                            if (state != null) {
                                boolean pending = userItem.isPending();
                                long userId = userItem.getUserId();
                                long id = userItem.getNetworkId();
                                UserItem newFriendItem = new UserItem(map.get(userItem.getUserId()).user);
                                newFriendItem.setPending(pending);
                                newFriendItem.setUserId(userId);
                                newFriendItem.setNetworkId(id);
                                friends.set(i, newFriendItem);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public final void onInviteRemoved(final long id) {
        activity.runOnUiThread(() -> {
            if (isAdded()) {
                progressDialog.dismiss();
                for (int i = 0; i < friends.size(); i++) {
                    if (friends.get(i).getNetworkId() == id) {
                        friends.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        });
    }

    @Override
    public final void onRemoveFailed() {
        activity.runOnUiThread(() -> {
            if (isPageSelected() && isAdded()) {
                progressDialog.dismiss();
                SnackbarHelper.showMessage(getActivity(), getString(R.string.server_error), 2500, NoticeType.ERROR);
            }
        });
    }

    /**
     * These events and the two onResult callbacks below need no handling on this screen.
     */
    @Override
    public final void onSyncFinished(Bundle b) {
    }

    @Override
    public final void onCircleSelected(CircleItem circle) {
        // Runs through the handler; only an event for this circle's own network id dismisses the
        // dialog, reports the circle as deleted and navigates back.
        handler.post(() -> {
            if (circle.getNetworkId() == ManageFamilyFragment.this.circle.getNetworkId()) {
                progressDialog.dismiss();
                SnackbarHelper.showMessage(getActivity(), getString(R.string.this_circle_has_been_deleted), 2500, NoticeType.INFO);
                navigationHost.goBack();
            }
        });
    }

    @Override
    public final void onChanged() {
        // The list is rebuilt into a new list and copied into the adapter's list, so friends and
        // the adapter's contents stay the same list, kept equal through clear and addAll.
        List<FriendItem> items = buildFriendList(userManager.findUsers(circle.getUsersIds()));
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onResult(long id, long circleId, Bundle b) {
    }

    @Override
    public final void onResult(String s, Bundle b) {
    }
}
