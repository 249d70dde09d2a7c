// Stand-in for Google Play services places
// (com.google.android.gms.location.places.AutocompletePredictionBuffer): the suggestions for typed text.
package com.google.android.gms.location.places;

import java.util.List;

public final class AutocompletePredictionBuffer {

    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int index) {
        return predictions.get(index);
    }

    public void release() {
        // A list holds nothing to release.
    }
}
