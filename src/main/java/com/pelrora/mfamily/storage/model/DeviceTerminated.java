/*
 * Keeps a device id and its name as a row in device_terminated, with the name stored under the
 * device_alias column. Both columns are non-null and are set only through the two-argument
 * constructor; the empty constructor serves ORMLite.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "device_terminated")
public class DeviceTerminated extends Item implements DeviceContract {

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = DeviceItem.COLUMN_DEVICE_ID)
    private String deviceId;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = "device_alias")
    private String name;

    public DeviceTerminated(){
    }

    public DeviceTerminated(String deviceId, String name) {
        this.deviceId = deviceId;
        this.name = name;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }
}
