/*
 * Base class for the tracker screens. It shows a back toolbar button and reads the device address
 * from the fragment arguments. It looks up that address's item through the DataManager DAO, and it
 * unsubscribes any subscription a subclass stored before the view is destroyed.
 */
package com.pelrora.mfamily.ui.fragments.wearables.trackr;

import com.pelrora.mfamily.data.DataManager;
import com.pelrora.mfamily.data.TrackrDao;
import com.pelrora.mfamily.storage.model.TrackrItem;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.ToolbarButton;

import rx.Subscription;

public abstract class BaseTrackrInfoFragment extends MvpCompatTitleFragment {

    /**
     * Subclasses assign this field, and onDestroyView cancels it so a pending callback does not
     * run after the view is gone.
     */
    protected Subscription subscription;

    @Override
    public final ToolbarButton getToolbarButton() {
        return ToolbarButton.BACK;
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public static TrackrDao getTrackrDao() {
        return DataManager.getInstance().getTrackrDao();
    }

    public final String getDeviceAddress() {
        // Returns null when no arguments bundle was set.
        return getArguments() == null ? null : getArguments().getString("device_address");
    }

    public final TrackrItem getTrackrItem() {
        return DataManager.getInstance().getTrackrDao().getByAddress(getDeviceAddress());
    }
}
