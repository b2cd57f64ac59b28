/*
 * Pager adapter for the schedule fragment. It reports a single page, builds each page as a
 * vertical RecyclerView without an adapter that fills the container, and titles page 0 from the
 * selected string and any other page from the family string.
 */
package com.pelrora.mfamily.ui.fragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;

final class SchedulePagerAdapter extends PagerAdapter {
    UsersScheduleFragment fragment;

    @Override
    public final CharSequence getPageTitle(int i) {
        if (i == 0) return fragment.getString(R.string.selected);
        return fragment.getString(R.string.family);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        Context context = viewGroup.getContext();
        RecyclerView recyclerview = new RecyclerView(context);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // -1 is MATCH_PARENT for both width and height.
        viewGroup.addView(recyclerview, new ViewGroup.LayoutParams(-1, -1));
        return recyclerview;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final boolean isViewFromObject(View view, Object B) {
        // The key object returned for a page is the view itself, so an identity comparison is
        // enough.
        return view == B;
    }
}
