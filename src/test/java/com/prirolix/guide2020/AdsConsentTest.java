/*
 * Checks ad consent and banners under Robolectric. Banners stay hidden until they load. Outside
 * the EEA no form shows and personalized ads are saved. Inside it, the de-DE locale, the form
 * shows once and a non-personalized choice reloads every banner and persists. Settings can show
 * the form again, and failed updates and forms still report back. Results are read from the
 * consent preferences and from the npa extra of the ad request ConsentManager builds.
 */
package com.prirolix.guide2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.answersapp.guide2020.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * In this store user_status true means inside the EEA and ads_preference true means
     * personalized ads.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("com.consentsdk", Context.MODE_PRIVATE);

    /**
     * Null when the request carries no AdMob extras, "1" when it asks for non-personalized ads.
     */
    private String npa() {
        Bundle extras = ConsentManager.buildAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void bannersStayHiddenUntilTheirAdLoads() {
        // MainActivity is built from the intent the splash started after its database work.
        Robolectric.buildActivity(MainActivity.class, AppDriver.launch()).setup();
        LinearLayout home = MainFragment.adLayout;
        ViewActivity reader = Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("title", "t").putExtra("detail", "d")).setup().get();
        LinearLayout smart = reader.findViewById(R.id.unitAd);
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.GONE, smart.getVisibility());
        // The banner view is already added while its container stays GONE.
        assertEquals(1, smart.getChildCount());
        // Advances the looper clock past a second, long enough for both banners to load.
        AppDriver.idle();
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.VISIBLE, smart.getVisibility());
    }

    @Test
    public void outsideTheEeaNoFormAndPersonalizedAdsAreSaved() {
        AppDriver.launchMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs.getBoolean("ads_preference", false));
        assertFalse(prefs.getBoolean("user_status", true));
        assertNull(npa());
    }

    /**
     * The German locale places the device inside the EEA for ConsentManager.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void insideTheEeaTheFormShowsAndNonPersonalizedReloadsEveryBanner() {
        AppDriver.launchMain();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        View oldBanner = MainFragment.adLayout.getChildAt(0);
        // Item 1 is the non-personalized choice, as the saved false preference and npa "1" show.
        shadowOf(form).clickOnItem(1);
        AppDriver.idle();
        assertFalse(prefs.getBoolean("ads_preference", true));
        assertTrue(prefs.getBoolean("user_status", false));
        assertEquals("1", npa());
        assertEquals(1, MainFragment.adLayout.getChildCount());
        // Still one child but a new view, so the banner was rebuilt with the new request.
        assertNotSame(oldBanner, MainFragment.adLayout.getChildAt(0));
        assertEquals(View.VISIBLE, MainFragment.adLayout.getVisibility());

        // A later start keeps the stored choice and shows no form.
        AppDriver.launchMain();
        // The latest dialog is still the first form, so the second start showed none.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", npa());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void settingsShowTheFormAgainInsideTheEea() {
        MainActivity main = AppDriver.launchMain().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.adPreferences).performClick();
        AppDriver.idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Item 0 is personalized ads, so npa disappears again.
        shadowOf(form).clickOnItem(0);
        AppDriver.idle();
        assertTrue(prefs.getBoolean("ads_preference", false));
        assertNull(npa());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aFailedUpdateSavesOnlyTheEeaFlag() {
        String publisherId = AdIds.admobAppId;
        // Restored in finally so later tests use the real id even if the launch throws.
        AdIds.admobAppId = "bad-id";
        try {
            AppDriver.launchMain();
        } finally {
            AdIds.admobAppId = publisherId;
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only the EEA flag is stored; with no ads_preference no form was offered.
        assertTrue(prefs.getBoolean("user_status", false));
        assertFalse(prefs.contains("ads_preference"));
    }

    @Test
    public void consentChecksReportBackOutsideTheEeaAndWhenTheUpdateFails() {
        MainActivity main = AppDriver.launchMain().get();
        final List<String> results = new ArrayList<>();
        new ConsentManager(main, AdIds.admobAppId, AdIds.siteUrl).checkConsent(report(results, "check"));
        new ConsentManager(main, "bad-id", AdIds.siteUrl).checkConsent(report(results, "failed check"));
        new ConsentManager(main, "bad-id", AdIds.siteUrl).loadConsentStatus(report(results, "failed load"));
        AppDriver.idle();
        // The list order is the order the callbacks ran; each reports false, outside the EEA or
        // after a failed update.
        assertEquals(Arrays.asList("check false", "failed check false", "failed load false"), results);
    }

    private static ConsentManager.ConsentCallback report(final List<String> results, final String name) {
        return new ConsentManager.ConsentCallback() {
            @Override
            public void onResult(boolean isInEea) {
                results.add(name + " " + isInEea);
            }
        };
    }

    @Test
    public void aFormThatCantLoadReportsMinusOne() {
        MainActivity main = AppDriver.launchMain().get();
        final int[] result = {0};
        // A policy string that is not a URL keeps the form from loading, so it reports -1 and
        // shows nothing.
        new ConsentManager(main, AdIds.admobAppId, "no policy").showConsentForm(new ConsentManager.FormCallback() {
            @Override
            public void onFormResult(boolean isInEea, int consentStatus) {
                result[0] = consentStatus;
            }
        });
        AppDriver.idle();
        assertEquals(-1, result[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
