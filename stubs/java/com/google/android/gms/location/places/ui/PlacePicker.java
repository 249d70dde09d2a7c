// Stand-in for Google Play services places (com.google.android.gms.location.places.ui.PlacePicker): opens
// the stand-in PlacePickerActivity and reads the place it hands back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public final class PlacePicker {

    private PlacePicker() {
    }

    /** The picked place; its address is looked up with the geocoder, else it is the name. */
    public static Place getPlace(Intent data, Context context) {
        String name = data.getStringExtra(PlacePickerActivity.EXTRA_NAME);
        LatLng latLng = new LatLng(data.getDoubleExtra(PlacePickerActivity.EXTRA_LATITUDE, 0),
                data.getDoubleExtra(PlacePickerActivity.EXTRA_LONGITUDE, 0));
        String address = null;
        try {
            List<Address> found = Places.GeoDataApi.getGeocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Place(name, address != null ? address : name, latLng);
    }

    public static class IntentBuilder {

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws here; the real builder throws these when Play services is missing or
            // needs updating.
            return new Intent(activity, PlacePickerActivity.class);
        }
    }
}
