/*
 * Shows a details dialog for a place, anchored to the bottom of the screen, and fills it with
 * distances from a second position. show_dialog_method_for_details parses the place's "lat,lng"
 * text and writes the straight-line distance at once. It then starts DownloadTask, which fetches
 * Directions JSON off the UI thread and chains to ParserTask1. ParserTask1's showRoute writes the
 * road distance and driving time into the views held in fields and hides the progress bar. Those
 * fields and context are shared state filled by show_dialog_method_for_details, so it must run
 * before the tasks finish and before method_get_route is used.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.constants.DirectionJSONParser;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Dialog_methods 
{

	//views for route details fetched from the Google Directions API
	ProgressBar progressBar;
	/**
	 * These are set each time a details dialog opens and read later by showRoute. A request still
	 * pending from an earlier dialog therefore writes into whichever dialog opened last.
	 */
	TextView textView_rd,textView_dt;
	
	Context context;
	/**
	 * Reads the whole response body into one string. Errors inside the try are swallowed, so the
	 * caller receives "" instead of an exception.
	 */
	private String downloadUrl(String strUrl) throws IOException 
	{
		String data = "";

		InputStream iStream = null;

		HttpURLConnection urlConnection = null;

		try
		{
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader brTemp = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sbTemp = new StringBuffer();

			String line = "";
			// readLine strips line endings, so the lines are joined without separators, which JSON
			// parsing does not need.
			while( ( line = brTemp.readLine()) != null){
				sbTemp.append(line);
			}

			data = sbTemp.toString();

			brTemp.close();

		}
		catch(Exception ke)
		{}
		finally
		{
			iStream.close();
			urlConnection.disconnect();
		}

		return data;
	}


	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the parser
	 * task below is started from the UI thread.
	 */
	private class DownloadTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object[] params) 
		{
			String data = "";
			try
			{
				data = downloadUrl(((String[])params)[0]);

			}
			catch(Exception ke)
			{
				Log.d("Background Task", ke.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			parseResult((String)result);
		}

		protected void parseResult(String result) 
		{
			super.onPostExecute(result);
			// A second task is chained so that JSON parsing also stays off the UI thread.
			new ParserTask1().execute(new String[]{result});
		}
	}


	/**
	 * Returns null when the JSON cannot be parsed, and showRoute treats null the same as no
	 * routes.
	 */
	private class ParserTask1 extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params) 
		{
			List<List<HashMap<String, String>>> routes = null;
			try{
				JSONObject jObject = new JSONObject(((String[])params)[0]);
				DirectionJSONParser parser = new DirectionJSONParser();

				routes = parser.parse(jObject);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return routes;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			showRoute((List<List<HashMap<String, String>>>)result);

		}

		protected void showRoute(List<List<HashMap<String, String>>> result) 
		{
			String distance = "";
			String duration = "";

			// With no routes, both result fields show "No Route Found" and the spinner is hidden.
			if(result==null || result.size()<1){
				progressBar.setVisibility(View.INVISIBLE);
				textView_rd.setText("No Route Found");
				textView_dt.setText("No Route Found");
				return;
			}

			        
			// In each path, element 0 carries the distance, element 1 the duration, and the rest
			// are points. Each route overwrites distance and duration, so with two routes the
			// second route's values are shown.
			for(int i=0;i<result.size();i++){

				List<LatLng> points = new ArrayList<LatLng>();
				List<HashMap<String, String>> path = result.get(i);

				for(int j=0;j<path.size();j++)
				{
					HashMap<String,String> point = path.get(j);

					if(j==0){	
						distance = point.get("distance");
						continue;
					}
					else if(j==1){ 
						duration = point.get("duration");
						continue;
					}

					double lat = Double.parseDouble(point.get("lat"));
					double lng = Double.parseDouble(point.get("lng"));
					LatLng position = new LatLng(lat, lng);

					points.add(position);
				}
			     
			}

			progressBar.setVisibility(View.INVISIBLE);
			textView_rd.setText(distance);
			textView_dt.setText(duration);
		}
	}

	/**
	 * For origin (12.5, 77.1) and destination (13.0, 77.6), the query becomes
	 * origin=12.5,77.1&destination=13.0,77.6&sensor=false on the json directions endpoint.
	 */
	private String getDirectionsUrl(LatLng origin,LatLng dest)
	{
		String str_origin = "origin="+origin.latitude+","+origin.longitude;

		String str_dest = "destination="+dest.latitude+","+dest.longitude;

		String sensor = "sensor=false";

		String parameters = str_origin+"&"+str_dest+"&"+sensor;

		String output = "json";

		return "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;
	}





	//calculate distance between two points
		public float calculate_distance(double lata,double lona,double latb,double lonb)
		{
			//find distance
			Location locationA = new Location("point A");
			// A takes the b coordinates and B the a coordinates. distanceTo is symmetric, so the
			// result is the same, in metres, either way.
			locationA.setLatitude(latb);
		    locationA.setLongitude(lonb);

			Location locationB = new Location("point B");
			locationB.setLatitude(lata);
			locationB.setLongitude(lona);


			//find distance
			return locationA.distanceTo(locationB);
		}	

		public void calculate_distance_and_route(double lata,double lona,double latb,double lonb)
		{
			// From show_dialog_method_for_details, a is the place and b is the second position
			// passed in.
			LatLng origin = new LatLng(lata, lona);
			LatLng dest = new LatLng(latb, lonb);

			// Getting URL to the Google Directions API
			String url = getDirectionsUrl(origin, dest);

			DownloadTask downloadTask = new DownloadTask();

			// Start downloading json data from Google Directions API
			downloadTask.execute(new String[]{url});
		}

	
		public void method_get_route(double lata,double lona,double latb,double lonb) 
		{
			// saddr takes the b pair and daddr the a pair. With the call from the route button,
			// the route therefore starts at the second position and ends at the place.
			String viewString = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", latb,lonb,lata,lona);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(viewString));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Uses the context stored by show_dialog_method_for_details. NEW_TASK allows launching
			// from a context that is not an activity.
			context.startActivity(intent);
		}
		
		//dialog for place details
		public void show_dialog_method_for_details(Context context_key,String place_name,String place_lat_lng,double c_lat,double c_lon)
		{
			// An error anywhere below means no dialog is shown. For example, text without a comma
			// fails at index 1, and non-numeric text fails in parseDouble.
			try
			{
				
				//context 
				this.context=context_key;
				
				//format string and find out lat lon
				String temp_string=place_lat_lng.replaceAll("\\s","");
				// Whitespace is removed before splitting, so " 12.97, 77.59 " becomes ["12.97",
				// "77.59"].
				String temp_string_array[]=temp_string.split(",");
				
				//parse lat and lon of the place
				final double place_lat=Double.parseDouble(temp_string_array[0]);
				final double place_lon=Double.parseDouble(temp_string_array[1]);
				
				//find distance between two location
				calculate_distance(place_lat, place_lon, c_lat, c_lon);
				
				//open dialog 
				final Dialog dialog=new Dialog(this.context,R.style.Toptobottom_dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_for_details);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				//set the dialog attributes
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
				// The dialog sits at the bottom with its content's height, and clearing
				// FLAG_DIM_BEHIND leaves the screen behind it undimmed.
				p.gravity=Gravity.BOTTOM;
				p.height=WindowManager.LayoutParams.WRAP_CONTENT;
				p.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				dialog.getWindow().setAttributes(p);
				
				//map constraints 
				TextView tv_placename=(TextView)dialog.findViewById(R.id.tv_placename);
				TextView tv_latlng=(TextView)dialog.findViewById(R.id.tv_latlng);
				TextView tv_diatance=(TextView)dialog.findViewById(R.id.tv_diatance);
				
				TextView tv_title_dt=(TextView)dialog.findViewById(R.id.tv_title_dt);
				TextView tv_title_rd=(TextView)dialog.findViewById(R.id.tv_title_rd);
				
				textView_rd=(TextView)dialog.findViewById(R.id.tv_roaddiatance);
				textView_dt=(TextView)dialog.findViewById(R.id.tv_drivingtime);
				
				ImageView iv_showroot=(ImageView)dialog.findViewById(R.id.iv_showroot);
				ImageView iv_cross=(ImageView)dialog.findViewById(R.id.iv_cross);
				progressBar=(ProgressBar)dialog.findViewById(R.id.progressBar);
				
				//underline titles
				tv_title_dt.setText(Html.fromHtml("<u>Driving Time</u>"+" :-"));
				tv_title_rd.setText(Html.fromHtml("<u>Road Distance</u>"+" :-"));
				
				// This inner catch means a failure while filling these texts still lets the dialog
				// open and the route lookup start.
				try
				{
					tv_placename.setText(place_name);
					tv_latlng.setText("Latitude"+" :- "+place_lat+"\n"+"Longitude"+" :- "+place_lon);
					// Metres are converted to kilometres and shown with up to three decimals, with
					// trailing zeros dropped: 12345.6 m becomes "12.346 km" and 2000 m becomes "2
					// km".
					tv_diatance.setText("Straight Distance"+" :- "+new DecimalFormat("##.###").format(Float.valueOf(calculate_distance(place_lat, place_lon, c_lat, c_lon)/1000))+" km");
					
					// The coordinates are filled in but then hidden; INVISIBLE still keeps their
					// space in the layout.
					tv_latlng.setVisibility(tv_latlng.INVISIBLE);
				}
				catch(Exception ke){}
				
				
				//cancel dialog
				iv_cross.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						dialog.cancel();
					}
				});
				
				iv_showroot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						// The dialog is closed before the external maps view opens.
						dialog.cancel();
						method_get_route(place_lat, place_lon, c_lat, c_lon);
					}
				});
				
				
					
				// The dialog is shown before the download starts, so the progress bar is visible
				// while the route is fetched.
				dialog.show();
				
				calculate_distance_and_route(place_lat, place_lon, c_lat, c_lon);		
			}
			catch(Exception ke){}
			
		}
	
}
