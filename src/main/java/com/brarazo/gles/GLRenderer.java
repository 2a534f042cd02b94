/*
 * Renders one texture through a GLFilter for either view type, and also takes camera preview
 * frames. Callers on other threads post Runnables to two queues under lock, and each onDrawFrame
 * runs them before and after the filter draw. This keeps texture uploads, filter swaps and buffer
 * rebuilds on the GL thread. The source texture comes from a bitmap upload or from NV21 preview
 * data converted by nv21Filter. adjustBuffers derives vertex and texture coordinates from the view
 * size, image size, rotation, flips and scale type. Each frame is also fed to a recorder that is
 * rebuilt on every surface change. Loop mode sleeps and then requests the next frame.
 */
package com.brarazo.gles;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.brarazo.gles.camera.recorder.MediaRecorder;
import com.brarazo.gles.constant.TextureCoord;
import com.brarazo.gles.face.FaceRenderer;
import com.brarazo.gles.filter.GLFilter;
import com.brarazo.gles.filter.GLNv21CvtFilter;
import com.brarazo.gles.util.GLUtil;
import com.brarazo.gles.view.ISurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements ISurfaceView.Renderer, GLTextureView.Renderer, Camera.PreviewCallback {
    public final GLImage glImage;
    /**
     * Guards both queues. It is also notified after each surface change.
     */
    public final Object lock = new Object();
    /**
     * Direct buffers in native order, as GL needs to read vertex and texture coordinates.
     */
    public final FloatBuffer cubeBuffer;
    public final FloatBuffer textureBuffer;
    public GLFilter filter;
    public float backgroundRed;
    public float backgroundGreen;
    public float backgroundBlue;
    public float backgroundAlpha;
    public int viewHeight;
    public int viewWidth;
    public final LinkedList<Runnable> drawQueue = new LinkedList<>();
    public final LinkedList<Runnable> drawEndQueue = new LinkedList<>();
    public int imageWidth;
    public int imageHeight;
    /**
     * -1 means no texture is loaded; deleteImage checks this before freeing the texture.
     */
    public int textureId = -1;
    public int rotation;
    /**
     * 20 crops the texture to fill the view; any other value scales the vertex quad instead.
     */
    public int scaleType = 20;
    public boolean flippedHorizontally;
    public boolean flippedVertically;

    public SurfaceTexture surfaceTexture = null;
    /**
     * Set on the first preview frame and never reset here. From then on it picks the converted
     * NV21 texture and the shorter loop sleep.
     */
    public boolean hasPreviewFrame = false;
    public final GLNv21CvtFilter nv21Filter = new GLNv21CvtFilter();
    public MediaRecorder recorder;

    public FaceRenderer faceRenderer;

    public GLRenderer(GLFilter filter) {
        this(filter, null);
    }

    public GLRenderer(GLFilter filter, GLImage glImage) {
        super();
        this.filter = filter;
        this.glImage = glImage;
        // Four bytes per float.
        cubeBuffer = ByteBuffer.allocateDirect(TextureCoord.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) cubeBuffer.put(TextureCoord.CUBE)).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureCoord.TEXTURE_ROTATION_0.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The texture buffer is filled only when this queued rebuild runs. That happens in the
        // first onDrawFrame, before the filter draws.
        setRotation(0, false, false);
    }

    /**
     * Example with a 1080x1920 view, a 1000x1000 image and rotation 0: currentRatio = max(1.08,
     * 1.92) = 1.92, and the image scales to 1920x1920. That gives sizeH ≈ 1.778 and sizeV = 1.
     */
    public final void adjustBuffers() {
        float outputWidth = viewWidth;
        float outputHeight = viewHeight;
        // Rotations 1 and 3 swap the output dimensions
        if (rotation == 3 || rotation == 1) {
            outputWidth = viewHeight;
            outputHeight = viewWidth;
        }
        float currentRatio = Math.max(outputWidth / imageWidth, outputHeight / imageHeight);
        int scaleWidth = Math.round(imageWidth * currentRatio);
        int scaleHeight = Math.round(imageHeight * currentRatio);
        float sizeH = scaleWidth / outputWidth;
        float sizeV = scaleHeight / outputHeight;
        float[] cube = TextureCoord.CUBE;
        float[] textureCords = GLUtil.getTextureCoord(rotation, flippedHorizontally, flippedVertically);
        // Scale type 20 crops the texture coordinates; any other type shrinks the vertex cube
        if (scaleType == 20) {
            // Continuing the example, imgRatioW = 0.5625 and distHorizonal = 0.21875, so x
            // coordinates become 0.21875 and 0.78125 and the sides are cropped. distVertical is 0,
            // so y is unchanged.
            float imgRatioW = 1.0f / sizeH;
            float imgRatioH = 1.0f / sizeV;
            float distHorizonal = (1 - imgRatioW) / 2;
            float distVertical = (1 - imgRatioH) / 2;
            textureCords = new float[]{
                    flipTexCoord(textureCords[0], distHorizonal),
                    flipTexCoord(textureCords[1], distVertical),
                    flipTexCoord(textureCords[2], distHorizonal),
                    flipTexCoord(textureCords[3], distVertical),
                    flipTexCoord(textureCords[4], distHorizonal),
                    flipTexCoord(textureCords[5], distVertical),
                    flipTexCoord(textureCords[6], distHorizonal),
                    flipTexCoord(textureCords[7], distVertical),
            };
        } else {
            // Even entries are divided by sizeV and odd entries by sizeH. In the example, the odd
            // entries shrink by about 1.778.
            cube = new float[]{
                    TextureCoord.CUBE[0] / sizeV, TextureCoord.CUBE[1] / sizeH,
                    TextureCoord.CUBE[2] / sizeV, TextureCoord.CUBE[3] / sizeH,
                    TextureCoord.CUBE[4] / sizeV, TextureCoord.CUBE[5] / sizeH,
                    TextureCoord.CUBE[6] / sizeV, TextureCoord.CUBE[7] / sizeH,
            };
        }

        ((Buffer) cubeBuffer).clear();
        ((Buffer) cubeBuffer.put(cube)).position(0);
        ((Buffer) textureBuffer).clear();
        ((Buffer) textureBuffer.put(textureCords)).position(0);
    }

    /**
     * A base coordinate of 0 becomes the distance, and any other value becomes 1 minus the
     * distance. This expects base coordinates of 0 or 1.
     */
    public final float flipTexCoord(float origin, float distance) {
        return origin == 0.0f ? distance : 1.0f - distance;
    }

    public final int getCurrentTexture() {
        if (hasPreviewFrame) {
            // Returns the texture produced by converting the NV21 data last loaded into
            // nv21Filter.
            return nv21Filter.cvtColor();
        } else {
            return textureId;
        }
    }

    /**
     * Does nothing when filter is null. Pending tasks are dropped, including queued uploads and
     * deletions. The clear calls need the GL context current on the calling thread.
     */
    public void clear() {
        if (filter != null) {
            filter.clear();
            synchronized (lock) {
                drawQueue.clear();
                drawEndQueue.clear();
            }
            GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }
    }

    public void deleteImage() {
        // Deleted on the GL thread. The -1 check makes repeated calls harmless.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (textureId != -1) {
                    int[] textures = new int[1];
                    textures[0] = textureId;
                    GLES20.glDeleteTextures(1, textures, 0);
                    textureId = -1;
                }
            }
        });
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // Tasks run before drawing, so uploads, filter swaps and buffer rebuilds posted since the
        // last frame apply to this frame.
        runAll(drawQueue);

        // The filter is used without a null check, so the renderer must be built with a non-null
        // filter.
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
        runAll(drawEndQueue);

        if (recorder != null) {
            // The recorder gets the same texture and buffers as the screen.
            recorder.fireFrame(textureId, cubeBuffer, textureBuffer, System.nanoTime());
        }
        requestLoopRender();
    }

    public void onPreviewFrame(final byte[] data, final int width, final int height) {
        hasPreviewFrame = true;
        // The filter gets the bytes on the caller's thread at once. Conversion into a texture
        // waits for the GL thread.
        filter.loadNv21ByteArray(data, width, height);
        // A conversion task is queued only when the draw queue is empty. Frames that arrive while
        // any task is pending are not converted.
        if (drawQueue.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    nv21Filter.loadNv21ByteArray(data, width, height);
                    textureId = getCurrentTexture();
                    // The filter and buffers are updated only when the frame size changes, not on
                    // every frame.
                    if (imageWidth != width || imageHeight != height) {
                        imageWidth = width;
                        imageHeight = height;
                        filter.onImageSizeChanged(imageWidth, imageHeight);
                        adjustBuffers();
                    }
                }
            });
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera parameters on every callback.
        Camera.Size size = camera.getParameters().getPreviewSize();
        onPreviewFrame(data, size.width, size.height);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (recorder != null) {
            // A surface change ends any recording in progress. The recorder is then rebuilt on the
            // current EGL context with the new size.
            recorder.stop();
        }
        recorder = new MediaRecorder(EGL14.eglGetCurrentContext(), width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        nv21Filter.onOutputSizeChanged(width, height);
        filter.onOutputSizeChanged(width, height);
        adjustBuffers();
        synchronized (lock) {
            // Wakes any thread waiting on the lock once the output size is in place.
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (faceRenderer != null) {
            faceRenderer.onSurfaceCreated();
        }
        // Depth testing is off, since only a flat quad is drawn.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Both filters set themselves up on the new context.
        nv21Filter.ifNeedInit();
        filter.ifNeedInit();
    }

    @Override
    public void onSurfaceDestroyed() {
        if (faceRenderer != null) {
            faceRenderer.onSurfaceDestroyed();
        }
    }

    public void setBackgroundColor(float red, float green, float blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
        // Alpha is always opaque. The new color is used from the next frame.
        backgroundAlpha = 1.0f;
    }

    public void setFaceRenderer(FaceRenderer renderer) {
        faceRenderer = renderer;
    }

    public void setFilter(final GLFilter filter) {
        // The filters are swapped on the GL thread. The old one is destroyed before the new one is
        // set up.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GLFilter oldFilter = GLRenderer.this.filter;
                GLRenderer.this.filter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                GLRenderer.this.filter.ifNeedInit();
                GLES20.glUseProgram(filter.getProgram());
                // The new filter gets the current output and image sizes, so it matches without
                // waiting for a surface change.
                GLRenderer.this.filter.onOutputSizeChanged(viewWidth, viewHeight);
                GLRenderer.this.filter.onImageSizeChanged(imageWidth, imageHeight);
            }
        });
    }

    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        // Null or recycled bitmaps are ignored at once. Otherwise the bitmap is held until the
        // queued task runs.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The current texture id is passed in, along with the recycle flag that GLUtil
                // receives.
                textureId = GLUtil.loadTexture(bitmap, textureId, recycle);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                filter.onImageSizeChanged(imageWidth, imageHeight);
                adjustBuffers();
            }
        });
    }

    /**
     * Like the other queued setters, this rebuilds the buffers on the GL thread.
     */
    public void setRotation(final int rotation) {
        this.rotation = rotation;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                adjustBuffers();
            }
        });
    }

    public void setRotation(final int rotation, final boolean flippedHorizontally, final boolean flippedVertically) {
        // The flags are set before delegating, so the queued rebuild sees them.
        this.flippedHorizontally = flippedHorizontally;
        this.flippedVertically = flippedVertically;
        setRotation(rotation);
    }

    /**
     * Not queued: the new type applies at the next rebuild, from a rotation change, an image size
     * change or a surface change.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setUpSurfaceTexture(final Camera camera) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The generated texture receives the camera image. textureId is not set here, so
                // drawing uses the NV21 bytes from the preview callback.
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                surfaceTexture = new SurfaceTexture(textures[0]);
                try {
                    camera.setPreviewTexture(surfaceTexture);
                    camera.setPreviewCallback(GLRenderer.this);
                    // Any failure to set the preview texture, set the callback or start the
                    // preview is printed and not rethrown.
                    camera.startPreview();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startRecord(String path, float scale) {
        // Does nothing until the first surface change creates a recorder.
        if (recorder != null) {
            recorder.start(path, scale, filter);
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Runs on the GL thread at the end of each frame and blocks it for the sleep. 28 ms caps
     * preview loops near 35 frames a second, and 71 ms caps others near 14, not counting draw
     * time.
     */
    public final void requestLoopRender() {
        if (glImage != null && glImage.isLooped()) {
            long sleepTime = hasPreviewFrame ? 28 : 71;
            SystemClock.sleep(sleepTime);
            glImage.requestRender();
        }
    }

    /**
     * The lock is held while tasks run, so posting threads block until the queue drains. A task
     * that posts to the same queue re-enters the lock, and its new task runs in this same pass.
     * Null entries are skipped.
     */
    public void runAll(LinkedList<Runnable> queue) {
        synchronized (lock) {
            while (!queue.isEmpty()) {
                Runnable runnable = queue.pop();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Tasks run first in, first out at the start of the next frame.
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (lock) {
            drawQueue.add(runnable);
        }
    }

    /**
     * Runs after the filter draw of the next frame.
     */
    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (lock) {
            drawEndQueue.add(runnable);
        }
    }
}
