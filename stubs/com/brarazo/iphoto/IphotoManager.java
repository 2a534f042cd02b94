// Stand-in for com.brarazo.iphoto.IphotoManager, the app's native image library (JNI, not in
// the tree and not served; no .so under Robolectric). Only the members the tree calls
// (aiservice CutoutRepository): the edge blur and smart eraser do nothing, getUsefulRect is done
// on the CPU (bounds of the non-transparent pixels).
package com.brarazo.iphoto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public class IphotoManager {

    /** Softens the alpha edge of a cut-out in place; the stand-in leaves it. */
    public static void nativeEdgeBlur(Bitmap bitmap, int radius, int level) {
    }

    /** Erases the region similar to the touched pixel in place; the stand-in leaves it. */
    public static void nativeSmartEreasr(Bitmap bitmap, int radius, int threshold, int x, int y, int style, int gop) {
    }

    /** Bounds of the non-transparent pixels (empty Rect when there are none). */
    public static Rect getUsefulRect(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        return right < 0 ? new Rect() : new Rect(left, top, right + 1, bottom + 1);
    }
}
