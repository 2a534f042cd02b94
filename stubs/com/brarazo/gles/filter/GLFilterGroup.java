// Stand-in for com.brarazo.gles.filter.GLFilterGroup of the brarazo GL library (missing from the
// first commit): runs its filters in the order added (GPUImageFilterGroup). On GL each filter but the
// last draws into its own frame buffer; cpuApply() runs each filter's CPU equivalent in turn.
package com.brarazo.gles.filter;

import android.opengl.GLES20;

import com.brarazo.gles.constant.TextureCoord;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GLFilterGroup extends GLFilter {
    public final List<GLFilter> filters = new ArrayList<>();
    public int[] frameBuffers;
    public int[] frameBufferTextures;
    public final FloatBuffer glCubeBuffer;
    public final FloatBuffer glTextureBuffer;

    public GLFilterGroup() {
        this(null);
    }

    public GLFilterGroup(List<GLFilter> filters) {
        if (filters != null) {
            this.filters.addAll(filters);
        }
        glCubeBuffer = ByteBuffer.allocateDirect(TextureCoord.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) glCubeBuffer.put(TextureCoord.CUBE)).position(0);
        glTextureBuffer = ByteBuffer.allocateDirect(TextureCoord.TEXTURE_ROTATION_0.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) glTextureBuffer.put(TextureCoord.TEXTURE_ROTATION_0)).position(0);
    }

    public void addFilter(GLFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<GLFilter> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GLFilter filter : filters) {
            filter.ifNeedInit();
        }
    }

    @Override
    public void onDestroy() {
        destroyFrameBuffers();
        for (GLFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onImageSizeChanged(int width, int height) {
        super.onImageSizeChanged(width, height);
        for (GLFilter filter : filters) {
            filter.onImageSizeChanged(width, height);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        destroyFrameBuffers();
        for (GLFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        int count = filters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    @Override
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || filters.isEmpty()) {
            return textureId;
        }
        int[] previousFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFrameBuffer, 0);
        int previousTexture = textureId;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            GLFilter filter = filters.get(i);
            boolean isNotLast = i < size - 1 && frameBuffers != null;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBuffer[0]);
            }
            if (i == 0) {
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else {
                filter.onDraw(previousTexture, glCubeBuffer, glTextureBuffer);
            }
            if (isNotLast) {
                previousTexture = frameBufferTextures[i];
            }
        }
        return previousTexture;
    }

    @Override
    public void cpuApply(int[] pixels, int width, int height) {
        for (GLFilter filter : filters) {
            filter.cpuApply(pixels, width, height);
        }
    }
}
