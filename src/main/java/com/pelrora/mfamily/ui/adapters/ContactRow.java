/*
 * Models one entry of a contact list: a user with an optional device of that user, a header entry,
 * or an empty placeholder. Each row also carries a count, a timestamp and a selection flag.
 * Equality and hashing use only the user and the header flag, so rows can be found or deduplicated
 * by user.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;

public final class ContactRow {
    private UserItem user;
    private DeviceItem device;
    private int count;
    private long timestamp = 0;
    private boolean header;
    private boolean selected;
    private boolean placeholder;

    /**
     * Leaves user and device null, so isDisplayable returns false for this row.
     */
    public ContactRow() {
        placeholder = true;
    }

    /**
     * A row with a device chats with that device of the user.
     */
    public ContactRow(UserItem user, DeviceItem device) {
        this.user = user;
        this.device = device;
        this.selected = false;
    }

    public ContactRow(UserItem user) {
        this(user, null);
    }

    /**
     * The argument sets the selection state, not the header flag. The empty UserItem gives equals
     * a non-null user to compare.
     */
    public ContactRow(boolean headerBoolean) {
        this.header = true;
        this.selected = headerBoolean;
        this.user = new UserItem();
    }

    /**
     * Boxes the primitive field, so the result is never null; it is 0 until setTimestamp is
     * called.
     */
    public final Long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void incrementCount() {
        count++;
    }

    public final UserItem getUser() {
        return user;
    }

    public final boolean isHeader() {
        return header;
    }

    public final void setUser(UserItem user) {
        this.user = user;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Device, count, timestamp, selection and placeholder are ignored. Two rows for the same user
     * with different devices are equal, while a header row never equals a non-header row with the
     * same user.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactRow that = (ContactRow) o;

        if (header != that.header) return false;
        if (user != null) {
            return user.equals(that.user);
        } else return that.user == null;

    }

    /**
     * Uses the same fields as equals, so equal rows share a hash code.
     */
    @Override
    public final int hashCode() {
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (header ? 1 : 0);
        return result;
    }

    public final boolean hasDevice() {
        return device != null;
    }

    public final DeviceItem getDevice() {
        return device;
    }

    /**
     * A header always shows. Otherwise the row needs a user, and a dependent user only shows with
     * a device; for example, a dependent user without a device returns false.
     */
    public final boolean isDisplayable() {
        return header || (user != null && (hasDevice() || !user.isDependentUser()));
    }

}
