package welberia.vrp.connection;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import welberia.vrp.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Built directly with a Context. The constructor looks up a location at once, and onBind returns
 * null.
 */
public class GPSTracker extends Service implements LocationListener {


    private final Context mContext;
    boolean gpsEnabled = false;

    boolean networkEnabled = false;

    boolean gpsTrackingEnabled = false;
    protected LocationManager locationManager;
    private String provider_info;

    /**
     * The minimum distance to change Updates in meters
     **/
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    /**
     * The minimum time between updates in milliseconds
     **/
    private static final long MIN_TIME_BW_UPDATES = 60;

    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    private static String TAG = GPSTracker.class.getName();


    /**
     * Only one geocoder match is asked for, and every address getter reads index 0.
     */
    int maxResults = 1;

    // Constructor
    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation(); // get location
    }

    public String getAddressLine(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getAddressLine(0);
        } else {
            return null;
        }
    }

    public String getCountryName(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getCountryName();
        } else {
            return null;
        }
    }

    /**
     * Returns null when there is no fix yet or when the geocoder lookup throws IOException.
     */
    public List<Address> getGeocoderAddress(Context context) {
        if (location != null) {
            // Locale.ENGLISH gives English address text whatever the device language.
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);

            try {
                return geocoder.getFromLocation(this.latitude, this.longitude, this.maxResults);
            } catch (IOException e) {
                Log.e(TAG, "Impossible to connect to Geocoder", e);
            }
        }

        return null;
    }

    /**
     * Try to get my current latitude
     */
    public double getLatitude() {
        // When a fix exists (the last-known one or the latest from onLocationChanged), its
        // latitude is returned and written back to the field. Otherwise the field keeps 0.0.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    public String getLocality(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getLocality();
        } else {
            return null;
        }
    }

    /**
     * Try to get my current location by GPS or Network Provider
     */
    public void getLocation() {

        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // GPS is preferred over the network provider. If neither is enabled, provider_info
            // stays null, no updates are requested and gpsTrackingEnabled stays false.
            if (gpsEnabled) {
                this.gpsTrackingEnabled = true;
                Log.d(TAG, "Application use GPS Service");

                /*
                 * This provider determines location using
                 * satellites. Depending on conditions, this provider may take a while to return
                 * a location fix.
                 */
                provider_info = LocationManager.GPS_PROVIDER;
            } else if (networkEnabled) { // Check if Network Provider is available to retrieve location infos
                this.gpsTrackingEnabled = true;
                Log.d(TAG, "Application use Network State to get GPS coordinates");

                /*
                 * This provider determines location based on
                 * availability of cell tower and WiFi access points. Results are retrieved
                 * by means of a network lookup.
                 */
                provider_info = LocationManager.NETWORK_PROVIDER;
            }

            if (provider_info != null && !provider_info.isEmpty()) { // Check if a provider for retrieving location is available
                        /*
                         * Requests repetitive updates for the current location.
                         * Register for location updates using the named provider.
                         */
                locationManager.requestLocationUpdates(
                        provider_info,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                if (locationManager != null) {

                    /*
                     * Return the last known location from the provider
                     */
                    location = locationManager.getLastKnownLocation(provider_info);
                    // getLastKnownLocation can return null. The coordinates then stay 0.0 until
                    // onLocationChanged runs.
                    updateGPSCoordinates();
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is not granted. It is only logged, so all fields
            // keep their defaults.
            Log.e(TAG, "Impossible to connect to LocationManager", e);
        }
    }

    /**
     * Try to get my current longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    public String getPostalCode(Context context) {
        List<Address> addresses = getGeocoderAddress(context);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address.getPostalCode();
        } else {
            return null;
        }
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * True means a provider was enabled when getLocation ran, not that a fix has been received.
     */
    public boolean getIsGPSTrackingEnabled() {
        return this.gpsTrackingEnabled;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The new fix replaces the last-known one, so the getters and address lookups use it.
        if (location != null) {
            this.location = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    public void showSettingsAlert() {
        // Showing the dialog needs an Activity context. Any failure to build or show it is
        // swallowed.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);


            alertDialog.setTitle("Location Error");


            alertDialog
                    .setMessage("Please on your phone location (GPS)");

            alertDialog.setPositiveButton(R.string.action_settings,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(intent);
                        }
                    });


            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {

        if (locationManager != null) {

            // Removes the repeating updates registered in getLocation. It does nothing when no
            // LocationManager was obtained.
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    /**
     * Update GPSTracker latitude and longitude
     */
    public void updateGPSCoordinates() {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }
}
