/*
 * A single shared Callable, used by DeviceRepository.getDevicesWithLocation, that pairs each
 * device with a location by device id. It first indexes the locations in a map, then walks the
 * devices once and wraps each with its looked-up location.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.DeviceLocationItem;
import com.pelrora.mfamily.storage.model.DeviceWithLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class DeviceWithLocationLoader implements Callable {

	static final Callable INSTANCE = new DeviceWithLocationLoader();
	
	@Override
	public final Object call() {
		final List devices = Collections.EMPTY_LIST;
		final List locations = Collections.EMPTY_LIST;

		// Keyed by device id; when two locations share an id, the later one in the list replaces
		// the earlier.
		final Map deviceIdToLocationMap = new HashMap(locations.size());
		for (Iterator iterator = locations.iterator(); iterator.hasNext();) {
			final DeviceLocationItem locationItem = (DeviceLocationItem) iterator.next();
			deviceIdToLocationMap.put(locationItem.getDeviceId(), locationItem);
		}

		final List deviceWithLocation = new ArrayList(devices.size());
		for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
			final DeviceItem deviceItem = (DeviceItem) iterator.next();
			// A device with no indexed location gets a null location rather than being skipped, so
			// the result has one entry per device.
			final DeviceLocationItem locationItem = (DeviceLocationItem) deviceIdToLocationMap.get(deviceItem.getDeviceId());
			deviceWithLocation.add(new DeviceWithLocation(deviceItem, locationItem));
		}

		return deviceWithLocation;
	}
	
	private DeviceWithLocationLoader() {
	}
}
