/*
 * Converts YUV camera frames into RGB on the GPU. Loader methods queue uploads with runOnDraw,
 * turning the Y plane and the chroma plane or planes into luminance textures whose ids are kept in
 * fields. onBindTextures later binds them to texture units 1 to 3 and tells the shader whether any
 * frame exists yet. The loading flag drops new frames while an upload is still queued, and the
 * sync pair lets another thread block until an NV21 upload has run. The yuvType chosen at
 * construction picks which chroma layout the shader reads.
 */
package com.brarazo.gles.filter;

import android.opengl.GLES20;

import com.brarazo.gles.util.GLUtil;

import java.nio.ByteBuffer;

public class GLCvtColorFilter extends GLFilter {

    /**
     * While no Y texture exists, blankMode is 0 and the output is solid red. Otherwise Y comes
     * from yTexture. For I420 (yuvType 0) chroma comes from uTexture and vTexture. For NV12 (1)
     * and NV21 (2) it comes from a GL_LUMINANCE_ALPHA uvTexture, with U read from red and V from
     * alpha for NV12, and U from alpha and V from red for NV21.
     * 1.1643 * (Y - 0.0625) stretches video-range luma: 0.0625 maps to 0, and
     * about 0.9216 maps to about 1.0.
     */
    public static final String YUV_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "uniform int blankMode;\n" +
            "uniform int yuvType;\n" +
            "uniform sampler2D yTexture;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D uvTexture;\n" +
            " \n" +
            "const mat3 yuv2rgb = mat3(1, 0, 1.2802, 1, -0.214821, -0.380589, 1, 2.127982, 0);\n" +
            " \n" +
            "vec4 nv21ToRGB(){\n" +
            "    float y = 1.1643 * (texture2D(yTexture, textureCoordinate).r - 0.0625);\n" +
            "    vec4 uv = texture2D(uvTexture, textureCoordinate);\n" +
            "    vec3 yuv;\n" +
            "    if(yuvType == 0) {\n" +
            "       yuv = vec3(y, texture2D(uTexture, textureCoordinate).r - 0.5, texture2D(vTexture, textureCoordinate).r - 0.5);\n" +
            "    } else if(yuvType == 1) {\n" +
            "       yuv = vec3(y, uv.r - 0.5, uv.a - 0.5);\n" +
            "    } else {\n" +
            "       yuv = vec3(y, uv.a - 0.5, uv.r - 0.5);\n" +
            "    }\n" +
            "    vec3 rgb = yuv * yuv2rgb;\n" +
            "    return vec4(rgb, 1.0);\n" +
            "}\n" +
            " \n" +
            "void main() {\n" +
            "    if(blankMode == 0)    {\n" +
            "       gl_FragColor = vec4(1.0,0.0,0.0,1.0);\n" +
            "    }\n" +
            "    else    {\n" +
            "       gl_FragColor = nv21ToRGB();\n" +
            "    }\n" +
            "}";

    public int blankModeLocation;
    public int yuvTypeLocation;

    /**
     * -1 means no texture has been created yet; each upload passes the current id to
     * GLUtil.loadLuminanceTexture and stores the id it returns.
     */
    public int yTextureId = -1;
    public int uTextureId = -1;
    public int vTextureId = -1;
    public int uvTextureId = -1;

    public int yTextureLocation;
    public int uTextureLocation;
    public int vTextureLocation;
    public int uvTextureLocation;

    /**
     * Volatile because it is set on the caller's thread and cleared inside the queued runnable;
     * while it is true, the non-blocking loaders return and that frame is lost.
     */
    public volatile boolean loading = false;
    public final Object syncLock = new Object();
    /**
     * Guarded by syncLock; it is set by the runnable queued in syncLoadNV21ByteBuffer and cleared
     * by syncWaitNV21BufferLoad.
     */
    private boolean nv21BufferLoaded = false;

    public final YUVType yuvType;

