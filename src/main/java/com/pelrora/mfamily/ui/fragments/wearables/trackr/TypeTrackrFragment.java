/*
 * Lets the user choose a category for a tracker device, either while adding a new device or to
 * change an existing one, depending on the create_new argument. onCreateView builds the list in
 * code and, when editing, preselects the stored type. onTypeSelected creates or updates the DAO
 * record, and subscribe keeps the subscription in the base field so the base class can cancel it.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.analytics.Prefs;
import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.storage.model.TrackrItem;
import com.pelrora.mfamily.ui.AnalyticsEvent;
import com.pelrora.mfamily.ui.adapters.decoration.ListDividerDecoration;
import com.pelrora.mfamily.ui.adapters.TrackrTypeAdapter;
import com.pelrora.mfamily.ui.adapters.TrackrTypeListener;
import com.pelrora.mfamily.ui.adapters.listitem.TrackrType;

import rx.Observable;
import rx.functions.Action1;

public class TypeTrackrFragment extends BaseTrackrInfoFragment implements TrackrTypeListener {

    /**
     * This needs the arguments bundle that newInstance sets, and a missing key reads as false.
     */
    private boolean isCreateNew() {
        return getArguments().getBoolean("create_new");
    }

    @Override
    public final String getTitle() {
        return getString(R.string.type_of_things);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundResource(R.color.white);
        // Converts 24dp to pixels for this display, giving 48 px at a density of 2.0, and passes
        // the result to the divider decoration.
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new ListDividerDecoration(context, paddingLeft));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TrackrTypeAdapter adapter = new TrackrTypeAdapter();
        adapter.setListener(TypeTrackrFragment.this);
        if (!isCreateNew()) {
            TrackrItem item = getTrackrItem();
            // The item is dereferenced here, so in edit mode a record must exist for the address,
            // and its type's ordinal becomes the selected row.
            adapter.setSelectedPosition(item.getType().ordinal());
        }
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public final void onTypeSelected(TrackrType type) {
        String deviceAddress = getArguments().getString("device_address");
        // A new device returns to the wearables section, while an edit only goes back.
        if (isCreateNew()) {
            subscribe(
                    DataManager.getInstance().getTrackrDao().create(deviceAddress, type),
                    false);
        } else {
            TrackrItem item = getTrackrItem();
            item.setType(type);
            subscribe(DataManager.getInstance().getTrackrDao().update(item), true);
        }
    }

    private void subscribe(Observable<Void> observable, final boolean isUpdate) {
        // Only the next-value callback is supplied, so the work below runs once for each value the
        // DAO observable emits.
        this.subscription = observable.subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Each success sets the connected flag and broadcasts a request to read the
                // battery level before navigating.
                Prefs.putBoolean("HAS_CONNECTED_TRACKR", true);
                context.sendBroadcast(new Intent("com.pelrora.mfamily.trackr.action.READ_BATTERY_LEVEL"));
                if (isUpdate) {
                    router.goBack();
                } else {
                    router.showSection(AnalyticsEvent.WEARABLES, true);
                }
            }
        });
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true reports the back press as consumed, and both modes go to the wearables
        // section.
        router.showSection(AnalyticsEvent.WEARABLES, true);
        return true;
    }

    /**
     * The keys written here are the ones that isCreateNew, getDeviceAddress and onTypeSelected
     * read.
     */
    public static Fragment newInstance(String deviceAddress, boolean isCreateNew) {
        Fragment fragment = new TypeTrackrFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_address", deviceAddress);
        bundle.putBoolean("create_new", isCreateNew);
        fragment.setArguments(bundle);
        return fragment;
    }
}
