package com.pelrora.mfamily.ui.fragments.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ServiceCallback;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.requests.SignInRequest;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.callbacks.LoadingListener;
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder;
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.PushIdStore;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.TimeZone;

/**
 * Log-in with e-mail and password. After a successful sign-in an owner whose profile was never
 * filled in is sent to fill it; everybody else goes on to the main screen.
 */
public class LoginFragment extends MvpCompatBaseFragment implements LoadingListener, ServiceCallback {

    public final UserManager userController = ControllersProvider.getInstance().getUserController();
    public Dialog progressDialog;
    public EditText inputField;
    private EditText emailField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        emailField = (EditText) view.findViewById(R.id.email);
        inputField = (EditText) view.findViewById(R.id.password);
        // Only the e-mail field listens for the enter key.
        emailField.setOnKeyListener(new EnterKeyListener(this));
        view.findViewById(R.id.login_btn).setOnClickListener(v -> onContinue());
        view.findViewById(R.id.forgotPassword).setOnClickListener(v -> {
            ForgotPasswordFragment fragment = new ForgotPasswordFragment();
            Bundle args = new Bundle();
            // The typed e-mail, trimmed, is handed on to the reset page.
            args.putString(ForgotPasswordFragment.Companion.getARG_EMAIL(), emailField.getText().toString().trim());
            fragment.setArguments(args);
            ((MainView) getActivity()).addFragment(fragment);
        });
        progressDialog = new TimedDialogBuilder(getActivity())
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build();
        // An outside tap does not close it; hideProgress does.
        progressDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    public void onContinue() {
        String email = emailField.getText().toString().trim();
        String password = inputField.getText().toString();
        // Checks run in order and stop at the first failure, showing one message. No request is
        // sent unless all pass. The password is not trimmed.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.write_correct_email), 2500, NoticeType.ERROR);
        } else if (TextUtils.isEmpty(password)) {
            // An empty password gets the same message as a wrong one.
            SnackbarHelper.showMessage(getActivity(), getString(R.string.either_email_or_password_doesnt_match), 2500,
                    NoticeType.ERROR);
        } else if (!NetworkUtils.ensureConnected(getActivity())) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
        } else {
            progressDialog.show();
            // The offset is in seconds and includes any daylight saving now in effect. For
            // example, UTC+2 gives 7200.
            SignInRequest request = new SignInRequest(null, email, 0, null, password, null,
                    PushIdStore.getOrCreatePushId(),
                    TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
                    AppPreferences.getLocaleString(), 0);
            userController.signInWithEmail(request, this, new Bundle());
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // Posted so the owner check runs on the main thread, whatever thread reports success.
        handler.post(new OwnerCheckTask(this, bundle));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, Bundle bundle) {
        handler.post(() -> {
            if (isAdded()) {
                hideProgress();
                SnackbarHelper.showMessage(getActivity(), errorMessage, 2500, NoticeType.ERROR);
            }
        });
    }

    public boolean isProgressShowing() {
        // False before onCreateView has built the dialog.
        return progressDialog != null && progressDialog.isShowing();
    }

    public void hideProgress() {
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showError() {
        SnackbarHelper.showMessage(getActivity(), getString(R.string.server_get_confused_try_again), 2500,
                NoticeType.ERROR);
    }

    /**
     * The signed-in owner has no name yet: the profile page comes first, filled from the owner.
     */
    public void openFillProfile() {
        handler.post(() -> {
            FillProfileFragment fragment = new FillProfileFragment();
            Bundle args = new Bundle();
            args.putBoolean("nameArgument", true);
            fragment.setArguments(args);
            ((MainView) activity).addFragment(fragment);
        });
    }

    public void proceedAfterOwnerCheck(Bundle bundle) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The flag rides in the sign-in result bundle, which MainActivity gets as extras.
        bundle.putBoolean("FROM_SIGN_IN_UP", true);
        intent.putExtras(bundle);
        // If MainActivity is already on the stack, the activities above it are closed and it
        // receives this intent. This activity then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onLoadStart() {
        ((MainView) getActivity()).showOverlay(new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.log_in))
                .build());
        handler.post(new StatusBarColorTask(this));
    }

    @Override
    public void onLoadEnd() {
    }
}
