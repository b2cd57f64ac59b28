/*
 * Screen for renaming a device. The device comes from the arguments under "DEVICE", and its icon
 * and current display name fill the view. Edits to the name call startEditing through
 * DeviceNameWatcher. saveChanges trims the text, then either rejects an empty name or stores it as
 * the alias and requests the inherited device update.
 */
package com.pelrora.mfamily.ui.fragments.device.add;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.fragments.UpdateDeviceFragment;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

public class EditDeviceFragment extends UpdateDeviceFragment {
    private DeviceItem device;
    private EditText nameEdit;

    public static Fragment newInstance(DeviceItem deviceItem) {
        Fragment fragment = new EditDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelable("DEVICE", deviceItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            device = getArguments().getParcelable("DEVICE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView image = (ImageView) view.findViewById(R.id.device_image);
        // The icon is resolved from the device set in onCreate, so the arguments must have
        // supplied it.
        image.setImageResource(DeviceIconResolver.resolve(device).iconResId);

        nameEdit = (EditText) view.findViewById(R.id.name_edit);
        nameEdit.setText(AppUtils.getDeviceName(getContext(), device));
        // The watcher is attached after setText, so filling in the current name does not count as
        // an edit.
        nameEdit.addTextChangedListener(new DeviceNameWatcher(this));
    }

    // region Overrides
    @Override
    public final String getTitle() {
        return getString(R.string.title_edit_device_name);
    }

    @Override
    protected final void saveChanges() {
        // Trimmed, so a name made only of spaces, such as "   ", counts as empty and is rejected.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            SnackbarHelper.showMessage(getActivity(), getString(R.string.device_empty_name_error), 5000, NoticeType.ERROR);
            // On rejection, the progress indicator is hidden and save is disabled, and the device
            // is left unchanged.
            setProgressVisible(false);
            setSaveEnabled(false);
        } else {
            device.setAlias(name);
            requestDeviceUpdate(device);
        }
    }
    // endregion
}
