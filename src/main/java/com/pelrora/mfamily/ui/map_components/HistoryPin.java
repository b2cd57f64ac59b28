/*
 * One pin in a location-history trail. The constructor prepares two marker option sets for the
 * same point, a selected look and an unselected look, picked by the history item's kind and
 * numbered with its view count. addToMap then puts one of them on a GoogleMap and creates the
 * marker; until then the info-window and removal methods do nothing. The selected state is fixed
 * when the pin is added, so the only way to change its look is to remove it and add it again.
 */
package com.pelrora.mfamily.ui.map_components;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.utils.model.LocationHistoryItem;

public final class HistoryPin
{
    /**
     * activeOptions is used when the pin is added as selected, and inactiveOptions otherwise.
     */
    private MarkerOptions activeOptions;
    private MarkerOptions inactiveOptions;

    /**
     * Kept so addToMap can ask MarkerFactory for the info-window anchor that matches whichever
     * look it chose.
     */
    private HistoryPinType selectedType;
    private HistoryPinType notSelectedType;

    /**
     * Stays null until addToMap runs with a non-null map; remove() does not clear it.
     */
    private Marker marker;
    private LatLng latLng;
    private LocationHistoryItem locationHistoryItem;

    /**
     * Records which option set the last addToMap used.
     */
    private boolean selected;

    public final void hideInfoWindow()
    {
        if (this.marker != null)
        {
            this.marker.hideInfoWindow();
        }
    }

    public final void showInfoWindow()
    {
        if (this.marker != null)
        {
            this.marker.showInfoWindow();
        }
    }

    public final boolean isSelected()
    {
        return this.selected;
    }

    public final boolean isMarker(Marker marker)
    {
        // Compares marker ids, so a Marker object from a map callback matches this pin. It needs
        // addToMap to have created the marker first.
        return this.marker.getId().equals(marker.getId());
    }

    public HistoryPin(Context context, LocationHistoryItem item)
    {
        // Each item kind maps to an ACTIVE_/INACTIVE_ pair of HistoryPinType values, and both
        // options carry the item's view count as the pin number.
        switch (item.getType())
        {
            case LOCATION:
                activeOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.ACTIVE_LOCATION, item.getViewCount());
                inactiveOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.INACTIVE_LOCATION, item.getViewCount());
                this.selectedType = HistoryPinType.ACTIVE_LOCATION;
                this.notSelectedType = HistoryPinType.INACTIVE_LOCATION;
                break;
            case LONG_LOCATION:
                activeOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.ACTIVE_LONG_LOCATION, item.getViewCount());
                inactiveOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.INACTIVE_LONG_LOCATION, item.getViewCount());
                this.selectedType = HistoryPinType.ACTIVE_LONG_LOCATION;
                this.notSelectedType = HistoryPinType.INACTIVE_LONG_LOCATION;
                break;
            case CHECKIN:
                activeOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.ACTIVE_CHECKIN, item.getViewCount());
                inactiveOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.INACTIVE_CHECKIN, item.getViewCount());
                this.selectedType = HistoryPinType.ACTIVE_CHECKIN;
                this.notSelectedType = HistoryPinType.INACTIVE_CHECKIN;
                break;
            case SWARM:
                activeOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.ACTIVE_SWARM, item.getViewCount());
                inactiveOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.INACTIVE_SWARM, item.getViewCount());
                this.selectedType = HistoryPinType.ACTIVE_SWARM;
                this.notSelectedType = HistoryPinType.INACTIVE_SWARM;
                break;
            case FACEBOOK:
                activeOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.ACTIVE_FACEBOOK, item.getViewCount());
                inactiveOptions = MarkerFactory.numberedPinMarker(context, HistoryPinType.INACTIVE_FACEBOOK, item.getViewCount());
                this.selectedType = HistoryPinType.ACTIVE_FACEBOOK;
                this.notSelectedType = HistoryPinType.INACTIVE_FACEBOOK;
                break;
        }

        // Both option sets get the same position, so the pin stays on one spot whichever look is
        // shown.
        this.latLng = new LatLng(item.getLatitude(), item.getLongitude());
        activeOptions.position(latLng);
        inactiveOptions.position(latLng);

        this.locationHistoryItem = item;
    }

    public final void addToMap(GoogleMap googleMap, boolean selected)
    {
        // With a null map nothing is added, and both marker and selected keep their earlier
        // values.
        if (googleMap != null)
        {
            this.marker = googleMap.addMarker(selected ? activeOptions : inactiveOptions);
            this.selected = selected;
            // The anchor comes from the same type as the chosen options, so the info window lines
            // up with the icon MarkerFactory built for that type.
            HistoryPinType type = selected ? selectedType : notSelectedType;
            this.marker.setInfoWindowAnchor(MarkerFactory.getPinAnchorX(type), MarkerFactory.getPinAnchorY(type));
        }
    }

    public final LocationHistoryItem getLocationHistoryItem()
    {
        return locationHistoryItem;
    }

    public final LatLng getLatLng()
    {
        return latLng;
    }

    public final void remove()
    {
        // Takes the marker off the map but keeps the reference, so isMarker still compares against
        // it.
        if (marker != null)
        {
            this.marker.remove();
        }
    }

    @Override
    public final String toString()
    {
        return String.format("HistoryPin {latLng = %s, isSelected = %b, selectedType = %s, notSelectedType = %s}",
                latLng.toString(),
                selected,
                selectedType.toString(),
                notSelectedType.toString());
    }
}
