/*
 * First sort key for the switcher list: true for users who are not children of the current user,
 * so dependents, whose key is false, sort ahead. It queries the adapter's user manager on every
 * call.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NonDependentFilter extends Lambda implements Function1 {
    final CircleUserSwitcherAdapter adapter;

    public final Object invoke(Object value) {
        UserSwitcher it = (UserSwitcher) value;
        return !CircleUserSwitcherAdapter.getController(adapter).isChildOfCurrentUser(it.getUser());
    }

    NonDependentFilter(CircleUserSwitcherAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }
}
