/*
 * Status screen for one device: battery, model name, logo, steps and calories, plus a button that
 * asks the device to play a sound. The device id and user id arrive as arguments. onViewCreated
 * then starts three DeviceRepository streams, each bound to the lifecycle and observed on the main
 * thread. The initial full info feeds bindDeviceInfo, later device updates feed bindDeviceItem,
 * and fitness updates feed bindFitnessData, each filtered to this device id. bindDeviceItem also
 * derives the toolbar title and refreshes the toolbar, so getTitle returns empty text until the
 * first device item arrives.
 */
package com.pelrora.mfamily.ui.fragments.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.storage.model.DeviceFitnessData;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceItem.DeviceType;
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.ErrorHandler;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WatchFitnessFragment extends MvpCompatTitleFragment
{
    /**
     * Read from the arguments in onCreate; deviceId filters every repository stream and is the
     * target of playSound.
     */
    String deviceId;
    long userId;

    TextView stepsView;
    TextView caloriesView;
    TextView batteryView;
    TextView deviceNameView;
    Button playSoundButton;
    ImageView deviceLogo;

    private String title;

    /**
     * Writes the "device_id" and "user_id" keys that onCreate reads back.
     */
    public static WatchFitnessFragment newInstance(String deviceId, long userId)
    {
        final Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putLong("user_id", userId);
        return newInstance(args);
    }

    /**
     * Callers that pass their own bundle must use the same keys.
     */
    public static WatchFitnessFragment newInstance(Bundle args)
    {
        final WatchFitnessFragment fragment = new WatchFitnessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both values come from the keys written by newInstance; a missing user_id reads as 0.
        deviceId = getArguments().getString("device_id");
        userId = getArguments().getLong("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_watch_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        stepsView = (TextView) view.findViewById(R.id.tv_steps);
        caloriesView = (TextView) view.findViewById(R.id.tv_calories);
        batteryView = (TextView) view.findViewById(R.id.tv_battery_level);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);

        playSoundButton = (Button) view.findViewById(R.id.btn_play_sound);
        deviceLogo = (ImageView) view.findViewById(R.id.device_logo);

        playSoundButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View play) {
                DeviceRepository.getInstance();
                // Asks the repository to make the device play a sound. Success needs no UI change.
                // Errors are shown only while the fragment is still added, since getActivity would
                // otherwise return null.
                DeviceRepository.playSound(deviceId).compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object message) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                if (WatchFitnessFragment.this.isAdded()) {
                                    ErrorHandler.showError(getActivity(), e);
                                }
                            }
                        });
            }
        });

        DeviceRepository.getInstance();
        // Initial snapshot. Errors here and in the two update streams are ignored, and the views
        // are left as they were.
        DeviceRepository.getInstance().getDeviceFullInfo(deviceId)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceFullInfo>() {
                    @Override
                    public void call(DeviceFullInfo deviceItem) {
                        bindDeviceInfo(deviceItem);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {}
                });

        // Only updated items are read; findWithDeviceId picks the item for this device, or returns
        // null when the batch does not contain it.
        DeviceRepository.getInstance().observeDeviceChanges()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemsChanged>() {
                    @Override
                    public void call(ItemsChanged itemsChanged) {
                        if (itemsChanged.hasUpdated()) {
                            List<DeviceItem> itemList = itemsChanged.getUpdated();
                            DeviceItem deviceItem = (DeviceItem) DeviceItem.findWithDeviceId(deviceId, itemList);
                            if (deviceItem != null) {
                                bindDeviceItem(deviceItem);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {}
                });

        // Fitness data arrives as a list; the entry for this id, if there is one, updates steps
        // and calories.
        DeviceRepository.getInstance().observeFitnessData()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceFitnessData>>() {
                    @Override
                    public void call(List<DeviceFitnessData> deviceFitnessDataList) {
                        DeviceFitnessData data = (DeviceFitnessData) DeviceItem.findWithDeviceId(deviceId, deviceFitnessDataList);
                        if (data != null) {
                            bindFitnessData(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {}
                });
    }

    /**
     * Fitness data is optional in the full info; without it, the steps and calories views keep
     * their current text.
     */
    final void bindDeviceInfo(DeviceFullInfo info)
    {
        bindDeviceItem(info.item);

        if (info.fitnessData != null)
        {
            bindFitnessData(info.fitnessData);
        }
    }

    final void bindDeviceItem(DeviceItem deviceItem)
    {
        // Battery text, model name and logo are refreshed on every device update, before the
        // title.
        String batteryText = StringUtils2.getBatteryText(getContext(), deviceItem);
        batteryView.setText(batteryText);

        String deviceName = deviceItem.getModelName();
        deviceNameView.setText(deviceName);
        deviceLogo.setImageResource(DeviceIconResolver.resolve(deviceItem).logoResId);

        String alias = deviceItem.getAlias();

        // Without an alias, the title is built from the owner's name and the device type. For
        // example, owner Ann with a WATCH gives "Ann's " followed by the watch string; every other
        // type uses the generic device string.
        if (TextUtils.isEmpty(alias)) {
            String deviceTypeName;
            DeviceType deviceType = deviceItem.getDeviceType();

            switch (deviceType) {
                case WATCH:
                    deviceTypeName = getString(R.string.watch);
                    break;
                default:
                    deviceTypeName = getString(R.string.device);
                    break;
            }

            // The owner is looked up by the item's user id, not by the userId argument.
            alias = ControllersProvider.getInstance().getUserController().getUserById(deviceItem.getUserId()).getName() + "'s " + deviceTypeName;
        }

        // Stored for getTitle; refreshToolbar makes the toolbar read it again.
        this.title = alias;

        refreshToolbar();
    }

    final void bindFitnessData(DeviceFitnessData data)
    {
        // Steps and calories are inserted into their format strings as decimal text.
        stepsView.setText(getString(R.string.steps_format, String.valueOf(data.getSteps())));
        caloriesView.setText(getString(R.string.calories_format, String.valueOf(data.getCalories())));
    }

    @Override
    public final String getTitle()
    {
        // Returns empty text rather than null before the first device item is bound.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return "";
    }

    @Override
    public final ToolbarButtonType getNavButtonType()
    {
        return ToolbarButtonType.BACK;
    }

    @Override
    public void onDestroyView()
    {
        // Drops the references to these text views once the view hierarchy is destroyed.
        super.onDestroyView();
        stepsView = null;
        caloriesView = null;
        batteryView = null;
    }
}
