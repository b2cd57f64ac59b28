/*
 * Click handler for one filter button: it flips the button's selected state, copies it to the
 * filter, then lets FilterView turn off conflicting filters and report.
 */
package com.pelrora.mfamily.ui.views;

import android.view.View;

import com.pelrora.mfamily.utils.model.filter.Filter;

final class FilterClickListener implements View.OnClickListener {

    final Filter filter;
    final FilterView filterView;

    @Override
    public final void onClick(View view) {
        // The button's own state is the source here, so the filter follows the view.
        boolean selected = !view.isSelected();
        filter.setSelected(selected);
        view.setSelected(selected);
        FilterView.onFilterToggled(this.filterView, this.filter);
    }

    FilterClickListener(FilterView filterView_, Filter filter_) {
        this.filterView = filterView_;
        this.filter = filter_;
    }
}
