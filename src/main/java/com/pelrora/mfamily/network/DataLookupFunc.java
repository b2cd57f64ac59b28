/*
 * Rx function that ignores its input and returns an Observable wrapping the circle with the fixed
 * id, which is fetched from the manager each time call runs.
 */
package com.pelrora.mfamily.network;

import com.pelrora.mfamily.chat.CircleManager;

import rx.Observable;
import rx.functions.Func1;

final class DataLookupFunc implements Func1<Object, Object> {

    private final CircleManager dao;
    private final long id;

    DataLookupFunc(final CircleManager dao, final long id) {
        this.dao = dao;
        this.id = id;
    }

    @Override public final Object call(Object o) {
        return Observable.just(dao.getCircle(id));
    }
}
