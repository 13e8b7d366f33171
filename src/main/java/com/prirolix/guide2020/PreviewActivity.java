/*
 * Shows MainActivity.imageUrl full size with Glide above a smart banner, and closes on the
 * toolbar's up arrow.
 */
package com.prirolix.guide2020;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.answersapp.guide2020.R;
import com.bumptech.glide.Glide;
import com.prirolix.guide2020.ads.AdHelper;

/**
 * Shows MainActivity.imageUrl full size over a banner. Its activity and ad layout are stored
 * statically so ConsentManager can reload the banner.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * Overwritten on every create, so both fields hold the latest instance only.
     */
    public static Activity activity;
    public static LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_preview);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Glide.with(this).load(MainActivity.imageUrl).into((ImageView) findViewById(R.id.imageView));
        adContainer = findViewById(R.id.unitAd);
        AdHelper.showSmartBanner(this, adContainer);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns to the screen below; true marks the up press as handled.
        finish();
        return true;
    }
}
