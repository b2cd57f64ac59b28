/*
 * Callback reporting that an area item was selected or deselected.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.AreaItem;

public interface AreaSelectListener {
    void onAreaSelected(AreaItem areaItem, boolean selected);
}
