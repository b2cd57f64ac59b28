/*
 * List entry with no data that marks a divider between rows.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

public final class DividerItem extends ListItem
{
}
