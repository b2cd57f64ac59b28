package com.pelrora.mfamily.utils.model.filter;

import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.ImageHelper;

/**
 * Filter of the users of one circle, in the circle's colour; circles combine.
 */
public final class CircleFilterItem implements Filter<UserItem> {

    private final CircleItem circle;
    private boolean selected;

    public CircleFilterItem(CircleItem circle) {
        this.circle = circle;
    }

    @Override
    public int getColor() {
        CircleItem.CircleStyle style = circle.getStyle();
        // A circle without a style is shown in green.
        return ImageHelper.getCircleColor(style != null ? style : CircleItem.CircleStyle.GREEN);
    }

    @Override
    public String getName() {
        return circle.getName();
    }

    @Override
    public boolean isMultiSelect() {
        return true;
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
        // Matching is by the circle's network id; a user without a circle list matches no circle.
        return user.getCircles() != null && user.getCircles().contains(circle.getNetworkId());
    }
}
