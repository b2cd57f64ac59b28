/*
 * Callback through which a SelectableUserItem is reported as selected.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.ui.adapters.listitem.SelectableUserItem;

public interface SelectionListener {
    void onItemSelected(SelectableUserItem selectableUserItem);
}
