// Stand-in for the Google Maps API's CameraUpdateFactory: only newLatLngZoom, which this app calls.
// The real Google Maps view only hands over a map once Google Play services on a device supplies
// one, a host that is absent here (Robolectric, or a device without Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
