/*
 * A mapping function that discards whatever value it receives and always returns null.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

final class NullResultMapper implements Func1 {

	private final DeviceRepository repository;
	
	NullResultMapper(DeviceRepository repository) {
		this.repository = repository;
	}
	
	@Override
	public final Object call(Object anything) {
		return null;
	}
}
