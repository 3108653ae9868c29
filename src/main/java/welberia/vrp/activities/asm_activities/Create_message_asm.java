/*
 * Lets the user compose a message, pick its type and audience, and post it to the server. Choosing
 * Individual in sendTypeSpinner fetches a CSM list (request action TL1) into csmNames and
 * csmMobiles and fills csmSpinner. Picking a CSM then fetches that CSM's DSTs (action Fos) into
 * the parallel receiverLabels, mobileNumbers and receiverTypeCodes arrays, which feed
 * multiSpinner. The text of the multiSpinner selection is kept in selectedReceiver and matched
 * back to array indices on Send. send_message then joins the matching numbers and type codes into
 * comma-separated request fields. The other send types skip the lists and post only their
 * ActionType, and every request runs on its own thread and reports back through runOnUiThread.
 */
package welberia.vrp.activities.asm_activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.constants.KeyPairBoolData;
import welberia.vrp.constants.MultiSpinnerSearch;
import welberia.vrp.constants.SpinnerListener;
import welberia.vrp.dialoges.Connection_error;

import java.util.ArrayList;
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

public class Create_message_asm extends BaseActivity {
    Spinner messageTypeSpinner,sendTypeSpinner,csmSpinner;
    EditText messageText;
    LinearLayout contactsLayout;
    TextView sendButton;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    MultiSpinnerSearch multiSpinner;
    /**
     * These labels are posted unchanged as MessageType, except that the Send handler stops
     * Invitation with a toast before any request.
     */
    String[] messageTypes={"Message","Appreciation","Warning","Invitation"};
    /**
     * The send-type listener matches these labels as text, ignoring case, and maps each one to an
     * ActionType value.
     */
    String[] sendTypes={"All","All CSM","All DST","Individual"};
    /**
     * Filled by the non-Fos fetch and kept parallel by index. csmSpinner positions index straight
     * into csmMobiles.
     */
    String[] csmNames=null,csmMobiles=null;
    /**
     * responseStatus and responseMessage are shared by both fetches and by send_message, so each
     * reply overwrites the last one. actionType is set by the send-type listener and posted with
     * the message. selectedMobileNos and selectedTypes are rebuilt on every send.
     */
    String responseStatus, responseMessage,actionType,selectedMobileNos,selectedTypes;
    /**
     * These three arrays are parallel and built by the Fos fetch. Index 0 is the selected CSM with
     * type code T, and each later index is a DST with type code D.
     */
    String[] receiverLabels=null,mobileNumbers=null,receiverTypeCodes=null;
    /**
     * Holds the text of the multiSpinner selection. The Send handler treats an empty value or
     * Select DST as no receiver chosen.
     */
    String selectedReceiver="0";
    /**
     * Holds indices into mobileNumbers and receiverTypeCodes for the chosen receivers; it is
     * filled by the Send handler and read by send_message.
     */
    ArrayList<Integer> selectedIndices=new ArrayList<Integer>();

