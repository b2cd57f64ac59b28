/*
 * Configures one tracked device: it shows the device's name, tracking frequency and
 * emergency-contact status, and sends each row tap to an edit screen or to a delete confirmation.
 * The arguments bundle carries a DeviceFullInfo and a first-time flag. createPresenter hands the
 * device to DeviceConfigPresenter, which keeps the current copy and reloads it from
 * DeviceRepository each time updateToolbar runs, pushing results back through showDeviceInfo.
 * Subclasses supply the layout and may extend onViewCreated, showDeviceInfo and onClick for extra
 * rows, calling super for the shared ones. In the first-time flow, a Done button and a success
 * snackbar appear, back is not clickable, and asking for the drawer finishes the activity.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.fragments.TitledFragment;
import com.pelrora.mfamily.ui.fragments.addEmergencyNumber.AddSosPhoneFragment;
import com.pelrora.mfamily.ui.fragments.device.add.EditDeviceFragment;
import com.pelrora.mfamily.ui.fragments.oaxisTimeConfig.OaxisTimeConfigurationFragment;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

public abstract class BaseDeviceConfigFragment extends TitledFragment implements DeviceConfigView {

    private static final String logTag = "BaseDeviceConfigFragment";

    protected static final String DEVICE_KEY = "DEVICE";
    private static final String IS_FIRST_TIME_KEY = "IS_FIRST_TIME";

    private TextView deviceNameInfo;
    private TextView locationFrequencyInfo;
    private TextView emergencyContactInfo;

    private boolean isFirstTime;

    /**
     * Every subclass factory builds its arguments here, so these keys must stay the ones read back
     * in onCreate and createPresenter.
     */
    protected static Bundle createArguments(DeviceFullInfo deviceFullInfo, boolean isFirstTime) {
        Bundle args = new Bundle();
        args.putParcelable(DEVICE_KEY, deviceFullInfo);
        args.putBoolean(IS_FIRST_TIME_KEY, isFirstTime);
        return args;
    }

    /**
     * Lets subclass rows use the same listener, so their taps reach the overridden onClick and
     * fall through to this class's branches.
     */
    protected final View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Delegates to the overridable onClick instead of switching on ids itself, which lets a
     * subclass handle its own ids first.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            BaseDeviceConfigFragment.this.onClick(v);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag counts as false, the normal edit flow; onViewCreated, getToolbarConfig
        // and shouldShowDrawer all read this field.
        isFirstTime = getArguments().getBoolean(IS_FIRST_TIME_KEY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View account = inflater.inflate(getLayoutId(), root, false);

        return account;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Device name
        view.findViewById(R.id.btn_device_name).setOnClickListener(clickListener);
        // Location frequency
        view.findViewById(R.id.btn_location_frequency).setOnClickListener(clickListener);
        // Emergency alert
        view.findViewById(R.id.btn_emergency_alert).setOnClickListener(clickListener);
        // Remove device
        view.findViewById(R.id.btn_remove_device).setOnClickListener(clickListener);

        deviceNameInfo = (TextView) view.findViewById(R.id.device_name_info);
        locationFrequencyInfo = (TextView) view.findViewById(R.id.location_frequency_info);
        emergencyContactInfo = (TextView) view.findViewById(R.id.emergency_contact_info);

        // Only the first-time flow shows Done, which leads to the family screen, and announces the
        // added device by its resolved type name.
        if (isFirstTime) {
            View doneBtn = view.findViewById(R.id.btn_done);
            doneBtn.setVisibility(View.VISIBLE);
            doneBtn.setOnClickListener(new FamilyNavigationListener(this));

            DeviceFullInfo deviceInfo = ((DeviceConfigPresenter) getPresenter()).getDeviceInfo();
            DeviceIconResolver resolver = DeviceIconResolver.resolveFromInfo(deviceInfo);
            String message = getString(R.string.crouton_device_added_success, getString(resolver.nameResId));
            SnackbarHelper.showMessage(getActivity(), message, 5000, NoticeType.SUCCESS);
        }
    }

    /**
     * Package-private so FamilyNavigationListener can call it from the Done button.
     */
    final void openMyFamily() {
        navigationHost.switchScreen(Screen.MY_FAMILY, true);
    }

    /**
     * Each toolbar refresh also reloads the device, so the rows are refilled whenever the screen
     * updates its toolbar; being final, subclasses cannot skip the load.
     */
    @Override
    public final void updateToolbar() {
        super.updateToolbar();

        ((DeviceConfigPresenter) getPresenter()).loadDevice();
    }

    /**
     * The title is the name resource picked by DeviceIconResolver for the device item, not the
     * custom name shown in the name row.
     */
    @Override
    public final String getTitle() {
        DeviceFullInfo deviceFullInfo = ((DeviceConfigPresenter) getPresenter()).getDeviceInfo();
        DeviceItem deviceInfo = deviceFullInfo.item;
        DeviceIconResolver resolver = DeviceIconResolver.resolve(deviceInfo);
        return getString(resolver.nameResId);
    }

    /**
     * In the first-time flow the back button is not clickable, so leaving goes through Done or the
     * drawer path instead.
     */
    @Override
    public final FlagsBase getToolbarConfig() {
        return new ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setClickable(!isFirstTime)
                .setTitle(getTitle())
                .build();
    }

    /**
     * Null data is logged and leaves the rows as they were. A tracking frequency of 15 gives
     * period_mins formatted with 15; 0 or below shows config_off. A null or empty SOS phone shows
     * config_not_set, any other value config_set.
     */
    @Override
    public void showDeviceInfo(DeviceFullInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.item == null) {
            Log.e(logTag, "Error: device data is null");
            return;
        }
        DeviceItem deviceItem = deviceInfo.item;
        deviceNameInfo.setText(AppUtils.getDeviceName(getContext(), deviceItem));
        if (deviceItem.getTrackingFrequency() > 0) {
            locationFrequencyInfo.setText(getString(R.string.period_mins, deviceItem.getTrackingFrequency()));
        } else {
            locationFrequencyInfo.setText(R.string.config_off);
        }
        emergencyContactInfo.setText(!TextUtils.isEmpty(deviceItem.getSosPhone()) ? R.string.config_set : R.string.config_not_set);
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
     * If a target fragment exists, it gets RESULT_OK with a DEVICE_REMOVED intent carrying the
     * display name; the screen goes back whether or not there is a target.
     */
    @Override
    public final void onDeviceRemoved(DeviceItem device) {
        if (getTargetFragment() != null) {
            Intent intent = new Intent("DEVICE_REMOVED");
            intent.putExtra("DEVICE_NAME", AppUtils.getDeviceName(getContext(), device));
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        navigationHost.goBack();
    }

    @Override
    public final void showError(Throwable error) {
        ErrorHandler.showError(getActivity(), error);
    }

    /**
     * Dispatches on view id and ignores unknown ids. The name editor gets a new DeviceItem built
     * from the current item. Remove first asks for confirmation, and only the dialog's confirm
     * click calls removeDevice, which ends in onDeviceRemoved or showError.
     */
    public void onClick(View view) {
        DeviceFullInfo deviceFullInfo = ((DeviceConfigPresenter) getPresenter()).getDeviceInfo();
        DeviceItem deviceInfo = deviceFullInfo.item;

        if (view.getId() == R.id.btn_device_name) {
            navigationHost.addFragment(EditDeviceFragment.newInstance(new DeviceItem(deviceInfo)));
        } else if (view.getId() == R.id.btn_location_frequency) {
            navigationHost.addFragment(OaxisTimeConfigurationFragment.newInstance(deviceInfo));
        } else if (view.getId() == R.id.btn_emergency_alert) {
            navigationHost.addFragment(AddSosPhoneFragment.newInstance(deviceInfo));
        } else if (view.getId() == R.id.btn_remove_device) {
            DeviceItem deviceItem = ((DeviceConfigPresenter) getPresenter()).getDeviceInfo().item;
            Dialogs.createDeleteDeviceDialog(getContext(),
                    AppUtils.getDeviceName(getContext(), deviceItem),
                    new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ((DeviceConfigPresenter) getPresenter()).removeDevice();
                }
            }).show();
        }
    }

    /**
     * For a first-time screen, asking for the drawer finishes the hosting activity and returns
     * true; otherwise the parent class decides.
     */
    @Override
    public final boolean shouldShowDrawer() {
        if (isFirstTime) {
            getActivity().finish();
            return true;
        } else {
            return super.shouldShowDrawer();
        }
    }

    /**
     * The presenter starts with the device parceled into the arguments by createArguments, before
     * any reload replaces it.
     */
    @Override
    public final MvpPresenter createPresenter() {
        DeviceFullInfo deviceInfo = getArguments().getParcelable(BaseDeviceConfigFragment.DEVICE_KEY);
        return new DeviceConfigPresenter(deviceInfo);
    }

    /**
     * The layout must contain every id looked up in onViewCreated: the four buttons, the three
     * info TextViews and btn_done.
     */
    public abstract int getLayoutId();
}
