// Stand-in for the Google Maps API's CameraUpdate: holds the target and zoom that
// CameraUpdateFactory.newLatLngZoom was given.
// The real Google Maps view only hands over a map once Google Play services on a device supplies
// one, a host that is absent here (Robolectric, or a device without Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
