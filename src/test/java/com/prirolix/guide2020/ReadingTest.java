/*
 * Robolectric tests of reading: the articles list opened from drawer position 1, the article view,
 * and the interstitial shown while the user taps articles. openArticles gives the list a fixed
 * size so that its rows exist as children. The tests click rows and menu items, then check the
 * started intents, the WebView's recorded loads and the ad state. AdHelper's interstitial and show
 * count are static fields, and the ad test reads them directly.
 */
package com.prirolix.guide2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.ads.AdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * JUnit builds a new instance per test, so each test starts from its own launched
     * MainActivity.
     */
    private final MainActivity main = AppDriver.launchMain().get();

    private RecyclerView openArticles() {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        AppDriver.idle();
        RecyclerView list = main.findViewById(R.id.articlesRecyclerView);
        // Measures and lays out the list by hand at 320 by 5000 pixels. That height is enough for
        // every row to be laid out as a child, which the child-count and getChildAt checks rely
        // on.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 5000);
        return list;
    }

    @Test
    public void articlesScreenListsEveryArticleAndOpensARow() {
        RecyclerView list = openArticles();
        // Ten rows without the unlock, against 13 in the test that unlocks.
        assertEquals(10, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("Daily routine", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The description must not show raw <li> markup.
        assertFalse(((TextView) row.findViewById(R.id.description)).getText().toString().contains("<li>"));
        // The row image loads asynchronously, so this polls until it is set.
        AppDriver.idleUntil(() -> ((ImageView) row.findViewById(R.id.postImage)).getDrawable() != null);

        row.findViewById(R.id.item).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Daily routine", started.getStringExtra("title"));
        // The click must open ViewActivity with the row's title and its detail HTML, which begins
        // with an h2 heading of that same title.
        assertTrue(started.getStringExtra("detail").startsWith("<h2>Daily routine</h2>"));
    }

    @Test
    public void articlesScreenListsAllAfterTheUnlock() {
        // With the load-more dialog answered by its positive button, the adapter must hold 13
        // articles instead of 10.
        AppDriver.answerLoadMore(DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, openArticles().getAdapter().getItemCount());
    }

    @Test
    public void articleViewShowsRefreshesLinksOutAndGoesUp() {
        // Starts ViewActivity directly with a hand-made detail that holds one link, so this test
        // needs no list.
        Intent open = new Intent(main, ViewActivity.class).putExtra("title", "Daily routine").putExtra("detail", "<p>Step <a href=\"https://guide.example/3\">three</a></p>");
        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class, open).setup();
        ViewActivity view = controller.get();
        assertEquals("Daily routine", ((TextView) view.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = view.findViewById(R.id.webView1);
        // Robolectric records the last loadDataWithBaseURL call. Its data must be a full HTML page
        // whose body wraps the detail unchanged and adds 20px of bottom padding.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.startsWith("<html><head>"));
        assertTrue(page.data.contains("<body style='padding-bottom:20px'><p>Step <a href=\"https://guide.example/3\">three</a></p></body>"));
        AppDriver.idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.unitAd).getVisibility());

        assertTrue(shadowOf(view).clickMenuItem(R.id.action_refresh));
        // Refresh must make a new loadDataWithBaseURL call, which is recorded as a different
        // object, with the same data as the first load.
        assertNotSame(page, shadowOf(webView).getLastLoadDataWithBaseURL());
        assertEquals(page.data, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // The client must claim the link click by returning true and open the link as an
        // ACTION_VIEW intent with its URI, instead of navigating inside the WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://guide.example/3"));
        Intent link = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://guide.example/3"), link.getData());

        // The Up button must be handled and must finish the view.
        assertTrue(shadowOf(view).clickMenuItem(android.R.id.home));
        assertTrue(view.isFinishing());
    }

    @Test
    public void interstitialShowsOnEveryThirdTapWhileLoadedAndTheCountHoldsWithout() {
        RecyclerView list = openArticles();
        View row = list.getChildAt(0).findViewById(R.id.item);
        // The ad must already be loaded when the list opens, so the count starts against a ready
        // ad.
        assertTrue(AdHelper.interstitial.isLoaded());
        // None of these frequency minus one taps may show the ad; the single tap after the loop
        // must show it.
        for (int tap = 1; tap < AdIds.interstitialFrequency; tap++) {
            row.performClick();
            assertTrue(AdHelper.interstitial.isLoaded());
        }
        row.performClick();
        assertFalse(AdHelper.interstitial.isLoaded());

        // Shown: the next one loads a second later; until then the third tap finds none and waits.
        for (int tap = 1; tap <= AdIds.interstitialFrequency + 1; tap++) {
            row.performClick();
        }
        // For example, with a frequency of 3: taps one and two raise the count to 2, and taps
        // three and four find no loaded ad and must leave it at 2.
        assertEquals(AdIds.interstitialFrequency - 1, AdHelper.interstitialShowCount);
        AppDriver.idle();
        // After idle the reloaded ad is ready again, and the next tap completes the held count and
        // shows it.
        assertTrue(AdHelper.interstitial.isLoaded());
        row.performClick();
        assertFalse(AdHelper.interstitial.isLoaded());
    }
}
