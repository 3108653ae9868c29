/*
 * Shows the app name in coloured letters for SPLASH_DELAY milliseconds, then opens LoginActivity
 * and finishes, so going back does not return here.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import welberia.vrp.R;

public class Splash_screen extends AppCompatActivity
{
    /**
     * In milliseconds, so three seconds.
     */
    public static final int SPLASH_DELAY = 3000;
    TextView appNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The posted runnable runs on the main thread after onCreate returns.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(Splash_screen.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }


        }, SPLASH_DELAY);

        appNameText = (TextView) findViewById(R.id.tv_appname);
        // Html.fromHtml turns the font tags into coloured text spans.
        appNameText.setText(Html.fromHtml("   <font color=\"#DE2511\">V</font><font color=\"#1b86cc\" font-size=\"10\"> P </font><font color=\"#1b86cc\" font-size=\"10\"> R </font><font color=\"#DE2511\">P</font>"));
    }
}
