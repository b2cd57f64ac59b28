/*
 * Models a popular place both as an ORMLite row in the popular_places table and as a Parcelable
 * that Android can pass between components. Fields not declared here (id, networkId, userId,
 * isOwner and the sync flags) are filled alongside the local ones by each constructor. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, and the
 * copy constructor mirrors that set. uiStatus, pinResource and recipients are in none of them, so
 * they keep their defaults after a copy or unparcel.
 */
package com.pelrora.mfamily.storage.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.pelrora.mfamily.storage.converter.EncryptedDoubleLocationType
import com.pelrora.mfamily.storage.converter.EncryptedStringType
import com.pelrora.mfamily.utils.model.ScheduleSetting

@DatabaseTable(tableName = "popular_places")
class PopularPlace : PlaceItem {

    /**
     * Both this column and the parcel store the enum's ordinal, so new constants may only be
     * appended; reordering would remap saved values, e.g. a stored 1 would no longer mean SHARED.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    var status = Status.NEW
    /**
     * Screen-side state only: no column backs it, so it starts as NORMAL on every load.
     */
    var uiStatus = UIStatus.NORMAL
    /**
     * The whole list is saved into one column with Java serialization; canBeNull = false requires
     * a non-null list on write, so it starts empty.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    var recipients = arrayListOf<Long>()

    constructor() {
    }

    constructor(networkId: Long, placeId: Long,
                userId: Long, isOwner: Boolean,
                alias: String, address: String,
                longitude: Double, latitude: Double,
                radius: Int, createdAt: Int,
                status: Status, recipients: Collection<ScheduleSetting>) : this() {
        this.networkId = networkId
        this.placeId = placeId
        this.userId = userId
        this.isOwner = isOwner
        this.alias = alias
        this.address = address
        this.longitude = longitude
        this.latitude = latitude
        this.radius = radius
        this.createdAt = createdAt
        this.status = status
        // The given collection is kept as the place's schedule settings
        setScheduleSettings(ArrayList(recipients))
    }

    constructor(source: Parcel) : this() {
        id = source.readLong()
        networkId = source.readLong()
        placeId = source.readLong()
        userId = source.readLong()
        isOwner = source.readByte().toInt() == 1
        isSynced = source.readByte().toInt() == 1
        isSyncing = source.readByte().toInt() == 1
        wasUpdated = source.readByte().toInt() == 1
        alias = source.readString()
        address = source.readString()
        longitude = source.readDouble()
        latitude = source.readDouble()
        radius = source.readInt()
        createdAt = source.readInt()
        // Reads the ordinal written by writeToParcel; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        status = Status.values()[source.readInt()]
        // Filled last into the existing scheduleSettings list, matching the final writeList in
        // writeToParcel.
        source.readList(scheduleSettings, Long::class.java.classLoader)
    }

    constructor(place: PopularPlace) : this() {
        id = place.id
        networkId = place.networkId
        placeId = place.placeId
        userId = place.userId
        isOwner = place.isOwner
        isSynced = place.isSynced
        isSyncing = place.isSyncing
        wasUpdated = place.wasUpdated
        alias = place.alias
        address = place.address
        longitude = place.longitude
        latitude = place.latitude
        radius = place.radius
        createdAt = place.createdAt
        status = place.status
        // The copy gets its own list holding the source place's schedule settings.
        setScheduleSettings(place.scheduleSettings)
    }

    /**
     * Held in memory only, not stored or parceled, so it is 0 until set.
     */
    var pinResource: Int = 0

    /**
     * Named through PLACE_ID_COLUMN_NAME so queries can refer to the column by the same constant.
     */
    @DatabaseField(canBeNull = false, columnName = PLACE_ID_COLUMN_NAME, dataType = DataType.LONG)
    var placeId = 0L

    enum class Status {
        NEW, SHARED, DELETED, IGNORED
    }

    enum class UIStatus {
        NORMAL, DELETE
    }

    /**
     * Uses address when alias is null or empty: alias "" with address "A" gives "A". It returns
     * null when both are null.
     */
    override fun getPlaceName(): String? {
        return if (TextUtils.isEmpty(alias)) address else alias
    }

    @DatabaseField(dataType = DataType.STRING)
    var alias: String? = null

    /**
     * Passes through EncryptedStringType on the way to and from the column, unlike alias, which
     * uses the plain string type.
     */
    @DatabaseField(persisterClass = EncryptedStringType::class)
    var address: String? = null

    /**
     * Both coordinates go through EncryptedDoubleLocationType and may not be null; they read 0.0
     * until set.
     */
    @DatabaseField(canBeNull = false, persisterClass = EncryptedDoubleLocationType::class)
    var longitude: Double = 0.toDouble()

    @DatabaseField(canBeNull = false, persisterClass = EncryptedDoubleLocationType::class)
    var latitude: Double = 0.toDouble()

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    var radius: Int = 0

    @DatabaseField(dataType = DataType.INTEGER)
    var createdAt: Int = 0

    /**
     * The field order here is the wire format the Parcel constructor reads back, so change both
     * together. Each boolean is written as one byte, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeLong(id)
        dest?.writeLong(networkId)
        dest?.writeLong(placeId)
        dest?.writeLong(userId)
        dest?.writeByte((if (isOwner) 1 else 0).toByte())
        dest?.writeByte((if (isSynced) 1 else 0).toByte())
        dest?.writeByte((if (isSyncing) 1 else 0).toByte())
        dest?.writeByte((if (wasUpdated) 1 else 0).toByte())
        dest?.writeString(alias)
        dest?.writeString(address)
        dest?.writeDouble(longitude)
        dest?.writeDouble(latitude)
        dest?.writeInt(radius)
        dest?.writeInt(createdAt)
        dest?.writeInt(status.ordinal)
        dest?.writeList(scheduleSettings)
    }

    override fun getPlaceType(): PlaceItem.PlaceType {
        return PlaceItem.PlaceType.POPULAR_PLACE
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Makes the same choice as getPlaceName but returns a non-null type. If alias is null or empty
     * and address is null, the cast throws.
     */
    fun getTitle(): String {
        return if (alias.isNullOrEmpty()) address as String else alias as String
    }

    companion object {

        const val PLACE_ID_COLUMN_NAME = "place_id"

        @SuppressWarnings("unused")
        @JvmField val CREATOR: Parcelable.Creator<PopularPlace> = object : Parcelable.Creator<PopularPlace> {

            override fun createFromParcel(source: Parcel): PopularPlace? {
                return PopularPlace(source)
            }

            override fun newArray(size: Int): Array<PopularPlace?> {
                return arrayOfNulls(size)
            }
        }
    }
}
