/*
 * Item click listener that turns the clicked position into a MenuViewItem through menuAdapter and
 * hands it to access$8800. The row view and the id are not used.
 */
package com.pelrora.mfamily.ui;

import android.view.View;
import android.widget.AdapterView;

import com.pelrora.mfamily.storage.model.MenuViewItem;

final class MainActivity$23 implements AdapterView.OnItemClickListener {
    final /* synthetic */ MainActivity activity;

    MainActivity$23(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MenuViewItem item = this.activity.menuAdapter.getMenuItem(position);
        MainActivity.access$8800(this.activity, item);
    }
}
