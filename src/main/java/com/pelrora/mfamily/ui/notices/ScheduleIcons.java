/*
 * Static entry point that forwards createScheduleIcon to ScheduleIconsCompanion and exposes a
 * Companion instance of that class.
 */
package com.pelrora.mfamily.ui.notices;

import android.content.Context;
import android.view.View;

import com.pelrora.mfamily.utils.model.ScheduleSetting;

public final class ScheduleIcons {

    public static final ScheduleIconsCompanion Companion = new ScheduleIconsCompanion((byte) 0);

    public static final View createScheduleIcon(Context context, ScheduleSetting schedule) {
        return ScheduleIconsCompanion.createScheduleIcon(context, schedule);
    }
}
