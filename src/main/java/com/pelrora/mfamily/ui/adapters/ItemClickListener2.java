/*
 * Callbacks for a tap or a long press on a PlaceItem2 row.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.PlaceItem2;

public interface ItemClickListener2 {

    void onItemClick(PlaceItem2 item);

    void onItemLongClick(PlaceItem2 item);
}
