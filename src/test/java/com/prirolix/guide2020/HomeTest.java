/*
 * Drives the home screen after a full launch. A slide tap opens PreviewActivity with that slide's
 * asset. The slide list snaps a part scroll to the nearer item start. Article cards show plain
 * text and open ViewActivity. Load more adds the extra articles only after an ad reward, and only
 * once.
 */
package com.prirolix.guide2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.answersapp.guide2020.R;
import com.prirolix.guide2020.snap.CenterSnapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit makes a new instance for each test, so each test starts from its own launch.
     */
    private final MainActivity main = AppDriver.launchMain().get();

    /**
     * Measures 320 wide and at most 2000 tall, then lays out, so the RecyclerView creates child
     * views; before layout getChildAt returns null.
     */
    private RecyclerView recycler(int id) {
        RecyclerView recycler = main.findViewById(id);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 320, recycler.getMeasuredHeight());
        return recycler;
    }

    @Test
    public void slideTapOpensPreviewWithThatSlide() {
        // The second slide maps to img1.png.
        recycler(R.id.startSnapRecyclerView).getChildAt(1).performClick();
        assertEquals("file:///android_asset/img1.png", MainActivity.imageUrl);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        ImageView image = preview.findViewById(R.id.imageView);
        // Glide loads the image off the main thread, so the test waits for a drawable.
        AppDriver.idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void partScrollSnapsToAnItemStartAndNoneAtTheEnd() {
        RecyclerView slides = recycler(R.id.startSnapRecyclerView);
        LinearLayoutManager layout = (LinearLayoutManager) slides.getLayoutManager();
        CenterSnapHelper snap = (CenterSnapHelper) slides.getOnFlingListener();
        int width = slides.getChildAt(0).getWidth();

        // With items 200 wide this scrolls 90, under half an item, so item 0 wins and the snap
        // scrolls back by 90.
        slides.scrollBy(width / 2 - 10, 0);
        View target = snap.findSnapView(layout);
        assertEquals(0, slides.getChildAdapterPosition(target));
        assertEquals(-(width / 2 - 10), snap.calculateDistanceToFinalSnap(layout, target)[0]);

        // Now at 110, past half, so item 1 wins and the snap scrolls forward 200 minus 110, which
        // is 90.
        slides.scrollBy(20, 0);
        target = snap.findSnapView(layout);
        assertEquals(1, slides.getChildAdapterPosition(target));
        assertEquals(width / 2 - 10, snap.calculateDistanceToFinalSnap(layout, target)[0]);

        // Past the last item no view is chosen.
        slides.scrollBy(10 * width, 0);
        assertNull(snap.findSnapView(layout));
    }

    @Test
    public void cardShowsPlainTextAndOpensTheArticle() {
        View card = recycler(R.id.articlesRecyclerView).getChildAt(0);
        assertEquals("Getting started", ((TextView) card.findViewById(R.id.title)).getText().toString());
        String summary = ((TextView) card.findViewById(R.id.description)).getText().toString();
        // The summary begins with the title and then the body, and the HTML tags are removed.
        assertEquals("Getting started Part 1 of the guide: getting started in a few short steps.", summary.substring(0, 74));
        assertFalse(summary.contains("<"));
        AppDriver.idleUntil(() -> ((ImageView) card.findViewById(R.id.relativeBackground)).getDrawable() != null);

        card.findViewById(R.id.parent).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Getting started", started.getStringExtra("title"));
        assertEquals(MainActivity.articleItems.get(0).getDetail(), started.getStringExtra("detail"));
    }

    @Test
    public void rewardListsEveryArticleOnceAndHidesTheButton() {
        // The negative answer declines, so the list keeps its ten rows.
        AppDriver.answerLoadMore(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(10, MainActivity.articleItems.size());

        // An accepted reward adds three rows, for 13, and hides the button.
        AppDriver.answerLoadMore(DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, MainActivity.articleItems.size());
        assertEquals(13, recycler(R.id.articlesRecyclerView).getAdapter().getItemCount());
        assertEquals(View.GONE, MainFragment.rewardLayout.getVisibility());

        // Articles, then Home again: the new home view keeps the button hidden.
        ListView menu = main.findViewById(R.id.left_drawer);
        // Articles then Home builds a new home view, and rewardLayout now points at its button.
        menu.performItemClick(null, 1, 1);
        AppDriver.idle();
        menu.performItemClick(null, 0, 0);
        AppDriver.idle();
        assertEquals(View.GONE, MainFragment.rewardLayout.getVisibility());
        // A second reward adds no rows twice.
        AppDriver.answerLoadMore(DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, MainActivity.articleItems.size());
    }

    @Test
    public void loadMoreWithNoAdLoadedToastsAndLoadsOne() {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        // Runs the swap now, so rewardLayout is the new fragment's button before the tap.
        main.getSupportFragmentManager().executePendingTransactions();
        AppDriver.answerLoadMore(DialogInterface.BUTTON_POSITIVE);
        // No ad has loaded yet for the new fragment, so the reward is refused.
        assertEquals("Make sure to connect to the internet and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(10, MainActivity.articleItems.size());

        // Gives the ad time to load; the next try then adds the three rows.
        AppDriver.idle();
        AppDriver.answerLoadMore(DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, MainActivity.articleItems.size());
    }
}
