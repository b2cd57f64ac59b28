/*
 * Builds the small icon view for one schedule setting: an ImageView sized to its content, with a
 * right margin from resources and a drawable chosen by the schedule's action. The layout params
 * are LinearLayout ones, so the view should go into a LinearLayout parent.
 */
package com.pelrora.mfamily.ui.notices;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.utils.model.ScheduleAction;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

public final class ScheduleIconsCompanion {

    private ScheduleIconsCompanion() {
    }

    /**
     * The byte argument is ignored. This constructor only reaches the private one, so the static
     * holder can create an instance.
     */
    public ScheduleIconsCompanion(byte marker) {
        this();
    }

    public static View createScheduleIcon(final Context context, final ScheduleSetting schedule) {
        // Both arguments must be non-null, or these checks throw.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(schedule, "schedule");

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, context.getResources()
                .getDimensionPixelOffset(R.dimen.user_schedule_item_icons_margin), 0);
        imageView.setLayoutParams(params);

        ScheduleAction action = schedule.getAction();
        // getAction must not return null, or the switch throws. An action outside these four
        // leaves the ImageView without an image.
        switch (action) {
            case ARRIVE:
                imageView.setImageResource(R.drawable.arrived_icon_notification);
                break;
            case LEAVE:
                imageView.setImageResource(R.drawable.left_icon_notification);
                break;
            case IN:
                imageView.setImageResource(R.drawable.time_not_arriving);
                break;
            case OUT:
                imageView.setImageResource(R.drawable.time_not_leaving);
                break;
        }

        return imageView;
    }
}
