/*
 * List entry holding a section title string for the contacts list, identified by view type 2.
 */
package com.pelrora.mfamily.ui.adapters;

final class HeaderItem extends ListItem {

    private String text;

    HeaderItem(ContactsAdapter adapter, String text) {
        super();
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    final int getViewType() {
        return 2;
    }
}
