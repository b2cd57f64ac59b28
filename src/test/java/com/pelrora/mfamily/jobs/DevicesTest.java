package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCaptureActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.ClassroomSettingItem;
import com.pelrora.mfamily.storage.model.DeviceContactItem;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.device.MyDevicesFragment;
import com.pelrora.mfamily.ui.fragments.device.add.list.SupportedDevicesFragment;
import com.pelrora.mfamily.ui.fragments.device.add.oaxis.AddOaxisNumberFragment;
import com.pelrora.mfamily.ui.fragments.device.add.oaxis.AddOaxisQrFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 12: a watch is added by its QR code from the devices screen and configured: its emergency number, phonebook and class times. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    @Test
    public void aWatchIsAddedByItsQrCodeAndConfigured() throws Exception {
        TestBackend.signUp("Dan", "dan@example.org");
        TestBackend.createCircle("Home");
        MainActivity main = Jobs.mainScreen();

        main.switchScreen(Screen.MY_DEVICES, false);
        Jobs.waitFor("my devices", () -> Jobs.shown(main, MyDevicesFragment.class) != null);
        Jobs.shown(main, MyDevicesFragment.class).getView().findViewById(R.id.add_new_from_stub).performClick();
        Jobs.waitFor("the supported devices", () -> Jobs.shown(main, SupportedDevicesFragment.class) != null);
        RecyclerView models = Jobs.shown(main, SupportedDevicesFragment.class).getView().findViewById(R.id.model_list);
        RecyclerView.ViewHolder row = models.getAdapter().createViewHolder(models, 0);
        models.getAdapter().bindViewHolder(row, DeviceIconResolver.getAll().indexOf(DeviceIconResolver.OAXIS));
        row.itemView.performClick();
        Jobs.waitFor("the QR step", () -> Jobs.shown(main, AddOaxisQrFragment.class) != null);

        Jobs.shown(main, AddOaxisQrFragment.class).getView().findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Intent result = new Intent().putExtra(BarcodeCaptureActivity.BarcodeObject, new Barcode(256, "OX-4711", "OX-4711"));
        shadowOf(main).receiveResult(scan.intent, CommonStatusCodes.SUCCESS, result);
        Jobs.waitFor("the number step", () -> Jobs.shown(main, AddOaxisNumberFragment.class) != null);

        android.view.View number = Jobs.shown(main, AddOaxisNumberFragment.class).getView();
        ((EditText) number.findViewById(R.id.msisdn)).setText("+15550100");
        number.findViewById(R.id.btn_next).performClick();
        Jobs.waitFor("the watch is stored", () -> DeviceRepository.getInstance().getDevice("OX-4711") != null);
        DeviceItem watch = DeviceRepository.getInstance().getDevice("OX-4711");
        assertEquals(DeviceItem.DeviceType.OAXIS, watch.getDeviceType());

        DeviceRepository devices = DeviceRepository.getInstance();
        watch.setSosPhone("+15550199");
        devices.updateDevice(watch).toBlocking().subscribe();
        Jobs.waitFor("the emergency number is kept", () -> "+15550199".equals(devices.getDevice("OX-4711").getSosPhone()));
        DeviceContactItem mum = devices.saveApprovedContact(new DeviceContactItem("OX-4711", "Mum", "+15550101", null, null))
                .toBlocking().single();
        Jobs.waitFor("the watch's phonebook has Mum", () -> devices.getDeviceFullInfo("OX-4711").toBlocking().single()
                .oaxis.approvedContacts.size() == 1);
        devices.saveClassroomSettings("OX-4711", Arrays.asList(new ClassroomSettingItem("OX-4711", 8 * 3600, 12 * 3600, null),
                new ClassroomSettingItem("OX-4711", 13 * 3600, 15 * 3600, null))).toBlocking().single();
        assertEquals(2, devices.getClassroomSettings("OX-4711").toBlocking().single().size());
        devices.removeApprovedContact(mum.getNetworkId()).toBlocking().subscribe();
        Jobs.waitFor("and then not", () -> devices.getDeviceFullInfo("OX-4711").toBlocking().single()
                .oaxis.approvedContacts.isEmpty());
    }
}
