package com.pelrora.mfamily.utils.model.filter;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.ui.adapters.listitem.UserSwitcher;

/**
 * Filter of invite candidates by one of their circles, in the circle's colour; circles combine.
 */
public final class CircleListItem implements Filter<UserSwitcher> {

    private final CircleFilterItem circleFilter;

    public CircleListItem(CircleItem circle) {
        // Colour, name, selection and matching all come from one wrapped circle filter, so the
        // selection lives there.
        this.circleFilter = new CircleFilterItem(circle);
    }

    @Override
    public int getColor() {
        return circleFilter.getColor();
    }

    @Override
    public String getName() {
        return circleFilter.getName();
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return circleFilter.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        circleFilter.setSelected(selected);
    }

    @Override
    public boolean matches(UserSwitcher item) {
        // Matches on the candidate's user, by the same rule, so a user without circles never
        // matches.
        return circleFilter.matches(item.getUser());
    }
}
