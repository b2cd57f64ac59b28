package com.pelrora.mfamily.ui.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.ui.MainView;
import com.pelrora.mfamily.ui.callbacks.LoadingListener;
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment;

/**
 * First page of SignUpActivity: shows the circle invitation that brought the user here, if any,
 * and leads on to sign-up with a phone number or to log-in.
 */
public class SignUpFragment extends MvpCompatBaseFragment implements LoadingListener, View.OnClickListener {

    private static final String BRANCH_INVITE_KEY = "BRANCH_INVITE";

    private BranchInviteItem branchInviteItem;
    private TextView inviteText;

    public static SignUpFragment newInstance(BranchInviteItem branchInviteItem) {
        Bundle args = new Bundle();
        args.putParcelable(BRANCH_INVITE_KEY, branchInviteItem);
        SignUpFragment fragment = new SignUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the arguments, so an invite that came in through
        // onBranchInviteReceived survives recreation instead of falling back to the argument.
        if (savedInstanceState != null) {
            branchInviteItem = savedInstanceState.getParcelable(BRANCH_INVITE_KEY);
        } else if (getArguments() != null) {
            branchInviteItem = getArguments().getParcelable(BRANCH_INVITE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_up_start_fragment, container, false);
        inviteText = (TextView) view.findViewById(R.id.invite_text);
        view.findViewById(R.id.signupButton).setOnClickListener(this);
        view.findViewById(R.id.loginButton).setOnClickListener(this);
        showInvite();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current invite, which can differ from the one passed to newInstance.
        outState.putParcelable(BRANCH_INVITE_KEY, branchInviteItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The host activity must implement MainView, or the cast throws ClassCastException.
        switch (v.getId()) {
            case R.id.signupButton:
                ((MainView) getActivity()).addFragment(new SignUpWithPhoneNumberFragment());
                break;
            case R.id.loginButton:
                ((MainView) getActivity()).addFragment(new LoginFragment());
                break;
        }
    }

    /**
     * A Branch invite link resolved after this page was opened.
     */
    public void onBranchInviteReceived(BranchInviteItem item) {
        branchInviteItem = item;
        // Before onCreateView has run there is no text view yet; onCreateView shows the stored
        // invite once it exists.
        if (inviteText != null) {
            showInvite();
        }
    }

    private void showInvite() {
        // Without an invite the text is hidden rather than left empty.
        if (branchInviteItem == null) {
            inviteText.setVisibility(View.GONE);
        } else {
            inviteText.setText(getString(R.string.has_invited_you_to_join_circle, branchInviteItem.getUserName(),
                    branchInviteItem.getCircleName()));
            inviteText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadStart() {
        // Posted to the handler rather than run inside the callback.
        handler.post(new SignUpGradientTask(this));
    }

    @Override
    public void onLoadEnd() {
    }
}
