// Stand-in for Google Play services places (com.google.android.gms.location.places.GeoDataApi): place
// search and lookup answered by the device's own android.location.Geocoder. A geocoder has no place
// ids, so a place is known by its address text.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    private Context geocoderContext;
    private Geocoder geocoder;

    GeoDataApi() {
    }

    /** The one geocoder the stand-in places use for this application (a run may fill it). */
    public synchronized Geocoder getGeocoder(Context context) {
        Context application = context.getApplicationContext();
        if (application != geocoderContext) {
            geocoderContext = application;
            geocoder = new Geocoder(application);
        }
        return geocoder;
    }

    public PendingResult<PlaceBuffer> getPlaceById(final GoogleApiClient client, final String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                List<Address> found = findByName(client.getContext(), placeId, 1);
                if (!found.isEmpty()) {
                    places.add(toPlace(found.get(0), placeId));
                }
            }
            return new PlaceBuffer(places);
        });
    }

    /**
     * Addresses matching the typed text, those within bounds first (bounds bias the answer, as in
     * the places service, they don't restrict it); the filter's type is not applied.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
            final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            int inBounds = 0;
            for (Address address : findByName(client.getContext(), query, MAX_PREDICTIONS)) {
                String text = addressText(address, query);
                if (bounds == null || bounds.contains(new LatLng(address.getLatitude(), address.getLongitude()))) {
                    predictions.add(inBounds++, new AutocompletePrediction(text, text));
                } else {
                    predictions.add(new AutocompletePrediction(text, text));
                }
            }
            return new AutocompletePredictionBuffer(predictions);
        });
    }

    // The listener form is the one Robolectric's geocoder answers (inline); the blocking form asks the
    // platform location service.
    private List<Address> findByName(Context context, String name, int max) {
        List<Address> found = new ArrayList<>();
        getGeocoder(context).getFromLocationName(name, max, found::addAll);
        return found;
    }

    private static Place toPlace(Address address, String fallbackName) {
        String name = address.getFeatureName() != null ? address.getFeatureName() : fallbackName;
        return new Place(name, addressText(address, name), new LatLng(address.getLatitude(), address.getLongitude()));
    }

    private static String addressText(Address address, String fallback) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : fallback;
    }
}
