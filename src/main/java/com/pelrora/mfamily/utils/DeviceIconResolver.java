package com.pelrora.mfamily.utils;

import android.content.ContentResolver;

import com.carrotrocket.geozilla.BuildConfig;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceItem.DeviceType;

import java.util.Arrays;
import java.util.List;

/**
 * Device models with their pictures and names, and the model ids sent when a device is added. A
 * simulator adds a device of its model's type with its own hardware id; stored devices resolve by
 * their type to the real model.
 */
public enum DeviceIconResolver {
    /**
     * Arguments: type, type name, icon, name, title, then manufacturer, hardware and firmware ids.
     */
    TRACKIMO(DeviceType.TRACKIMO, "Trackimo", R.drawable.device_trackimo, R.string.trackimo, R.string.device, 1, 1, 1),
    /**
     * Shares TRACKIMO's type and differs only in name and hardware id 2, so resolve never returns
     * it.
     */
    TRACKIMO_SIMULATOR(DeviceType.TRACKIMO, "Trackimo", R.drawable.device_trackimo, R.string.trackimo_simulator, R.string.device, 1, 2, 1),
    OAXIS(DeviceType.OAXIS, "Oaxis", R.drawable.device_oaxis, R.string.oaxis, R.string.watch, 2, 1, 1),
    OAXIS_SIMULATOR(DeviceType.OAXIS, "Oaxis", R.drawable.device_oaxis, R.string.oaxis_simulator, R.string.watch, 2, 2, 1),
    WATCH(DeviceType.WATCH, "Watch", R.drawable.device_watch, R.string.watch, R.string.watch, 3, 1, 1),
    CAR(DeviceType.CAR, "Car", R.drawable.device_car, R.string.car, R.string.device, 4, 1, 1);

    public final DeviceType deviceType;
    public final String typeName;
    public final int iconRes;
    public final int iconResId;
    public final int badgeIconRes;
    public final int logoResId;
    public final String iconUrl;
    public final int nameResId;
    public final int titleRes;
    public final int titleResId;
    public final int typeResId;
    public final int manufacturerId;
    public final int hardwareId;
    public final int firmwareId;

    DeviceIconResolver(DeviceType deviceType, String typeName, int iconRes, int nameResId, int titleRes,
                       int manufacturerId, int hardwareId, int firmwareId) {
        this.deviceType = deviceType;
        this.typeName = typeName;
        this.iconRes = iconRes;
        // All icon aliases hold the same resource, as do the three title fields below.
        this.iconResId = iconRes;
        this.badgeIconRes = iconRes;
        this.logoResId = iconRes;
        this.iconUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + BuildConfig.APPLICATION_ID + "/" + iconRes;
        this.nameResId = nameResId;
        this.titleRes = titleRes;
        this.titleResId = titleRes;
        this.typeResId = titleRes;
        this.manufacturerId = manufacturerId;
        this.hardwareId = hardwareId;
        this.firmwareId = firmwareId;
    }

    /**
     * A device without a type counts as a tracker.
     */
    public static DeviceIconResolver resolve(DeviceItem device) {
        DeviceType type = device.getDeviceType();
        // Walks in declaration order and returns the first match, so a real model must stay above
        // its simulator.
        for (DeviceIconResolver model : values()) {
            if (model.deviceType == type) {
                return model;
            }
        }
        // Any type without a model, null included, falls back to the tracker.
        return TRACKIMO;
    }

    public static DeviceIconResolver resolve(DeviceFullInfo info) {
        return resolve(info.item);
    }

    public static DeviceIconResolver resolveFromInfo(DeviceFullInfo info) {
        return resolve(info.item);
    }

    public static DeviceIconResolver forDevice(DeviceItem device) {
        return resolve(device);
    }

    /**
     * Every overload ends in resolve(DeviceItem), so they all give the same model.
     */
    public static DeviceIconResolver forDevice(DeviceFullInfo info) {
        return resolve(info.item);
    }

    public static DeviceIconResolver getIcons(DeviceItem device) {
        return resolve(device);
    }

    public static List<DeviceIconResolver> getAll() {
        // A fixed-size list over a fresh copy of values(); adding or removing throws.
        return Arrays.asList(values());
    }
}