    /**
     * The actionType parameter is the request action, TL1 or Fos, and it shadows the field of the
     * same name, so the posted ActionType set by the send-type listener is not changed. Clearing
     * selectedReceiver first means a choice from an earlier list cannot pass validation after the
     * list is rebuilt.
     */
    public void get_csm_list(final String actionType, final String mobileNo){

        progressBar.setVisibility(View.VISIBLE);
        multiSpinner.setVisibility(View.INVISIBLE);
        selectedReceiver="";

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/GetTL2WiseBelowUser");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType",actionType));
                    nameValuePairs.add(new BasicNameValuePair("TL1MobileNo",mobileNo));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    final String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try {
                        // The reply is a single object; wrapping it in brackets lets it be parsed
                        // as a one-element array.
                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);
                            responseStatus = responseObject.getString("XCNF1");
                            responseMessage = responseObject.getString("XCNF2");

                            try {
                                if(responseStatus.equalsIgnoreCase("0X1")){
                                    String rowsText = responseObject.getString("dstlists");
                                    JSONArray rows = new JSONArray(rowsText);
                                    // Slot 0 needs the CSM chosen in csmSpinner. A Fos call
                                    // therefore depends on csmMobiles from an earlier TL1 fetch at
                                    // the same positions.
                                    if(actionType.equalsIgnoreCase("Fos")){
                                        // first entry is the selected CSM itself, followed by its DSTs
                                        receiverLabels = new String[rows.length()+1];
                                        mobileNumbers = new String[rows.length()+1];
                                        receiverTypeCodes = new String[rows.length()+1];
                                        // The label has the form name(CSM)/- mobile, and Send
                                        // matches the text after /- against mobileNumbers. For
                                        // example, a CSM at spinner position 2 takes csmMobiles[2]
                                        // for both the label and slot 0.
                                        receiverLabels[0] = csmSpinner.getSelectedItem().toString()+"(CSM)/- "+csmMobiles[csmSpinner.getSelectedItemPosition()];
                                        mobileNumbers[0] = csmMobiles[csmSpinner.getSelectedItemPosition()];
                                        receiverTypeCodes[0] = "T";
                                    }
                                    else {
                                        // Replaced as a whole. csmSpinner stays aligned with
                                        // csmMobiles only because its adapter is rebuilt from
                                        // csmNames in the same order.
                                        csmNames = new String[rows.length()];
                                        csmMobiles = new String[rows.length()];
                                    }
                                    
                                    // For Fos, row j is stored at j+1 because slot 0 holds the
                                    // CSM; with 3 rows, the arrays have length 4 and fill slots 1
                                    // to 3.
                                    for (int j = 0; j < rows.length(); j++) {
                                        JSONObject row = (JSONObject) rows.get(j);

                                        if(actionType.equalsIgnoreCase("Fos")){
                                            receiverLabels[j+1] = row.getString("RetailerName")+"/- "+row.getString("MobileNo");
                                            mobileNumbers[j+1] = row.getString("MobileNo");
                                            receiverTypeCodes[j+1] = "D";
                                        }
                                        else {
                                            csmNames[j] = row.getString("RetailerName");
                                            csmMobiles[j] = row.getString("MobileNo");
                                        }
                                    }
                                }
                            }
                            catch (Exception e){ throw e; }
                        }
                    }
                    catch (Exception e){ throw e; }

                    // A reply that does not parse goes to the outer catch, so this runs only for
                    // a parsed reply.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Runs on the UI thread, so the spinners and adapters are changed only
                            // here and not on the worker.
                            if(responseStatus.equalsIgnoreCase("0X1")) {
                                List<KeyPairBoolData> listArray = new ArrayList<KeyPairBoolData>();
                                if(actionType.equalsIgnoreCase("Fos")) {
                                    multiSpinner.setVisibility(View.VISIBLE);
                                    // Item ids start at 1, so each id is its array index plus one.
                                    for (int i = 0; i < receiverLabels.length; i++) {
                                        KeyPairBoolData item = new KeyPairBoolData();
                                        item.setId(i + 1);
                                        item.setName(receiverLabels[i]);
                                        item.setSelected(false);
                                        listArray.add(item);
                                    }

                                    multiSpinner.setItems(listArray, -1, new SpinnerListener() {

                                        @Override
                                        public void onItemsSelected(List<KeyPairBoolData> items) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).isSelected()) {
                                                }
                                            }
                                        }
                                    });
                                }
                                else {
                                    // Setting a new adapter can fire csmSpinner's selection
                                    // listener, which then starts a Fos fetch for the selected
                                    // CSM.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Create_message_asm.this,
                                            android.R.layout.simple_spinner_item, csmNames);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    csmSpinner.setAdapter(adapter);
                                }
                            }
                            else {
                                if(actionType.equalsIgnoreCase("Fos")) {
                                    // no DSTs found: offer only the selected CSM
                                    multiSpinner.setVisibility(View.VISIBLE);
                                    // The arrays are rebuilt at length 1, so after this path Send
                                    // can match only the CSM's own number.
                                    receiverLabels = new String[1];
                                    mobileNumbers = new String[1];
                                    receiverTypeCodes = new String[1];
                                    receiverLabels[0] = csmSpinner.getSelectedItem().toString()+"(CSM)/- "+csmMobiles[csmSpinner.getSelectedItemPosition()];
                                    mobileNumbers[0] = csmMobiles[csmSpinner.getSelectedItemPosition()];
                                    receiverTypeCodes[0] = "T";

                                    List<KeyPairBoolData> listArray = new ArrayList<KeyPairBoolData>();
                                    for (int i = 0; i < receiverLabels.length; i++) {
                                        KeyPairBoolData item = new KeyPairBoolData();
                                        item.setId(i + 1);
                                        item.setName(receiverLabels[i]);
                                        item.setSelected(false);
                                        listArray.add(item);
                                    }

                                    multiSpinner.setItems(listArray, -1, new SpinnerListener() {

                                        @Override
                                        public void onItemsSelected(List<KeyPairBoolData> items) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).isSelected()) {
                                                }
                                            }
                                        }
                                    });
                                }
                                else {
                                    // For a TL1 request, a non-success status leaves csmSpinner's
                                    // old adapter in place and shows the server's message.
                                    new Connection_error().showAlertDialog(Create_message_asm.this, false, responseMessage,
                                            "Error");
                                }
                            }
                        }
                    });
                }
                catch (final Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception, from HTTP, JSON or a missing CSM entry, hides the
                            // spinner-progress and shows the connectivity dialog.
                            progressBar.setVisibility(View.INVISIBLE);
                            new Connection_error().showAlertDialog(Create_message_asm.this,false,"We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's layout is added to frameLayout from BaseActivity, and every view below is
        // looked up after this call.
        getLayoutInflater().inflate(R.layout.activity_create_message_asm, frameLayout);
        messageTypeSpinner = (Spinner)findViewById(R.id.sp_messagetype);
        sendTypeSpinner = (Spinner)findViewById(R.id.sp_sendtype);
        messageText = (EditText)findViewById(R.id.et_message);
        contactsLayout = (LinearLayout)findViewById(R.id.ll_contacts);
        progressBar = (ProgressBar) findViewById(R.id.pb_cm);
        sendButton = (TextView) findViewById(R.id.tv_send);
        // A single dialog is created here and shown by send_message for every send, then cancelled
        // when its reply or error arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        multiSpinner = (MultiSpinnerSearch) findViewById(R.id.searchMultiSpinnerUnlimited);
        csmSpinner = (Spinner)findViewById(R.id.sp_csm);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, messageTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        messageTypeSpinner.setAdapter(adapter);

        ArrayAdapter<String> sendTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sendTypes);
        sendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendTypeSpinner.setAdapter(sendTypeAdapter);

        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Each option sets the ActionType sent with the message.
                if(sendTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Individual")){
                    // Individual is posted as ActionType with the displayed text. Only this option
                    // shows the contacts area and fetches the CSM list.
                    actionType = sendTypeSpinner.getSelectedItem().toString();
                    contactsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // TL1 is the request action, and the mobile number is left empty for this
                    // fetch.
                    get_csm_list("TL1","");
                }
                else if(sendTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("All CSM")){
                    actionType = "AllTL1";
                    // Zero-size layout params hide the contacts area but keep it in the view tree,
                    // so it can be expanded again for Individual.
                    contactsLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                }
                else if(sendTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("All DST")){
                    actionType = "AllFOS";
                    contactsLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                }
                else {
                    actionType = "All";
                    contactsLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        csmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // Each CSM selection starts a Fos fetch for that CSM's number. It reads csmMobiles
                // at the spinner position, so it depends on csmMobiles having been filled by the
                // TL1 fetch in the same order.
                get_csm_list("Fos",csmMobiles[csmSpinner.getSelectedItemPosition()]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        multiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                TextView tv = (TextView) arg1.findViewById(R.id.listTextViewSpinner);
                // The selection text is read from the row's listTextViewSpinner view, so
                // selectedReceiver holds the label as displayed, such as one or more name/- mobile
                // entries.
                selectedReceiver = tv.getText().toString();

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is cleared first so that indices from an earlier press do not carry
                // over into this send.
                selectedIndices.clear();
                if(messageTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Invitation")) {
                    Toast.makeText(Create_message_asm.this,"Coming Soon...",Toast.LENGTH_SHORT).show();
                }
                else if(sendTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Individual")) {
                    // Both checks run, so a missing receiver and an empty message can be reported
                    // together, and nothing is sent.
                    if ((selectedReceiver.equalsIgnoreCase("") || selectedReceiver.equalsIgnoreCase("Select DST"))
                            || messageText.length() <= 0) {
                        if (messageText.length() == 0) {
                            messageText.setError("Fill Message");
                        }
                        if ((selectedReceiver.equalsIgnoreCase("") || selectedReceiver.equalsIgnoreCase("Select DST"))) {
                            Toast.makeText(Create_message_asm.this, "Select Receiver", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // entries look like "name/- mobile"; match the mobile numbers back to their indices
                        try {
                            // For example, "A/- 111,B/- 222" splits into two labels. Each label
                            // gives " 111" and " 222" after /-, and with the spaces removed these
                            // match the mobileNumbers entries whose indices are added.
                            if (selectedReceiver.contains(",")) {
                                String[] labels = selectedReceiver.split(",");
                                for(int j=0;j<labels.length;j++){
                                    String[] labelParts = labels[j].split("/-");
                                    for (int i = 0; i < mobileNumbers.length; i++) {
                                        // Every matching index is added, so a number that occurs
                                        // twice in mobileNumbers adds two indices.
                                        if(mobileNumbers[i].equalsIgnoreCase(labelParts[1].replace(" ",""))){
                                            selectedIndices.add(i);
                                        }
                                    }
                                }
                            }
                            else {
                                // A label without /- makes labelParts[1] throw. The empty catch
                                // then ends the matching, and send_message still runs with the
                                // indices found so far.
                                String[] labelParts = selectedReceiver.split("/-");
                                for (int i = 0; i < mobileNumbers.length; i++) {
                                    if(mobileNumbers[i].equalsIgnoreCase(labelParts[1].replace(" ",""))){
                                        selectedIndices.add(i);
                                    }
                                }
                            }
                        }
                        catch (Exception e){}

                        send_message();
                    }
                }
                else {
                    // Send types other than Individual need only non-empty text; their receivers
                    // are chosen by ActionType alone.
                    if(messageText.length()>0){
                        send_message();
                    }
                    else {
                        messageText.setError("Fill Message");
                    }
                }
            }
        });
    }

    /**
     * The receiver fields are built before the worker starts, because they read spinner state and
     * selectedIndices. For Individual, indices [0,2] with numbers m0 and m2 and codes T and D give
     * ReceiverMobileNo "m0,m2" and ReceiverType "T,D". For any other send type both fields stay
     * empty.
     */
    public void send_message(){

        progressDialog.show();
        selectedMobileNos="";
        selectedTypes="";
        if(sendTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Individual")) {
            for(int i=0;i<selectedIndices.size();i++){
                // The length of selectedTypes shows whether this is the first entry. Type codes
                // are always T or D, so only the first entry is written without a leading comma.
                if(selectedTypes.length()>0) {
                    selectedMobileNos = selectedMobileNos + "," + mobileNumbers[selectedIndices.get(i)];
                    selectedTypes = selectedTypes + "," + receiverTypeCodes[selectedIndices.get(i)];
                }
                else {
                    selectedMobileNos = mobileNumbers[selectedIndices.get(i)];
                    selectedTypes = receiverTypeCodes[selectedIndices.get(i)];
                }
            }
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/InsertMessageByTL2");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));
                    nameValuePairs.add(new BasicNameValuePair("MessageData", messageText.getText().toString()));
                    // SenderType is the stored utype value, and the other session fields use the
                    // same preference keys as the list fetches.
                    nameValuePairs.add(new BasicNameValuePair("SenderType", get_spdata(getApplicationContext(), "utype")));
                    nameValuePairs.add(new BasicNameValuePair("MessageType", messageTypeSpinner.getSelectedItem().toString()));
                    nameValuePairs.add(new BasicNameValuePair("ReceiverMobileNo", selectedMobileNos));
                    nameValuePairs.add(new BasicNameValuePair("ReceiverType", selectedTypes));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    final String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try {
                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        // The loop runs once over the wrapped reply and leaves status and message
                        // for the UI Runnable.
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);
                            responseStatus = responseObject.getString("XCNF1");
                            responseMessage = responseObject.getString("XCNF2");
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            // showAlertDialog is passed true with a Success title only when the
                            // status is 0X1; any other status shows the server's message with
                            // false and an Error title.
                            if (responseStatus.equalsIgnoreCase("0X1")) {
                                new Connection_error().showAlertDialog(Create_message_asm.this, true, responseMessage,
                                        "Success");
                            } else {
                                new Connection_error().showAlertDialog(Create_message_asm.this, false, responseMessage,
                                        "Error");
                            }
                        }
                    });
                }
                catch (final Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            // Any exception, including HTTP status and JSON errors, shows the same
                            // connectivity message after the progress dialog is cancelled.
                            new Connection_error().showAlertDialog(Create_message_asm.this,false,"We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
                        }
                    });
                }
            }
        });
        thread.start();
    }
}
