/*
 * Hosts the sign-up flow. The activity keeps a stack of page fragments through a fragment manager
 * and opens a SignUpFragment on first creation. It routes back presses, activity results,
 * permission results and country picks to those fragments. It settles which invite sign-up starts
 * from and keeps it in the saved bundle across recreation; when none is known, onStart opens a
 * Branch session whose callback may save an invite and push it to the first page, or store a user
 * id for free premium. The static isForeground flag gates the network error dialog, which a local
 * broadcast receiver raises between onCreate and onDestroy.
 */
package com.pelrora.mfamily.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.constants.PromotionType;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.ui.adapters.listitem.Country;
import com.pelrora.mfamily.ui.callbacks.CountrySelectListener;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.login.SignUpFragment;
import com.pelrora.mfamily.ui.views.DeleteToolbar;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.TitledViewHolder;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfig;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.SnackbarHelper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Collections;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, MainView, CountrySelectListener, PageLifecycle, TitledViewHolder {

    private static final String TAG = SignUpActivity.class.getSimpleName();
    static final String LOG_TAG = SignUpActivity.class.getSimpleName();
    /**
     * Shared by every instance: set true in onCreate and onStart, false in onStop; the network
     * receiver shows its dialog only while it is true.
     */
    public static boolean isForeground = false;
    /**
     * Key of the intent extra holding the Uri given to Branch initSession; its presence also keeps
     * onCreate from loading the stored invite.
     */
    private static final String BRANCH_URI = "BRANCH_URI";
    Dialog networkErrorDialog;
    Dialog progressDialog;
    private MaterialDialog sessionExpiredDialog;
    private BroadcastReceiver networkReceiver;
    private MFragmentManager fragmentManager;
    private Handler handler;
    private Toolbar toolbar;
    private View toolbarShadow;
    /**
     * Invite that sign-up starts from; null means none is known yet, which is what makes onStart
     * open a Branch session.
     */
    BranchInviteItem branchInviteItem;
    /**
     * Result of the last initSession call, passed to saveBranchInvite; it stays false when onStart
     * skips the session.
     */
    boolean sessionInitiated;
    /**
     * Initialised at construction, before onCreate reads it.
     */
    InvitationRepository dataManager = ControllersProvider.getInstance().getInvitationRepository();

    static {
        // Runs once when the class loads, so AppCompat vector support from resources is on before
        // any instance inflates its layout.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.processPageSelected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps one handler for the activity's life; the progress dialog methods
        // and onStop all post through it.
        if (handler == null) {
            handler = new Handler();
        }

        setContentView(R.layout.activity_signup);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The fragment manager is given savedInstanceState, and this activity becomes its
        // page-selected listener until onDestroy removes it.
        fragmentManager = new TabFragmentManager(getSupportFragmentManager(), savedInstanceState);
        fragmentManager.addPageSelectedListener(this);

        // Order of precedence: the invite that onSaveInstanceState wrote under "FACEBOOK_INVITE"
        // for a restored activity, then an explicit Facebook invite, then a Branch link (resolved
        // later in onStart), then whatever invite the repository kept from an earlier run.
        if (savedInstanceState != null && savedInstanceState.getParcelable("FACEBOOK_INVITE") != null) {
            branchInviteItem = savedInstanceState.getParcelable("FACEBOOK_INVITE");
        } else if (getIntent().getParcelableExtra("FACEBOOK_INVITE") != null) {
            branchInviteItem = getIntent().getParcelableExtra("FACEBOOK_INVITE");
        } else if (getIntent().getParcelableExtra(BRANCH_URI) != null) {
            // A Branch link in the intent wins over the stored invite; leaving the field null
            // makes onStart open a session with that Uri.
            branchInviteItem = null;
        } else {
            branchInviteItem = dataManager.getStoredBranchInvite();
        }
        // Only a fresh start opens the first page, with no collapse animation; on recreation
        // nothing is added here, and the fragment manager already holds the saved state.
        if (savedInstanceState == null) {
            final SignUpFragment signUpFragment = SignUpFragment.newInstance(branchInviteItem);
            openScreenAnimated(Screen.SIGN_UP, signUpFragment, false);
        }

        networkErrorDialog = Dialogs.createUpdateAppDialog(this);

        sessionExpiredDialog = new DialogBuilder(this)
                .setContent(getString(R.string.log_out_required_text))
                .setTitle(R.string.log_out_required)
                .setPositiveText(R.string.ok)
                .setPositiveListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(View view) {
                        // The preference is cleared before the restart, otherwise the new
                        // instance's onStart would read it as true and show this dialog again.
                        clearSessionExpiredFlag();
                        startActivity(new Intent(SignUpActivity.this, SignUpActivity.class));
                        finish();
                    }
                })
                .build();
        sessionExpiredDialog.setOnDismissListener(SignUpDismissListener.instance);
        SignUpActivity.isForeground = true;

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if ("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION".equals(intent.getAction())) {
                        // A missing extra reads as 0, which, like 1 or any value other than 2,
                        // does nothing; 2 shows the dialog unless it is already visible or the
                        // activity is stopped.
                        switch (intent.getIntExtra("NETWORK_BROADCAST_EXTRA_NAME", 0)) {
                            case 2:
                                if (!networkErrorDialog.isShowing() && SignUpActivity.isForeground) {
                                    networkErrorDialog.show();
                                }
                                break;
                            case 1:
                                // nothing to do
                                break;
                        }
                    }
                }
            }
        };
        IntentFilter networkBroadcastFilter = new IntentFilter("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION");
        // Registered with the local broadcast manager, so only in-process broadcasts sent through
        // it arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, networkBroadcastFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SignUpActivity.isForeground = true;
        // Checked on every start, not only on creation, so a flag set while the activity was
        // stopped still brings up the dialog.
        if (AppPreferences.getBoolean("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", false)) {
            sessionExpiredDialog.show();
        }
        Branch.BranchReferralInitListener init = new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject jsonObject, BranchError branchError) {
                // Errors and sessions that did not come from a link click are ignored; a missing
                // "+clicked_branch_link" key reads as false.
                if (branchError == null && jsonObject.optBoolean("+clicked_branch_link")) {
                    String branchLinkType = jsonObject.optString("branch-link-type");
                    // optString gives "" for a missing key, so equals never sees null. For
                    // example, no link type with isCircleInvite true takes the invite path, a type
                    // equal to the FOR_FREE_PREMIUM value takes the premium path, and anything
                    // else is ignored.
                    if ((TextUtils.isEmpty(branchLinkType) && AppUtils.isCircleInvite(jsonObject)) || branchLinkType.equals(PromotionType.INVITE_TO_APP.getValue())) {
                        BranchInviteItem item = dataManager.parseBranchInvite(jsonObject);
                        // The field takes what saveBranchInvite returns, and that object goes to
                        // the notification center, while the fragment gets the freshly parsed
                        // item.
                        branchInviteItem = dataManager.saveBranchInvite(item, sessionInitiated);
                        // An invite whose source is "removed" is still saved, but the tutorial
                        // flag, the notification and the fragment update are skipped.
                        if (!item.getInviteSource().equals("removed")) {
                            AppPreferences.setBoolean("NEED_TO_SHOW_TUTORIAL", false);

                            ControllersProvider.getInstance().getNotificationCenter().onBranchInvitesReceived(Collections.singleton(branchInviteItem));
                            // Index 0 holds the SignUpFragment that onCreate opened; the cast
                            // relies on nothing else being there.
                            Fragment invitationFragment = getFragmentAt(0);
                            if (invitationFragment != null) {
                                ((SignUpFragment) invitationFragment).onBranchInviteReceived(item);
                            }
                        }
                    } else if (branchLinkType.equals(PromotionType.FOR_FREE_PREMIUM.getValue())) {
                        UserManager userController = ControllersProvider.getInstance().getUserController();
                        // optLong falls back to -1, so a missing or non-positive id stores
                        // nothing. For example, user-id 42 is stored only when
                        // findCurrentUser(true) finds no user.
                        long userId = jsonObject.optLong("user-id", -1);
                        if (userId > 0) {
                            if (userController.findCurrentUser(true) == null) {
                                AppPreferences.setLong("USER_ID_FOR_FREE_PREMIUM_STATUS", userId);
                            }
                        }
                    }
                }
            }
        };

        Branch branchInstance = Branch.getInstance();
        // Branch retries every 3000 ms up to 5 times, with a 3000 ms network timeout.
        branchInstance.setRetryInterval(3000);
        branchInstance.setRetryCount(5);
        branchInstance.setNetworkTimeout(3000);

        // A restored, passed-in or stored invite skips the link lookup. Otherwise the session
        // starts with the BRANCH_URI extra, which may be null.
        if (branchInviteItem == null) {
            sessionInitiated = branchInstance.initSession(init, (Uri) getIntent().getParcelableExtra(BRANCH_URI), this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SnackbarHelper.clearAll(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        // Drops every pending post, including a showProgressDialog not yet run, then queues a
        // dismiss 300 ms later so a dialog already on screen gets closed.
        handler.removeCallbacksAndMessages(null);
        hideProgressDialogDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentManager != null) {
            fragmentManager.removePageSelectedListener(this);
        }
        // Pairs with the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the default dispatch, the result is forwarded to whichever fragment is current.
        fragmentManager.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    static final void clearSessionExpiredFlag() {
        // Resetting this preference keeps onStart from showing the expired-session dialog again.
        AppPreferences.setBoolean("NEED_TO_SHOW_SESSION_EXPIRED_DIALOG", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment manager's state goes in first, then the invite under the key that onCreate
        // checks first; a null invite makes onCreate fall through to the intent.
        fragmentManager.onSaveInstanceState(outState);
        outState.putParcelable("FACEBOOK_INVITE", branchInviteItem);
        super.onSaveInstanceState(outState);
    }

    public final Fragment getFragmentAt(int i) {
        // Indexes pages in the fragment manager; the result can be null, which onStart and
        // onRequestPermissionsResult check.
        return fragmentManager.getFragmentByIndex(i);
    }

    @Override
    public final void clearStack() {
        fragmentManager.showPreviousFragment();
    }

    @Override
    public final void switchScreen(Screen sosPageType, boolean hasMultipleTabs) {
        // This and the navigation methods below forward to the fragment manager: openScreen uses
        // the forced show, and openScreenAnimated passes the collapse choice through.
        fragmentManager.showMainFragment(sosPageType, hasMultipleTabs);
    }

    @Override
    public final void openScreenAnimated(Screen pageType, Fragment pageFragment, boolean withCollapseAnimation) {
        fragmentManager.showMainFragment(pageType, pageFragment, withCollapseAnimation);
    }

    @Override
    public final void openScreen(Screen pageType, Fragment pageFragment) {
        fragmentManager.showMainFragmentForce(pageType, pageFragment);
    }

    @Override
    public final void selectTab(int tabIndex) {
        fragmentManager.showFragmentAtPosition(tabIndex);
    }

    @Override
    public final void goBack() {
        // Removes the current page with removePrevious set to true, going through setLoading.
        setLoading(true);
    }

    @Override
    public final void setLoading(boolean removePrevious) {
        fragmentManager.removeCurrentFragment(removePrevious);
    }

    @Override
    public final void addFragment(Fragment fragment) {
        // Always uses the collapse animation.
        addFragmentAnimated(fragment, true);
    }

    @Override
    public final void addFragmentAnimated(Fragment pageFragment, boolean collapseAnimation) {
        fragmentManager.addFragment(pageFragment, collapseAnimation);
    }

    @Override
    public void onBackPressed() {
        // Position 0 is the first page, so the default handling runs there; deeper in the stack,
        // back steps one page.
        if (fragmentManager.getCurrentPosition() == 0) {
            super.onBackPressed();
        } else {
            fragmentManager.showPreviousFragment();
        }
    }

    @Override
    public final void refresh() {
        // Behaves exactly like a back press.
        onBackPressed();
    }

    @Override
    public final void showOverlay(FlagsBase config) {
        // Each branch inflates its own layout into the toolbar; a FlagsBase of any other type
        // leaves the toolbar unchanged.
        if (config instanceof DeleteToolbar) {
            final DeleteToolbar deleteToolbar = (DeleteToolbar) config;
            final View toolbarRoot = this.getLayoutInflater().inflate(R.layout.simple_action_bar, null, false);
            final TextView firstActionTextView = (TextView) toolbarRoot.findViewById(R.id.first_action);
            final TextView secondActionTextView = (TextView) toolbarRoot.findViewById(R.id.second_action);

            // An empty title or subtitle, or a null listener, leaves the layout's own text and
            // click handling in place.
            if (!TextUtils.isEmpty(deleteToolbar.title)) {
                firstActionTextView.setText(deleteToolbar.title);
            }
            if (deleteToolbar.primaryClickListener != null) {
                firstActionTextView.setOnClickListener(deleteToolbar.primaryClickListener);
            }

            if (!TextUtils.isEmpty(deleteToolbar.subtitle)) {
                secondActionTextView.setText(deleteToolbar.subtitle);
            }
            if (deleteToolbar.secondaryClickListener != null) {
                secondActionTextView.setOnClickListener(deleteToolbar.secondaryClickListener);
            }

            // Old toolbar content is cleared before the new layout is added, so each overlay
            // replaces the previous one instead of stacking on it.
            toolbar.removeAllViews();
            toolbar.removeAllViewsInLayout();
            toolbar.addView(toolbarRoot);
            toolbarShadow.setVisibility(View.VISIBLE);
        } else if (config instanceof ToolbarButtonConfig) {
            final ToolbarButtonConfig buttonConfig = (ToolbarButtonConfig) config;
            final View toolbarRoot = this.getLayoutInflater().inflate(R.layout.navigation_action_bar, null, false);
            final ImageView navigationIcon = (ImageView) toolbarRoot.findViewById(R.id.navigation_icon);
            final ViewGroup navigationLayout = (ViewGroup) toolbarRoot.findViewById(R.id.navigation_layout);
            final TextView firstActionTextView = (TextView) toolbarRoot.findViewById(R.id.first_action_text);
            final TextView secondActionTextView = (TextView) toolbarRoot.findViewById(R.id.second_action_text);
            final ImageView actionIcon = (ImageView) toolbarRoot.findViewById(R.id.action_icon);
            final View notificationsBadge = toolbarRoot.findViewById(R.id.notifications_badge);

            // showSubtitle decides whether the navigation icon shows; BACK and MENU pick its
            // image, and other types keep the layout's own.
            if (buttonConfig.showSubtitle) {
                if (buttonConfig.type == ToolbarButtonType.BACK) {
                    navigationIcon.setImageResource(R.drawable.toolbar_back);
                } else if (buttonConfig.type == ToolbarButtonType.MENU) {
                    navigationIcon.setImageResource(R.drawable.ic_menu);
                }
                if (buttonConfig.primaryClickListener != null) {
                    navigationLayout.setOnClickListener(buttonConfig.primaryClickListener);
                } else {
                    // With no primary listener, taps reach onClick, which steps back one page for
                    // navigation_layout.
                    navigationLayout.setOnClickListener(this);
                }
            } else {
                navigationIcon.setVisibility(View.GONE);
            }

            if (buttonConfig.showIcon) {
                // Decodes the icon resource into a fresh bitmap on every call.
                actionIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), buttonConfig.iconResId));
                if (buttonConfig.tertiaryClickListener != null) {
                    actionIcon.setOnClickListener(buttonConfig.tertiaryClickListener);
                }
            } else {
                actionIcon.setVisibility(View.GONE);
            }

            // showTitle controls the second text, filled from subtitle; the first text always gets
            // title, even when that is empty.
            if (buttonConfig.showTitle) {
                secondActionTextView.setText(buttonConfig.subtitle);
                if (buttonConfig.secondaryClickListener != null) {
                    secondActionTextView.setOnClickListener(buttonConfig.secondaryClickListener);
                }
            } else {
                secondActionTextView.setVisibility(View.GONE);
            }

            firstActionTextView.setText(buttonConfig.title);

            toolbarRoot.setBackgroundResource(R.drawable.transparent);
            navigationIcon.setBackgroundResource(R.drawable.transparent);
            navigationLayout.setBackgroundResource(R.drawable.transparent);
            firstActionTextView.setBackgroundResource(R.drawable.transparent);
            secondActionTextView.setBackgroundResource(R.drawable.transparent);
            actionIcon.setBackgroundResource(R.drawable.transparent);

            notificationsBadge.setVisibility(View.GONE);
            toolbar.removeAllViews();
            toolbar.addView(toolbarRoot);

            // The shadow follows visibleFlag here, whereas the delete layout always shows it.
            if (buttonConfig.visibleFlag) {
                toolbarShadow.setVisibility(View.VISIBLE);
            }else {
                toolbarShadow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only navigation_layout is handled; clicks from any other view wired to this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.navigation_layout:
                fragmentManager.showPreviousFragment();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the position is -1 or no fragment sits at it, the permission result is dropped.
        if (fragmentManager.getCurrentPosition() != -1) {
            final Fragment fragment = getFragmentAt(fragmentManager.getCurrentPosition());
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onCountrySelected(Country country) {
        // Every page from index 0 to count-1 that implements CountrySelectListener gets the
        // country, not only the current one.
        for (int i = 0; i < fragmentManager.getFragmentsCount(); i++) {
            final Fragment fragment = fragmentManager.getFragmentByIndex(i);
            if (fragment instanceof CountrySelectListener) {
                ((CountrySelectListener) fragment).onCountrySelected(country);
            }
        }
    }


    public final void showProgressDialog() {
        // Posted so it runs on the handler's thread after the current message. A finishing
        // activity gets no dialog, and any earlier dialog is dismissed first so only one is kept.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!SignUpActivity.this.isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = Dialogs.createProgressDialog(SignUpActivity.this);
                    progressDialog.show();
                }
            }
        });
    }

    public final void hideProgressDialogDelayed() {
        // For example, calling showProgressDialog and then this method at once shows the dialog on
        // the next message and dismisses it 300 ms later, unless onStop cancels that pending hide
        // and queues its own.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, 300L);
    }

    @Override
    public final void onPageShown() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With nothing focused there is no window token, so focus moves to the container first; if
        // that also fails, the keyboard is left alone.
        if (focus == null) {
            findViewById(R.id.container).requestFocus();
            focus = getCurrentFocus();
        }
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public final void onPageHidden() {

    }

    @Override
    public final TextView getTitleView() {
        // This activity exposes no title or icon view, so both getters return null.
        return null;
    }

    @Override
    public final View getIconView() {
        return null;
    }
}
