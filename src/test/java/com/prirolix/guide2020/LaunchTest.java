/*
 * Checks what a launch shows. A fresh process opens MainActivity with ten article cards and four
 * slides. A second launch in the same process after a reward starts again at ten cards with Load
 * more visible.
 */
package com.prirolix.guide2020;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.answersapp.guide2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallOpensMainWithTenCardsAndEverySlide() {
        // launch resets the process state first and returns the intent the splash started.
        Intent started = AppDriver.launch();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        AppDriver.idle();
        RecyclerView cards = main.findViewById(R.id.articlesRecyclerView);
        RecyclerView slides = main.findViewById(R.id.startSnapRecyclerView);
        assertEquals(10, cards.getAdapter().getItemCount());
        assertEquals(4, slides.getAdapter().getItemCount());
    }

    @Test
    public void aLaunchAfterTheRewardInTheSameProcessListsEachRowOnce() {
        AppDriver.launchMain();
        AppDriver.answerLoadMore(DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, MainActivity.articleItems.size());

        // launchAgain keeps the static state of the first launch, 13 articles in the list, yet the
        // counts return to ten and four, so the lists are rebuilt and not appended to.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.launchAgain()).setup().get();
        AppDriver.idle();
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.articlesRecyclerView)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.startSnapRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, MainFragment.rewardLayout.getVisibility());
    }
}
