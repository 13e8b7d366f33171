/*
 * Robolectric tests of the photos screen, which the drawer opens at position 2. Each test gets a
 * newly launched MainActivity from its field, opens the screen through openPhotos and clicks one
 * button on the first page: View, Download or Share. The checks then follow the result: the
 * activity started and its intent, the toast text, and the PNG that download and share must write
 * to the saved path. Whether the storage permission is granted first decides whether a download
 * saves the file or only asks.
 */
package com.prirolix.guide2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.answersapp.guide2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from its own freshly launched
     * MainActivity.
     */
    private final MainActivity main = AppDriver.launchMain().get();
    /**
     * The path where the tests expect the first image to be saved. The download and share tests
     * check its bytes and the toast text against it, and the failing-download test blocks its
     * folder.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Guide 2020/img0.png");

    /**
     * Clicks drawer position 2, checks for four pages and a visible banner, and returns the first
     * page. The width check requires one page to fill the whole list.
     */
    private View openPhotos() {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        AppDriver.idle();
        RecyclerView pager = main.findViewById(R.id.list);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.unitAd).getVisibility());
        View page = pager.getChildAt(0);
        assertEquals(pager.getWidth(), page.getWidth());
        return page;
    }

    /**
     * Compares only the first four bytes of the saved file with the start of the PNG signature
     * (0x89, then the letters P, N and G), so a file in any other format fails.
     */
    private void assertSavedPng() throws IOException {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            // A file shorter than four bytes fails here instead of being compared with zeros.
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void viewOpensPreviewWithThatImage() {
        openPhotos().findViewById(R.id.view).performClick();
        // The View button must set the static imageUrl to the asset URL of the first image before
        // it starts the preview.
        assertEquals("file:///android_asset/img0.png", MainActivity.imageUrl);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started activities, so the preview is built by hand from the
        // recorded intent.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        // The image loads asynchronously, so this polls until the image view holds a drawable.
        AppDriver.idleUntil(() -> ((ImageView) preview.findViewById(R.id.imageView)).getDrawable() != null);
        AppDriver.idle();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.unitAd).getVisibility());
        // The Up button must be handled and must finish the preview.
        assertTrue(shadowOf(preview).clickMenuItem(android.R.id.home));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void downloadSavesThePngAndToastsItsPath() throws IOException {
        // Granting the permission beforehand lets the click save straight away instead of asking,
        // unlike the no-permission test.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPhotos().findViewById(R.id.download).performClick();
        // The toast text is "Download Finish", a line break and then the full saved path. Waiting
        // for it also waits for the save to end.
        AppDriver.idleUntil(() -> ("Download Finish \n" + saved).equals(ShadowToast.getTextOfLatestToast()));
        assertSavedPng();
    }

    @Test
    public void downloadThatCantWriteTheFileSaysSo() throws IOException {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This creates Pictures as a folder and then a plain file named "Guide 2020" where the
        // image's folder belongs, so the save cannot make that folder and fails.
        saved.getParentFile().getParentFile().mkdirs();
        assertTrue(saved.getParentFile().createNewFile());
        openPhotos().findViewById(R.id.download).performClick();
        AppDriver.idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadWithoutPermissionAsksAndSavesNothing() {
        openPhotos().findViewById(R.id.download).performClick();
        AppDriver.idle();
        // Without the grant, exactly one permission must be requested, and neither the file nor a
        // toast may appear.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertFalse(saved.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesThePngAndOffersItInAChooser() throws IOException {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPhotos().findViewById(R.id.share).performClick();
        // The progress view must show as soon as the click happens and be gone by the time the
        // chooser starts.
        assertEquals(View.VISIBLE, PhotosFragment.shareProgress.getVisibility());
        // peek leaves the intent queued, so getNextStartedActivity can still read it below.
        AppDriver.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(View.GONE, PhotosFragment.shareProgress.getVisibility());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT. Its stream must be the file URI of
        // the same saved path that download uses.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertSavedPng();
    }
}
