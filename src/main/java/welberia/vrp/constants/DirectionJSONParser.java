/*
 * Turns a Directions JSON reply into lists of string maps that a map screen can draw. For each
 * route, parse walks its legs and steps, keeps the first leg's distance and duration texts, and
 * appends every point that decodePoly recovers from each step's encoded polyline. Points from all
 * legs go, in order, into one list per route. A JSONException stops parsing and returns the routes
 * already finished; the route being built when it fails is dropped.
 */
package welberia.vrp.constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions reply. Each route becomes one list: element 0 holds "distance",
 * element 1 holds "duration" (both the first leg's text), and the rest hold "lat" and "lng" of
 * the points decoded from the steps' polylines.
 */
public class DirectionJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();

        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");

            for (int i = 0; i < jRoutes.length(); i++) {
                JSONArray jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();

                for (int j = 0; j < jLegs.length(); j++) {
                    JSONObject jLeg = (JSONObject) jLegs.get(j);

                    // Only leg 0 adds the two summary entries, so a reader skips the first two
                    // elements of a path before reading points.
                    if (j == 0) {
                        HashMap<String, String> hmDistance = new HashMap<String, String>();
                        hmDistance.put("distance", jLeg.getJSONObject("distance").getString("text"));
                        path.add(hmDistance);

                        HashMap<String, String> hmDuration = new HashMap<String, String>();
                        hmDuration.put("duration", jLeg.getJSONObject("duration").getString("text"));
                        path.add(hmDuration);
                    }

                    JSONArray jSteps = jLeg.getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = ((JSONObject) jSteps.get(k)).getJSONObject("polyline").getString("points");
                        List<double[]> list = decodePoly(polyline);

                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(list.get(l)[0]));
                            hm.put("lng", Double.toString(list.get(l)[1]));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return routes;
    }

    /**
     * Decodes an encoded polyline into {latitude, longitude} pairs.
     */
    private List<double[]> decodePoly(String encoded) {

        List<double[]> poly = new ArrayList<double[]>();
        int index = 0, len = encoded.length();
        // lat and lng are running sums of signed deltas in units of 1e-5 degrees; each point adds
        // to the one before it.
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            // Each character minus 63 gives 5 data bits plus a continuation bit (0x20), and the
            // chunks arrive least significant first.
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign. For example, result 4 gives +2, while result 3 gives
            // ~1, which is -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Scales back to degrees; for example, a running lat of 3850000 becomes 38.5.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }

        return poly;
    }
}
