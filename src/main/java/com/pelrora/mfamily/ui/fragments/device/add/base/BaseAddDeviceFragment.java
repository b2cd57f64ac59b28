/*
 * Shared base for add-device screens. It reads the device model and first-run flag from its
 * arguments, creates the presenter, and turns the presenter's callbacks into progress, error
 * dialogs and navigation. Subclasses supply onSubmit and whether the toolbar save action looks
 * bordered. After a successful add, the back stack is cleared and a configuration screen for the
 * device's type is pushed.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.dialogs.DialogActions;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.device.config.OaxisConfigurationFragment;
import com.pelrora.mfamily.ui.fragments.device.config.TrackimoConfigurationFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.NetworkUtils;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import retrofit2.HttpException;

/**
 * Abstract fragment class incapsulates common logic,
 * necessary to add the Device
 */
public abstract class BaseAddDeviceFragment extends TitledFragment implements AddDeviceView {

    /**
     * Set from the arguments in onCreate; subclasses read its titleRes for their title.
     */
    protected DeviceIconResolver deviceModel;
    /**
     * Defaults to false when the argument is absent; when true it suppresses the success snackbar,
     * and it is passed on to the configuration screen.
     */
    private boolean isFirstTime;

    /**
     * Keys must match those read in onCreate; isFirstTime decides whether the setup screen that
     * follows a successful add runs in first-run mode.
     */
    protected static Bundle createArguments(DeviceIconResolver neededModel, boolean isFirstTime) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("device_model", neededModel);
        bundle.putBoolean("IS_FIRST_TIME", isFirstTime);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so instances need arguments built by createArguments.
        deviceModel = (DeviceIconResolver) getArguments().getSerializable("device_model");
        isFirstTime = getArguments().getBoolean("IS_FIRST_TIME", false);
    }

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter<AddDeviceView> createPresenter() {
        return new AddDevicePresenter();
    }

    @Override
    public final void showError(Throwable throwable) {
        // Checked first: when ensureConnected fails, only the no-internet snackbar shows, whatever
        // the error was.
        if (!NetworkUtils.ensureConnected(activity)) {
            SnackbarHelper.showNoInternet(activity);
            return;
        }

        // HTTP errors show the server's extracted message in a dialog, or a generic server-error
        // snackbar when none can be extracted; a null throwable falls through to the dialog below.
        if (throwable != null && throwable instanceof HttpException) {
            final HttpException e = (HttpException) throwable;
            final String error = ErrorHandler.extractErrorMessage(e);
            if (!TextUtils.isEmpty(error)) {
                Dialogs.createOkDialog(activity, error).show();
            } else {
                SnackbarHelper.showServerError(activity);
            }
            return;
        }

        // Other failures use the repository's last recorded error as the dialog body, falling back
        // to a generic description when that is empty.
        String providerError = DeviceRepository.getInstance().getLastError();

        if (TextUtils.isEmpty(providerError)) {
            providerError = getString(R.string.device_not_added_description);
        }

        new DialogBuilder(getActivity())
                .setType(DialogActions.DEFAULT)
                .setMessage(getString(R.string.device_not_added))
                .setContent(providerError)
                .setPositiveText(R.string.ok)
                .setButtonColor(R.color.accent)
                .build().show();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_add_device);
    }

    @Override
    public final FlagsBase getToolbarConfig() {
        // Bordered follows isSaveButtonVisible; the secondary click submits just like the next
        // button.
        return new ToolbarButtonConfigBuilder()
                .setType(getBackNavigation())
                .setTitle(getTitle())
                .setBordered(isSaveButtonVisible())
                .setSubtitle(getString(R.string.save))
                .setSecondaryClickListener(new SafeClickListener() {
                    @Override
                    public final void onSafeClick(View v) {
                        onSubmit();
                    }
                })
                .build();
    }

    @Override
    public final void onDeviceAdded(DeviceFullInfo item) {
        setProgressVisible(false);
        if (!isFirstTime) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.add_device_notification_message), 5000, NoticeType.INFO);
        }
        // The stack is cleared for every device type, but a configuration screen is pushed only
        // for OAXIS and TRACKIMO; any other type leaves it empty.
        navigationHost.clearStack();
        if (item.item.getDeviceType() == DeviceItem.DeviceType.OAXIS) {
            navigationHost.addFragment(OaxisConfigurationFragment.newInstance(item, isFirstTime));
        } else if (item.item.getDeviceType() == DeviceItem.DeviceType.TRACKIMO) {
            navigationHost.addFragment(TrackimoConfigurationFragment.newInstance(item, isFirstTime));
        }
    }

    @Override
    public final void showProgress() {
        setProgressVisible(true);
    }

    @Override
    public final void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * A null field counts as not empty, so callers cannot treat a missing view as blank input.
     */
    protected static boolean isEditTextEmpty(EditText editText) {
        return editText != null && TextUtils.isEmpty(editText.getText());
    }

    protected abstract void onSubmit();

    protected abstract boolean isSaveButtonVisible();

    /**
     * Subclasses override this to change the toolbar's navigation button type.
     */
    protected ToolbarButtonType getBackNavigation() {
        return ToolbarButtonType.BACK;
    }
}
