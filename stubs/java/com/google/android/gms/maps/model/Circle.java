// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Circle): a circle kept on
// the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions options;
    private boolean visible = true;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
