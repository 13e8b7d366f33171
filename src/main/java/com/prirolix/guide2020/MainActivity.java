/*
 * Runs the main screen: a toolbar with a drawer toggle, a side list that swaps the fragment in
 * content_frame, and static lists of slides and articles that other screens read. onCreate records
 * the activity in currentActivity, shows MainFragment, prepares the interstitial and loads the ad
 * consent status. Opening the drawer makes the shown fragment take a picture of itself. A later
 * menu pick sets that picture as content_overlay's background and reveals the new fragment over it
 * in a circle. Back shows the rating dialog and does not leave.
 */
package com.prirolix.guide2020;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.ads.AdHelper;
import com.prirolix.guide2020.model.Article;
import com.prirolix.guide2020.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

/**
 * Main screen: a toolbar, a side menu (Home, Articles, Photos, Settings) and the shown fragment.
 * Its static lists hold the slides and the listed articles for every screen.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Static, so these lists outlive this activity and are shared by every screen in the process;
     * a new launch in the same process still sees what an earlier one left here.
     */
    public static List<ImageItem> slideItems = new ArrayList<>();
    public static List<Article> articleItems = new ArrayList<>();
    /**
     * Set in onCreate; checkStoragePermission uses it as its context, so it must run only after a
     * MainActivity has been created.
     */
    public static Activity currentActivity;
    /**
     * The image that PreviewActivity shows.
     */
    public static String imageUrl;

    private DrawerLayout drawerLayout;
    private View contentFrame, contentOverlay;
    /**
     * The fragment now in content_frame; it is cast to ScreenShotable in two places, so any
     * fragment put here must implement that interface or the cast throws.
     */
    private Fragment shownFragment;

    /**
     * True when the storage permission is granted; otherwise asks for it and returns false.
     */
    public static boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives later, so this call returns false even if the user grants access; the
        // caller has to ask again after the grant.
        ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contentFrame = findViewById(R.id.content_frame);
        contentOverlay = findViewById(R.id.content_overlay);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The string ids label the toggle's open and close actions for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.menu_open, R.string.menu_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The menu's transition draws the next screen over this picture of the old one.
                ((ScreenShotable) shownFragment).takeScreenShot();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // Draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        ((ListView) findViewById(R.id.left_drawer)).setOnItemClickListener(this);

        shownFragment = MainFragment.newInstance();
        // The first fragment goes in directly, not through replaceFragment, so no picture or
        // reveal is needed for it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, shownFragment).commit();

        AdHelper.initInterstitial(this);
        // The callback is empty; ConsentManager saves the choice and reloads banners itself, and
        // inside the EEA it shows the form on a first start.
        new ConsentManager.Builder(this)
                .setPublisherId(AdIds.admobAppId)
                .setPolicyUrl(AdIds.siteUrl)
                .build()
                .loadConsentStatus(new ConsentManager.ConsentCallback() {
                    @Override
                    public void onResult(boolean isInEea) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is Home, 1 Articles and 2 Photos; every other position opens Settings as a
        // new activity and leaves the shown fragment as it is.
        switch (position) {
            case 0:
                replaceFragment(MainFragment.newInstance());
                break;
            case 1:
                replaceFragment(ArticlesFragment.newInstance());
                break;
            case 2:
                replaceFragment(PhotosFragment.newInstance());
                break;
            default:
                startActivity(new Intent(this, SettingsActivity.class));
        }
        // Runs for every pick, including Settings, so the menu is closed on return.
        drawerLayout.closeDrawers();
    }

    /**
     * Puts the old screen's picture behind the content and reveals the new screen over it.
     */
    private void replaceFragment(Fragment fragment) {
        Bitmap screenShot = ((ScreenShotable) shownFragment).getBitmap();
        // The picture is null until the fragment's screenshot is done; the overlay then keeps
        // whatever background it had before.
        if (screenShot != null) {
            contentOverlay.setBackground(new BitmapDrawable(getResources(), screenShot));
        }
        shownFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Grows from the top-left corner, radius 0 up to the frame's larger side; for a 1080 by
        // 1920 frame the end radius is 1920.
        Animator reveal = ViewAnimationUtils.createCircularReveal(contentFrame, 0, 0, 0, Math.max(contentFrame.getWidth(), contentFrame.getHeight()));
        reveal.start();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself; true makes the dialog
        // show its neutral button, which Settings hides by passing false.
        AdHelper.showRateDialog(this, true);
    }
}
