// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Cap): the shape of a line end.
package com.google.android.gms.maps.model;

public class Cap {

    Cap() {
    }
}
