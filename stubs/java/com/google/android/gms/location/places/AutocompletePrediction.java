// Stand-in for Google Play services places (com.google.android.gms.location.places.AutocompletePrediction):
// one suggestion for typed text. Its place id is the address text, which getPlaceById looks up again.
package com.google.android.gms.location.places;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getFullText() {
        return fullText;
    }
}
