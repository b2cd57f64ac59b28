/*
 * When user states load, checks on the UI thread whether the current user's network id has a
 * state. If it does, it refreshes the user header. Result callbacks are ignored.
 */
package com.pelrora.mfamily.ui.main;

import android.os.Bundle;

import com.pelrora.mfamily.chat.ResultListener2;
import com.pelrora.mfamily.chat.UserState;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.Map;

final class UserDataListener implements ResultListener2 {

    final MainPresenter presenter;

    UserDataListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String login, Bundle outBundle) {
        // No action.
    }

    @Override
    public void onLoaded(final Map<Long, UserState> states) {
        presenter.runOnUi(() -> {
            // Looked up when the posted code runs, so a missing current user gives null and skips
            // the refresh.
            UserItem user = presenter.userStore.findCurrentUser(true);
            // The states map is keyed by network id, and a null entry counts as absent.
            if (presenter.hasActivity() && user != null && states.get(user.getNetworkId()) != null) {
                presenter.getActivity().refreshUserHeader();
            }
        });
    }
}
