/*
 * A shared filter predicate that keeps a DeviceFullInfo only when it holds a device item with a
 * non-null device id; getValidDeviceFullInfo uses it.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.storage.model.DeviceFullInfo;

import rx.functions.Func1;

final class HasDeviceFilter implements Func1 {

	static final Func1 INSTANCE = new HasDeviceFilter();
	
	@Override
	public final Object call(Object object) {
		final DeviceFullInfo info = (DeviceFullInfo) object;
		return info.item != null && info.item.getDeviceId() != null;
	}
	
	private HasDeviceFilter() {
	}
}
