package com.pelrora.mfamily.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCaptureActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.pelrora.mfamily.TestBackend;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.requests.DependentUserRegisterRequest;
import com.pelrora.mfamily.storage.AppDatabaseHelper;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.Contact;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.fragments.ChatFragment;
import com.pelrora.mfamily.ui.fragments.addEmergencyNumber.AddSosPhoneFragment;
import com.pelrora.mfamily.ui.fragments.approved_contacts.OaxisApprovedContactsFragment;
import com.pelrora.mfamily.ui.fragments.classroom.ClassroomModeFragment;
import com.pelrora.mfamily.ui.fragments.device.MyDevicesFragment;
import com.pelrora.mfamily.ui.fragments.device.WatchFitnessFragment;
import com.pelrora.mfamily.ui.fragments.device.add.AssignDeviceFragment;
import com.pelrora.mfamily.ui.fragments.device.add.EditDeviceFragment;
import com.pelrora.mfamily.ui.fragments.device.add.list.SupportedDevicesFragment;
import com.pelrora.mfamily.ui.fragments.device.add.oaxis.AddOaxisNumberFragment;
import com.pelrora.mfamily.ui.fragments.device.add.oaxis.AddOaxisQrFragment;
import com.pelrora.mfamily.ui.fragments.device.add.trackimo.AddTrackimoDeviceIdFragment;
import com.pelrora.mfamily.ui.fragments.device.add.trackimo.AddTrackimoNumberFragment;
import com.pelrora.mfamily.ui.fragments.device.config.OaxisConfigurationFragment;
import com.pelrora.mfamily.ui.fragments.device.config.TrackimoConfigurationFragment;
import com.pelrora.mfamily.ui.fragments.oaxisTimeConfig.OaxisTimeConfigurationFragment;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import retrofit2.http.GET;
import rx.Observable;

