// Stand-in for com.brarazo.gles.filter.GLNv21CvtFilter of the brarazo GL library (missing from the
// first commit): converts the last NV21 camera frame to an RGBA texture. cvtColor() draws
// GLCvtColorFilter's YUV shader into an own frame buffer of the output size and returns its
// texture (GL thread only).
package com.brarazo.gles.filter;

import android.opengl.GLES20;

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

    /** Draws the current frame into the own frame buffer; returns its texture, or -1 before sizing. */
    public int cvtColor() {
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

    @Override
    public void onDestroy() {
        destroyFrameBuffer();
        super.onDestroy();
    }
}
