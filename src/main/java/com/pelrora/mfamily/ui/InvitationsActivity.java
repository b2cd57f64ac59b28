package com.pelrora.mfamily.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.ui.fragments.FromSourceType;
import com.pelrora.mfamily.ui.fragments.InvitationsFragment;
import com.pelrora.mfamily.ui.views.DeleteToolbar;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.TitledViewHolder;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfig;

import java.util.ArrayList;

/**
 * Shows the invitations waiting for a user who has just signed up, before the main screen: the
 * circle invitations (INVITATION_IDS_LIST_KEY) and the Branch link invites
 * (BRANCH_INVITE_LIST_KEY) in one InvitationsFragment.
 */
public class InvitationsActivity extends AppCompatActivity implements MainView, TitledViewHolder {

    private MFragmentManager fragmentManager;
    private Toolbar toolbar;
    private View toolbarShadow;
    private TextView titleView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the sign-up layout, which must provide the toolbar and toolbar_shadow ids.
        setContentView(R.layout.activity_signup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        setSupportActionBar(toolbar);

        // Given the saved state, the manager restores its own fragment stack after recreation.
        fragmentManager = new TabFragmentManager(getSupportFragmentManager(), savedInstanceState);
        // Only on first creation: after recreation the restored stack already holds the fragment,
        // and opening it again would add a second one.
        if (savedInstanceState == null) {
            // Missing extras become empty lists, so InvitationsFragment always gets two non-null
            // lists.
            ArrayList<Long> invitationIds = (ArrayList<Long>) getIntent().getSerializableExtra("INVITATION_IDS_LIST_KEY");
            ArrayList<BranchInviteItem> branchInvites = getIntent().getParcelableArrayListExtra("BRANCH_INVITE_LIST_KEY");
            openScreen(Screen.NOTIFICATIONS, InvitationsFragment.newInstance(
                    invitationIds != null ? invitationIds : new ArrayList<>(),
                    branchInvites != null ? branchInvites : new ArrayList<>(),
                    FromSourceType.ON_START));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the manager's stack into the bundle that the constructor call in onCreate reads
        // back.
        fragmentManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // At the first fragment, or with none, back leaves the activity; otherwise it steps back
        // one fragment.
        if (fragmentManager.getCurrentPosition() <= 0) {
            super.onBackPressed();
        } else {
            fragmentManager.showPreviousFragment();
        }
    }

    @Override
    public final void showOverlay(FlagsBase config) {
        if (config instanceof DeleteToolbar) {
            DeleteToolbar bar = (DeleteToolbar) config;
            View root = getLayoutInflater().inflate(R.layout.simple_action_bar, null, false);
            TextView first = (TextView) root.findViewById(R.id.first_action);
            TextView second = (TextView) root.findViewById(R.id.second_action);
            // An empty title or subtitle keeps the text from the layout.
            if (!TextUtils.isEmpty(bar.title)) {
                first.setText(bar.title);
            }
            first.setOnClickListener(bar.primaryClickListener);
            if (!TextUtils.isEmpty(bar.subtitle)) {
                second.setText(bar.subtitle);
            }
            second.setOnClickListener(bar.secondaryClickListener);
            // getTitleView returns this action until a ToolbarButtonConfig clears it.
            titleView = first;
            toolbar.removeAllViews();
            toolbar.addView(root);
            toolbarShadow.setVisibility(View.VISIBLE);
        } else if (config instanceof ToolbarButtonConfig) {
            toolbar.removeAllViews();
            toolbar.setTitle(((ToolbarButtonConfig) config).title);
            titleView = null;
            // The shadow follows visibleFlag here, while the delete bar always shows it.
            toolbarShadow.setVisibility(config.visibleFlag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final TextView getTitleView() {
        // Null before any DeleteToolbar overlay and after a ToolbarButtonConfig one.
        return titleView;
    }

    @Override
    public final View getIconView() {
        // This screen never has an icon view.
        return null;
    }

    @Override
    public final void addFragment(Fragment fragment) {
        addFragmentAnimated(fragment, true);
    }

    @Override
    public final void addFragmentAnimated(Fragment fragment, boolean animate) {
        fragmentManager.addFragment(fragment, animate);
    }

    @Override
    public final void openScreen(Screen screen, Fragment fragment) {
        fragmentManager.showMainFragmentForce(screen, fragment);
    }

    @Override
    public final void openScreenAnimated(Screen screen, Fragment fragment, boolean animate) {
        fragmentManager.showMainFragment(screen, fragment, animate);
    }

    @Override
    public final void switchScreen(Screen screen, boolean animate) {
        fragmentManager.showMainFragment(screen, animate);
    }

    @Override
    public final void setLoading(boolean removePrevious) {
        fragmentManager.removeCurrentFragment(removePrevious);
    }

    @Override
    public final void goBack() {
        // Removes the current fragment together with the previous one.
        setLoading(true);
    }

    @Override
    public final void refresh() {
        onBackPressed();
    }

    @Override
    public final void selectTab(int index) {
        fragmentManager.showFragmentAtPosition(index);
    }

    @Override
    public final void clearStack() {
        fragmentManager.showPreviousFragment();
    }
}
