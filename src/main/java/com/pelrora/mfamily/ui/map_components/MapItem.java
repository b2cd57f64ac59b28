/*
 * Base class for items shown as markers on the map. Subclasses supply the item's position, marker
 * options, info-window adapter and matching rules, and this class holds the item, its Marker and a
 * cached info-window view. getMarkerOptionsObservable produces the options, and attachMarker takes
 * the Marker made from them. Show, hide and visibility calls do nothing to the map while no marker
 * is attached. Equality and hash code follow the wrapped item and the concrete class.
 */
package com.pelrora.mfamily.ui.map_components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.ui.infowindow.InfoWindowAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class MapItem<T>
{
    private T    item;
    /**
     * Inflated on the first getView call and reused after that, with each call repopulating it.
     */
    private View view;
    private Marker marker;
    /**
     * Set by showInfoWindow even when there is no marker, so isInfoWindowShown reports the request
     * before a marker exists.
     */
    private boolean infoWindowVisible;

    MapItem(T item)
    {
        this.item = item;
    }

    protected abstract InfoWindowAdapter<T> createViewAdapter();

    protected abstract MarkerOptions createMarkerOptions();

    public abstract LatLng getPosition();

    public abstract boolean matchesItem(Object object);

    public abstract void updateItem(Object object);

    public boolean isSelectable()
    {
        return false;
    }

    public final int getViewType()
    {
        // Builds a new adapter only to read its type, so a subclass whose adapter depends on the
        // item reports the type for the current item.
        return createViewAdapter().getType();
    }

    public final View getView(Context context)
    {
        InfoWindowAdapter<T> viewAdapter = createViewAdapter();

        if (view == null)
        {
            // Inflated with a null root, so no parent layout params are applied. The layout id is
            // read only on this first inflate, so a later change of adapter keeps the first
            // layout.
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(viewAdapter.getLayoutId(), null);
        }

        // Populated on every call, so the reused view shows the current item and marker.
        viewAdapter.populate(view, item, marker);
        return view;
    }

    // Emits marker options only when the item has a position and options
    public final Observable<MarkerOptions> getMarkerOptionsObservable()
    {
        // The work runs on the io scheduler and the result is delivered on the Android main
        // thread. At most one value is emitted, and only when both position and options are
        // non-null.
        return Observable.create((Observable.OnSubscribe<MarkerOptions>) subscriber -> {
            LatLng position = getPosition();
            if (position != null)
            {
                MarkerOptions markerOptions = createMarkerOptions();
                if (markerOptions != null)
                {
                    // Sets the position on whatever object the subclass returned; AreaMapItem
                    // returns its own field, so that object is changed in place.
                    markerOptions.position(position);
                    subscriber.onNext(markerOptions);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public final T getItem()
    {
        return item;
    }

    protected final void setItem(T item)
    {
        this.item = item;
    }

    public final Marker getMarker()
    {
        return marker;
    }

    public final void attachMarker(Marker marker)
    {
        // Any previous marker is removed first, so an item has at most one marker on the map.
        removeMarker();
        marker.setInfoWindowAnchor(MarkerFactory.anchorX, 0.1f);
        this.marker = marker;
    }

    public final void removeMarker()
    {
        if (marker != null)
        {
            marker.remove();
            marker = null;
        }
    }

    public final void showInfoWindow()
    {
        infoWindowVisible = true;
        if (marker != null)
        {
            marker.showInfoWindow();
        }
    }

    public final void hideInfoWindow()
    {
        infoWindowVisible = false;
        if (marker != null)
        {
            marker.hideInfoWindow();
        }
    }

    public final void setVisible(boolean visible)
    {
        if (marker != null)
        {
            marker.setVisible(visible);
        }
    }

    public final boolean isInfoWindowShown()
    {
        // True as soon as showInfoWindow has been called, or when the attached marker itself
        // reports its window open.
        return infoWindowVisible || marker != null && marker.isInfoWindowShown();
    }

    public final boolean isMarker(Marker m)
    {
        // Compares ids, so a Marker instance from a map callback matches the one attached here; a
        // null on either side gives false.
        return marker != null && m != null && marker.getId().equals(m.getId());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requires the same concrete class, so a UserMarker2 and an InvisibleUserMapItem for the
        // same user are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        MapItem<?> mapItem = (MapItem<?>) o;

        return item != null ? item.equals(mapItem.item) : mapItem.item == null;
    }

    @Override
    public int hashCode()
    {
        return item != null ? item.hashCode() : 0;
    }
}
