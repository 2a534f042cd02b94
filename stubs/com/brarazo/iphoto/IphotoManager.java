// Stand-in for com.brarazo.iphoto.IphotoManager, the native cut-out helper library (not served,
// native code). CPU equivalents of the three members CutoutRepository calls: edge smoothing of a
// cut-out's alpha, the magic-wand erase, and the bounding box of the visible pixels.
package com.brarazo.iphoto;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class IphotoManager {

    /**
     * Softens the edge of a cut-out in place: the alpha channel is box-blurred (radius blurRadius,
     * limited to range) and the result kept only where the pixel was already visible, so the
     * cut-out does not grow. An immutable bitmap is left unchanged.
     */
    public static void nativeEdgeBlur(Bitmap bitmap, int range, int blurRadius) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int r = Math.max(1, Math.min(range, blurRadius));
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] alpha = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            alpha[i] = px[i] >>> 24;
        }
        int[] tmp = new int[w * h];
        // Horizontal then vertical running-sum box blur.
        for (int y = 0; y < h; y++) {
            int sum = 0, row = y * w;
            for (int x = -r; x <= r; x++) sum += alpha[row + Math.max(0, Math.min(w - 1, x))];
            for (int x = 0; x < w; x++) {
                tmp[row + x] = sum / (2 * r + 1);
                sum += alpha[row + Math.min(w - 1, x + r + 1)] - alpha[row + Math.max(0, x - r)];
            }
        }
        for (int x = 0; x < w; x++) {
            int sum = 0;
            for (int y = -r; y <= r; y++) sum += tmp[Math.max(0, Math.min(h - 1, y)) * w + x];
            for (int y = 0; y < h; y++) {
                int a = alpha[y * w + x];
                if (a > 0) {
                    int blurred = Math.min(a, sum / (2 * r + 1));
                    int c = px[y * w + x];
                    px[y * w + x] = (blurred << 24) | (c & 0x00ffffff);
                }
                sum += tmp[Math.min(h - 1, y + r + 1) * w + x] - tmp[Math.max(0, y - r) * w + x];
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * Magic wand, in place: from (x, y) every 4-connected pixel whose colour differs from the
     * seed's by at most threshold (sum of RGB differences) and that lies within radius of the
     * seed (0 = no limit) is erased (alpha 0), or restored to opaque when style is 1. gop is the
     * extra tolerance in alpha: pixels already erased by at most gop still join the region.
     */
    public static void nativeSmartEreasr(Bitmap bitmap, int radius, int threshold, int x, int y, int style, int gop) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int seed = px[y * w + x];
        int sr = (seed >> 16) & 0xff, sg = (seed >> 8) & 0xff, sb = seed & 0xff, sa = seed >>> 24;
        long r2 = (long) radius * radius;
        boolean[] seen = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = y * w + x;
        seen[y * w + x] = true;
        while (head < tail) {
            int i = queue[head++];
            int c = px[i];
            px[i] = style == 1 ? (c | 0xff000000) : (c & 0x00ffffff);
            int cx = i % w, cy = i / w;
            int[] next = {cx > 0 ? i - 1 : -1, cx < w - 1 ? i + 1 : -1, cy > 0 ? i - w : -1, cy < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n < 0 || seen[n]) continue;
                int nx = n % w, ny = n / w;
                if (radius > 0 && (long) (nx - x) * (nx - x) + (long) (ny - y) * (ny - y) > r2) continue;
                int nc = px[n];
                int diff = Math.abs(((nc >> 16) & 0xff) - sr) + Math.abs(((nc >> 8) & 0xff) - sg) + Math.abs((nc & 0xff) - sb);
                if (diff > threshold || Math.abs((nc >>> 24) - sa) > Math.max(gop, threshold)) continue;
                seen[n] = true;
                queue[tail++] = n;
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Bounding box of the pixels with any alpha; an empty Rect when none is visible. */
    public static Rect getUsefulRect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((px[y * w + x] >>> 24) != 0) {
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
