// Stand-in for the Google Maps API's OnMapReadyCallback (the one method this app implements).
// The real Google Maps view only hands over a map once Google Play services on a device supplies
// one, a host that is absent here (Robolectric, or a device without Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
