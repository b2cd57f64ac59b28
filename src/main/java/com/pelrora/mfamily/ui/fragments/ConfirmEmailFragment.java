/*
 * Runs the email confirmation screen, where the user enters a code, a new password and the
 * password again. A tap on confirm checks the inputs in a fixed order: a 6-character code, the
 * minimum password length, matching passwords, then connectivity. Only after all of these pass
 * does it call confirmEmail, and it marks each field as failed or normal on the way. The resend
 * link calls resendEmail behind the same progress dialog. The fragment listens for user updates
 * from onCreate to onDestroy, and when the current user shows as confirmed it shows a success
 * dialog whose dismissal goes back. Network callbacks post their UI work through the stored
 * activity and touch the UI only while the fragment is still added.
 */
package com.pelrora.mfamily.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.data.ResendCallback;
import com.pelrora.mfamily.data.RequestCallback2;
import com.pelrora.mfamily.data.User2;
import com.pelrora.mfamily.data.UserManager;
import com.pelrora.mfamily.data.UserUpdateListener;
import com.pelrora.mfamily.ui.dialogs.ProgressDialog;
import com.pelrora.mfamily.ui.dialogs.ProgressDialogBuilder;
import com.pelrora.mfamily.ui.views.ToolbarBuilder;
import com.pelrora.mfamily.ui.views.ToolbarType;
import com.pelrora.mfamily.ui.views.ToolbarConfig;
import com.pelrora.mfamily.utils.BranchUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.Map;

public class ConfirmEmailFragment extends MvpCompatTitleFragment implements UserUpdateListener {
    private static final String TAG = ConfirmEmailFragment.class.getSimpleName();
    EditText codeField;

    EditText passwordField;

    EditText passwordAgainField;

    TextView resendEmailView;

    private Button confirmButton;
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * The same user manager is used to register and unregister this fragment as a listener and to
     * check the confirmation state.
     */
    private UserManager userManager = DataManager.getInstance().getUserManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for runOnUiThread in the network callbacks and for building dialogs. onAttach runs
        // before onCreateView, so it is set by the time the listeners can fire.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.confirmation_fragment, container, false);

        TextView header = (TextView) view.findViewById(R.id.header_text);
        // The header text includes the current user's email, so a current user must exist when the
        // view is created.
        header.setText(getString(R.string.finish_reg_header_text, DataManager.getInstance().getUserManager().getCurrentUser().getEmail()));

        codeField = (EditText) view.findViewById(R.id.code);
        passwordField = (EditText) view.findViewById(R.id.password);
        passwordAgainField = (EditText) view.findViewById(R.id.password_again);

        resendEmailView = (TextView) view.findViewById(R.id.send_email_again);
        confirmButton = (Button) view.findViewById(R.id.confirm);

