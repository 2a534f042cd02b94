// Stand-in for org.wysaid.myUtils.ImageUtil of the native library gpuimage-plus (org.wysaid; not
// served). Only the members the tree calls; face finding uses android.media.FaceDetector as the
// real class does.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.media.FaceDetector;

public class ImageUtil {

    public static class FaceRects {
        public int numOfFaces;
        public FaceDetector.Face[] faces;
    }

    /** Faces found in the bitmap (at most 8), or null when it cannot be searched. */
    public static FaceRects findFaceByBitmap(Bitmap bmp) {
        return findFaceByBitmap(bmp, 8);
    }

    public static FaceRects findFaceByBitmap(Bitmap bmp, int maxFaces) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        try {
            // FaceDetector needs RGB_565 and an even width.
            int width = bmp.getWidth() & ~1;
            if (width <= 0) {
                return null;
            }
            Bitmap rgb = Bitmap.createBitmap(width, bmp.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(rgb).drawBitmap(bmp, 0, 0, null);
            FaceRects rects = new FaceRects();
            rects.faces = new FaceDetector.Face[maxFaces];
            rects.numOfFaces = new FaceDetector(width, bmp.getHeight(), maxFaces).findFaces(rgb, rects.faces);
            rgb.recycle();
            return rects;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The w x h part of bmp at (x, y), clipped to the bitmap. */
    public static Bitmap createClippedBitmap(Bitmap bmp, int x, int y, int w, int h) {
        int left = Math.max(0, Math.min(x, bmp.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bmp.getHeight() - 1));
        int width = Math.max(1, Math.min(w, bmp.getWidth() - left));
        int height = Math.max(1, Math.min(h, bmp.getHeight() - top));
        return Bitmap.createBitmap(bmp, left, top, width, height);
    }
}
