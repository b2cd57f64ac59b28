package com.pelrora.mfamily.utils.model.filter;

/**
 * One button of a FilterView: its label and colour, whether it combines with other filters, its
 * selection, and which values it lets through.
 */
public interface Filter<T> {

    /**
     * Colour int of the button.
     */
    int getColor();

    String getName();

    /**
     * A multi-select filter combines with other multi-select filters; selecting a single-select
     * filter deselects all others.
     */
    boolean isMultiSelect();

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * Looks only at the item; the filter's own selection is not checked here.
     */
    boolean matches(T item);
}
