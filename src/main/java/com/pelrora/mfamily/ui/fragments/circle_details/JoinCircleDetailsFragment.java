/*
 * Screen for joining a circle by the pin passed as "CIRCLE_PIN". loadCircle fetches the circle by
 * pin, and JoinCircleCallback stores it in the circle field; until then the getters return
 * placeholders. Join asks the circle manager to join by pin. The outcome comes back through the
 * StatusListener methods, which are registered only between onResume and onPause.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import android.os.Bundle;

import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.StatusListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.NoticeType;

import java.util.Collections;
import java.util.List;

public class JoinCircleDetailsFragment extends CircleDetailFragment implements StatusListener {

    int circlePin;
    CircleItem circle;
    /**
     * Taken once when the fragment is constructed and shared with JoinCircleCallback through the
     * field.
     */
    CircleManager circleManager = ControllersProvider.getInstance().getCircleController();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        circlePin = arguments.getInt("CIRCLE_PIN");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so join results that arrive while paused are not
        // delivered here.
        circleManager.addJoinListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        circleManager.removeJoinListener(this);
    }

    @Override
    public final void onFlag(int id, boolean addedToAccount) {
        if (isAdded()) {
            // Treated as a finished join: on the UI thread the progress dialog is hidden and the
            // screen returns to main.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressVisible(false);
                    navigateToMain();
                }
            });
        }
    }

    @Override
    public final void onStatus(int id, String message, boolean success) {
        if (isAdded()) {
            setProgressVisible(false);
            // The message from the manager is shown as an error snackbar for 5000 ms, and the
            // progress dialog is hidden.
            SnackbarHelper.showMessage(activity, message, 5000, NoticeType.ERROR);
        }
    }

    @Override
    protected final long getCircleId() {
        if (circle != null) {
            return circle.getNetworkId();
        } else {
            // Long.MIN_VALUE marks that no circle has been loaded yet.
            return Long.MIN_VALUE;
        }
    }

    @Override
    protected final long getOwnerId() {
        if (circle != null) {
            return circle.getOwnerId();
        } else {
            return Long.MIN_VALUE;
        }
    }

    @Override
    protected final List<UserItem> getUsers() {
        if (circle != null) {
            UserManager userManager = ControllersProvider.getInstance().getUserController();
            return userManager.findUsers(circle.getUsersIds());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    protected final String getCircleName() {
        if (circle != null) {
            return circle.getName();
        } else {
            return "";
        }
    }

    @Override
    protected final String getUserName() {
        return "";
    }

    @Override
    protected final String getUserIconUrl() {
        return null;
    }

    @Override
    protected final boolean isPhotoVisible() {
        return false;
    }

    @Override
    protected final void onJoinClicked() {
        // The progress dialog stays up until onFlag, onStatus or onStop dismisses it.
        setProgressVisible(true);
        circleManager.joinCircle(circlePin, true, false);
    }

    @Override
    protected final void loadCircle() {
        circleManager.loadCircleByPin(circlePin, new JoinCircleCallback(this));
    }

    @Override
    public final String getTitle() {
        // Empty until the circle loads; showCircleDetails refreshes the toolbar to pick up the
        // name.
        return getCircleName();
    }

}
