/*
 * Config screen for one device family that adds do-not-disturb (classroom mode) and
 * approved-contacts rows to the shared ones. It extends the base hooks in the same order the base
 * uses them. onViewCreated wires the two extra buttons to the shared listener, and showDeviceInfo
 * fills their summaries from the item's oaxis data after the base rows. onClick opens their
 * screens and passes any other id to the base. The fragment_config_oaxis layout must therefore
 * hold the base ids as well as btn_dnd, btn_approved_contacts, dnd_info and
 * approved_contacts_info.
 */
package com.pelrora.mfamily.ui.fragments.device.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.OaxisData;
import com.pelrora.mfamily.ui.fragments.approved_contacts.OaxisApprovedContactsFragment;
import com.pelrora.mfamily.ui.fragments.classroom.ClassroomModeFragment;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class OaxisConfigurationFragment extends BaseDeviceConfigFragment {

    private static final String logTag = "OaxisConfigurationFragment";

    private TextView dndInfo;
    private TextView approvedContactsInfo;

    /**
     * Packs device and first-time flag through createArguments so the base onCreate and
     * createPresenter can read them.
     */
    public static Fragment newInstance(DeviceFullInfo deviceItem, boolean isFirstTime) {
        Fragment fragment = new OaxisConfigurationFragment();
        fragment.setArguments(createArguments(deviceItem, isFirstTime));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // DND
        view.findViewById(R.id.btn_dnd).setOnClickListener(getClickListener());
        // Approved contacts
        view.findViewById(R.id.btn_approved_contacts).setOnClickListener(getClickListener());

        dndInfo = (TextView) view.findViewById(R.id.dnd_info);
        approvedContactsInfo = (TextView) view.findViewById(R.id.approved_contacts_info);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_config_oaxis;
    }

    @Override
    public final void showDeviceInfo(DeviceFullInfo item) {
        // super fills the shared name, frequency and emergency rows before the oaxis-specific
        // ones.
        super.showDeviceInfo(item);

        OaxisData oaxisData = item.oaxis;
        // Without oaxis data the two extra rows keep whatever text they had and only an error is
        // logged.
        if (oaxisData == null) {
            Log.e(logTag, "Error: OaxisData is null");
            return;
        }

        // Approved contacts
        List<DeviceContactItem> approvedContacts = oaxisData.approvedContacts;
        // Null and empty lists both read config_not_set; three contacts select the n_contacts
        // plural for quantity 3, formatted with 3.
        if (approvedContacts == null || approvedContacts.isEmpty()) {
            approvedContactsInfo.setText(R.string.config_not_set);
        } else {
            int size = oaxisData.approvedContacts.size();
            approvedContactsInfo.setText(getResources().getQuantityString(R.plurals.n_contacts, size, size));
        }

        // Classroom mode
        List<ClassroomSettingItem> classroomSettingItemList = oaxisData.classroomSettingItems;
        // DND reads on if any setting is enabled; the loop stops at the first enabled one, so
        // three settings with only the second enabled give on after two checks. A null or empty
        // list reads off.
        boolean isOn = false;
        if (classroomSettingItemList != null && !classroomSettingItemList.isEmpty()) {
            for (ClassroomSettingItem setting : classroomSettingItemList) {
                if (setting.isEnabled()) {
                    isOn = true;
                    break;
                }
            }
        }
        if (isOn) {
            dndInfo.setText(R.string.config_on);
        } else {
            dndInfo.setText(R.string.config_off);
        }
    }

    /**
     * Handles its own ids before the base. Classroom mode gets only the device id, while approved
     * contacts gets the full device info.
     */
    @Override
    public final void onClick(View view) {
        DeviceFullInfo deviceFullInfo = ((DeviceConfigPresenter) getPresenter()).getDeviceInfo();
        // DND
        if (view.getId() == R.id.btn_dnd) {
            navigationHost.addFragment(ClassroomModeFragment.newInstance(deviceFullInfo.item.getDeviceId()));
        }
        // Approved contacts
        else if (view.getId() == R.id.btn_approved_contacts) {
            navigationHost.addFragment(OaxisApprovedContactsFragment.newInstance(deviceFullInfo));
        }
        // Other view
        else {
            super.onClick(view);
        }
    }
}
