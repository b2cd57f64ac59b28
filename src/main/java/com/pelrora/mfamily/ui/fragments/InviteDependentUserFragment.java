/*
 * Lets the user pick dependent users who are not yet members of a circle and invite them into it.
 * The circle comes from the "CIRCLE" parcelable argument read in onCreate, which getTitle and the
 * toolbar depend on. onViewCreated builds the candidates from the current user's child user ids
 * minus the circle's members, then shows either that list or an empty stub. The Save action sends
 * the selected users as (id, email) pairs through the invite cache. Each callback result is posted
 * to the handler and applied only while the fragment is still added.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InviteCache;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.network.ResultCallback;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.fragments.user.AddDependentUserFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteDependentUserFragment extends MvpCompatTitleFragment
{
    /**
     * Created in onViewCreated. saveSelectedUsers reads the selection from it, so Save relies on
     * the view existing.
     */
    private DependentUsersAdapter memberAdapter;
    private CircleItem circle;
    /**
     * Stub shown instead of the list when no candidate remains.
     */
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        circle = getArguments().getParcelable("CIRCLE");
    }

    @Nullable
    @Override
    public final String getTitle()
    {
        return circle.getName();
    }

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig()
    {
        return new ToolbarButtonConfigBuilder()
                .setTitle(circle.getName())
                .setType(ToolbarButtonType.BACK)
                .setSubtitle(getString(R.string.save))
                .setBordered(true)
                .setSecondaryClickListener(new SafeClickListener()
                {
                    @Override
                    public void onSafeClick(View v)
                    {
                        saveSelectedUsers();
                    }
                })
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_invite_dependents, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.add_dependent_user).setOnClickListener(new SafeClickListener()
        {
            @Override
            public void onSafeClick(View v)
            {
                // Opens the form for adding a new dependent user on top of this screen.
                AddDependentUserFragment dependentUserFragment = new AddDependentUserFragment();
                navigationHost.addFragment(dependentUserFragment);
            }
        });

        emptyView = view.findViewById(R.id.stub);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0));
        UserManager userController = ControllersProvider.getInstance().getUserController();
        Set<Long> childUserIds = userController.getChildUserIds();
        ArrayList<Long> memberIds = circle.getUsersIds();
        Set<Long> availableUserIds = new HashSet<>();
        // Example: child ids {4,7,9} and circle members [1,7]. Ids 4 and 9 are kept; 7 is dropped
        // because it is already a member.
        for (Long id : childUserIds)
            if (!memberIds.contains(id))
                availableUserIds.add(id);
        List<UserItem> availableUsers = new ArrayList<>(
                userController.getUsersByIds(availableUserIds));

        memberAdapter = new DependentUsersAdapter(this, availableUsers);
        recyclerView.setAdapter(memberAdapter);
        // Exactly one of the list and the stub is visible, chosen by whether any candidate
        // remains.
        recyclerView.setVisibility(availableUsers.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(availableUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void saveSelectedUsers()
    {
        List<UserItem> selectedUsers = memberAdapter.getSelectedUsers();
        // With nothing selected, an error snackbar shows for 5000 ms and no request is sent.
        if (selectedUsers.isEmpty())
        {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.select_at_least_one_member),
                    5000, NoticeType.ERROR);
            return;
        }
        else
        {
            setProgressVisible(true);
        }
        InviteCache inviteCache = ControllersProvider.getInstance().getInviteCache();
        // A set of pairs, so identical id/email pairs are sent only once.
        Set<Pair<Long, String>> users = new HashSet<>();
        for (UserItem user : selectedUsers)
        {
            users.add(Pair.create(user.getUserId(), user.getEmail()));
        }
        inviteCache.sendInvites(users, circle.getNetworkId(), "", new ResultCallback()
        {
            @Override
            public void onSuccess()
            {
                // Each result is reposted to the fragment's handler, and isAdded stops UI work on
                // a detached fragment.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isAdded())
                        {
                            setProgressVisible(false);
                            // Success only shows a message. Leaving the screen is done in
                            // onFinish.
                            SnackbarHelper.showSuccess(getActivity());
                        }

                    }
                });
            }


            @Override
            public void onFinish()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The invite cache calls onFinish only once the server has taken the
                        // invites (failures go to onError), so this screen closes.
                        if (isAdded())
                        {
                            setProgressVisible(false);
                            navigationHost.goBack();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception)
            {
                // Errors go through showError, which hides progress and shows a generic failure
                // message while the screen stays open.
                showError();
            }

            void showError()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isAdded())
                        {
                            setProgressVisible(false);
                            SnackbarHelper.showSomethingWrong(getActivity());
                        }
                    }
                });
            }

        });
    }
}
