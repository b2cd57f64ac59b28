package com.pelrora.mfamily.ui.fragments.circle_details;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class BranchInvitationDetailsFragment extends InvitationDetailsFragment {
    
    /**
     * Filled only once the circle loads; until then getUsers() reports an empty list instead of
     * null.
     */
    private List<UserItem> users;

    @Override
    public final String getTitle() {
        return getString(R.string.invitation_from, invitation.getBranchInvite().getUserName());
    }

    @Override
    public final long getOwnerId() {
        return invitation.getSenderId();
    }

    /**
     * Never returns null, so filterValidUsers can iterate it before the circle has loaded.
     */
    @Override
    protected final List<UserItem> getUsers() {
        if (this.users == null)
            return Collections.emptyList();
        return this.users;
    }

    @Override
    protected final String getCircleName() {
        return invitation.getBranchInvite().getCircleName();
    }

    @Override
    protected final String getUserName() {
        return invitation.getBranchInvite().getUserName();
    }

    @Override
    protected final String getUserIconUrl() {
        return invitation.getBranchInvite().getUserIconUrl();
    }

    @Override
    protected final long getCircleId() {
        return invitation.getBranchInvite().getCircleId();
    }

    /**
     * Loads by the circle id carried in the branch invite; success and failure are both routed
     * back through this fragment's package-private handlers on the main thread.
     */
    @Override
    protected final void loadCircle() {
        final long circleId = invitation.getBranchInvite().getCircleId();
        final CircleManager circleController = ControllersProvider.getInstance().getCircleController();
        circleController.loadCircleRequest(circleId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BranchCircleCallback(this, circleController, circleId),
                new BranchErrorCallback(this));
    }

    /**
     * Skipped when the fragment is detached, since the callback may arrive after the user has
     * left. On success it replaces the users and the owner id taken from the sender, then shows
     * the circle and enables join.
     */
    final void onCircleLoaded(CircleManager circleController, long circleId) {
        if (isAdded()) {
            CircleItem circle = circleController.getCircle(circleId);
            ArrayList<Long> users = circle.getUsersIds();
            this.users = ControllersProvider.getInstance().getUserController().findNonDependentUsers(users);
            ownerId = circle.getOwnerId();
            showCircleDetails();
        }
    }

    /**
     * Leaves the screen and shows a generic error, but only while the fragment is still attached.
     */
    final void onCircleLoadFailed() {
        if (isAdded()) {
            navigationHost.goBack();
            SnackbarHelper.showSomethingWrong(activity);
        }
    }
    
}
