// Stand-in for org.wysaid.myUtils.CutOutModel of the native library gpuimage-plus (org.wysaid,
// with the app's own segmentation additions; not served, its .so does not run under Robolectric).
// Only the members the tree calls. segment() is a CPU stand-in: the whole input is foreground.
package org.wysaid.myUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CutOutModel {
    private static final CutOutModel PERSON = new CutOutModel();
    private static final CutOutSkyMobile SKY = new CutOutSkyMobile();

    private boolean initialized;

    /** 0: the person model, 1: the sky model (a {@link CutOutSkyMobile}). */
    public static CutOutModel getInstance(int type) {
        return type == 1 ? SKY : PERSON;
    }

    public boolean initialize(Context context) {
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Side of the square the model works on. */
    public int getInputSize() {
        return 512;
    }

    /**
     * The alpha mask of the subject on a square of max(width, height), the input centred on it
     * (white = subject). The stand-in marks the whole input as subject.
     */
    public Bitmap segment(Bitmap input) {
        if (input == null || input.isRecycled()) {
            return null;
        }
        int side = Math.max(input.getWidth(), input.getHeight());
        Bitmap mask = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int left = (side - input.getWidth()) / 2;
        int top = (side - input.getHeight()) / 2;
        canvas.drawRect(left, top, left + input.getWidth(), top + input.getHeight(), paint);
        return mask;
    }
}
