/*
 * Horizontal row of seven day labels, Sunday first, that shows and toggles a weekly repeat
 * pattern. The pattern is a seven-character string of '0' and '1', one character per day from
 * Sunday. Each label is colored accent when its day is '1' and general4 otherwise. addDayViews
 * must run once to create the labels before setDays, which recolors children by index. Clicks are
 * not applied here but reported to dayListener with the requested new state, so the display
 * changes only when the owner calls setDays.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

import java.util.Arrays;

public class ClassroomDaysLayout extends LinearLayoutCompat {

    String[] dayLabels;

    DayToggleListener dayListener;

    /**
     * Starts as Monday to Friday selected ('0111110') and decides label colors until setDays
     * replaces it. It must stay at least seven characters long, since dayColor and the click
     * handler index it by day.
     */
    String repeatedDays = "0111110";


    public ClassroomDaysLayout(Context context) {
        super(context);
        initViews();
    }

    public ClassroomDaysLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClassroomDaysLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // setOrientation(HORIZONTAL) and setGravity(CENTER) are called on every construction path, before and after the labels are
        // set.
        setOrientation(HORIZONTAL);
        dayLabels = Arrays.copyOfRange(new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"}, 0, 7);
        setWeightSum(dayLabels.length);
        setGravity(Gravity.CENTER);
    }

    public final void addDayViews() {
        // One params object with weight 1 is shared by every label, so with weightSum 7 each label
        // gets an equal share of the row's spare width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        for (int i = 0; i < dayLabels.length; i++) {
            final int day = i;

            String dayName = this.dayLabels[i];
            int colorRes = this.dayColor(day);

            TextView dayView = new TextView(getContext());
            dayView.setText(dayName);
            dayView.setTextColor(colorRes);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
            dayView.setPadding(pad, 0, pad, 0);

            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the opposite of the stored state, e.g. a '0' at index 2 sends (2,
                    // true). repeatedDays is read at click time, so it reflects the latest
                    // setDays.
                    dayListener.onDayToggled(day, repeatedDays.charAt(day) != '1');
                }
            });

            dayView.setLayoutParams(params);
            dayView.setGravity(Gravity.CENTER);

            addView(dayView);
        }
    }


    /**
     * Maps a day's character to a resolved color value: '1' gives accent, anything else gives
     * general4.
     */
    private int dayColor(int dayIndex) {
        int colorRes = (this.repeatedDays.charAt(dayIndex) == '1') ? R.color.accent : R.color.general4;
        return getResources().getColor(colorRes);
    }

    /**
     * Swaps in the new pattern and recolors only labels whose character changed. Children are
     * looked up by index, so addDayViews must already have run, and prevDays must be at least as
     * long as days. repeatedDays is assigned before the loop because dayColor reads it. Example:
     * going from '0111110' to '0111111' recolors only child 6.
     */
    public final void setDays(String days) {
        String prevDays = this.repeatedDays;
        this.repeatedDays = days;

        for (int i = 0; i < days.length(); i++) {
            if (days.charAt(i) != prevDays.charAt(i)) {
                TextView textView = (TextView) this.getChildAt(i);
                textView.setTextColor(this.dayColor(i));
            }
        }
    }
}
