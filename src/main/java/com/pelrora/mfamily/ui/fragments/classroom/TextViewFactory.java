/*
 * Creates the TextViews that each time TextSwitcher flips between, each with 20 sp text.
 */
package com.pelrora.mfamily.ui.fragments.classroom;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.carrotrocket.geozilla.R;

final class TextViewFactory implements ViewSwitcher.ViewFactory {

    private final ClassroomModeFragment fragment;


    TextViewFactory(ClassroomModeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final View makeView() {
        ClassroomModeFragment f = fragment;

        TextView t = new TextView(f.getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // setTextAppearance(int) exists only from API 23, so older devices keep just the size set
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            t.setTextAppearance(R.style.Caption1);
        }

        return t;
    }
}
