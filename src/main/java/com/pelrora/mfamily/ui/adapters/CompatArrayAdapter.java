/*
 * ArrayAdapter whose change notifications stay off: add and addAll don't refresh the list until
 * notifyDataSetChanged is called, which then switches notifications off again.
 */
package com.pelrora.mfamily.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Compat array adapter allows to use addAll method for v < 11 api.
 */
public class CompatArrayAdapter<T> extends ArrayAdapter<T> {

    public CompatArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        // The given id goes in as the layout resource with 0 as the text view id, so the whole
        // layout must be a TextView.
        super(context, textViewResourceId, 0, objects);
        this.setNotifyOnChange(false);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.addAll(collection);
        } else {
            for (T element : collection) {
                super.add(element);
            }
        }
    }

    @Override
    public void addAll(T ... items) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.addAll(items);
        } else {
            for (T element : items) {
                super.add(element);
            }
        }
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // ArrayAdapter.notifyDataSetChanged turns automatic notification back on, so it is
        // switched off again here.
        this.setNotifyOnChange(false);
    }
}
