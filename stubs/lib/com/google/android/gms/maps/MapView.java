// Stand-in for the Google Maps API's MapView: only the members this app calls.
// The real Google Maps view only hands over a map once Google Play services on a device supplies
// one, a host that is absent here (Robolectric, or a device without Play services).
// This MapView is a plain FrameLayout usable from XML; getMapAsync hands the callback, posted on
// the main looper as the real one answers later on the main thread, a GoogleMap stand-in that
// keeps the markers and camera it is given. The lifecycle forwards do nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
