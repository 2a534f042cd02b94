// Stand-in for com.brarazo.gles.GLLib of the brarazo GL library (missing from the first commit):
// library set-up (GlSdkInit calls init) and the frame read-back GLImageView.capture() runs on the
// GL thread. Where no EGL exists (Robolectric) the read-back takes the thread's CPU frame instead:
// the last camera frame GLNv21CvtFilter converted on that thread.
package com.brarazo.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES20;

import com.brarazo.gles.extention.EGLKt;
import com.brarazo.gles.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLLib {
    private static Context context;
    private static int glVersion = EGLKt.OPENGL_VERSION;
    /** Per GL thread, the frame the renderer drew last when it runs without EGL. */
    private static final ThreadLocal<Bitmap> CPU_FRAME = new ThreadLocal<>();

    /**
     * On a GL thread: false where GL ES is absent (Robolectric, whose GLES20 calls do nothing and
     * return nothing); the GL work is then done on the CPU.
     */
    public static boolean hasGL() {
        return GLES20.glGetString(GLES20.GL_VERSION) != null;
    }

    /** Without GL: keeps frame as this thread's drawn frame, read back by adjustBitmap. */
    public static void setCpuFrame(Bitmap frame) {
        CPU_FRAME.set(frame);
    }

    /** Keeps the application context and the OpenGL ES version the device offers (2 or 3). */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        glVersion = EGLKt.getOpenGLESVersion(context);
    }

    public static Context getContext() {
        return context;
    }

    public static int getGLVersion() {
        return glVersion;
    }

    /**
     * Copies the frame buffer bound on the calling GL thread into bitmap (its size, from the
     * bottom-left origin of GL, so the rows are flipped into bitmap order).
     */
    public static void adjustBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!hasGL()) {
            // The CPU frame fills the bitmap, centred and cropped as the preview shows it.
            Bitmap frame = CPU_FRAME.get();
            if (frame != null) {
                float scale = Math.max(width / (float) frame.getWidth(), height / (float) frame.getHeight());
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((width - frame.getWidth() * scale) / 2f, (height - frame.getHeight() * scale) / 2f);
                new Canvas(bitmap).drawBitmap(frame, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap flipped = GLUtil.flip(bitmap, true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(flipped, 0f, 0f, paint);
        flipped.recycle();
    }
}
