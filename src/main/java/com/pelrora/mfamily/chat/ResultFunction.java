/*
 * Rx mapping function that casts each emitted value to ItemsChanged and returns
 * UserManager.processItemsChanged applied to it and to the CircleMemberRemote captured at
 * construction.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.network.remote.CircleMemberRemote;

import rx.functions.Func1;

final class ResultFunction implements Func1 {
    private final UserManager controller;
    private final CircleMemberRemote request;

    ResultFunction(final UserManager userManager, final CircleMemberRemote request) {
        controller = userManager;
        this.request = request;
    }

    @Override
    public final Object call(final Object o) {
        return UserManager.processItemsChanged(request, (ItemsChanged) o);
    }
}
