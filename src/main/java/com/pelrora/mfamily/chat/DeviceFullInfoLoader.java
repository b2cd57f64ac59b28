/*
 * A mapping function used by DeviceRepository.loadDeviceInfos that ignores its input and returns
 * the full-info list loaded for the user ids it holds.
 */
package com.pelrora.mfamily.chat;

import java.util.List;

import rx.functions.Func1;

final class DeviceFullInfoLoader implements Func1 {

	private final DeviceRepository repository;
	private final List userIds;
	
	DeviceFullInfoLoader(DeviceRepository repository, List userIds) {
		this.repository = repository;
		this.userIds = userIds;
	}
	
	@Override
	public final Object call(Object anything) {
		return repository.loadDeviceFullInfos(userIds);
	}
}
