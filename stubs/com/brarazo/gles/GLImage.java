// Stand-in for com.brarazo.gles.GLImage of the brarazo GL library (missing from the first commit),
// after GPUImage's GPUImage: holds the image and filter, drives a GLRenderer on the GLImageView's
// surface (ISurfaceView or GLTextureView), and renders off screen in save().
// OpenGL does not run under Robolectric, so save() works on the CPU: it applies the filter's CPU
// equivalent (GLFilter.cpuApply: the lookup table of GLLookupFilter00, the adjust filters of a
// GLFilterGroup, ...) to an ARGB copy of the image.
package com.brarazo.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.brarazo.gles.face.FaceRenderer;
import com.brarazo.gles.filter.GLFilter;
import com.brarazo.gles.view.ISurfaceView;

public class GLImage {
    public final Context context;
    public final GLRenderer renderer;
    public GLFilter filter;
    public Bitmap image;
    public ISurfaceView surfaceView;
    public GLTextureView textureView;
    public volatile boolean looped;

    public GLImage(Context context) {
        this(context, null);
    }

    public GLImage(Context context, FaceRenderer faceRenderer) {
        this.context = context;
        this.filter = new GLFilter();
        this.renderer = new GLRenderer(filter, this);
        renderer.setFaceRenderer(faceRenderer);
    }

    public void setGLSurfaceView(ISurfaceView view) {
        surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        view.requestRender();
    }

    public void setGLTextureView(GLTextureView view) {
        textureView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        view.setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY);
        view.requestRender();
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        } else if (textureView != null) {
            textureView.requestRender();
        }
    }

    /** Runs the job on the GL thread right after the next frame is drawn. */
    public void runOnGLThread(Runnable runnable) {
        renderer.runOnDrawEnd(runnable);
    }

    public void setFilter(GLFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public GLFilter getFilter() {
        return filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        renderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public Bitmap getImage() {
        return image;
    }

    public void updateImage(Bitmap bitmap) {
        setImage(bitmap);
    }

    /** A new image whose size may differ: the renderer re-fits its buffers to it. */
    public void updateImageLayout(Bitmap bitmap) {
        setImage(bitmap);
    }

    public void updatePreviewFrame(byte[] data, int width, int height) {
        renderer.onPreviewFrame(data, width, height);
        requestRender();
    }

    /** Forgets the image; the texture is deleted and the surface cleared on the GL thread. */
    public void clear() {
        image = null;
        renderer.deleteImage();
        renderer.runOnDraw(renderer::clear);
        requestRender();
    }

    public void loop(boolean looped) {
        this.looped = looped;
        if (looped) {
            requestRender();
        }
    }

    public boolean isLooped() {
        return looped;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        renderer.setBackgroundColor(red, green, blue);
    }

    public void setFaceRenderer(FaceRenderer faceRenderer) {
        renderer.setFaceRenderer(faceRenderer);
    }

    public void setRotation(int rotation) {
        renderer.setRotation(rotation);
    }

    public void setRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        renderer.setRotation(rotation, flipHorizontal, flipVertical);
    }

    public void setScaleType(int scaleType) {
        renderer.setScaleType(scaleType);
    }

    public void startRecord(String path, float sizeRatio) {
        renderer.startRecord(path, sizeRatio);
    }

    public void stopRecord() {
        renderer.stopRecord();
    }

    /**
     * The image with the current filter applied, as a new ARGB_8888 bitmap (the image itself is
     * left as it is); null while no image is set.
     */
    public Bitmap save() {
        Bitmap source = image;
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            filter.cpuApply(pixels, width, height);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
