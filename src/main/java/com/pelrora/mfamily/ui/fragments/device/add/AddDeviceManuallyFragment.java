/*
 * Form for adding a device by typing its details. The device id, IMEI and MSISDN fields share one
 * watcher that refreshes the toolbar on each change. isSaveButtonVisible reports true only when
 * all three of those fields hold text. On submit, the optional email and phone are validated
 * first. Then the five values and the device model are built into a device by DeviceRepository,
 * and the presenter starts adding it.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.ui.fragments.device.add.base.AddDevicePresenter;
import com.pelrora.mfamily.ui.fragments.device.add.base.BaseAddDeviceFragment;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

public class AddDeviceManuallyFragment extends BaseAddDeviceFragment {
    public static Fragment newInstance(DeviceIconResolver deviceModel) {
        Fragment fragment = new AddDeviceManuallyFragment();
        fragment.setArguments(createArguments(deviceModel, false));
        return fragment;
    }

    private EditText emailField;
    private EditText phoneField;
    private EditText deviceIdField;
    private EditText imeiField;
    private EditText msisdnField;

    // region LifeCycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_device_manual, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailField = (EditText) view.findViewById(R.id.email);
        phoneField = (EditText) view.findViewById(R.id.phone);
        deviceIdField = (EditText) view.findViewById(R.id.device_id);
        imeiField = (EditText) view.findViewById(R.id.imei);
        msisdnField = (EditText) view.findViewById(R.id.msisdn);

        // Only the three identifier fields get the watcher. Email and phone are optional and play
        // no part in whether save is shown.
        TextWatcher watcher = new ManualFormWatcher(this);
        deviceIdField.addTextChangedListener(watcher);
        imeiField.addTextChangedListener(watcher);
        msisdnField.addTextChangedListener(watcher);
    }
    // endregion

    // region Overrides
    @Override
    public final ToolbarButtonType getBackNavigation() {
        return ToolbarButtonType.BACK;
    }

    @Override
    protected final void onSubmit() {
        String email = emailField.getText().toString();
        String phone = phoneField.getText().toString();

        // An empty email passes. A non-empty one must match the platform email pattern, so text
        // with no "@" fails. On failure, a five-second error snackbar appears, focus moves to the
        // field and nothing is submitted.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.write_correct_email), 5000, NoticeType.ERROR);
            emailField.requestFocus();
            return;
        }
        // Phone follows the same rule as email. Because email is checked first, when both are
        // wrong only the email error shows.
        if (!phone.isEmpty() && !Patterns.PHONE.matcher(phone).matches()) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.incorrect_phone_number_format), 5000, NoticeType.ERROR);
            phoneField.requestFocus();
            return;
        }

        String deviceId = deviceIdField.getText().toString();
        String imei = imeiField.getText().toString();
        String msisdn = msisdnField.getText().toString();

        AddDevicePresenter presenter = (AddDevicePresenter) getPresenter();
        presenter.startAddDevice(DeviceRepository.getInstance().createDevice(
                email, phone,
                deviceId, imei, msisdn,
                deviceModel));
    }

    @Override
    protected final boolean isSaveButtonVisible() {
        // Returns true only when all three fields are non-empty. For example, with the device id
        // and IMEI filled but MSISDN blank, the result is false.
        return !isEditTextEmpty(deviceIdField) && !isEditTextEmpty(imeiField) && !isEditTextEmpty(msisdnField);
    }
    // endregion
}
