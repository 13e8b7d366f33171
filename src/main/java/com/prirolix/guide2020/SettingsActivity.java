/*
 * Offers two actions over a smart banner. Ad preferences runs the consent check again, which shows
 * the form only inside the EEA. Rate opens the rating dialog in its form with no neutral button,
 * which back cannot cancel. activity and adContainer are set in onCreate so the latest instance's
 * banner can be reached statically.
 */
package com.prirolix.guide2020;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.ads.AdHelper;

/**
 * Settings: ad preferences (the consent form again, inside the EEA) and rating, over a banner.
 * Its activity and ad layout are stored statically so ConsentManager can reload the banner.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Overwritten on every create, so these refer to the latest Settings screen only.
     */
    public static Activity activity;
    public static LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adContainer = findViewById(R.id.unitAd);
        AdHelper.showSmartBanner(this, adContainer);

        findViewById(R.id.adPreferences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new manager on each tap; checkConsent shows the form inside the EEA and
                // nothing outside it, and it saves the choice itself, so the callback is empty.
                new ConsentManager.Builder(SettingsActivity.this)
                        .setPublisherId(AdIds.admobAppId)
                        .setPolicyUrl(AdIds.siteUrl)
                        .build()
                        .checkConsent(new ConsentManager.ConsentCallback() {
                            @Override
                            public void onResult(boolean isInEea) {
                            }
                        });
            }
        });
        findViewById(R.id.rateApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false hides the neutral button and keeps back from closing the dialog.
                AdHelper.showRateDialog(SettingsActivity.this, false);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes Settings and returns to MainActivity, whose fragment was not changed.
        finish();
        return true;
    }
}
