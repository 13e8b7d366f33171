package com.prirolix.guide2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prirolix.guide2020.ads.AdHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests: starts the app as a fresh process would and runs its
 * main looper until the background work it waits for is done.
 */
public class AppDriver {

    /**
     * Resets what a new process would not have and the splash does not refill itself: the
     * interstitial count of an earlier run.
     */
    public static void freshProcess() {
        // Static, so without this the count from an earlier test in the same JVM would carry over.
        AdHelper.interstitialShowCount = 0;
    }

    /** Launches SplashActivity and returns the intent it starts once its database task is done. */
    public static Intent launch() {
        freshProcess();
        return launchAgain();
    }

    /** Launches SplashActivity again in this process, keeping what an earlier launch left. */
    public static Intent launchAgain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 500 idle rounds; returns null if the splash never starts anything.
        for (int i = 0; i < 500 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Launches the app and follows it into MainActivity. */
    public static ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        idle();
        return main;
    }

    /** Taps the home screen's "Load more" and answers its dialog with the given button. */
    public static void answerLoadMore(int button) {
        MainFragment.rewardLayout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after about five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // 100 idle rounds at most, then fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Runs the main looper for over a second of its clock (the stand-in ads load in one), giving
     * background threads (database, Glide) a moment to post back.
     */
    public static void idle() {
        // 8 × 200 ms moves the looper clock 1.6 s. The 10 ms real sleeps let database and Glide
        // threads post their results.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever is now due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
