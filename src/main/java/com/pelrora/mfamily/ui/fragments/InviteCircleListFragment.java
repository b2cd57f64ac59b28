/*
 * Shows a list of the user's visible circles from which people can be invited into a target
 * circle, whose id comes from the "CIRCLE_ID" argument. onCreate reads that id before onCreateView
 * runs, because both the filter and the click handler use it. The list is filtered in
 * getAvailableCircles each time the view is created. Tapping a circle opens
 * InviteFromCirclesFragment with the tapped circle's id and the target id.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.CircleManager;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.CircleClickListener;
import com.pelrora.mfamily.ui.adapters.CircleListAdapter;
import com.pelrora.mfamily.ui.adapters.decorations.DividerItemDecoration;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

public class InviteCircleListFragment extends MvpCompatTitleFragment
{
    /**
     * Network id of the target circle, set in onCreate. It is compared with each candidate
     * circle's id and passed on when a circle is tapped.
     */
    long circleId;

    @NonNull
    @Override
    public final String getTitle()
    {
        return getString(R.string.from_circles);
    }

    @NonNull
    @Override
    public final ToolbarButtonType getNavButtonType()
    {
        return ToolbarButtonType.BACK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set and should hold a "CIRCLE_ID" long; Bundle.getLong
        // gives 0 when the key is absent.
        circleId = getArguments().getLong("CIRCLE_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The list is built in code rather than inflated, so explicit MATCH_PARENT layout params
        // make it fill its parent.
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundResource(R.color.general3);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.grey_list_divider, 0));
        CircleClickListener listener = new CircleClickListener()
        {
            @Override
            public void onCircleClicked(@NonNull CircleItem circle)
            {
                InviteFromCirclesFragment fragment = InviteFromCirclesFragment.newInstance(
                        circle.getNetworkId(), circleId);
                navigationHost.addFragment(fragment);
            }
        };

        recyclerView.setAdapter(
                new CircleListAdapter((MainActivity) getActivity(), getAvailableCircles(), listener));
        return recyclerView;
    }

    // Circles having at least one member who is neither the current user nor already in the target circle
    @NonNull
    private List<CircleItem> getAvailableCircles()
    {
        UserManager userController = ControllersProvider.getInstance().getUserController();
        CircleManager circleStorage = ControllersProvider.getInstance().getCircleController();

        // Fetched once outside the loop, and getUsersIds is called on it for every candidate
        // member, so it must exist for circleId.
        CircleItem targetCircle = circleStorage.getCircle(circleId);
        List<CircleItem> allVisibleCircles = circleStorage.getVisibleCircles(
                userController.getCurrentUser().getNetworkId());
        List<CircleItem> availableCircles = new ArrayList<>();
        for (CircleItem circle : allVisibleCircles)
        {
            // Skips the target circle itself and any circle flagged by isDependentUsers.
            if (circle.getNetworkId() != circleId && !circle.isDependentUsers())
            {
                for (long id : circle.getUsersIds())
                {
                    // Example: target members {1,2}, current user 1, candidate members {1,2,5}.
                    // Ids 1 and 2 fail, 5 passes, so the circle is added once and break stops the
                    // scan.
                    if (!userController.isCurrentUserId(id) && !targetCircle.getUsersIds().contains(id))
                    {
                        availableCircles.add(circle);
                        break;
                    }
                }
            }
        }
        return availableCircles;
    }
}
