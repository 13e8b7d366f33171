// Stand-in for the blurring view library: draws a downsampled, box-blurred copy of the blurred
// view under the overlay colour.
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurringView extends View {

    private View blurredView;
    private int blurRadius = 1;
    private int downsampleFactor = 1;
    private int overlayColor;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = radius;
    }

    public void setDownsampleFactor(int factor) {
        this.downsampleFactor = factor;
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
    }

    /**
     * This draws a box blur computed in Java. The library instead blurs with RenderScript's
     * ScriptIntrinsicBlur.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0) {
            return;
        }
        int width = Math.max(1, blurredView.getWidth() / downsampleFactor);
        int height = Math.max(1, blurredView.getHeight() / downsampleFactor);
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
        blurredView.draw(smallCanvas);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        small.setPixels(boxBlur(pixels, width, height), 0, width, 0, 0, width, height);
        canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(overlayColor);
    }

    /** Averages each channel over the (2 * radius + 1) square around every pixel. */
    private int[] boxBlur(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = -blurRadius; dy <= blurRadius; dy++) {
                    for (int dx = -blurRadius; dx <= blurRadius; dx++) {
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int py = Math.min(height - 1, Math.max(0, y + dy));
                        int c = pixels[py * width + px];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        count++;
                    }
                }
                out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
        return out;
    }
}