        // The progress dialog is built once per fragment instance and reused if the view is
        // recreated. The confirm and resend requests share it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(activity)
                    .setIcon(R.drawable.in_progress)
                    .setText(getString(R.string.in_progress))
                    .setInProgress(true)
                    .setCloseable(false)
                    .build();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Resources resources = getResources();
                // getLocationInWindow writes x then y into the array, so index 1 is the link's
                // vertical position.
                final int[] sendEmailPos = new int[2];
                resendEmailView.getLocationInWindow(sendEmailPos);
                // Error messages are shown at the height of the resend link
                final int yPositionOffset = sendEmailPos[1] - DeviceUtils.getStatusBarHeight(getActivity());
                // The code must be exactly 6 characters long, with no check on the kind of
                // character. "12345" fails and "123456" passes.
                if (codeField.getText().length() != 6) {
                    BranchUtils.setFieldState(activity, codeField, R.drawable.input_field_background_failed, R.drawable.code_fail, resources.getDimensionPixelSize(R.dimen.code_icon_width), resources.getDimensionPixelSize(R.dimen.code_icon_height));
                    SnackbarHelper.showAtOffset(getActivity(), yPositionOffset, getString(R.string.wrong_confirm_code));
                } else {
                    // A field's failed look is cleared only when the chain reaches it and it
                    // passes. Fields after the first failure keep whatever state they had before.
                    BranchUtils.setFieldState(activity, codeField, R.drawable.input_field_background, R.drawable.code, resources.getDimensionPixelSize(R.dimen.code_icon_width), resources.getDimensionPixelSize(R.dimen.code_icon_height));
                    // The minimum comes from an integer resource. With a minimum of N, a password
                    // of N-1 characters is rejected.
                    if (passwordField.getText().length() < getResources().getInteger(R.integer.min_password_length)) {
                        BranchUtils.setFieldState(activity, passwordField, R.drawable.input_field_background_failed, R.drawable.password_fail, resources.getDimensionPixelSize(R.dimen.password_icon_width), resources.getDimensionPixelSize(R.dimen.password_icon_height));
                        SnackbarHelper.showAtOffset(getActivity(), yPositionOffset, getString(R.string.easy_password));
                    } else {
                        BranchUtils.setFieldState(activity, passwordField, R.drawable.input_field_background, R.drawable.password, resources.getDimensionPixelSize(R.dimen.password_icon_width), resources.getDimensionPixelSize(R.dimen.password_icon_height));
                        // Both fields are compared as String contents, so the two entries must
                        // match character for character.
                        if (!passwordField.getText().toString().equals(passwordAgainField.getText().toString())) {
                            BranchUtils.setFieldState(activity, passwordAgainField, R.drawable.input_field_background_failed, R.drawable.password_fail, resources.getDimensionPixelSize(R.dimen.password_icon_width), resources.getDimensionPixelSize(R.dimen.password_icon_height));
                            SnackbarHelper.showAtOffset(getActivity(), yPositionOffset, getString(R.string.confirm_password_not_equals));
                        } else {
                            BranchUtils.setFieldState(activity, passwordAgainField, R.drawable.input_field_background, R.drawable.password, resources.getDimensionPixelSize(R.dimen.password_icon_width), resources.getDimensionPixelSize(R.dimen.password_icon_height));
                            // Connectivity is checked only after every local check passes, so
                            // input errors are reported even when offline.
                            if (!NetworkUtils.isOnline(getActivity())) {
                                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                            } else {
                                // The dialog is shown before the request and dismissed in both the
                                // success and the error callback.
                                progressDialog.show();
                                DataManager.getInstance().getUserManager().confirmEmail(codeField.getText().toString(), passwordField.getText().toString(), new ResendCallback() {
                                    @Override
                                    public final void onSuccess() {
                                        // Posting through the activity runs the dialog work on the
                                        // UI thread whatever thread delivers the callback. isAdded
                                        // skips it if the fragment has been detached meanwhile.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (isAdded()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public final void onError(final String message) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (isAdded()) {
                                                    progressDialog.dismiss();
                                                    // The server's error message is shown as it is, as
                                                    // an error snackbar.
                                                    SnackbarHelper.showMessage(activity, message, 2500, NoticeType.ERROR);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        resendEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isOnline(getActivity())) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection), 2500, NoticeType.WARNING);
                } else {
                    // Resending has no local checks beyond connectivity and reuses the shared
                    // progress dialog.
                    progressDialog.show();
                    DataManager.getInstance().getUserManager().resendEmail(new RequestCallback2() {
                        @Override
                        public final void onSuccess() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (isAdded()) {
                                        progressDialog.dismiss();
                                        // On success, the progress dialog is replaced by a
                                        // separate closeable confirmation dialog.
                                        new ProgressDialogBuilder(getActivity())
                                                .setIcon(R.drawable.popup_check)
                                                .setText(getString(R.string.resend_succes))
                                                .setInProgress(false)
                                                .setCloseable(true)
                                                .build()
                                                .show();
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onError(final String message) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (isAdded()) {
                                        progressDialog.dismiss();
                                        SnackbarHelper.showMessage(activity, message, 2500, NoticeType.ERROR);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.confirm_email_title);
    }

    @Override
    public final ToolbarConfig createActionBar() {
        return new ToolbarBuilder()
                .setNavigationButton(ToolbarType.BACK)
                .setTitle(getString(R.string.confirm_email_title))
                .build();
    }

    @Override
    public final void onUserUpdated(Map<Long, User2> changedUsers) {
        // Every user update is checked, whichever users changed, and only the current user's
        // confirmed flag matters.
        if (userManager.getCurrentUser().isConfirmed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The success dialog is shown only while the fragment is added and its screen
                    // is active.
                    if (isAdded() && isScreenActive()) {
                        ProgressDialog dialog = new ProgressDialogBuilder(getActivity())
                                .setIcon(R.drawable.popup_check)
                                .setText(getString(R.string.confirm_succes))
                                .setInProgress(false)
                                .setCloseable(true)
                                .build();
                        // Closing the success dialog, by any means, navigates back out of the
                        // confirmation screen.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                router.goBack();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Messages from the user manager are ignored here, and only user updates affect this screen.
     */
    @Override
    public final void onMessage(String text, Bundle extras, int type) {

    }
}
