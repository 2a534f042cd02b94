// Stand-in for com.brarazo.gles.filter.GLNv21CvtFilter of the brarazo GL library (missing from the
// first commit): converts the last NV21 camera frame to an RGBA texture. cvtColor() draws
// GLCvtColorFilter's YUV shader into an own frame buffer of the output size and returns its
// texture (GL thread only). Without GL (Robolectric) it converts the frame on the CPU and leaves it
// as the GL thread's drawn frame (GLLib.setCpuFrame).
package com.brarazo.gles.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brarazo.gles.GLLib;

import com.brarazo.gles.constant.TextureCoord;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLNv21CvtFilter extends GLCvtColorFilter {
    public int[] frameBuffer;
    public int[] frameBufferTexture;
    public final FloatBuffer cubeBuffer;
    public final FloatBuffer textureBuffer;
    private byte[] nv21;
    private int nv21Width;
    private int nv21Height;

    public GLNv21CvtFilter() {
        super(YUVType.NV21);
        cubeBuffer = ByteBuffer.allocateDirect(TextureCoord.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) cubeBuffer.put(TextureCoord.CUBE)).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureCoord.TEXTURE_ROTATION_0.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureCoord.TEXTURE_ROTATION_0)).position(0);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        destroyFrameBuffer();
        if (width <= 0 || height <= 0) {
            return;
        }
        frameBuffer = new int[1];
        frameBufferTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroyFrameBuffer() {
        if (frameBufferTexture != null) {
            GLES20.glDeleteTextures(1, frameBufferTexture, 0);
            frameBufferTexture = null;
        }
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
    }

    @Override
    public void loadNv21ByteArray(byte[] data, int w, int h) {
        nv21 = data;
        nv21Width = w;
        nv21Height = h;
        super.loadNv21ByteArray(data, w, h);
    }

    /** Draws the current frame into the own frame buffer; returns its texture, or -1 before sizing. */
    public int cvtColor() {
        if (!GLLib.hasGL() && nv21 != null) {
            GLLib.setCpuFrame(toBitmap(nv21, nv21Width, nv21Height));
        }
        if (frameBuffer == null) {
            return -1;
        }
        ifNeedInit();
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        onDraw(-1, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        return frameBufferTexture[0];
    }

    /** NV21 (full-size Y, then interleaved V/U at half size) to ARGB, BT.601 limited range. */
    private static Bitmap toBitmap(byte[] data, int w, int h) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int yy = Math.max(0, (data[y * w + x] & 0xff) - 16);
                int v = (data[uv + (x & ~1)] & 0xff) - 128;
                int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = (1192 * yy + 1634 * v) >> 10;
                int g = (1192 * yy - 833 * v - 400 * u) >> 10;
                int b = (1192 * yy + 2066 * u) >> 10;
                argb[y * w + x] = 0xff000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(255, c);
    }

    @Override
    public void onDestroy() {
        destroyFrameBuffer();
        super.onDestroy();
    }
}
