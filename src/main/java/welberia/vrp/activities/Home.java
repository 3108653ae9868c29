/*
 * Home screen: a set of tiles, each of which starts another activity or, for the cash tile, shows
 * a dialog. onCreate wires the tiles, calls get_points and then forceUpdate, which reads the
 * installed version name and starts ForceUpdateAsync. That task scrapes the app's store page off
 * the UI thread and keeps the version text it finds in the latestVersion field. In onPostExecute
 * it shows a non-cancellable update prompt when that text differs from the installed version.
 * onResume and onPause toggle the home button so it is unclickable and red only while this screen
 * is in front.
 */
package welberia.vrp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import welberia.vrp.R;
import welberia.vrp.activities.csm_activities.Message_board_csm;
import welberia.vrp.dialoges.E_top;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Home extends BaseActivity {

    LinearLayout messageBoardLayout,whereAmILayout,targetLayout,rewardsLayout,leadsLayout,spotIncentiveLayout;
    LinearLayout todaysActivityLayout,queryConcernLayout,cashLayout;

    ProgressDialog progressDialog;

    /**
     * Reads versionName from this app's own package info and hands it to the task. The comparison
     * itself happens when the task finishes.
     */
    public void forceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion,Home.this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_home, frameLayout);

        progressDialog = new ProgressDialog(Home.this);

        tv_heading.getLayoutParams().height=0;
        tv_heading.getLayoutParams().width=0;

        messageBoardLayout = (LinearLayout)findViewById(R.id.ll_messageboard);
        messageBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tile applies the shared mAnimation to itself before navigating, and builds
                // its intent from getApplicationContext().
                messageBoardLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Message_board_csm.class);
                startActivity(intent);

            }
        });

        whereAmILayout = (LinearLayout)findViewById(R.id.ll_whereami);
        whereAmILayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                whereAmILayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Ranking.class);
                startActivity(intent);

            }
        });

        targetLayout = (LinearLayout)findViewById(R.id.ll_target);
        targetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                targetLayout.setAnimation(mAnimation);
                Intent intent = new Intent(getApplicationContext(), Performance.class);
                // Performance is opened with empty "name" and "mno" extras.
                intent.putExtra("name","");
                intent.putExtra("mno","");
                startActivity(intent);


            }
        });

        rewardsLayout = (LinearLayout)findViewById(R.id.ll_rewards);
        rewardsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rewardsLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Reward_recognition.class);
                startActivity(intent);

            }
        });

        leadsLayout = (LinearLayout)findViewById(R.id.ll_leads);
        leadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leadsLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Leads.class);
                startActivity(intent);

            }
        });

        todaysActivityLayout = (LinearLayout)findViewById(R.id.ll_todays_activity);
        todaysActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                todaysActivityLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Todays_activity.class);
                startActivity(intent);

            }
        });

        queryConcernLayout = (LinearLayout)findViewById(R.id.ll_query_concern);
        queryConcernLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                queryConcernLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Queries_concern.class);
                startActivity(intent);

            }
        });

        spotIncentiveLayout = (LinearLayout)findViewById(R.id.ll_spotincentive);
        spotIncentiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spotIncentiveLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(),Bonus_incentives.class);
                startActivity(intent);

            }
        });

        cashLayout = (LinearLayout)findViewById(R.id.ll_cash);
        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cashLayout.setAnimation(mAnimation);

                // The cash tile opens a dialog over this activity rather than starting a new
                // screen.
                E_top dialog = new E_top();
                dialog.show_dialog_method(Home.this);
            }
        });

        // get_points runs before forceUpdate, so the version check starts only after all tiles are
        // wired.
        get_points();

        forceUpdate();

    }

    @Override
    public void onPause() {

        super.onPause();
        // Leaving this screen re-enables the home button and restores its sky colour. onResume
        // below disables it and paints it red while Home is showing.
        ll_home.setClickable(true);
        ll_home.setBackgroundColor(getResources().getColor(R.color.sky));

    }

    @Override
    public void onResume() {
        super.onResume();

        ll_home.setClickable(false);
        ll_home.setBackgroundColor(getResources().getColor(R.color.red));

    }

    /**
     * Declared as an inner class so it can use Home.this for the dialog and call startActivity.
     * The JSONObject result is always empty; the real output is the latestVersion field, set in
     * doInBackground and read in onPostExecute.
     */
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject>{

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context){
            this.currentVersion = currentVersion;
            this.context = context;
        }


        // Reads the published version from the store page text next to "Current Version"
        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the UI thread. Every sibling of each element whose own text contains
            // "Current Version" is assigned in turn, so the last sibling visited wins. If the
            // fetch throws an IOException or no element matches, latestVersion stays null and no
            // prompt appears.
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=welberia.vrp&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element element : elements) {
                        if (element.siblingElements() != null) {
                            Elements siblings = element.siblingElements();
                            for (Element sibling : siblings) {
                                latestVersion = sibling.text();
                            }
                        }}}}
            catch (IOException e) {
                e.printStackTrace();
            }
            return new JSONObject();

        }

        protected void onPostExecute(JSONObject jsonObject) {

            if (latestVersion != null) {
                // Any difference triggers the prompt, not only a newer store version. Installed
                // "1.2" against "1.3" shows it, and so does "1.4" against "1.3". "1.3" against
                // "1.3", in any letter case, does not.
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {

                    // A dialog must not be shown on an activity that is finishing or already
                    // destroyed (as on a rotation), because its window is going or gone.
                    if (!Home.this.isFinishing() && !Home.this.isDestroyed()) {
                        showForceUpdateDialog();
                    }
                }
            }
            super.onPostExecute(jsonObject);
        }


        public void showForceUpdateDialog() {
            // Built through a ContextThemeWrapper so the dialog uses AppTheme. Because
            // setCancelable(false) is set, back or an outside tap cannot dismiss it; only the two
            // buttons close it.
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(Home.this, R.style.AppTheme));
            alert.setTitle("Updation");
            alert.setIcon(R.mipmap.logo_image);
            alert.setMessage("Latest Version of app is "+latestVersion+" Update your app for better experience .");
            alert.setCancelable(false);
            alert.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    dialog.cancel();
                }
            });
            alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert.show();
        }
    }


}
