/*
 * Base for screens that edit a device. Once editing starts, the toolbar's secondary button becomes
 * a bordered Save button. A tap on it shows the progress dialog and calls the subclass's
 * saveChanges. A subclass can then call requestDeviceUpdate, whose result goes to onSaveSuccess or
 * onSaveError, and both hide the dialog. A successful save also leaves editing mode, starts a chat
 * controller sync and navigates back.
 */
package com.pelrora.mfamily.ui.fragments;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.ErrorHandler;

import rx.android.schedulers.AndroidSchedulers;

public abstract class UpdateDeviceFragment extends MvpCompatTitleFragment {
    /**
     * Chooses between the Save toolbar and the plain one. startEditing, setSaveEnabled and
     * onSaveSuccess change it.
     */
    private boolean editing;

    protected abstract void saveChanges();

    private View.OnClickListener backClickListener = new SafeClickListener() {
        @Override
        public final void onSafeClick(View v) {
            setProgressVisible(true);
            saveChanges();
        }
    };

    @Override
    public final FlagsBase getToolbarConfig() {
        ToolbarButtonConfigBuilder config = new ToolbarButtonConfigBuilder().setType(ToolbarButtonType.BACK)
                .setTitle(getTitle())
                .setSecondaryClickListener(backClickListener);
        if (editing) {
            config.setBordered(true).setSubtitle(getString(R.string.save));
        } else {
            config.setBordered(false);
        }
        return config.build();
    }

    public final void startEditing() {
        // Ignored while the fragment is detached, which leaves editing unchanged.
        if (isAdded()) {
            editing = true;
            refreshToolbar();
        }
    }

    protected final void setSaveEnabled(boolean enabled) {
        // There is no isAdded check here. The flag always changes, and refreshToolbar skips the
        // redraw by itself when the fragment is detached.
        editing = enabled;
        refreshToolbar();
    }

    protected final void onSaveSuccess() {
        if (isAdded()) {
            editing = false;
            refreshToolbar();
            setProgressVisible(false);
            ControllersProvider.getInstance().getXmppChatController().sync();
            navigationHost.goBack();
        }
    }

    protected final void onSaveError(Throwable error) {
        if (isAdded()) {
            setProgressVisible(false);
            ErrorHandler.showError(getActivity(), error);
        }
    }

    protected final void requestDeviceUpdate(DeviceItem device) {
        // Results are observed on the Android main thread, so the success and error paths can
        // update the toolbar and dialog directly.
        DeviceRepository.getInstance().updateDevice(device)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> onSaveSuccess(), error -> onSaveError((Throwable) error));
    }
}