/**
 * Job 12: a tracker (by id and number) and a watch (by QR code) are added from the devices screen
 * and listed; the watch's configuration screens, its edit and assign screens and play sound save
 * to the server, and the dependent member it is assigned to is written to through it in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /** The user's devices as the backend stand-in keeps them. */
    interface DeviceRecords {
        /**
         * Resolved against RestManager's base URL. Records stay raw maps, so fields are read by
         * their server names.
         */
        @GET("devices")
        Observable<List<Map<String, Object>>> all();
    }

    @Test
    public void aTrackerAndAWatchAreAddedListedAndConfigured() throws Exception {
        TestBackend.signUp("Dan", "dan@example.org");
        CircleItem home = TestBackend.createCircle("Home");
        // The kid is created before the UI starts, so the assign screen later has a row for it.
        UserItem kid = ControllersProvider.getInstance().getUserController().createDependentUser(
                new DependentUserRegisterRequest("Kid", Collections.singletonList(home.getNetworkId()), null)).toBlocking().single();
        MainActivity main = Jobs.mainScreen();

        main.switchScreen(Screen.MY_DEVICES, false);
        Jobs.waitFor("my devices", () -> Jobs.shown(main, MyDevicesFragment.class) != null);
        // With no devices yet, the screen shows its empty-state button. Once a device is listed,
        // btn_add_device is used instead.
        Jobs.shown(main, MyDevicesFragment.class).getView().findViewById(R.id.add_new_from_stub).performClick();
        // The model's row is its index in DeviceIconResolver.getAll(), so the list must keep that
        // order.
        pickModel(main, DeviceIconResolver.TRACKIMO);
        View id = shown(main, AddTrackimoDeviceIdFragment.class).getView();
        ((EditText) id.findViewById(R.id.device_id)).setText("TR-1001");
        id.findViewById(R.id.btn_next).performClick();
        enterNumber(shown(main, AddTrackimoNumberFragment.class).getView(), "+15550200");
        // Reaching the configuration screen shows the tracker was saved.
        shown(main, TrackimoConfigurationFragment.class);
        assertEquals(DeviceItem.DeviceType.TRACKIMO, DeviceRepository.getInstance().getDevice("TR-1001").getDeviceType());

        main.switchScreen(Screen.MY_DEVICES, false);
        Jobs.waitFor("the tracker is listed", () -> list(main).getAdapter().getItemCount() == 1);
        Jobs.shown(main, MyDevicesFragment.class).getView().findViewById(R.id.btn_add_device).performClick();
        pickModel(main, DeviceIconResolver.OAXIS);
        shown(main, AddOaxisQrFragment.class).getView().findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned value becomes the watch's device id. 256 is passed as the barcode's format.
        Intent result = new Intent().putExtra(BarcodeCaptureActivity.BarcodeObject, new Barcode(256, "OX-4711", "OX-4711"));
        // Hands the scan result to the activity as if the scanner had returned it.
        shadowOf(main).receiveResult(scan.intent, CommonStatusCodes.SUCCESS, result);
        enterNumber(shown(main, AddOaxisNumberFragment.class).getView(), "+15550100");
        shown(main, OaxisConfigurationFragment.class);
        assertEquals(DeviceItem.DeviceType.OAXIS, DeviceRepository.getInstance().getDevice("OX-4711").getDeviceType());

        main.switchScreen(Screen.MY_DEVICES, false);
        Jobs.waitFor("both are listed", () -> list(main).getAdapter().getItemCount() == 2);
        // Devices are listed in the order they were added: the tracker is row 0 and the watch is
        // row 1.
        JobSteps.click(list(main), 1);
        View config = shown(main, OaxisConfigurationFragment.class).getView();

        config.findViewById(R.id.btn_emergency_alert).performClick();
        View sos = shown(main, AddSosPhoneFragment.class).getView();
        // The country code loads asynchronously. The server value is that code plus the typed
        // number, e.g. "+1" and "6502530000" give "+16502530000".
        Jobs.waitFor("the country code", () -> ((TextView) sos.findViewById(R.id.countryCode)).length() > 0);
        ((EditText) sos.findViewById(R.id.phoneNumber)).setText("6502530000");
        sos.findViewById(R.id.btn_add_emergency).performClick();
        Jobs.waitFor("the emergency number is on the server", () -> "+16502530000".equals(onServer("OX-4711").get("sosPhone")));

        open(config, R.id.btn_approved_contacts);
        Fragment approved = shown(main, OaxisApprovedContactsFragment.class);
        ArrayList<Contact> picked = new ArrayList<>();
        picked.add(new Contact(1, "Mum", "+16502530001", null, null, false, null));
        // what the contact picker's Done hands to the screen that opened it
        approved.onActivityResult(44, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ARG_CONTACTS", picked));
        Jobs.waitFor("Mum is in the watch's phonebook on the server", () -> onServer("OX-4711").get("contact_items").toString().contains("Mum"));
        DeviceRepository devices = DeviceRepository.getInstance();
        Jobs.waitFor("and on the phone", () -> devices.getDeviceFullInfo("OX-4711").toBlocking().single().oaxis.approvedContacts.size() == 1);
        // Removal goes through the repository, not the screen, and the server record must then
        // drop Mum.
        devices.removeApprovedContact(devices.getDeviceFullInfo("OX-4711").toBlocking().single().oaxis.approvedContacts.get(0).getNetworkId())
                .toBlocking().subscribe();
        Jobs.waitFor("and then not", () -> !onServer("OX-4711").get("contact_items").toString().contains("Mum"));
        // Goes back to the configuration screen, which open() waits for before the next click.
        main.onBackPressed();

        open(config, R.id.btn_dnd);
        View classroom = shown(main, ClassroomModeFragment.class).getView();
        // The toggle is only flipped after the loaded start time is shown.
        Jobs.waitFor("the class times are loaded", () -> ((TextView) ((TextSwitcher) classroom.findViewById(R.id.ts_start_time_1)).getCurrentView()).length() > 0);
        ((CompoundButton) classroom.findViewById(R.id.sw_interval_1)).setChecked(true);
        main.findViewById(R.id.second_action_text).performClick();
        // The classroom field is checked through its string form, e.g. a map printing as
        // "{isEnabled=true, ...}".
        Jobs.waitFor("class time is on the server", () -> String.valueOf(onServer("OX-4711").get("classroom")).contains("isEnabled=true"));

        open(config, R.id.btn_location_frequency);
        RecyclerView intervals = shown(main, OaxisTimeConfigurationFragment.class).getView().findViewById(R.id.rv_time_intervals);
        // Entry 1 of the same array that backs the list, so it matches the row clicked below.
        int minutes = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.oaxis_time_configs)[1];
        JobSteps.click(intervals, 1);
        main.findViewById(R.id.second_action_text).performClick();
        // The instanceof check lets the wait keep polling while the field is still missing or
        // null.
        Jobs.waitFor("the tracking frequency is on the server", () -> onServer("OX-4711").get("trackingFrequency") instanceof Number
                && ((Number) onServer("OX-4711").get("trackingFrequency")).intValue() == minutes);

        main.switchScreen(Screen.MY_DEVICES, false);
        JobSteps.row(list(main), 1).findViewById(R.id.edit_button).performClick();
        ((EditText) shown(main, EditDeviceFragment.class).getView().findViewById(R.id.name_edit)).setText("Kid's watch");
        main.findViewById(R.id.second_action_text).performClick();
        Jobs.waitFor("the new name is on the server", () -> "Kid's watch".equals(onServer("OX-4711").get("alias")));

        main.switchScreen(Screen.MY_DEVICES, false);
        JobSteps.row(list(main), 1).findViewById(R.id.assign_button).performClick();
        RecyclerView users = shown(main, AssignDeviceFragment.class).getView().findViewById(R.id.list);
        // Rows bind asynchronously. Row 1 is taken to be the kid, and the server check below
        // confirms it.
        Jobs.waitFor("the kid's row", () -> users.findViewHolderForAdapterPosition(1) != null);
        JobSteps.click(users, 1);
        main.findViewById(R.id.second_action_text).performClick();
        // JSON numbers may come back as any Number type, so they are compared through longValue.
        Jobs.waitFor("the watch is the kid's on the server", () -> ((Number) onServer("OX-4711").get("userId")).longValue() == kid.getUserId());

        main.switchScreen(Screen.CHAT, false);
        View chat = shown(main, ChatFragment.class).getView();
        RecyclerView members = chat.findViewById(R.id.chat_icon_list);
        Jobs.waitFor("the chat's members", () -> members.findViewHolderForAdapterPosition(0) != null);
        // The kid may be in either of the first two rows, so row 0's name decides which one.
        int kidsRow = "Kid".contentEquals(((TextView) JobSteps.row(members, 0).findViewById(R.id.chat_icon_item_name)).getText()) ? 0 : 1;
        // Scrolls first so the kid's row is bound before it is clicked.
        members.scrollToPosition(kidsRow);
        Jobs.waitFor("the kid in the chat", () -> members.findViewHolderForAdapterPosition(kidsRow) != null);
        JobSteps.click(members, kidsRow);
        ((EditText) chat.findViewById(R.id.chat_message)).setText("Time for dinner");
        chat.findViewById(R.id.send_chat_message).performClick();
        Jobs.waitFor("the message goes to the kid's watch", () -> {
            // Only messages this user sent are searched. The first one with the text must carry
            // the watch's device id.
            for (ChatMessage message : AppDatabaseHelper.getInstance().getDao(ChatMessage.class).queryEqual(ChatMessage.OWNER_COLUMN_NAME, true, null, true)) {
                if ("Time for dinner".equals(message.getBody())) return "OX-4711".equals(message.getDeviceId());
            }
            return false;
        });

        // This start action with a device and user id opens the watch's info screen in a fresh
        // activity.
        Intent info = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("START_ACTION", "DEVICE_INFO")
                .putExtra("device_id", "OX-4711").putExtra("user_id", kid.getUserId());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, info).setup().get();
        shown(opened, WatchFitnessFragment.class).getView().findViewById(R.id.btn_play_sound).performClick();
        Jobs.waitFor("the watch is asked to play a sound", () -> String.valueOf(onServer("OX-4711").get("actions")).contains("playSound"));
    }

    private static <T> T shown(MainActivity main, Class<T> type) throws InterruptedException {
        // A fragment can be found before it is visible, so the wait requires both.
        Jobs.waitFor(type.getSimpleName(), () -> Jobs.shown(main, type) != null && ((Fragment) Jobs.shown(main, type)).isVisible());
        return Jobs.shown(main, type);
    }

    /** Opens a screen from a configuration screen, whose buttons take one click a second. */
    private static void open(View config, int button) throws InterruptedException {
        Jobs.waitFor("back on the configuration", config::isShown);
        // Keeps a second between this click and the previous one on these buttons.
        Thread.sleep(1000);
        config.findViewById(button).performClick();
    }

    private static void pickModel(MainActivity main, DeviceIconResolver model) throws InterruptedException {
        JobSteps.click(shown(main, SupportedDevicesFragment.class).getView().findViewById(R.id.model_list),
                DeviceIconResolver.getAll().indexOf(model));
    }

    private static void enterNumber(View step, String number) {
        ((EditText) step.findViewById(R.id.msisdn)).setText(number);
        step.findViewById(R.id.btn_next).performClick();
    }

    private static RecyclerView list(MainActivity main) {
        return Jobs.shown(main, MyDevicesFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private static Map<String, Object> onServer(String deviceId) {
        for (Map<String, Object> device : RestManager.getService(DeviceRecords.class).all().toBlocking().first()) {
            if (deviceId.equals(device.get("device_id"))) return device;
        }
        // Null when the server has no device with that id.
        return null;
    }
}
