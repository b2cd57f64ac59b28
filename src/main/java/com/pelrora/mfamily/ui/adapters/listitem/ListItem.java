/*
 * Empty base type shared by list rows such as dividers and text actions.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

public class ListItem
{
}
