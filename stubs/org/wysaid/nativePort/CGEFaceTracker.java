// Stand-in for org.wysaid.nativePort.CGEFaceTracker of the native library gpuimage-plus
// (org.wysaid, with the app's matting and inpaint additions; not served, no .so under
// Robolectric). Only the members the tree calls, done on the CPU in the plainest way:
// masks are read as "bright or opaque = selected", inpaint fills the masked pixels with the mean
// colour of the unmasked ones.
package org.wysaid.nativePort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public class CGEFaceTracker {

    public static CGEFaceTracker createFaceTracker() {
        return new CGEFaceTracker();
    }

    public void release() {
    }

    private static boolean selected(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 3 * 64;
    }

    /** Bounding box of the selected pixels of mask (empty Rect when there are none). */
    public Rect getROI(Context context, Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (selected(pixels[y * w + x])) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        return right < 0 ? new Rect() : new Rect(left, top, right + 1, bottom + 1);
    }

    /** source with the pixels under mask filled by the mean colour of the others. */
    public Bitmap inpaint(Bitmap source, Bitmap mask) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        Bitmap scaledMask = mask.getWidth() == w && mask.getHeight() == h
                ? mask : Bitmap.createScaledBitmap(mask, w, h, false);
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (!selected(maskPixels[i])) {
                r += Color.red(pixels[i]);
                g += Color.green(pixels[i]);
                b += Color.blue(pixels[i]);
                n++;
            }
        }
        if (n == 0) {
            return result;
        }
        int fill = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        for (int i = 0; i < pixels.length; i++) {
            if (selected(maskPixels[i])) {
                pixels[i] = fill;
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Alpha matte (white = foreground) from a trimap: its selected pixels. */
    public Bitmap manualMatting(Context context, Bitmap image, Bitmap trimap) {
        return matte(image, trimap);
    }

    public Bitmap manualRefine(Context context, Bitmap image, Bitmap trimap) {
        return matte(image, trimap);
    }

    /** Alpha matte from the model's coarse mask; null without one. */
    public Bitmap autoMatting(Context context, Bitmap image, Bitmap coarseMask) {
        if (coarseMask == null) {
            return null;
        }
        return matte(image, coarseMask);
    }

    private Bitmap matte(Bitmap image, Bitmap mask) {
        int w = image.getWidth();
        int h = image.getHeight();
        Bitmap scaledMask = mask.getWidth() == w && mask.getHeight() == h
                ? mask : Bitmap.createScaledBitmap(mask, w, h, true);
        int[] pixels = new int[w * h];
        scaledMask.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = selected(pixels[i]) ? Color.WHITE : Color.BLACK;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** image with the alpha of the matte (white = keep). */
    public Bitmap getForeground(Bitmap image, Bitmap matte) {
        int w = image.getWidth();
        int h = image.getHeight();
        Bitmap scaledMatte = matte.getWidth() == w && matte.getHeight() == h
                ? matte : Bitmap.createScaledBitmap(matte, w, h, true);
        int[] pixels = new int[w * h];
        int[] alpha = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        scaledMatte.getPixels(alpha, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int a = Color.alpha(alpha[i]) * Color.red(alpha[i]) / 255;
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (a << 24);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
