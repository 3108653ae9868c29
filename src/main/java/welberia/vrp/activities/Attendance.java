/*
 * Lets the user choose a start and an end date, then fetches attendance records for that range and
 * shows them as a list with counts. Each date view opens a picker dialog. Pressing Set writes the
 * chosen day, month and year into string fields. Once both views have text,
 * get_attendance_data_from_server posts those fields with identifiers from secure preferences on a
 * worker thread and fills five parallel arrays from the reply. A runnable on the UI thread then
 * reads those arrays and the status fields to update the counts, the adapter and the error text.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_attendance;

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

public class Attendance extends BaseActivity{


    String[] months={"January","February","March","April","May","June","july","August","September","October","November","December"};

    /**
     * Date parts are held as strings because they are cut from the displayed "d/m/yyyy" text. The
     * to-parts stay null until the end date is picked.
     */
    String fromDay,fromMonth,fromYear,toDay,toMonth,toYear,statusCode,statusMessage;

    /**
     * Taken once in onCreate, so the picker always opens at the screen's creation date, not at the
     * last date picked.
     */
    Calendar calendar;
    ArrayList<String> entries=new ArrayList<String>();
    ArrayList<String> extraEntries=new ArrayList<String>();

    ListView attendanceList;
    ProgressBar progressBar;

    TextView presentView,leaveView,fromDateView,toDateView,errorView;

    ImageView map;

    private int mDay;
    private int mYear;
    private int mMonth;

    /**
     * Shows the date picker for one end of the range. A dateType of "From" (case-insensitive) sets
     * the start date; any other value sets the end date.
     */
    private void Month_dialog(final String dateType) {
        System.out.println("Inside Dialog Box");
        final Dialog dialog = new Dialog(Attendance.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.show();

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);

        Button set = (Button) dialog.findViewById(R.id.date_time_set);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // A null listener means no change callbacks, so the picked date is read only when Set is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        /** Listener for button **/
        set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // DatePicker.getMonth is zero-based, with January as 0.
                Integer day = datePicker.getDayOfMonth();
                Integer month = datePicker.getMonth();
                Integer year = datePicker.getYear();
                String paddedMonth = null;
                if (month.toString().length() == 1){
                    paddedMonth = "0" + month.toString();
                } else {
                    paddedMonth = month.toString();
                }

                if (dateType.equalsIgnoreCase("From")){
                    // Month is shown one-based and not zero-padded. For example, picking 5 June
                    // 2018 gives month 5, so the text is "5/6/2018". Splitting it gives fromDay
                    // "5", fromMonth "6" and fromYear "2018".
                    fromDateView.setText(day + "/" + (month + 1) + "/" +year);
                    String[] split = fromDateView.getText().toString().split("/");
                    fromDay = split[0];
                    fromMonth = split[1];
                    fromYear = split[2];
                }else{
                    toDateView.setText(day + "/" + (month + 1) + "/" +year);
                    String[] split = toDateView.getText().toString().split("/");
                    toDay = split[0];
                    toMonth = split[1];
                    toYear = split[2];
                }

                // A request fires only when both ends have text. Picking the first end alone does
                // nothing, and every later pick of either end fetches again.
                if (fromDateView.getText().length()>0 && toDateView.getText().length()>0){
                    get_attendance_data_from_server();
                }

            }
        });
        /** Listener for cancel button **/
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * These four-entry arrays are what the UI runnable reads until a success reply replaces them.
     */
    String dates[] = {"4/Jun/2018","5/Jun/2018","6/Jun/2018","7/Jun/2018"};
    String statuses[] ={"Present","Holiday","Leave","Present"};
    String reasons[] ={"Present","Holiday","Leave","Present"};
    String latitudes[] ={"Present","Holiday","Leave","Present"};
    String longitudes[] ={"Present","Holiday","Leave","Present"};
    int present,absent;

    /**
     * Clears any old error and hides the list and the map behind the progress bar. The POST then
     * runs on a new thread, because Android forbids network calls on the main thread.
     */
    public void get_attendance_data_from_server(){

        errorView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        attendanceList.setVisibility(View.INVISIBLE);
        map.setVisibility(View.INVISIBLE);

        new Thread(new Runnable() {
            public void run() {

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://api.example/VPRPWebService.asmx/GetAttendanceByDateRange");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    // MobileNo and EmployeeId are both sent from the stored "id" value. Missing
                    // keys are sent as empty strings, because get_spdata defaults to "".
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("EmployeeId", get_spdata(getApplicationContext(), "id")));
                    // The date is sent as year-month-day without padding, for example "2018-6-5".
                    nameValuePairs.add(new BasicNameValuePair("AttendanceFrom", fromYear+"-"+fromMonth+"-"+fromDay));
                    nameValuePairs.add(new BasicNameValuePair("AttendanceTo", toYear+"-"+toMonth+"-"+toDay));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // BasicResponseHandler throws on an HTTP status of 300 or above, which drops
                    // into the outer catch and shows "Network Error".
                    String responseBody = httpclient.execute(httppost, new BasicResponseHandler());
                    System.out.println("Response : " + responseBody);
                    try {
                        // Wrapping the body in brackets lets a single JSON object parse as a
                        // one-element array, so the loop runs once for an object reply.
                        JSONArray replyArray = new JSONArray("[" + responseBody + "]");
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject reply = (JSONObject) replyArray.get(i);
                            // getString throws if the key is absent, which also ends in the outer
                            // catch.
                            statusCode = reply.getString("XCNF1");
                            statusMessage = reply.getString("XCNF2");
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                String recordList = reply.getString("dstlists");

                                JSONArray recordArray = new JSONArray(recordList);
                                // All five arrays are sized to the record count and filled at the
                                // same index j. An empty record list gives zero-length arrays, and
                                // both counts then show 0.
                                dates = new String[recordArray.length()];
                                statuses = new String[recordArray.length()];
                                reasons = new String[recordArray.length()];
                                latitudes = new String[recordArray.length()];
                                longitudes = new String[recordArray.length()];

                                for (int j = 0; j < recordArray.length(); j++) {

                                    JSONObject record = (JSONObject) recordArray.get(j);

                                    dates[j] = record.getString("Attendance_Date");
                                    statuses[j] = record.getString("Status");
                                    reasons[j] = record.getString("tmreason");
                                    latitudes[j] = record.getString("Latitude");
                                    longitudes[j] = record.getString("Longitude");
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Rethrowing passes a parse failure to the outer catch, so the UI runnable
                        // below is never posted for it.
                        throw e;
                    }

                    // View updates must run on the UI thread. This runnable reads statusCode and
                    // the arrays that the worker thread has just written.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                            if (statusCode.equalsIgnoreCase("0X1")){
                                map.setVisibility(View.VISIBLE);
                                attendanceList.setVisibility(View.VISIBLE);
                                present=0;
                                absent=0;
                                for (int j=0; j<statuses.length; j++){
                                    // "Present" is matched case-sensitively anywhere in the
                                    // status, while "Late In Reporting" is an exact match that
                                    // ignores case. For example, statuses
                                    // {"Present","Holiday","Leave","Present"} give present 2.
                                    if (statuses[j].contains("Present") || statuses[j].equalsIgnoreCase("Late In Reporting")){
                                        present++;
                                    }
                                }
                                // Absent counts every status that is not present, holidays
                                // included, so that example shows 2 in leaveView.
                                absent=statuses.length-present;
                                leaveView.setText(""+absent);
                                presentView.setText(""+present);

                                // The adapter gets dates, statuses and coordinates, but not
                                // reasons.
                                Adapter_attendance adapter = new Adapter_attendance(Attendance.this, dates,statuses,latitudes,longitudes);
                                attendanceList.setAdapter(adapter);
                            }else{
                                // A reply that is not a success shows the server's message, and
                                // the list and map stay hidden.
                                errorView.setText(statusMessage);
                            }

                        }
                    });

                } catch (Exception e) {

                    // Any failure in the request itself, or a reply that does not parse, lands here
                    // and shows a fixed "Network Error" text.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }



    /**
     * super.onCreate must come first, because it sets up frameLayout and tv_heading, which are
     * used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The screen's own layout goes inside the base layout's content frame, so the shared
        // header and navigation stay around it.
        getLayoutInflater().inflate(R.layout.activity_attendance, frameLayout);
        tv_heading.setText("Attendance");

        calendar=Calendar.getInstance();
        fromDateView=(TextView)findViewById(R.id.tv_from);
        toDateView=(TextView)findViewById(R.id.tv_to);


        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);

        attendanceList=(ListView)findViewById(R.id.lv_attendance);
        progressBar=(ProgressBar)findViewById(R.id.progressBar17);
        errorView=(TextView)findViewById(R.id.tv_error);

        presentView=(TextView)findViewById(R.id.tv_present);
        leaveView=(TextView)findViewById(R.id.tv_leave);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Month_dialog("From");
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Month_dialog("To");
            }
        });

        // The progress bar stays hidden until a request starts.
        progressBar.setVisibility(View.INVISIBLE);

        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);

        map = (ImageView)findViewById(R.id.iv_map);

        // The map appears only after a success reply.
        map.setVisibility(View.INVISIBLE);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Calendar.MONTH is zero-based, which matches the index into months. This value is
        // overwritten with a number once a start date is picked.
        fromMonth=months[cal.get(Calendar.MONTH)];
        fromYear=""+cal.get(Calendar.YEAR);

        attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }
}
