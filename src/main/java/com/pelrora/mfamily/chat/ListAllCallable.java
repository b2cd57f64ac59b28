/*
 * A Callable that returns every row of the DAO it wraps; getDevices runs it through fromCallable
 * on the database looper.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.dao.DaoAccess;

import java.util.concurrent.Callable;

final class ListAllCallable implements Callable {

	private final DaoAccess dao;
	
	private ListAllCallable(DaoAccess dao) {
		this.dao = dao;
	}
	
	final static Callable of(DaoAccess dao) {
		return new ListAllCallable(dao);
	}

	@Override
	public final Object call() {
		return dao.getAll();
	}
}
