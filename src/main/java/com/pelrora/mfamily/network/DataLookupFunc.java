package com.pelrora.mfamily.network;

import com.pelrora.mfamily.chat.CircleManager;

/**
 * Looks up a circle by id and wraps the result for an Rx chain.
 */
final class DataLookupFunc implements rx.c.h {

    private final CircleManager dao;
    private final long id;

    DataLookupFunc(final CircleManager dao, final long id) {
        this.dao = dao;
        this.id = id;
    }

    @Override public final Object a(Object o) {
        return rx.n.a(dao.getCircle(id));
    }
}
