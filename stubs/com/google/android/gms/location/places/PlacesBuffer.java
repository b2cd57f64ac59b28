// Part of the Google Play services places stand-in: the shape shared by the result buffers
// (AutocompletePredictionBuffer, PlaceBuffer, PlaceLikelihoodBuffer).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.Iterator;
import java.util.List;

public abstract class PlacesBuffer<T> implements Result, Iterable<T> {
    private final Status status;
    private final List<T> items;

    PlacesBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = items;
    }

    @Override
    public Status getStatus() { return status; }

    public int getCount() { return items.size(); }

    public T get(int position) { return items.get(position); }

    @Override
    public Iterator<T> iterator() { return items.iterator(); }

    /**
     * Does nothing here, while the real buffer closes the data holder behind it.
     */
    public void release() {
    }
}
