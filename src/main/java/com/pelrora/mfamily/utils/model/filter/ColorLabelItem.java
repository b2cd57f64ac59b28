package com.pelrora.mfamily.utils.model.filter;

import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * Filter of the users an area already watches, under a given label and colour; selecting it
 * deselects the circle filters.
 */
public final class ColorLabelItem implements Filter<UserItem> {

    private final AreaItem area;
    private final String name;
    private final int color;
    private boolean selected;

    /**
     * Label and colour come from the caller, not from the area.
     */
    public ColorLabelItem(AreaItem area, String name, int color) {
        this.area = area;
        this.name = name;
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isMultiSelect() {
        // Single-select, so picking this label clears the circle filters.
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean matches(UserItem user) {
        // An area without user transitions matches no user.
        for (AreaItem.UserTransition transition : area.getUserTransitions()) {
            if (transition.userId == user.getNetworkId()) {
                return true;
            }
        }
        return false;
    }
}