    public GLCvtColorFilter(YUVType yuvType) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                YUV_FRAGMENT_SHADER);
        this.yuvType = yuvType;
    }

    @Override
    public void onBindTextures() {

        // Units 1, 2 and 3 carry Y, U and V for I420, while the other layouts use units 1 and 2
        // for Y and the interleaved chroma. Only yTextureId is tested, so the shader switches from
        // solid red once the first Y upload has set it.
        if (yuvType == YUVType.I420) {
            if (yTextureId != -1) {
                GLES20.glUniform1i(blankModeLocation, 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId);
                GLES20.glUniform1i(yTextureLocation, 1);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureId);
                GLES20.glUniform1i(uTextureLocation, 2);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureId);
                GLES20.glUniform1i(vTextureLocation, 3);
            } else {
                GLES20.glUniform1i(blankModeLocation, 0);
            }
        } else {
            if (yTextureId != -1) {
                GLES20.glUniform1i(blankModeLocation, 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId);
                GLES20.glUniform1i(yTextureLocation, 1);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTextureId);
                GLES20.glUniform1i(uvTextureLocation, 2);
            } else {
                GLES20.glUniform1i(blankModeLocation, 0);
            }

        }
    }


    /**
     * 加载并生成 OpenGL ES 纹理
     */
    public void loadI420Buffer(final ByteBuffer yBuffer, final ByteBuffer uBuffer, final ByteBuffer vBuffer, final int width, final int height) {
        // Set before queuing so that a second call arriving before the upload runs is rejected
        // rather than queued twice.
        if (loading) {
            return;
        }
        loading = true;
        runOnDraw(
                new Runnable() {
                    @Override
                    public void run() {
                        yTextureId = GLUtil.loadLuminanceTexture(yBuffer, width, height, yTextureId, GLES20.GL_LUMINANCE);
                        // Chroma planes are half size in both directions: for 640x480, Y is
                        // 640x480 and U and V are each 320x240, with integer division dropping the
                        // remainder of odd sizes.
                        uTextureId = GLUtil.loadLuminanceTexture(uBuffer, width / 2, height / 2, uTextureId, GLES20.GL_LUMINANCE);
                        vTextureId = GLUtil.loadLuminanceTexture(vBuffer, width / 2, height / 2, vTextureId, GLES20.GL_LUMINANCE);
                        loading = false;
                    }
                });
    }

    public void loadNV21ByteBuffer(final ByteBuffer yBuffer, final ByteBuffer uvBuffer, final int width, final int height) {
        if (loading) {
            return;
        }
        loading = true;
        runOnDraw(
                new Runnable() {
                    @Override
                    public void run() {
                        yTextureId = GLUtil.loadLuminanceTexture(yBuffer, width, height, yTextureId, GLES20.GL_LUMINANCE);
                        // The UV plane is uploaded as GL_LUMINANCE_ALPHA, at two bytes per texel,
                        // so 640x480 needs 320 x 240 x 2 = 153600 bytes, matching the interleaved
                        // U/V pairs; the shader reads the first byte as red and the second as
                        // alpha.
                        uvTextureId = GLUtil.loadLuminanceTexture(uvBuffer, width / 2, height / 2, uvTextureId, GLES20.GL_LUMINANCE_ALPHA);
                        loading = false;
                    }
                });
    }

    @Override
    public void loadNv21ByteArray(final byte[] data, final int w, final int h) {
        // data must hold at least w*h*3/2 bytes, Y first and then interleaved chroma. The Y buffer
        // wraps data without copying, while the chroma bytes are copied into a new w*h/2 buffer,
        // and a short array makes arraycopy throw.
        ByteBuffer yBuffer = ByteBuffer.wrap(data, 0, w * h);
        ByteBuffer uvBuffer = ByteBuffer.allocate(w * h >> 1);
        System.arraycopy(data, w * h, uvBuffer.array(), 0, uvBuffer.capacity());
        loadNV21ByteBuffer(yBuffer, uvBuffer, w, h);
    }


    /**
     * Unlike loadNV21ByteBuffer, it ignores the loading flag and always queues, then signals
     * syncLock after both textures are uploaded so that syncWaitNV21BufferLoad can return.
     */
    public void syncLoadNV21ByteBuffer(final ByteBuffer yBuffer, final ByteBuffer uvBuffer, final int width, final int height) {
        runOnDraw(
                new Runnable() {
                    @Override
                    public void run() {
                        yTextureId = GLUtil.loadLuminanceTexture(yBuffer, width, height, yTextureId, GLES20.GL_LUMINANCE);
                        uvTextureId = GLUtil.loadLuminanceTexture(uvBuffer, width / 2, height / 2, uvTextureId, GLES20.GL_LUMINANCE_ALPHA);
                        synchronized (syncLock) {
                            nv21BufferLoaded = true;
                            syncLock.notify();
                        }
                    }
                });
    }

    /**
     * If the upload runnable has already run, this call returns at once; otherwise it blocks until
     * the runnable has run. An interrupt is only logged, and the method then returns.
     */
    public void syncWaitNV21BufferLoad() {
        synchronized (syncLock) {
            try {
                while (!nv21BufferLoaded) {
                    syncLock.wait();
                }
                // Clearing the flag consumes the signal, so the next wait blocks until the next
                // upload rather than returning on this one.
                nv21BufferLoaded = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onInit() {
        super.onInit();
        blankModeLocation = GLES20.glGetUniformLocation(getProgram(), "blankMode");
        yuvTypeLocation = GLES20.glGetUniformLocation(getProgram(), "yuvType");
        yTextureLocation = GLES20.glGetUniformLocation(getProgram(), "yTexture");
        uTextureLocation = GLES20.glGetUniformLocation(getProgram(), "uTexture");
        vTextureLocation = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        uvTextureLocation = GLES20.glGetUniformLocation(getProgram(), "uvTexture");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the type fixed in the constructor once the program is ready; a null yuvType makes
        // the switch in setYuvType throw NullPointerException.
        setYuvType(yuvType);
    }

    public final void setYuvType(YUVType yuvType) {
        // 0, 1 and 2 match the I420, NV12 and any-other branches of the shader; the default case
        // leaves 0.
        int type = 0;
        switch (yuvType) {
            case I420:
                type = 0;
                break;
            case NV12:
                type = 1;
                break;
            case NV21:
                type = 2;
                break;
            default:
                break;
        }
        setInteger(yuvTypeLocation, type);
    }

    public enum YUVType {
        I420,// YUV420P
        NV12,// YUV420SP
        NV21 //YUV420SP
    }
}
