package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.ui.views.ToolbarButtonType;
import com.pelrora.mfamily.utils.DateUtils;

/**
 * An arrive/leave alert at a popular place: the place on the map with its radius, and who did
 * what there and when.
 */
public class PreviewAlertFragment extends FragmentWithMap {

    private static final String PLACE_KEY = "PLACE";
    private static final String ALERT_KEY = "ALERT";

    private PopularPlace place;
    private AlertItem alert;

    public static PreviewAlertFragment newInstance(PopularPlace place, AlertItem alert) {
        Bundle args = new Bundle();
        args.putParcelable(PLACE_KEY, place);
        args.putParcelable(ALERT_KEY, alert);
        PreviewAlertFragment fragment = new PreviewAlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are required. Only newInstance puts them, and onCreateView, onMapPrepare
        // and getTitle use them without a null check.
        place = getArguments().getParcelable(PLACE_KEY);
        alert = getArguments().getParcelable(ALERT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_alert_fragment, container, false);
        // The title reads "<member name> <action> <place title>", joined with single spaces.
        String userName = ControllersProvider.getInstance().getUserController().getDisplayName(alert.getUserId());
        ((TextView) view.findViewById(R.id.title)).setText(userName + " " + getString(actionRes()) + " " + getTitle());
        ((TextView) view.findViewById(R.id.time)).setText(DateUtils.formatTime(alert.getTime()));
        return view;
    }

    private int actionRes() {
        switch (alert.getTransitionType()) {
            case ARRIVE:
                return R.string.notification_action_alert_arrive;
            case LEAVE:
                return R.string.notification_action_alert_leave;
            case DID_NOT_ARRIVE:
                return R.string.notification_action_alert_did_not_arrive;
            case DID_NOT_LEAVE:
                return R.string.notification_action_alert_did_not_leave;
            // Every transition type not listed above shows the left-early text.
            default:
                return R.string.notification_action_alert_left_early;
        }
    }

    @Override
    protected void onMapPrepare() {
        GoogleMap map = getGoogleMap();
        LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
        map.addMarker(new MarkerOptions().position(position));
        // The place radius is passed as is; CircleOptions takes it in metres.
        map.addCircle(new CircleOptions().center(position).radius(place.getRadius()));
        // A fixed zoom of 15, centred on the place, moved without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    @Override
    public String getTitle() {
        return place.getTitle();
    }

    @Override
    public ToolbarButtonType getNavButtonType() {
        return ToolbarButtonType.BACK;
    }
}
