// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings). The stand-in map
// shows no compass, buttons or zoom controls, so these switches have nothing to act on.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
