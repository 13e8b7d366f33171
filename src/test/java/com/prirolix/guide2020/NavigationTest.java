/*
 * Checks the side menu and the rating dialog on a launched MainActivity. Each menu pick swaps the
 * fragment over the old screen's picture or opens Settings. Settings shows its banner and shows no
 * consent form outside the EEA. The rating dialog fills stars up to the tapped one, thanks below
 * three stars, and from three opens the store, or the web listing when no store app resolves.
 */
package com.prirolix.guide2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.answersapp.guide2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * JUnit makes a new instance for each test, so each test starts from its own launch.
     */
    private final MainActivity main = AppDriver.launchMain().get();
    private final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

    /** Draws frames for a second, as the host's renderer would, so the drawer's slide runs. */
    private void frames() {
        View screen = main.getWindow().getDecorView();
        // The canvas matches the window's size so each draw covers the whole screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms, just under a second, each advancing the clock and drawing once so
        // the drawer's slide moves on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    private void openMenu() {
        drawer.openDrawer(GravityCompat.START);
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void pick(int position) {
        openMenu();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        frames();
        AppDriver.idle();
        // The pick must close the menu through closeDrawers.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private Object shown() {
        // Reads the fragment that content_frame actually holds.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the menu, waits for the shown screen's picture and picks; the picture must stand behind the new screen. */
    private void pickOverPictureOf(ScreenShotable screen, int position) {
        openMenu();
        // replaceFragment sets the overlay only when the picture is not null, so the pick waits
        // for it.
        AppDriver.idleUntil(() -> screen.getBitmap() != null);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        frames();
        AppDriver.idle();
        // The overlay must show the very bitmap the old screen made.
        assertSame(screen.getBitmap(), ((BitmapDrawable) main.findViewById(R.id.content_overlay).getBackground()).getBitmap());
    }

    @Test
    public void sideMenuSwapsScreensOverTheOldScreensPicture() {
        // Home to Articles, then Articles to Photos, each over its predecessor's picture.
        pickOverPictureOf((MainFragment) shown(), 1);
        pickOverPictureOf((ArticlesFragment) shown(), 2);
        assertTrue(shown() instanceof PhotosFragment);
        pick(0);
        assertTrue(shown() instanceof MainFragment);
        // Position 3 starts Settings and leaves the fragment as it is.
        pick(3);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private SettingsActivity openSettings() {
        pick(3);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppDriver.idle();
        // The banner has loaded by now, so its container is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.unitAd).getVisibility());
        return settings;
    }

    @Test
    public void settingsRatingHasNoExitAndBackCantCancelIt() {
        openSettings().findViewById(R.id.rateApp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opened from Settings, the dialog hides its neutral button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.onBackPressed();
        // Back leaves it open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void settingsAdPreferencesShowNoFormOutsideTheEea() {
        openSettings().findViewById(R.id.adPreferences).performClick();
        AppDriver.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private AlertDialog rateOnBack() {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // From the main screen's back the neutral button is shown.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // Rate stays disabled until a star is tapped.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        return dialog;
    }

    private void rate(AlertDialog dialog, int stars) {
        // The star ids are in order, so 3 stars taps star3.
        dialog.findViewById(new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}[stars - 1]).performClick();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void starsFillUpToTheTappedOneAndLaterCloses() {
        AlertDialog dialog = rateOnBack();
        dialog.findViewById(R.id.star4).performClick();
        // The last tap wins: after star4 then star2 only the first two stars are filled.
        dialog.findViewById(R.id.star2).performClick();
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = dialog.findViewById(stars[i]);
            assertEquals(i < 2 ? R.drawable.ic_star_colored : R.drawable.ic_star_blank, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // The negative button, shown as Later, closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void belowThreeStarsThanksOnlyFromThreeTheStoreOpens() {
        // Two stars only thank the user and start no activity.
        rate(rateOnBack(), 2);
        assertEquals("Thanks for rating, we will do better.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        rate(rateOnBack(), 3);
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast());
        // Three stars opens the app's store page.
        assertEquals(Uri.parse("market://details?id=com.answersapp.guide2020"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void withNoStoreAppTheWebListingOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // startActivity now fails for intents nothing resolves, so the store link has no handler
        // and only the web listing below can open.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.answersapp.guide2020");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        rate(rateOnBack(), 5);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }
}
