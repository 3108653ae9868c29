/*
 * Runs a dashboard of six grid tiles; each tap makes one chart view visible, sets the heading and
 * starts a POST to a web-service endpoint on a worker thread. The worker sends the get_spdata
 * values for "id", "session_id" and "circlename", copies the JSON reply into shared count arrays
 * and fields, then uses runOnUiThread to cancel the progress dialog and either call the matching
 * set_ method or show a Connection_error dialog. The set_ methods draw only from those shared
 * fields. onCreate must run first, since it creates the dialog and finds every chart. Bar and
 * slice taps on several charts open another activity.
 */
package welberia.vrp.activities.csm_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_dashboard;
import welberia.vrp.dialoges.Connection_error;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the chart selection listener in set_active_leads, set_followups and
 * set_performance, but each of those methods replaces it with an anonymous listener before
 * returning.
 */
public class Dashboard_csm extends BaseActivity implements
		OnChartValueSelectedListener {

	private TextView tvX, tvY;
	/**
	 * Indexed by Calendar.MONTH, which counts from 0, so in March (MONTH 2) the performance
	 * request sends "March".
	 */
	String[] monthNames = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };
	/**
	 * Parallel to attendanceCounts: index 0 is absences and index 1 is presences, matching the
	 * TotalAbsent and TotalPresent reply fields written in get_attendance_data_from_server.
	 */
	protected String[] attendanceLabels = new String[] { "Absent", "Present" };
	/**
	 * Counts are kept as strings and parsed with Integer.parseInt only when drawn in
	 * setData_attendance, so a non-numeric reply value throws NumberFormatException there, on the
	 * UI thread and outside the request's try block.
	 */
	protected String[] attendanceCounts = { "45", "97" };

	/**
	 * Filled in index order from CloseFollowUps, NextDateGivenFollowUps, YetToBeVisitedFollowUps
	 * and NotInterested, lining up with followupLabels; the tap handler in set_followups relies on
	 * this pairing to pick the heading it sends.
	 */
	protected String[] followupCounts = { "45", "97", "51", "61" };
	protected String[] followupLabels = { "Closed", "Next Date Given",
			"Yet to be Visited", "Not Interested" };

	/**
	 * Order Hot, Cold, Warm matches leadCounts, which get_activeleads_data_from_server fills from
	 * HotLeads, ColdLeads and WarmLeads; set_active_leads draws index i as the bar at x = i.
	 */
	protected String[] leadLabels = new String[] { "Hot", "Cold", "Warm" };
    protected String[] leadCounts= {"23","35","12"};

	protected String[] closedLabels = new String[] { "Closed",
			"Next Date Given", "Yet to be Visited" };

	/**
	 * Labels for the today's-work bars: index 0 is drawn with the TotalLeads value, 1 with
	 * CreateLead and 2 with Followup, as get_todayswork_data_from_server writes them into
	 * leadStageCounts.
	 */
	protected String[] leadStageLabels = new String[] { "New Leads",
			"FollowUps Visited", "Closure" };
	protected String[] leadStageCounts = new String[] { "65", "45", "653" };

	/**
	 * Legend labels and tap headings for the closure bars, paired by index with closureCounts,
	 * which hold TotalClosureLeads, ClosureCreateLead and ClosureFollowup.
	 */
	protected String[] closureLabels = new String[] { "Total Leads",
			"New Leads", "FollowUps" };

	protected String[] closureCounts = { "65", "45", "653" };

	GridView gridView;
	/**
	 * Shared by the Attendance and FollowUps Today tiles; whichever set_ method ran last decides
	 * its data, centre text and tap listener.
	 */
	private PieChart piechart;
	/**
	 * Used only by the Performance tile through set_performance.
	 */
	private BarChart barchart;
	/**
	 * Shared by Today's Work through set_leads and by both closure paths through set_closures;
	 * each call replaces the other's data and tap listener.
	 */
	private BarChart barchart1;
	/**
	 * Made visible only in the final else branch of the tile handler; every other tile sets it
	 * INVISIBLE.
	 */
	LinearLayout teamRankingLayout;
	/**
	 * Shows the three active-lead counts as horizontal bars, filled by set_active_leads.
	 */
	protected HorizontalBarChart horizontalChart;

	/**
	 * Three parallel arrays, one slot per grid tile, handed together to Adapter_dashboard. The
	 * position checks in onItemClick assume this order, e.g. position 3 is "Active Leads" and
	 * starts get_activeleads_data_from_server. A tile added here without its own branch there
	 * falls into the final else and loads the team ranking.
	 */
	int[] iconIds = { R.drawable.attendance, R.drawable.performanmce,
			R.drawable.followup, R.drawable.active_lead, R.drawable.today_work,
			R.drawable.ranking };

	String[] labels = { "Attendance", "Performance", "FollowUps Today",
			"Active Leads", "Today's Work", "Team Ranking" };

	int[] colors = { R.color.sky, R.color.orange, R.color.purple,
			R.color.green, R.color.red, R.color.sky };

	/**
	 * Shown on the UI thread at the start of each request and cancelled inside every runOnUiThread
	 * callback, whether the reply succeeded, carried another code or an exception was caught.
	 */
	ProgressDialog progressDialog;

	TextView heading;
	/**
	 * Shared by all requests: the worker thread writes the XCNF1 and XCNF2 values of the reply it
	 * parsed and the UI callback reads them afterwards; "0X1", compared ignoring case, is the only
	 * code that leads to drawing.
	 */
	String resultCode;
	String resultMessage;
	/**
	 * Shown in the centre of the attendance pie; stays "0" until a successful attendance reply
	 * supplies Total.
	 */
	String totalStrength = "0";
	/**
	 * Shown in the centre of the follow-up pie; stays "0" until a follow-up reply supplies
	 * FollowUps.
	 */
	String totalFollowUps = "0";

	/**
	 * Set from the Points and apoints reply fields; remainingPoints is their difference and turns
	 * negative when apoints exceeds Points, e.g. 100 and 120 give -20.
	 */
	int points = 0;
	int achievedPoints = 0;
	int remainingPoints = 0;

	/**
	 * Builds the follow-up pie's centre text as the total, a line break and "FollowUps", and
	 * enlarges the first two characters 1.7 times. For "45" that is the whole number; for the
	 * initial "0" it is the digit and the line break; for "245" it is "24".
	 */
	private SpannableString generateCenterSpannableText() {

		SpannableString s = new SpannableString(totalFollowUps + "\nFollowUps");
		s.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0);
		return s;
	}

	/**
	 * Works like the follow-up version but with "Strength" and a three-character span, so "142" is
	 * enlarged in full while for "45" the span also covers the line break.
	 */
	private SpannableString generateCenterSpannableText_atten() {

		SpannableString s = new SpannableString(totalStrength + "\nStrength");
		s.setSpan(new RelativeSizeSpan(1.7f), 0, 3, 0);
		return s;
	}

	/**
	 * Copies the first four entries of ColorTemplate.VORDIPLOM_COLORS; set_performance hands them
	 * to its stacked data set, where stack segment i is drawn in colour i.
	 */
	private int[] getColors() {

		// have as many colors as stack-values per entry
		int[] colors = new int[4];

		for (int i = 0; i < colors.length; i++)
			colors[i] = ColorTemplate.VORDIPLOM_COLORS[i];
		return colors;
	}

	/**
	 * Builds one pie slice per attendance index, Absent then Present, each carrying an icon that
	 * setDrawIcons(false) keeps hidden. Slice values come from parsing attendanceCounts at call
	 * time, so the pie shows whatever the latest successful reply wrote.
	 */
	private void setData_attendance(int count) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		entries.add(new PieEntry(Integer.parseInt(attendanceCounts[0]),
				attendanceLabels[0], getResources().getDrawable(
						R.drawable.super_stars)));
		entries.add(new PieEntry(Integer.parseInt(attendanceCounts[1]),
				attendanceLabels[1], getResources().getDrawable(
						R.drawable.super_stars)));

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setDrawIcons(false);
		dataSet.setSliceSpace(3f);
		dataSet.setIconsOffset(new MPPointF(0, 40));
		dataSet.setSelectionShift(5f);

		// The data set picks colours by entry index modulo the list size, so with two slices only
		// the first two palette colours appear; the repeated palette copies and holo blue would
		// only be reached by more entries.
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		// Replaces any data the shared pie held, including follow-up slices from an earlier tap.
		piechart.setData(data);

		// undo all highlights
		piechart.highlightValues(null);

		piechart.invalidate();
	}

	/**
	 * Builds one slice per followupCounts entry. The modulo would wrap labels if counts outgrew
	 * them, e.g. a fifth count at index 4 would reuse "Closed"; with both arrays at four entries,
	 * each count keeps its own label.
	 */
	private void setData_followups(int count) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		for (int i = 0; i < followupCounts.length; i++) {
			entries.add(new PieEntry(Integer.parseInt(followupCounts[i]),
					followupLabels[i % followupLabels.length], getResources()
							.getDrawable(R.drawable.super_stars)));
		}

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setDrawIcons(false);
		dataSet.setSliceSpace(3f);
		dataSet.setIconsOffset(new MPPointF(0, 40));
		dataSet.setSelectionShift(5f);

		// Same colour list as the attendance pie; four slices take the first four palette colours
		// by index.
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		piechart.setData(data);

		// undo all highlights
		piechart.highlightValues(null);

		piechart.invalidate();
	}

	/**
	 * Builds count random bars with values in [0, range), placed at x = 0, 10, 20 and so on; with
	 * bar width 9 this leaves one x unit of gap between neighbouring bars.
	 */
	private void setleadData(int count, float range) {
		ArrayList<BarEntry> values = new ArrayList<BarEntry>();
		for (int i = 0; i < count; i++) {
			float val = (float) (Math.random() * range);
			values.add(new BarEntry(i * 10, val, getResources().getDrawable(
					R.drawable.super_stars)));
		}

		// Reusing the existing set keeps its styling; notifyDataChanged recomputes the data's
		// bounds and notifyDataSetChanged lets the chart recompute its axes before the next draw.
		if (horizontalChart.getData() != null && horizontalChart.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet) horizontalChart.getData().getDataSetByIndex(0);
			set1.setValues(values);
			horizontalChart.getData().notifyDataChanged();
			horizontalChart.notifyDataSetChanged();
		} else {

			BarDataSet set1 = new BarDataSet(values, "DataSet 1");

			set1.setDrawIcons(false);

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.setValueTextSize(10f);
			data.setBarWidth(9f);

			horizontalChart.setData(data);
		}
	}

	/**
	 * Fetches the Hot, Cold and Warm lead counts and draws them with set_active_leads. The
	 * progress dialog is shown here on the UI thread before the worker starts, and only the
	 * worker's UI callbacks cancel it.
	 */
	public void get_activeleads_data_from_server() {
		progressDialog.show();

		// The network call runs off the main thread because Android throws
		// NetworkOnMainThreadException for network I/O there; results reach the views only through
		// runOnUiThread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/Tl1WiseActiveLeads");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// BasicResponseHandler returns the body as a string and throws
					// HttpResponseException for a status of 300 or more, which lands in the outer
					// catch and shows the connectivity message.
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						// The reply is wrapped in brackets so that a single JSON object parses as
						// a one-element array. For example, {"XCNF1":...} becomes [{"XCNF1":...}].
						// Any parse or key failure is handed on to the outer catch, which shows
						// the connection error.
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							// A reply without XCNF1 or XCNF2 makes getString throw JSONException,
							// which also ends in the outer catch.
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									// Every element overwrites the same three slots, so with
									// several entries the last one wins; an empty dstlists leaves
									// leadCounts as they were and the chart still draws them.
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);
										leadCounts[0] = jo_JSONObject.getString("HotLeads");
										leadCounts[1] = jo_JSONObject.getString("ColdLeads");
										leadCounts[2] = jo_JSONObject.getString("WarmLeads");

									}

								} catch (Exception e) { throw e; }

							}
						}
					} catch (Exception e) { throw e; }

					// Posted only after parsing finishes, so the UI callback reads resultCode and
					// leadCounts after this worker has written them.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							// Any code other than "0X1" shows the server's XCNF2 text as the
							// dialog message instead of drawing.
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_active_leads();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					// Every exception on the worker, whether from the network, an HTTP status or
					// JSON parsing, ends here with the same connectivity message.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Fetches absent, present and total counts and draws them with set_attendance; request
	 * building and reply handling follow get_activeleads_data_from_server.
	 */
	public void get_attendance_data_from_server() {
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/PresentAbsentStatusTL1Wise");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						// Wrapped in brackets for the same one-element array parse as the
						// active-leads request.
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									// The last dstlists element decides attendanceCounts and
									// totalStrength; if Total is missing, getString throws after
									// both counts were written, and the pie is not redrawn.
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);
										attendanceCounts[0] = jo_JSONObject.getString("TotalAbsent");
										attendanceCounts[1] = jo_JSONObject.getString("TotalPresent");
										totalStrength = jo_JSONObject.getString("Total");

									}

								} catch (Exception e) { throw e; }

							}
						}
					} catch (Exception e) { throw e; }

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_attendance();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Fetches today's closure counts into closureCounts and draws them on barchart1 through
	 * set_closures.
	 */
	public void get_closures_data_from_server() {
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/GetTl1WiseTodaysClosure");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									// The last element sets all three closureCounts; none is
									// parsed as a number until set_closures runs on the UI thread.
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);
										closureCounts[0] = jo_JSONObject
												.getString("TotalClosureLeads");
										closureCounts[1] = jo_JSONObject
												.getString("ClosureCreateLead");
										closureCounts[2] = jo_JSONObject
												.getString("ClosureFollowup");
									}

								} catch (Exception e) { throw e; }

							}
						}
					} catch (Exception e) { throw e; }

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_closures();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Fetches today's follow-up breakdown plus the overall FollowUps total, which becomes the
	 * pie's centre text through generateCenterSpannableText.
	 */
	public void get_followupstoday_data_from_server() {
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/TL1WiseFollowUpsToday");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);

										followupCounts[0] = jo_JSONObject
												.getString("CloseFollowUps");
										followupCounts[1] = jo_JSONObject
												.getString("NextDateGivenFollowUps");
										followupCounts[2] = jo_JSONObject
												.getString("YetToBeVisitedFollowUps");
										followupCounts[3] = jo_JSONObject
												.getString("NotInterested");
                                        // Read after the four slot values, so a missing FollowUps
                                        // key throws once the slots are already written, leaving
                                        // them changed but not drawn.
                                        totalFollowUps=jo_JSONObject
                                                .getString("FollowUps");

									}

								} catch (Exception e) { throw e; }

							}
						}
					} catch (Exception e) { throw e; }

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_followups();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Fetches this month's target and achieved points and draws them as stacked bars through
	 * set_performance.
	 */
	public void get_performance_data_from_server() {
		// Read on the UI thread before the worker starts, so Month and Year reflect the moment of
		// the tap.
		Calendar calendar = Calendar.getInstance();
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/PerformanceTL1Wise");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					// Five pairs go into a list created with capacity 4; ArrayList grows past its
					// initial capacity, so all five are sent.
					nameValuePairs.add(new BasicNameValuePair("Month",
							monthNames[calendar.get(Calendar.MONTH)]));
					nameValuePairs
							.add(new BasicNameValuePair("Year", calendar
									.get(Calendar.YEAR) + ""));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);
										// Integer.parseInt throws NumberFormatException for a
										// non-numeric Points or apoints, which the inner catch
										// passes on to the outer one.
										points = Integer.parseInt(jo_JSONObject
												.getString("Points"));
										achievedPoints = Integer.parseInt(jo_JSONObject.getString("apoints"));
										// Computed per element, so the last element's values win;
										// Points "100" and apoints "60" give 40.
										remainingPoints = points - achievedPoints;
									}

                                } catch (Exception e) {
									Toast.makeText(Dashboard_csm.this, "",Toast.LENGTH_SHORT).show();
									throw e;
								}

							}
						}
					} catch (Exception e) { throw e; }

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_performance();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Uses the same endpoint and reply fields as get_closures_data_from_server, and draws through
	 * set_closures.
	 */
	public void get_team_ranking() {
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/GetTl1WiseTodaysClosure");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									// Writes the same closureCounts as
									// get_closures_data_from_server, so whichever of the two
									// succeeded last decides what set_closures draws.
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);
										closureCounts[0] = jo_JSONObject
												.getString("TotalClosureLeads");
										closureCounts[1] = jo_JSONObject
												.getString("ClosureCreateLead");
										closureCounts[2] = jo_JSONObject
												.getString("ClosureFollowup");
									}

								} catch (Exception e) { throw e; }

							}
						}
					} catch (Exception e) { throw e; }

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_closures();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Fetches today's lead totals into leadStageCounts and draws them on barchart1 through
	 * set_leads.
	 */
	public void get_todayswork_data_from_server() {
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// all the network related operations can be done in here
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://vrp-service.example/VPRPWebService.asmx/GetTl1WiseTodaysWork");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",
							get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key",
							get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",
							get_spdata(getApplicationContext(), "circlename")));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String sresponse = httpClient.execute(httpPost,
							new BasicResponseHandler());
					System.out.println("Response : " + sresponse);

					try {
						JSONArray objmain = new JSONArray("[" + sresponse + "]");
						for (int i = 0; i < objmain.length(); i++) {
							JSONObject jo_inside = (JSONObject) objmain.get(i);
							resultCode = jo_inside.getString("XCNF1");
							resultMessage = jo_inside.getString("XCNF2");
							if (resultCode.equalsIgnoreCase("0X1")) {
								try {
									JSONArray dstlist = new JSONArray(
											jo_inside.getString("dstlists"));
									// Index 0 takes TotalLeads, 1 CreateLead and 2 Followup;
									// set_leads labels them with leadStageLabels at the same
									// index.
									for (int j = 0; j < dstlist.length(); j++) {
										JSONObject jo_JSONObject = (JSONObject) dstlist
												.get(j);
										leadStageCounts[0] = jo_JSONObject
												.getString("TotalLeads");

										leadStageCounts[1] = jo_JSONObject
												.getString("CreateLead");

										leadStageCounts[2] = jo_JSONObject
												.getString("Followup");
									}

								} catch (Exception e) { throw e; }

							}
						}
					} catch (Exception e) { throw e; }

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							if (resultCode.equalsIgnoreCase("0X1")) {

								set_leads();

							} else {
								new Connection_error().showAlertDialog(Dashboard_csm.this,
										false,
										resultMessage,
										"Error");
							}
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.cancel();
							new Connection_error()
									.showAlertDialog(
											Dashboard_csm.this,
											false,
											"We can not detect any internet connectivity. Please check your internet connection and try again.",
											"Error");
						}
					});
				}
			}
		});

		thread.start();
	}

	/**
	 * Builds the dashboard and wires the tile taps; every chart stays empty until its tile is
	 * tapped and the request succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the chart layout into frameLayout, inherited from BaseActivity, so the
		// findViewById calls below find their views only after this line.
		getLayoutInflater().inflate(R.layout.activity_piechart, frameLayout);

		gridView = (GridView) findViewById(R.id.gv_home);
		// The adapter gets the three tile arrays, so grid positions follow their index order.
		Adapter_dashboard adapter = new Adapter_dashboard(this, labels,
				iconIds, colors);
		gridView.setAdapter(adapter);

		// Created before the tap listener is set, because every request calls
		// progressDialog.show() first.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait...");

		tvX = (TextView) findViewById(R.id.tvXMax);
		tvY = (TextView) findViewById(R.id.tvYMax);
		piechart = (PieChart) findViewById(R.id.piechart);
		barchart = (BarChart) findViewById(R.id.barchart);
		teamRankingLayout = (LinearLayout) findViewById(R.id.ll_team_ranking);
		barchart1 = (BarChart) findViewById(R.id.barchart1);
		horizontalChart = (HorizontalBarChart) findViewById(R.id.horichart);

		// Starts as "Dashboard"; each tile tap replaces it with the tile name.
		heading = (TextView) findViewById(R.id.tv_headingggggggg);
		heading.setText("Dashboard");

		// Each position shows its own chart and hides the others before its request starts.
		// Position 5, and any higher position, shows today's closures on barchart1.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Attendance and FollowUps Today both use piechart; the set_ method of the later
				// tap restyles it entirely.
				if (position == 0) {
					piechart.setVisibility(View.VISIBLE);
					barchart.setVisibility(View.INVISIBLE);

					barchart1.setVisibility(View.INVISIBLE);
					horizontalChart.setVisibility(View.INVISIBLE);
					teamRankingLayout.setVisibility(View.INVISIBLE);
					heading.setText("Attendance");
					get_attendance_data_from_server();

				} else if (position == 1) {
					piechart.setVisibility(View.INVISIBLE);
					barchart.setVisibility(View.VISIBLE);

					horizontalChart.setVisibility(View.INVISIBLE);
					barchart1.setVisibility(View.INVISIBLE);
					teamRankingLayout.setVisibility(View.INVISIBLE);
					heading.setText("Performance");
					get_performance_data_from_server();
				} else if (position == 2) {
					piechart.setVisibility(View.VISIBLE);
					barchart.setVisibility(View.INVISIBLE);
					horizontalChart.setVisibility(View.INVISIBLE);
					barchart1.setVisibility(View.INVISIBLE);
					teamRankingLayout.setVisibility(View.INVISIBLE);
					heading.setText("FollowUps Today");
					get_followupstoday_data_from_server();

				} else if (position == 3) {
					heading.setText("Active Leads");
					piechart.setVisibility(View.INVISIBLE);
					barchart.setVisibility(View.INVISIBLE);
					barchart1.setVisibility(View.INVISIBLE);
					horizontalChart.setVisibility(View.VISIBLE);
					teamRankingLayout.setVisibility(View.INVISIBLE);
					get_activeleads_data_from_server();

				} else if (position == 4) {
					piechart.setVisibility(View.INVISIBLE);
					barchart.setVisibility(View.INVISIBLE);

					barchart1.setVisibility(View.VISIBLE);
					horizontalChart.setVisibility(View.INVISIBLE);
					// Starting the request before hiding the ranking layout and setting the
					// heading is harmless: the worker's UI callback is queued on the main thread
					// and can only run after this handler returns.
					get_todayswork_data_from_server();
					teamRankingLayout.setVisibility(View.INVISIBLE);
					heading.setText("Today's Work");
				} else {
					piechart.setVisibility(View.INVISIBLE);
					barchart.setVisibility(View.INVISIBLE);

					horizontalChart.setVisibility(View.INVISIBLE);
					barchart1.setVisibility(View.VISIBLE);
					teamRankingLayout.setVisibility(View.VISIBLE);
					heading.setText("Team Ranking");
					get_team_ranking();
				}

			}
		});

	}

	/**
	 * Logs when a chart that still has this activity as listener loses its selection.
	 */
	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");

	}

	/**
	 * Logs the tapped value, its x and its data set index; a null entry is ignored.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {
		if (e == null)
			return;
		Log.e("VAL SELECTED", "Value: " + e.getY() + ", index: " + h.getX()
				+ ", DataSet index: " + h.getDataSetIndex());
	}

	/**
	 * Styles the horizontal bar chart and draws one single-bar data set per lead kind, so each bar
	 * gets its own colour and legend entry.
	 */
	public void set_active_leads() {
		horizontalChart.setOnChartValueSelectedListener(this);

		horizontalChart.setDrawBarShadow(false);

		horizontalChart.setDrawValueAboveBar(true);

		horizontalChart.getDescription().setEnabled(false);

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		horizontalChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		horizontalChart.setPinchZoom(false);

		horizontalChart.setDrawGridBackground(false);

		XAxis xl = horizontalChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(false);
		xl.setGranularity(10f);

		YAxis yl = horizontalChart.getAxisLeft();
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setAxisMinimum(0f); // this replaces setStartAtZero(true)

		YAxis yr = horizontalChart.getAxisRight();
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(false);
		yr.setAxisMinimum(0f); // this replaces setStartAtZero(true)

		// setting data
		setData_attendance(12);

		// add a nice and smooth animation
		horizontalChart.setFitBars(true);
		horizontalChart.animateY(2500);

		Legend l = horizontalChart.getLegend();
		l.setEnabled(true);

		ArrayList<BarEntry> barEntry1 = new ArrayList<>();
		ArrayList<BarEntry> barEntry2 = new ArrayList<>();
		ArrayList<BarEntry> barEntry3 = new ArrayList<>();
		// Each count is parsed here, and its bar sits at x = index so the tap handler can map
		// h.getX() back to leadLabels.
		barEntry1.add(new BarEntry(0f, Integer.parseInt(leadCounts[0])));
		barEntry2.add(new BarEntry(1f, Integer.parseInt(leadCounts[1])));
		barEntry3.add(new BarEntry(2f, Integer.parseInt(leadCounts[2])));
		BarDataSet barDataSet1 = new BarDataSet(barEntry1,
				leadLabels[0]);
		barDataSet1.setColors(ColorTemplate.VORDIPLOM_COLORSsky);

		BarDataSet barDataSet2 = new BarDataSet(barEntry2,
				leadLabels[1]);
		barDataSet2.setColors(ColorTemplate.VORDIPLOM_COLORSyellow);

		BarDataSet barDataSet3 = new BarDataSet(barEntry3,
				leadLabels[2]);
		barDataSet3.setColors(ColorTemplate.VORDIPLOM_COLORSorange);

		// Three data sets in one BarData; the legend names them Hot, Cold and Warm from their
		// labels.
		BarData theData = new BarData(barDataSet1, barDataSet2, barDataSet3);

		horizontalChart.setData(theData);
		horizontalChart.invalidate();

		Legend legend = horizontalChart.getLegend();
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend.setDrawInside(false);
		legend.setFormSize(8f);
		legend.setXEntrySpace(4f);

		// Replaces the this listener registered at the top of the method; a tap opens
		// Followups_today_tlwise with the tapped kind as heading, e.g. the bar at x 1 sends
		// "Cold".
		horizontalChart
				.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

					@Override
					public void onValueSelected(Entry e, Highlight h) {

						for (int i = 0; i < leadCounts.length; i++) {
							// The tapped bar is matched by its position, so equal counts start
							// only the one tapped.
							if (i == (int) h.getX()) {

								Intent in = new Intent(getApplicationContext(),
										Followups_today_tlwise.class);
								in.putExtra("heading", leadLabels[i]);
								startActivity(in);
							}
						}
					}

					@Override
					public void onNothingSelected() {

					}
				});

	}

	/**
	 * Configures the attendance pie, then fills it from attendanceCounts through setData_attendance.
	 */
	public void set_attendance() {
		// Slices show raw counts rather than percentages.
		piechart.setUsePercentValues(false);

		piechart.getDescription().setEnabled(false);

		piechart.setExtraOffsets(5, 5, 5, 5);

		piechart.setDragDecelerationFrictionCoef(0.95f);

		// Built from totalStrength as it stands now, so the centre shows the Total from the latest
		// successful attendance reply.
		piechart.setCenterText(generateCenterSpannableText_atten());

		piechart.setDrawHoleEnabled(true);
		piechart.setHoleColor(Color.WHITE);

		piechart.setTransparentCircleColor(Color.WHITE);
		piechart.setTransparentCircleAlpha(110);

		// Hole radius 58 and transparent circle 61, both in percent of the pie radius, leave a
		// translucent ring 3 percent wide around the centre text.
		piechart.setHoleRadius(58f);
		piechart.setTransparentCircleRadius(61f);

		piechart.setDrawCenterText(true);

		piechart.setRotationAngle(0);
		// enable rotation of the chart by touch
		piechart.setRotationEnabled(true);
		piechart.setHighlightPerTapEnabled(true);

		piechart.setDrawSliceText(false);

		piechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, Highlight h) {

				for (int i = 0; i < attendanceCounts.length; i++) {
					if (e.getY() == Integer.parseInt(attendanceCounts[i])) {

					}
				}
			}

			@Override
			public void onNothingSelected() {

			}
		});

		// Fills the pie from attendanceCounts after all styling above, then animates it in over
		// 1400 ms.
		setData_attendance(2);

		piechart.animateY(1400, Easing.EaseInOutQuad);

		Legend l = piechart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setFormSize(15f);
		l.setDrawInside(false);
		l.setTextColor(R.color.white);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

		// entry label styling
		piechart.setEntryLabelColor(Color.WHITE);
		piechart.setEntryLabelTextSize(12f);
	}

	/**
	 * Draws closureCounts on barchart1 as three single-bar data sets at x 0, 1 and 2; the x axis
	 * is hidden, so the coloured legend entries name the bars.
	 */
	public void set_closures() {
		barchart1.getDescription().setEnabled(false);
		barchart1.setMaxVisibleValueCount(60);

		horizontalChart.setDrawValueAboveBar(true);
		barchart1.setPinchZoom(false);
		barchart1.setDrawBarShadow(false);
		barchart1.setDrawGridBackground(false);

		XAxis xAxis = barchart1.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setEnabled(false);

		YAxis leftAxis = barchart1.getAxisLeft();

		leftAxis.setDrawGridLines(false);
		barchart1.animateY(2000);

		Legend l = barchart1.getLegend();
		l.setEnabled(true);

		ArrayList<BarEntry> barEntry1 = new ArrayList<>();
		ArrayList<BarEntry> barEntry2 = new ArrayList<>();
		ArrayList<BarEntry> barEntry3 = new ArrayList<>();
		// Parsed here on the UI thread; a non-numeric count throws NumberFormatException outside
		// the request's try block.
		barEntry1.add(new BarEntry(0.0f, Integer.parseInt(closureCounts[0])));
		barEntry2.add(new BarEntry(1f, Integer.parseInt(closureCounts[1])));
		barEntry3.add(new BarEntry(2f, Integer.parseInt(closureCounts[2])));
		BarDataSet barDataSet1 = new BarDataSet(barEntry1, closureLabels[0]);
		barDataSet1.setColors(ColorTemplate.VORDIPLOM_COLORSsky);
		BarDataSet barDataSet2 = new BarDataSet(barEntry2, closureLabels[1]);
		barDataSet2.setColors(ColorTemplate.VORDIPLOM_COLORSyellow);
		BarDataSet barDataSet3 = new BarDataSet(barEntry3, closureLabels[2]);
		barDataSet3.setColors(ColorTemplate.VORDIPLOM_COLORSorange);

		BarData theData = new BarData(barDataSet1, barDataSet2, barDataSet3);
		// Replaces any today's-work bars left on the shared barchart1.
		barchart1.setData(theData);
		barchart1.invalidate();

		barchart1
				.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

					@Override
					public void onValueSelected(Entry e, Highlight h) {
						// The loop bound comes from leadStageCounts, but the labels come from
						// closureLabels. Both arrays must keep the same length, 3. The heading
						// gets "Closures" appended with no space, e.g. "New LeadsClosures".
						for (int i = 0; i < leadStageCounts.length; i++) {
							if (i == (int) h.getX()) {

								Intent in = new Intent(getApplicationContext(),
										Followups_today_tlwise.class);
								in.putExtra("heading", closureLabels[i]
										+ "Closures");
								startActivity(in);
							}
						}
					}

					@Override
					public void onNothingSelected() {

					}
				});

	}

	/**
	 * Restyles the shared piechart for follow-ups with the same hole and legend values as
	 * set_attendance, but its own centre text and tap action.
	 */
	public void set_followups() {
		piechart.getDescription().setEnabled(false);

		piechart.setExtraOffsets(5, 5, 5, 5);

		piechart.setDragDecelerationFrictionCoef(0.95f);

		piechart.setCenterText(generateCenterSpannableText());

		piechart.setDrawHoleEnabled(true);
		piechart.setHoleColor(Color.WHITE);

		piechart.setTransparentCircleColor(Color.WHITE);
		piechart.setTransparentCircleAlpha(110);

		piechart.setHoleRadius(58f);
		piechart.setTransparentCircleRadius(61f);

		piechart.setDrawCenterText(true);

		piechart.setRotationAngle(0);
		// enable rotation of the chart by touch
		piechart.setRotationEnabled(true);
		piechart.setHighlightPerTapEnabled(true);

		// add a selection listener
		piechart.setOnChartValueSelectedListener(this);

		piechart.setDrawSliceText(false);

		// Fills four slices from followupCounts with labels from followupLabels.
		setData_followups(4);

		piechart.animateY(1400, Easing.EaseInOutQuad);

		Legend l = piechart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setFormSize(15f);
		l.setDrawInside(false);
		l.setTextColor(R.color.white);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

		// entry label styling
		piechart.setEntryLabelColor(Color.WHITE);
		piechart.setEntryLabelTextSize(12f);

		// Replaces the this listener set above. For a pie the highlight's x is the slice index, so
		// tapping slice 2 sends "Yet to be Visited" as heading.
		piechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, Highlight h) {

				for (int i = 0; i < followupCounts.length; i++) {
					if (i == (int) h.getX()) {

						Intent in = new Intent(getApplicationContext(),
								Followups_today_tlwise.class);
						in.putExtra("heading", followupLabels[i]);
						startActivity(in);
					}
				}
			}

			@Override
			public void onNothingSelected() {

			}
		});

	}

	/**
	 * Works like set_closures but from leadStageCounts and leadStageLabels; both draw on
	 * barchart1, so each call replaces the other's data and tap listener.
	 */
	public void set_leads() {
		barchart1.getDescription().setEnabled(false);
		barchart1.setMaxVisibleValueCount(60);

		horizontalChart.setDrawValueAboveBar(true);
		barchart1.setPinchZoom(false);
		barchart1.setDrawBarShadow(false);
		barchart1.setDrawGridBackground(false);

		XAxis xAxis = barchart1.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setEnabled(false);

		YAxis leftAxis = barchart1.getAxisLeft();

		leftAxis.setDrawGridLines(false);
		barchart1.animateY(2000);

		Legend l = barchart1.getLegend();
		l.setEnabled(true);

		ArrayList<BarEntry> barEntry1 = new ArrayList<>();
		ArrayList<BarEntry> barEntry2 = new ArrayList<>();
		ArrayList<BarEntry> barEntry3 = new ArrayList<>();
		barEntry1.add(new BarEntry(0.0f, Integer.parseInt(leadStageCounts[0])));
		barEntry2.add(new BarEntry(1f, Integer.parseInt(leadStageCounts[1])));
		barEntry3.add(new BarEntry(2f, Integer.parseInt(leadStageCounts[2])));
		BarDataSet barDataSet1 = new BarDataSet(barEntry1, leadStageLabels[0]);
		barDataSet1.setColors(ColorTemplate.VORDIPLOM_COLORSsky);
		BarDataSet barDataSet2 = new BarDataSet(barEntry2, leadStageLabels[1]);
		barDataSet2.setColors(ColorTemplate.VORDIPLOM_COLORSyellow);
		BarDataSet barDataSet3 = new BarDataSet(barEntry3, leadStageLabels[2]);
		barDataSet3.setColors(ColorTemplate.VORDIPLOM_COLORSorange);

		BarData theData = new BarData(barDataSet1, barDataSet2, barDataSet3);
		barchart1.setData(theData);
		barchart1.invalidate();

		barchart1
				.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

					@Override
					public void onValueSelected(Entry e, Highlight h) {
						// Matches the bar by its x position, so tapping the bar at x 0 sends "New
						// Leads" as the heading.
						for (int i = 0; i < leadStageCounts.length; i++) {
							if (i == (int) h.getX()) {

								Intent in = new Intent(getApplicationContext(),
										Followups_today_tlwise.class);
								in.putExtra("heading", leadStageLabels[i]);
								startActivity(in);
							}
						}
					}

					@Override
					public void onNothingSelected() {

					}
				});

	}

	/**
	 * Draws two stacked bars on barchart: bar 0 is the target alone and bar 1 splits the same
	 * target into achieved and remaining points.
	 */
	public void set_performance() {
		barchart.setOnChartValueSelectedListener(this);

		barchart.getDescription().setEnabled(false);

		barchart.setMaxVisibleValueCount(40);

		// scaling can now only be done on x- and y-axis separately
		barchart.setPinchZoom(false);

		barchart.setDrawGridBackground(false);

		barchart.setDrawBarShadow(false);

		// Values are drawn inside the bars, in the white text colour set on the data below.
		barchart.setDrawValueAboveBar(false);

		// Off, so a tap highlights one stack segment rather than the whole bar.
		barchart.setHighlightFullBarEnabled(false);

		YAxis yaxis = barchart.getAxisLeft();
		yaxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

		yaxis = barchart.getAxisRight();
		yaxis.setEnabled(false);

		XAxis xAxis = barchart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.TOP);
		xAxis.setEnabled(false);

		Legend l = barchart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(8f);
		l.setFormToTextSpace(4f);
		l.setXEntrySpace(6f);

		ArrayList<BarEntry> values = new ArrayList<BarEntry>();

        // Bar 0 stacks {points, 0} and bar 1 stacks {achievedPoints, remainingPoints}; with a
        // target of 100 and 60 achieved both bars reach 100, the second split into 60 and 40.
        int[] bottomSegments = { points, achievedPoints };
        int[] topSegments = {0, remainingPoints};

		for (int i = 0; i < 2; i++) {

			values.add(new BarEntry(i,
					new float[] { bottomSegments[i], topSegments[i] }, getResources()

					.getDrawable(R.drawable.star_icon)));
		}

		// On later calls only the entries are swapped into the existing set. Colours and stack
		// labels from the first call stay as they were.
		if (barchart.getData() != null	&& barchart.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet) barchart.getData().getDataSetByIndex(0);
			set1.setValues(values);
			barchart.getData().notifyDataChanged();
			barchart.notifyDataSetChanged();
		} else {
			BarDataSet set1;

			set1 = new BarDataSet(values, "/Closures");
			set1.setDrawIcons(false);
			set1.setColors(getColors());
			set1.setStackLabels(new String[] { "Target", "Achieved", "Closures" });

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			// Half-unit bars at x 0 and 1 leave an equal gap between the two stacks.
			data.setBarWidth(.5f);
			data.setValueTextColor(Color.WHITE);

			barchart.setData(data);
		}

		// Registered on every call. It replaces the listener set to this at the top of the method.
		barchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, Highlight h) {

				Intent in = new Intent(getApplicationContext(),
						Target_whole_teamtl.class);
				startActivity(in);

			}

			@Override
			public void onNothingSelected() {

			}
		});

		// Fit bars pads the x range by half a bar width on each side, so the bars at 0 and 1 are
		// not clipped at the edges.
		barchart.setFitBars(true);
		barchart.invalidate();

	}

}
