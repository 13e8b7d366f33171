package com.prirolix.guide2020;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.answersapp.guide2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host (mvn -B test -Dtest=StartApp): launches
 * SplashActivity, follows it into MainActivity, prints what the main screen shows and saves a
 * screenshot as target/screenshot.png. Not named like a test, so mvn test skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Android log output to the console alongside the printed summary.
        ShadowLog.stream = System.out;
        MainActivity main = AppDriver.launchMain().get();
        // Forty idle passes let posted and delayed work, such as ad loads, finish before the
        // screen is read.
        for (int i = 0; i < 40; i++) {
            AppDriver.idle();
        }
        RecyclerView slides = main.findViewById(R.id.startSnapRecyclerView);
        RecyclerView cards = main.findViewById(R.id.articlesRecyclerView);
        System.out.println("Slides: " + slides.getAdapter().getItemCount());
        // Only rows bound as children are printed, not every item in the adapter.
        for (int i = 0; i < cards.getChildCount(); i++) {
            System.out.println("Card: " + ((TextView) cards.getChildAt(i).findViewById(R.id.title)).getText());
        }
        View screen = main.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
