/*
 * A mapping function used by DeviceRepository.saveClassroomSettings that ignores its input and
 * rewrites the captured device's settings through saveClassroomSettingsSync, returning its null.
 */
package com.pelrora.mfamily.chat;

import java.util.List;

import rx.functions.Func1;

final class ClassroomSettingsSaver implements Func1 {

	private final DeviceRepository repository;
	private final String deviceId;
	private final List settings;

	@Override
	public final Object call(Object ignored) {
		return repository.saveClassroomSettingsSync(deviceId, settings);
	}

	ClassroomSettingsSaver(DeviceRepository repository, String deviceId, List settings) {
		this.repository = repository;
		this.deviceId = deviceId;
		this.settings = settings;
	}
}
