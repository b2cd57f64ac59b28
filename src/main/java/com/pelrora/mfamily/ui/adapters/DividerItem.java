/*
 * Separator entry in the contacts list, identified by view type 1.
 */
package com.pelrora.mfamily.ui.adapters;

final class DividerItem extends ListItem {

    @Override
    final int getViewType() {
        return 1;
    }
}
