// Stand-in for com.brarazo.image.Image, the native image library of the app (not served, native
// code). CPU equivalents over android.graphics of the members the tree calls:
// edgesDetect (document corners for ScanActivity), pTransform (perspective crop with
// Matrix.setPolyToPoly for ScanActivity / AdjustActivity) and pBacklightReduce (BlReduceFragment).
package com.brarazo.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

public class Image {
    private static volatile boolean initialized;

    /** ImageSdkInit: the native library would be loaded here; the CPU version needs no set-up. */
    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Corners of the light quadrilateral (a sheet of paper) on a darker ground, in bitmap pixels,
     * ordered left-top, right-top, left-bottom, right-bottom. Works on a copy scaled to at most 256
     * px: Otsu threshold of the luminance, then the extreme light pixels along the two diagonals.
     * With no clear light region the bitmap's own corners are returned.
     */
    public static PointF[] edgesDetect(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        PointF[] corners = {new PointF(0f, 0f), new PointF(w, 0f), new PointF(0f, h), new PointF(w, h)};
        if (w <= 0 || h <= 0) {
            return corners;
        }
        float scale = Math.min(1f, 256f / Math.max(w, h));
        int sw = Math.max(1, Math.round(w * scale));
        int sh = Math.max(1, Math.round(h * scale));
        Bitmap small = (sw == w && sh == h) ? bitmap : Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        int[] px = new int[sw * sh];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        int[] lum = new int[px.length];
        int[] hist = new int[256];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int l = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
            lum[i] = l;
            hist[l]++;
        }
        int threshold = otsu(hist, px.length);
        int count = 0;
        int ltX = 0, ltY = 0, rtX = 0, rtY = 0, lbX = 0, lbY = 0, rbX = 0, rbY = 0;
        int minSum = Integer.MAX_VALUE, maxSum = Integer.MIN_VALUE, minDiff = Integer.MAX_VALUE, maxDiff = Integer.MIN_VALUE;
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                if (lum[y * sw + x] <= threshold) {
                    continue;
                }
                count++;
                int sum = x + y, diff = x - y;
                if (sum < minSum) { minSum = sum; ltX = x; ltY = y; }
                if (sum > maxSum) { maxSum = sum; rbX = x; rbY = y; }
                if (diff > maxDiff) { maxDiff = diff; rtX = x; rtY = y; }
                if (diff < minDiff) { minDiff = diff; lbX = x; lbY = y; }
            }
        }
        // A light region covering under 2% or over 98% of the picture is no document.
        if (count < px.length * 0.02f || count > px.length * 0.98f) {
            return corners;
        }
        float k = 1f / scale;
        corners[0].set(Math.min(w, ltX * k), Math.min(h, ltY * k));
        corners[1].set(Math.min(w, (rtX + 1) * k), Math.min(h, rtY * k));
        corners[2].set(Math.min(w, lbX * k), Math.min(h, (lbY + 1) * k));
        corners[3].set(Math.min(w, (rbX + 1) * k), Math.min(h, (rbY + 1) * k));
        return corners;
    }

    private static int otsu(int[] hist, int total) {
        double sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += i * (double) hist[i];
        }
        double sumB = 0, best = -1;
        int wB = 0, threshold = 127;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += t * (double) hist[t];
            double mB = sumB / wB, mF = (sum - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }

    /**
     * Perspective crop: the quadrilateral points (left-top, right-top, left-bottom, right-bottom,
     * in bitmap pixels) is mapped onto an upright rectangle as wide as its longer horizontal edge
     * and as high as its longer vertical edge. Matrix.setPolyToPoly gives the mapping; each output
     * pixel is sampled (bilinear) from the source through the inverse matrix.
     */
    public static Bitmap pTransform(Bitmap bitmap, PointF[] points) {
        PointF lt = points[0], rt = points[1], lb = points[2], rb = points[3];
        int outW = Math.max(1, Math.round(Math.max(dist(lt, rt), dist(lb, rb))));
        int outH = Math.max(1, Math.round(Math.max(dist(lt, lb), dist(rt, rb))));
        float[] dst = {lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y};
        float[] src = {0f, 0f, outW, 0f, outW, outH, 0f, outH};
        // Maps output pixels to source pixels directly, so no inversion is needed.
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        float[] m = new float[9];
        matrix.getValues(m);
        int sw = bitmap.getWidth(), sh = bitmap.getHeight();
        int[] in = new int[sw * sh];
        bitmap.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                float fx = x + 0.5f, fy = y + 0.5f;
                float z = m[6] * fx + m[7] * fy + m[8];
                if (z == 0f) continue;
                float sx = (m[0] * fx + m[1] * fy + m[2]) / z - 0.5f;
                float sy = (m[3] * fx + m[4] * fy + m[5]) / z - 0.5f;
                out[y * outW + x] = bilinear(in, sw, sh, sx, sy);
            }
        }
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, outW, 0, 0, outW, outH);
        return result;
    }

    private static float dist(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static int bilinear(int[] px, int w, int h, float x, float y) {
        x = Math.max(0f, Math.min(w - 1f, x));
        y = Math.max(0f, Math.min(h - 1f, y));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int c00 = px[y0 * w + x0], c10 = px[y0 * w + x1], c01 = px[y1 * w + x0], c11 = px[y1 * w + x1];
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            float top = ((c00 >> shift) & 0xff) * (1 - fx) + ((c10 >> shift) & 0xff) * fx;
            float bottom = ((c01 >> shift) & 0xff) * (1 - fx) + ((c11 >> shift) & 0xff) * fx;
            int v = Math.round(top * (1 - fy) + bottom * fy);
            result |= (Math.max(0, Math.min(255, v)) << shift);
        }
        return result;
    }

    /**
     * Backlight reduction: lifts dark areas, step 1 (light) to 5 (strong). Each pixel's luminance
     * L goes to L^(1/gamma) with gamma 1 + 0.2 * step, and its colour is scaled by the same ratio,
     * so shadows brighten a lot, highlights hardly at all. Returns a new bitmap.
     */
    public static Bitmap pBacklightReduce(Bitmap bitmap, int step) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        double inv = 1.0 / (1.0 + 0.2 * Math.max(0, Math.min(5, step)));
        float[] gain = new float[256];
        for (int l = 0; l < 256; l++) {
            double lum = Math.max(l, 1) / 255.0;
            gain[l] = (float) (Math.pow(lum, inv) / lum);
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int l = (r * 299 + g * 587 + b * 114) / 1000;
            float k = gain[l];
            if (l == 0) {
                // Pure black has no colour to scale: lift it to the curve's value directly.
                int v = Math.round(255f * (float) Math.pow(1 / 255.0, inv));
                px[i] = (c & 0xff000000) | (v << 16) | (v << 8) | v;
                continue;
            }
            px[i] = (c & 0xff000000) | (Math.min(255, Math.round(r * k)) << 16)
                    | (Math.min(255, Math.round(g * k)) << 8) | Math.min(255, Math.round(b * k));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }
}
