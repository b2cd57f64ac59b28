package com.pelrora.mfamily.ui.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.LifecycleListener;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.CircleCheckAdapter;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.Set;

/**
 * Links the user's Facebook account, so that check-ins are shared there, and chooses the circles
 * whose check-ins are not shared (sent to the server as the user's settings).
 */
public class FacebookConnectionFragment extends MvpCompatTitleFragment implements FacebookCallback<LoginResult> {

    private final UserManager userManager = ControllersProvider.getInstance().getUserController();
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private View connectLayout;
    private View connectedLayout;
    private TextView connectedEmail;
    private CircleCheckAdapter circlesAdapter;

    public static FacebookConnectionFragment newInstance() {
        return new FacebookConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.facebook_connection_fragment, container, false);
        connectLayout = root.findViewById(R.id.facebook_connection_layout);
        connectedLayout = root.findViewById(R.id.facebook_connected_layout);
        connectedEmail = (TextView) root.findViewById(R.id.connected_email);

        // The current user must exist here; its ID selects the circles shown.
        UserItem user = userManager.getCurrentUser();
        RecyclerView circlesList = (RecyclerView) root.findViewById(R.id.circles_list);
        circlesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        circlesAdapter = new CircleCheckAdapter(getActivity(),
                ControllersProvider.getInstance().getCircleController().getVisibleCircles(user.getUserId()), () -> { });
        // Selected means shared: every circle starts selected, then the circles stored as disabled
        // are unselected.
        circlesAdapter.selectAll();
        circlesAdapter.removeSelectedIds(AppPreferences.getFbDisabledCircles());
        circlesList.setAdapter(circlesAdapter);

        // Login results reach onSuccess, onCancel and onError only through callbackManager, which
        // is fed from onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        root.findViewById(R.id.facebook_connect).setOnClickListener(v -> {
            if (NetworkUtils.ensureConnected(getActivity())) {
                // The login request is made only when connected; otherwise a warning is shown for
                // 2500 ms.
                LoginManager.getInstance().logInWithReadPermissions(this, AppPreferences.getFacebookPermissions());
            } else {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
            }
        });
        root.findViewById(R.id.save).setOnClickListener(v -> saveDisabledCircles());
        root.findViewById(R.id.disconnect_facebook).setOnClickListener(v -> {
            // Ends the SDK session before unlinking the account, then redraws from the current
            // user.
            LoginManager.getInstance().logOut();
            userManager.unlinkFacebook();
            showConnected();
        });
        showConnected();
        return root;
    }

    private void showConnected() {
        UserItem user = userManager.getCurrentUser();
        boolean linked = user.isFacebookAccountLinked();
        connectLayout.setVisibility(linked ? View.GONE : View.VISIBLE);
        connectedLayout.setVisibility(linked ? View.VISIBLE : View.GONE);
        // The email is set even when not linked; its layout is hidden then.
        connectedEmail.setText(getString(R.string.connected_as, user.getFacebookEmail()));
    }

    private void saveDisabledCircles() {
        // Unselected circles are the ones whose check-ins are not shared. They are stored locally
        // first, then sent; the listener does nothing.
        final Set<Long> disabled = circlesAdapter.getUnselectedIds();
        AppPreferences.setFbDisabledCircles(disabled);
        userManager.sendUserSettings(disabled, new LifecycleListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }
        });
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is stored and the user is marked as linked with check-ins enabled before the
        // token is resent.
        AppPreferences.setFbToken(loginResult.getAccessToken().getToken());
        UserItem user = userManager.getCurrentUser();
        user.setFacebookId(loginResult.getAccessToken().getUserId());
        user.setFacebookAccountLinked(true);
        user.setFacebookCheckinEnabled(true);
        UserManager.resendFacebookToken();
        // The login result can arrive after the view is gone; the screen is redrawn only while the
        // fragment is added.
        if (isAdded()) {
            showConnected();
        }
    }

    /**
     * Cancelling leaves the screen unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        if (isAdded()) {
            SnackbarHelper.showError(getActivity(), getString(R.string.fb_session_reconnected_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the Facebook SDK, which calls this fragment back as the
        // FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle() {
        return getString(R.string.facebook_connection);
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }
}
