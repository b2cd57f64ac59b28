/*
 * Sort key that maps a UserSwitcher to its user's nickname and serves as the second key of the
 * switcher sort. It holds no state, so a single shared instance is built in the static block.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NicknameSelector extends Lambda implements Function1 {
    public static final NicknameSelector INSTANCE;

    public final Object invoke(Object value) {
        UserSwitcher it = (UserSwitcher) value;
        return it.getUser().getNickname();
    }

    NicknameSelector() {
        super(1);
    }

    static {
        NicknameSelector instance = new NicknameSelector();
        INSTANCE = instance;
    }
}
