/*
 * Shows one article: the toolbar shows the intent's "title" extra, and the "detail" extra is
 * wrapped in a small HTML page and rendered in a WebView, with a smart banner below. The activity
 * and its banner container are kept in static fields so ConsentManager can reload the banner after
 * consent changes. The menu's refresh and up actions each show an interstitial, which onCreate
 * prepares first.
 */
package com.prirolix.guide2020;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.model.LinkWebViewClient;

public class ViewActivity extends AppCompatActivity {

    public static LinearLayout adContainer;
    public static Activity activity;
    StringBuilder html;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the static reference points at this instance as soon as it
        // is created.
        activity = this;
        setContentView(R.layout.activity_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        title.setText(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new LinkWebViewClient());
        adContainer = findViewById(R.id.unitAd);
        AdHelper.showSmartBanner(this, adContainer);

        // Prepared here because both menu actions below call showInterstitial.
        AdHelper.initInterstitial(activity);

        // Kept in a field so that refresh can reload the same page without reading the intent
        // again.
        html = new StringBuilder();
        html.append("<html>");
        html.append("<head><meta name='viewport' content='width=device-width, user-scalable=no' ><style>body {line-height: 170%;text-align:justify;background-color:#FDFDFD}</style></head>");
        html.append("<body style='padding-bottom:20px'>");
        // The detail is inserted as raw markup, so its tags render as HTML; a missing extra
        // appends the text "null".
        html.append(getIntent().getStringExtra("detail"));
        html.append("</body>");
        html.append("</html>");
        // A null base URL and explicit UTF-8 encoding; the page has no location to resolve
        // relative links against.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                AdHelper.showInterstitial(this, true);
                webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
                return true;
            // The up arrow enabled in onCreate arrives here; it shows an interstitial, then closes
            // the screen.
            case android.R.id.home:
                AdHelper.showInterstitial(this, true);
                finish();
                return true;
            // Any other item shows an error toast and then falls back to the default handling.
            default:
                Toast.makeText(this, "Sorry some Error block app", Toast.LENGTH_LONG).show();
                return super.onOptionsItemSelected(item);
        }
    }

}
