// Stand-in for Google Play services places (com.google.android.gms.location.places.PlaceBuffer): the
// places found for a getPlaceById request.
package com.google.android.gms.location.places;

import java.util.List;

public final class PlaceBuffer {

    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int index) {
        return places.get(index);
    }
}
