/*
 * Lists dependent users in a RecyclerView built in code, with a toolbar action that opens
 * AddDependentUserFragment. The fragment listens to the circle controller from onCreate to
 * onDestroy and reloads the adapter through the handler on each change. A delete goes through a
 * confirmation dialog, then an Rx call on the IO scheduler. Its result arrives on the main thread
 * and either removes the row or shows a server error.
 */
package com.pelrora.mfamily.ui.fragments.user;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.ItemListener;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DependentUsersListFragment extends MvpCompatTitleFragment implements ItemListener {
    /**
     * Holds the most recent delete dialog so its confirm click can dismiss it.
     */
    Dialog dialog;
    DependentUsersAdapter adapter;

    @Override
    public final String getTitle() {
        return getString(R.string.title_dependent_users);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setTitle(getString(R.string.title_dependent_users))
                .setType(ToolbarButtonType.BACK)
                .setSubtitle(getString(R.string.add))
                .setBordered(true)
                .setSecondaryClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(View v) {
                        navigationHost.addFragment(new AddDependentUserFragment());
                    }
                })
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener covers the whole span up to onDestroy, longer than the view lives, so
        // change events can arrive with no adapter; refreshList guards for that.
        ControllersProvider.getInstance().getCircleController().addItemListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundResource(R.color.general3);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new DependentUsersAdapter(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ControllersProvider.getInstance().getCircleController().removeItemListener(this);
    }

    @Override
    public final void onItemsChanged(List users, Bundle extra) {
        // The reload is posted through the handler rather than run on the notifying thread, so the
        // adapter is updated on that handler's looper.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                refreshList();
            }
        });
    }

    /**
     * The adapter exists only after onCreateView; a change event before that is ignored.
     */
    protected final void refreshList() {
        if (adapter == null) {
            return;
        }
        // loadUsers refills the adapter's data, and notifyDataSetChanged then redraws every row.
        adapter.loadUsers();
        adapter.notifyDataSetChanged();
    }

    void deleteUser(final UserItem user) {
        // Progress is shown before the request starts; each callback hides it only if the fragment
        // is still added.
        setProgressVisible(true);
        ControllersProvider.getInstance().getUserController()
                .deleteUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public final void call(Object o) {
                        // If the fragment was detached before the result arrived, nothing is
                        // updated, including the progress indicator.
                        if (isAdded()) {
                            setProgressVisible(false);
                            // Only this user's row is removed; the list is not reloaded here.
                            adapter.removeUser(user);
                        }
                    }
                }, new Action1() {
                    @Override
                    public final void call(Object o) {
                        if (isAdded()) {
                            setProgressVisible(false);
                            // Every error, whatever its type, produces the same generic
                            // server-error message.
                            SnackbarHelper.showServerError(getActivity());
                        }
                    }
                });
    }

    void showDeleteDialog(final UserItem user) {
        // The dialog field is read inside the click, after this assignment. Confirming starts the
        // delete first and then dismisses the dialog.
        dialog = Dialogs.createDeleteUserDialog(getContext(), user.getName(), new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                deleteUser(user);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public final void onSyncFinished(Bundle extra) {}
}
