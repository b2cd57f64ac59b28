/*
 * Shows one toggle button per filter in a flow layout and reports which values pass the selected
 * filters. addFilters builds the buttons and stores the filters. A click goes through
 * FilterClickListener, which updates the filter and button. onFilterToggled then turns off
 * conflicting filters, and notifyFilterListener sends the callback the values from selectedValues
 * that match any selected filter. Set the listener and values before addFilters, since only
 * addFilters and clicks trigger a report.
 */
package com.pelrora.mfamily.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.circles.ButtonStyle;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.model.filter.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Layout which show the list of buttons for filtering.
 */
public final class FilterView<T> extends FlowLayout {

    /**
     * Every filter added so far, in insertion order; toggling and reporting both scan this list.
     */
    private final ArrayList<Filter<T>> filters;
    /**
     * May stay null; reports are then computed but dropped.
     */
    private ItemsCallback<T> filterListener;
    /**
     * The candidate values the selected filters are applied to; it starts empty, so reports are
     * empty until it is set.
     */
    private List<? extends T> selectedValues;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.filters = new ArrayList<>();
        this.selectedValues = new ArrayList<>();
    }

    public void setFilterListener(ItemsCallback<T> filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Only stores the list; the listener hears the new values at the next addFilters call or
     * click, not now.
     */
    public void setSelectedValues(List<? extends T> selectedValues) {
        this.selectedValues = selectedValues;
    }

    /**
     * Adds list of filters to the view. One button per filter.
     */
    public void addFilters(List<? extends Filter<T>> filters) {
        for (final Filter<T> filter : filters) {
            // Multi-select filters start on and single-select ones start off, so the first report
            // covers the values matched by any multi-select filter.
            filter.setSelected(filter.isMultiSelect());
            this.filters.add(filter);

            final ButtonStyle buttonStyle = new ButtonStyle();
            Context context = getContext();
            Resources resources = context.getResources();
            int height = resources.getDimensionPixelSize(R.dimen.user_transition_circle_item_height);
            int margin = resources.getDimensionPixelSize(R.dimen.user_transition_circle_item_margin);
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.user_transition_circle_item_horizontal_padding);
            int strokeWidth = resources.getDimensionPixelSize(R.dimen.button_stroke_width);
            int styleColor = filter.getColor();
            int defaultColor = resources.getColor(R.color.general3);
            int accentColor = resources.getColor(buttonStyle.getTextColorRes());
            float cornerRadius = resources.getDimension(buttonStyle.getCornerRadiusRes());
            // Every button gets the same fixed height and equal margins on all four sides; its
            // width follows its text.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.setMargins(margin, margin, margin, margin);
            final Button filterBtn = new Button(context);
            filterBtn.setAllCaps(false);
            filterBtn.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            filterBtn.setSelected(filter.isSelected());
            filterBtn.setTextSize(14.0F);
            filterBtn.setTextColor(ImageHelper.createTextColorStates(resources));
            filterBtn.setText(filter.getName());
            filterBtn.setBackground(ImageHelper.createButtonBackground(styleColor, defaultColor, accentColor, strokeWidth, cornerRadius));
            filterBtn.setOnClickListener(new FilterClickListener(this, filter));
            filterBtn.setLayoutParams(params);
            // The tag lets deselectFilter find the button of a filter
            filterBtn.setTag(filter.hashCode());
            addView(filterBtn);
        }
        // Called once after the loop, even for an empty list, so the listener gets one report for
        // the whole batch.
        notifyFilterListener();
    }

    /**
     * Collects the selected filters in list order and passes them with selectedValues to
     * filterMatching.
     */
    private void notifyFilterListener() {
        List selectedItems = new ArrayList<>();
        for (Filter<T> filter : filters) {
            if (filter.isSelected()) {
                selectedItems.add(filter);
            }
        }

        final List values = filterMatching(selectedItems, selectedValues);
        if (filterListener != null) {
            filterListener.onItems(values);
        }
    }

    /**
     * Keeps the values matched by at least one of the given filters.
     */
    private static List filterMatching(List list, List list1) {
        // list holds the filters and list1 the values, and the result keeps list1's order.
        // Example: values [a, b, c] with one filter matching a and another matching c give [a, c];
        // with no filters selected nothing matches and the result is empty.
        Iterable iterable = list1;
        Collection destination = new ArrayList<>();

        for (Object item : iterable) {
            List<Filter> filters = list;
            boolean matches = false;
            for (Filter filter : filters) {
                // Stops at the first matching filter, so a value matched by several filters is
                // still added once.
                if (filter.matches(item)) {
                    matches = true;
                    break;
                }
            }
            if (matches) {
                destination.add(item);
            }
        }
        return (List) destination;
    }

    /**
     * Clears both the model flag and the button's look without notifying; the caller reports
     * afterwards.
     */
    private final void deselectFilter(Filter<T> filter) {
        filter.setSelected(false);
        // The tag was stored as the filter's hashCode; findViewWithTag compares with equals, so
        // the boxed Integer matches, and a missing button is skipped.
        Button button = (Button) findViewWithTag(filter.hashCode());
        if (button != null) {
            button.setSelected(false);
        }
    }

    /**
     * Runs after the click has already flipped the filter's flag. Turning a filter off changes no
     * other filter; either way the listener is notified at the end.
     */
    public static final void onFilterToggled(FilterView view, Filter filter) {
        if (filter.isSelected()) {
            // Single-select: every other filter is turned off, multi-select ones included, leaving
            // this one alone on.
            if (!filter.isMultiSelect()) {
                Iterable iterable = (Iterable) view.filters;
                Collection destination = new ArrayList<>();

                for (Object item : iterable) {
                    // Intrinsics.areEqual is a null-safe equals, so any filter equal to the
                    // toggled one is also left selected.
                    boolean selected = !Intrinsics.areEqual((Filter) item, filter);
                    if (selected) {
                        destination.add(item);
                    }
                }

                for (Object filter_ : (List<Filter>) destination) {
                    view.deselectFilter((Filter) filter_);
                }
            } else {
                Iterable iterable = (Iterable) view.filters;
                Collection multiSelect = new ArrayList<>();

                for (Object item : iterable) {
                    boolean notCurrent = !Intrinsics.areEqual((Filter) item, filter);
                    if (notCurrent) {
                        multiSelect.add(item);
                    }
                }

                // Multi-select: only the other single-select filters are turned off. Example: with
                // multi A on and single S on, turning on multi B turns S off and leaves A on.
                Iterable iterable1 = (Iterable) multiSelect;
                Collection singleSelect = new ArrayList<>();

                for (Object item : iterable1) {
                    boolean singleSelectFilter = !((Filter) item).isMultiSelect();
                    if (singleSelectFilter) {
                        singleSelect.add(item);
                    }
                }

                for (Object filter_ : (List<Filter>) singleSelect) {
                    view.deselectFilter((Filter) filter_);
                }
            }
        }
        // Reached for both on and off toggles, so the callback reflects the current selection.
        view.notifyFilterListener();
    }
}
