/*
 * Invitation screen for a circle, covering both direct circle invites and branch invites, read
 * from the "INVITE" argument. loadCircle loads the circle on the main thread. On success
 * InvitationLoadCallback calls loadUsers, which builds the member list from the cache and shows
 * the details. On failure InvitationErrorCallback shows the error and moves to the family screen.
 * Join either accepts the invite or joins by pin, gated by the friends-circle, isAlone and premium
 * checks.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import android.content.Intent;
import android.os.Bundle;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.PurchaseManager;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.InvitationsActivity;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.adapters.InvitationCard;
import com.pelrora.mfamily.ui.adapters.InvitationCardType;
import com.pelrora.mfamily.ui.adapters.UserSelectAdapter;
import com.pelrora.mfamily.ui.adapters.UserSelectionAdapter;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvitationDetailsFragment extends CircleDetailFragment {

    protected InvitationCard invitation;
    /**
     * Set to the invitation sender's id in onCreate; the branch subclass overwrites it with the
     * circle owner after loading. createAdapter passes this field, not getOwnerId(), to the
     * adapter.
     */
    Long ownerId;
    /**
     * Starts empty, and the same set is handed to every selection adapter this fragment creates.
     */
    private Set<Long> userIds = new HashSet<>();
    /**
     * Null until loadUsers runs; getUsers returns it unchanged, and in this class
     * showCircleDetails, and so createAdapter, is reached only after loadUsers sets it.
     */
    private List<UserItem> users;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        invitation = arguments.getParcelable("INVITE");
        ownerId = invitation.getSenderId();
    }

    @Override
    public String getTitle() {
        // A null invitation, as before onCreate runs, gives an empty title instead of a failure.
        if (invitation != null) {
            return getString(R.string.invitation_from, invitation.getUser().getName());
        }
        return "";
    }

    @Override
    public final UserSelectAdapter createAdapter() {
        return new UserSelectionAdapter(filterValidUsers(getUsers()), userIds, ownerId);
    }

    @Override
    protected long getCircleId() {
        return invitation.getCircle().getNetworkId();
    }

    @Override
    public long getOwnerId() {
        return invitation.getCircle().getNetworkId();
    }

    @Override
    protected List<UserItem> getUsers() {
        return this.users;
    }

    @Override
    protected String getCircleName() {
        return invitation.getCircle().getName();
    }

    @Override
    protected String getUserName() {
        return invitation.getUser().getName();
    }

    @Override
    protected String getUserIconUrl() {
        return invitation.getUser().getPhotoUrl();
    }

    @Override
    protected final void onJoinClicked() {
        // Direct circle invites are accepted by the invitation's network id; every other
        // invitation type joins through the branch invite's pin.
        if (invitation.getType() == InvitationCardType.CIRCLE_INVITE) {
            InvitationCard invitation = this.invitation;
            ControllersProvider.getInstance();
            PurchaseManager purchaseManager = ControllersProvider.getInstance().getSettingsController();
            InvitationRepository invitationController = ControllersProvider.getInstance().getInvitationRepository();
            CircleManager circleController = ControllersProvider.getInstance().getCircleController();
            // Joining is allowed when any one of the three holds; for example, a user without
            // premium can still join a friends circle.
            if (invitation.getCircle().isFriendsCircle() || circleController.isAlone() || purchaseManager.hasPremium()) {
                InvitationDetailsFragment.this.setProgressVisible(true);
                invitationController.acceptInvite2(String.valueOf(invitation.getNetworkId()));
            } else {
                showCircleLimitError();
            }
        } else {
            try {
                InvitationCard invitation = this.invitation;
                ControllersProvider.getInstance();
                PurchaseManager purchaseManager = ControllersProvider.getInstance().getSettingsController();
                CircleManager circleController = ControllersProvider.getInstance().getCircleController();
                // Same rule as the circle-invite path, but here the friends-circle flag is read
                // from the invitation card itself.
                if (invitation.isFriendsCircle() || circleController.isAlone() || purchaseManager.hasPremium()) {
                    InvitationDetailsFragment.this.setProgressVisible(true);
                    BranchInviteItem branchInvite = invitation.getBranchInvite();
                    // The branch invite stores the pin as text, so Integer.valueOf parses it here;
                    // a non-numeric pin throws NumberFormatException.
                    circleController.joinCircleInternal(Integer.valueOf(branchInvite.getCirclePin()), false, true, branchInvite.getUserId(), branchInvite.getUniqueHash());
                } else {
                    showCircleLimitError();
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    protected void loadCircle() {
        // Results are observed on the main thread so the callbacks can touch the fragment; success
        // calls loadUsers, failure shows the error and leaves.
        ControllersProvider.getInstance().getCircleController().loadCircleRequest(getCircleId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new InvitationLoadCallback(this),
                new InvitationErrorCallback(this));
    }

    /**
     * Reads the circle from the local cache, which must already be filled by loadCircle. It copies
     * the list so later edits do not touch the controller's list, then shows the circle.
     */
    final void loadUsers() {
        UserManager userController = ControllersProvider.getInstance().getUserController();
        CircleItem circle = ControllersProvider.getInstance().getCircleController().getCircle(getCircleId());
        this.users = new ArrayList<>(userController.findNonDependentUsers(circle.getUsersIds()));
        showCircleDetails();
    }

    final void navigateToFamily() {
        // Called from InvitationErrorCallback, which posts this to the UI thread after showing the
        // load error.
        navigationHost.switchScreen(Screen.MY_FAMILY, true);
    }

    private void showCircleLimitError() {
        // Inside InvitationsActivity the dialog's upgrade action opens MainActivity with
        // PREMIUM_INFORM; other hosts get the plain upgrade dialog.
        if (activity instanceof InvitationsActivity) {
            AppUtils.showLimitDialog(activity, StringUtils2.getStringWithCount(activity, R.string.max_circles_limit_exhausted), DialogButtons.UPGRADE, new Runnable() {
                @Override
                public void run() {
                    Intent intent = MainActivity.createIntent(activity, "PREMIUM_INFORM");
                    activity.startActivity(intent);
                }
            });
        } else {
            AppUtils.showUpgradeDialog(activity, StringUtils2.getStringWithCount(activity, R.string.max_circles_limit_exhausted), DialogButtons.UPGRADE);
        }
    }

}
