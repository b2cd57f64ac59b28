/*
 * Callbacks that report area selection and area state changes to a host.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.AreaItem;

public interface AreaItemListener {
    void onAreaSelected(AreaItem item);

    void onAreaStateChanged(AreaItem item, boolean isDeleteAction);
}
