// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polyline): a line kept on
// the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private boolean clickable;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setColor(int color) {
        options.color = color;
    }

    public int getColor() {
        return options.color;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }
}
