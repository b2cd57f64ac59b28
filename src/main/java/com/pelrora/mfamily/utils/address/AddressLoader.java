/*
 * Resolves a readable address for one coordinate and can write it into a TextView. A loader is
 * built from a LocationContract or LatLng, configured through the chained setters, then run with
 * load or loadInto. The lookup first asks the area controller for a nearby named area and answers
 * synchronously when one is found. Otherwise it queries the location controller asynchronously and
 * delivers on the main thread. Results reach both the weakly held view and the AddressCallback,
 * and failures show the fallback text and call onAddressUnavailable.
 */
package com.pelrora.mfamily.utils.address;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.LocationContract;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class AddressLoader {

    private String placeholder;
    private boolean showPlaceholder;
    private LatLng location;
    private float accuracy;
    /**
     * Held weakly so a pending network lookup does not keep a discarded view alive; showText does
     * nothing once the reference is cleared.
     */
    private WeakReference<TextView> viewRef;
    String fallback;

    /**
     * Parameters arrive longitude first, but LatLng takes latitude first, so they are swapped
     * here.
     */
    private AddressLoader(double longitude, double latitude, float accuracy) {
        this.location = new LatLng(latitude, longitude);
        this.accuracy = accuracy;
    }

    public static AddressLoader fromContract(LocationContract contract) {
        return create(
                contract.getLongitude(),
                contract.getLatitude(),
                contract.getAccuracy());
    }

    public static AddressLoader fromLatLng(LatLng latLng) {
        // Accuracy 0 is passed because a bare LatLng carries none.
        return create(latLng.longitude, latLng.latitude, 0);
    }

    private static AddressLoader create(double longitude, double latitude, float accuracy) {
        return new AddressLoader(longitude, latitude, accuracy);
    }

    public final AddressLoader setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public final AddressLoader setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
        return this;
    }

    public final AddressLoader setFallback(String fallback) {
        this.fallback = fallback;
        return this;
    }

    public final void load(final AddressCallback callback) {
        loadInto(null, callback);
    }

    public final void loadInto(TextView view, final AddressCallback callback) {
        if (view != null) {
            viewRef = new WeakReference<>(view);
            // The placeholder is written before the synchronous area check, so a local hit
            // replaces it at once.
            if (showPlaceholder && placeholder != null) {
                view.setText(placeholder);
            }
        }
        final String address = ControllersProvider.getInstance().getAreaController()
                .findAreaNameNear(location, accuracy);
        // A null or empty area name means no local match, so the network path runs.
        if (!TextUtils.isEmpty(address)) {
            deliverAddress(address, callback);
            return;
        }
        loadFromNetwork(callback);
    }

    private void loadFromNetwork(final AddressCallback callback) {
        // Results are moved to the main thread before they touch the TextView or the callback.
        ControllersProvider.getInstance()
                .getLocationController()
                .getAddressAsync(location.latitude, location.longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public final void call(Object obj) {
                        String address = (String) obj;
                        if (address != null) {
                            deliverAddress(address, callback);
                        } else {
                            // A null address is handled like a failed request: show the fallback
                            // if one is set, then report that no address is available.
                            if (fallback != null) {
                                showText(fallback);
                            }
                            if (callback != null) {
                                callback.onAddressUnavailable();
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public final void call(Object throwable) {
                        if (fallback != null) {
                            showText(fallback);
                        }
                        if (callback != null) {
                            callback.onAddressUnavailable();
                        }
                    }
                });
    }

    private void deliverAddress(String address, AddressCallback callback) {
        showText(address);
        if (callback != null) {
            callback.onAddressLoaded(address);
        }
    }

    final void showText(String text) {
        if (viewRef != null) {
            TextView view = viewRef.get();
            if (view != null) {
                view.setText(text);
            }
        }
    }
}
