/*
 * Base screen that shows a circle's members and a join button, leaving the data source and the
 * join action to subclasses. onViewCreated binds the views, keeps join disabled and calls the
 * subclass's loadCircle. The subclass calls showCircleDetails once its data is ready, which fills
 * the header and list from the abstract getters and then enables join. The fragment holds at most
 * one progress dialog, and that dialog is dismissed on stop or when returning to the main screen.
 */
package com.pelrora.mfamily.ui.fragments.circle_details;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.adapters.UserSelectAdapter;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.AvatarView;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class CircleDetailFragment extends MvpCompatTitleFragment {

    private Button joinButton;
    private View divider;
    private View loadingView;
    private AvatarView userPhoto;
    private RecyclerView recyclerView;
    private TextView titleView;

    private Dialog progressDialog;

    UserSelectAdapter adapter;

    @Override
    public final ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = ((TextView) view.findViewById(R.id.title));
        userPhoto = ((AvatarView) view.findViewById(R.id.user_photo));
        recyclerView = ((RecyclerView) view.findViewById(R.id.list));
        loadingView = view.findViewById(R.id.loading);
        divider = view.findViewById(R.id.divider);
        joinButton = (Button) view.findViewById(R.id.join_button);
        // Join stays disabled until showCircleDetails has data, so a click cannot reach
        // onJoinClicked before the circle is loaded.
        joinButton.setEnabled(false);
        joinButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(final View v) {
                onJoinClicked();
            }
        });

        // Loading starts only after every view is bound, because the subclass's completion path
        // ends in showCircleDetails, which writes to them.
        loadCircle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any progress dialog so it is not left showing over a stopped screen.
        setProgressVisible(false);
    }

    protected abstract void loadCircle();

    protected final void showCircleDetails() {
        // Posted to the UI thread because subclasses call this from load callbacks; the isAdded
        // check drops the update if the fragment left meanwhile.
        activity.runOnUiThread(() -> {
            if (!CircleDetailFragment.this.isAdded()) return;
            // Refreshes the toolbar so a title taken from the loaded circle replaces the one shown
            // before loading.
            CircleDetailFragment.this.refreshToolbar();

            String text = CircleDetailFragment.this.getString(R.string.user_invited_to_circle, getUserName(), getCircleName());
            titleView.setText(text);
            recyclerView.setLayoutManager(new LinearLayoutManager(CircleDetailFragment.this.getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(CircleDetailFragment.this.getContext(), R.drawable.grey_list_divider, (byte) 0));
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
            if (isPhotoVisible()) {
                String photoUrl = CircleDetailFragment.this.getUserIconUrl();
                if (!TextUtils.isEmpty(photoUrl)) {
                    ImageHelper.loadImageNoCache(photoUrl, userPhoto);
                } else {
                    Bitmap avatar = ImageHelper.createLetterAvatar(CircleDetailFragment.this.getContext(), CircleDetailFragment.this.getUserName());
                    userPhoto.setImageBitmap(avatar);
                }
            } else {
                // Subclasses that hide the photo also lose the divider and the invited-by title,
                // leaving only the member list.
                userPhoto.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
            // Enabled only here, together with hiding the loading indicator, once the details are
            // on screen.
            joinButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
        });
    }

    protected boolean isPhotoVisible() {
        return true;
    }

    protected abstract void onJoinClicked();

    protected abstract long getCircleId();
    protected abstract long getOwnerId();

    protected abstract List<UserItem> getUsers();

    protected abstract String getCircleName();

    protected abstract String getUserName();

    protected abstract String getUserIconUrl();

    public UserSelectAdapter createAdapter() {
        // The owner id goes to the adapter with the filtered members; subclasses may override this
        // to build a different adapter.
        return new UserSelectAdapter(filterValidUsers(getUsers()), getOwnerId());
    }

    protected final void navigateToMain() {
        setProgressVisible(false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (activity instanceof MainActivity) {
                    ((MainActivity) getActivity()).goBack();
                }
            }
        });
    }

    /**
     * Builds a new list without nulls or users UserManager marks dependent, e.g. three users with
     * one null and one dependent give one; the input must be non-null.
     */
    protected static List<UserItem> filterValidUsers(List<UserItem> users) {
        List<UserItem> filtered = new ArrayList<>();
        ControllersProvider.getInstance();
        for (UserItem user : users) {
            if (user != null && !UserManager.isDependentUser(user))
                filtered.add(user);
        }
        return filtered;
    }

    @Override
    protected final void setProgressVisible(boolean visible) {
        // Any existing dialog is dismissed first, so repeated calls never stack dialogs and false
        // simply hides it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (visible) {
            progressDialog = Dialogs.createProgressDialog(getActivity());
            progressDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
