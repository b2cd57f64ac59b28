/*
 * Receives a list whose elements are T or subtypes of T.
 */
package com.pelrora.mfamily.ui.views;

import java.util.List;

public interface ItemsCallback<T> {
    void onItems(List<? extends T> list);
}
