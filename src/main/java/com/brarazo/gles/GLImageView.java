/*
 * Stacks a GL rendering view under an image view in one frame layout, and forwards image, filter,
 * rotation, recording and lifecycle calls to a GLImage that drives the renderer. Pan and zoom are
 * not sent to the renderer: they are kept in fields and applied as view transforms on the
 * rendering view. Touches go to a TouchDetector whose gesture listener is bound to this view, and
 * the public tap and long-press callbacks pass events on to the registered listeners. A static
 * ratio is shared by every instance and limits how both nested view classes measure themselves. It
 * is cleared when any instance is detached.
 */
package com.brarazo.gles;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleObserver;

import com.brarazo.gles.face.FaceRenderer;
import com.brarazo.gles.filter.GLFilter;
import com.brarazo.gles.gesture.OnTouchGestureListener;
import com.brarazo.gles.gesture.TouchDetector;
import com.brarazo.gles.interfaces.OnLongPressListener;
import com.brarazo.gles.interfaces.OnSingleTapConfirmedListener;
import com.brarazo.gles.view.ISurfaceView;

public class GLImageView extends FrameLayout implements LifecycleObserver {
    /**
     * Width divided by height for the rendering view, shared by all instances; 0 turns the
     * constraint off. With the default, a 900x1600 parent gives 900 / 0.33333334 = 2700, which is
     * not below 1600, so the view is measured 533x1600.
     */
    public static float ratio = 0.33333334F;

    public GLImage glImage;
    public GLFilter filter;
    public FaceRenderer faceRenderer;

    public View imageView;
    /**
     * Read from the gles_type_surface attribute; 1 selects EGLTextureView and any other value
     * selects EGLSurfaceView.
     */
    public int surfaceType = 0;
    /**
     * Pan and zoom are applied by refresh to the rendering view only, so the overlay image view is
     * never moved or scaled.
     */
    public float transX = 0f;
    public float transY = 0f;
    public float scale = 1f;
    public OnSingleTapConfirmedListener onSingleTapConfirmedListener;
    public OnLongPressListener onLongPressListener;
    public TouchDetector touchDetector;
    public View surfaceView;

    public GLImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The field is assigned before init, so the GLImage built there receives this renderer. The
     * other constructors pass null.
     */
    public GLImageView(Context context, FaceRenderer faceRenderer) {
        super(context);
        this.faceRenderer = faceRenderer;
        init(context, null);
    }

    /**
     * Blocks the calling thread until the GL task has run. The bitmap takes the rendering view's
     * measured size, so the view must be measured and still attached.
     */
    public Bitmap capture() {
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // The GL thread fills the bitmap and wakes the waiting caller
        glImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    GLLib.adjustBitmap(bitmap);
                    done[0] = true;
                    lock.notify();
                }
            }
        });
        // The done flag covers a task that finishes before wait is reached, and the loop handles
        // spurious wakeups. Because the GL task needs the same lock, it cannot notify until wait
        // releases the lock. On an interrupt the exception is printed and the bitmap is returned
        // at once.
        synchronized (lock) {
            try {
                requestRender();
                while (!done[0]) {
                    lock.wait();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    public void clear() {
        glImage.clear();
    }

    public GLFilter getFilter() {
        return filter;
    }

    public GLImage getGLImage() {
        return glImage;
    }

    public float getRatio() {
        return ratio;
    }

    public float getScale() {
        return scale;
    }

    public View getSurfaceView() {
        return surfaceView;
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            // The typed array is recycled in finally, so it is released even when reading the
            // attribute throws.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.gles, 0, 0);
            try {
                surfaceType = typedArray.getInt(R.styleable.gles_type_surface, surfaceType);
            } finally {
                typedArray.recycle();
            }
        }
        // The GLImage is created before the rendering view, so it can be attached to the view
        // right away.
        glImage = new GLImage(context, faceRenderer);
        if (surfaceType == 1) {
            // The same attributes go to the child, so it sees the XML attributes given to this
            // layout.
            surfaceView = new EGLTextureView(context, attributeSet);
            glImage.setGLTextureView((GLTextureView) surfaceView);
        } else {
            surfaceView = new EGLSurfaceView(context, attributeSet);
            glImage.setGLSurfaceView((ISurfaceView) surfaceView);
        }
        imageView = new AppCompatImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = android.view.Gravity.CENTER;
        // Children added later draw on top, so the image view covers the GL output.
        addView(surfaceView, params);
        addView(imageView, params);
        touchDetector = new TouchDetector(context, new OnTouchGestureListener(this));
        touchDetector.setIsLongpressEnabled(true);
    }

    public void loop(boolean isLooped) {
        glImage.loop(isLooped);
    }

    /**
     * Clearing the static ratio affects every instance: each one measures with its parent's specs
     * until setAspectRatio runs again. With surfaceView null, the forwarding methods, refresh and
     * setAspectRatio's layout request do nothing, while capture dereferences it.
     */
    @Override
    public void onDetachedFromWindow() {
        removeAllViews();
        surfaceView = null;
        ratio = 0f;
        super.onDetachedFromWindow();
    }

    public void onLongPress() {
        if (onLongPressListener != null) {
            // The cast holds because init always creates an AppCompatImageView.
            onLongPressListener.onLongPress((AppCompatImageView) imageView);
        }
    }

    public void onPause() {
        // EGLSurfaceView is an ISurfaceView and EGLTextureView is a GLTextureView, so exactly one
        // branch matches while the view exists.
        if (surfaceView instanceof ISurfaceView) {
            ((ISurfaceView) surfaceView).onPause();
        } else if (surfaceView instanceof GLTextureView) {
            ((GLTextureView) surfaceView).onPause();
        }
    }

    public void onResume() {
        if (surfaceView instanceof ISurfaceView) {
            ((ISurfaceView) surfaceView).onResume();
        } else if (surfaceView instanceof GLTextureView) {
            ((GLTextureView) surfaceView).onResume();
        }
        // Queued to the GL thread after resuming, so the face renderer restores its GL state with
        // a current context.
        if (faceRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    faceRenderer.onSurfaceRestore();
                }
            });
        }
    }

    public void onSingleTapConfirmed() {
        if (onSingleTapConfirmedListener != null) {
            onSingleTapConfirmedListener.onSingleTapConfirmed();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the shared ratio, so the rendering view is measured again against the new
        // size.
        setAspectRatio(ratio);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is handed to the detector, whose return value decides whether the event is
        // consumed.
        return touchDetector.onTouchEvent(event);
    }

    public void onUpOrCancel() {
        if (onLongPressListener != null) {
            onLongPressListener.onUpOrCancel((AppCompatImageView) imageView);
        }
    }

    public void queueEvent(Runnable runnable) {
        if (surfaceView instanceof ISurfaceView) {
            ((ISurfaceView) surfaceView).queueEvent(runnable);
        } else if (surfaceView instanceof GLTextureView) {
            ((GLTextureView) surfaceView).queueEvent(runnable);
        }
    }

    public void refresh() {
        if (surfaceView != null) {
            surfaceView.setTranslationX(transX);
            surfaceView.setTranslationY(transY);
            surfaceView.setScaleX(scale);
            surfaceView.setScaleY(scale);
        }
    }

    public void requestRender() {
        if (surfaceView instanceof ISurfaceView) {
            ((ISurfaceView) surfaceView).requestRender();
        } else if (surfaceView instanceof GLTextureView) {
            ((GLTextureView) surfaceView).requestRender();
        }
    }

    /**
     * Writes the static ratio for all instances, but only this instance asks for a new layout;
     * other instances pick up the ratio at their next measure.
     */
    public void setAspectRatio(float r) {
        ratio = r;
        if (surfaceView != null) {
            surfaceView.requestLayout();
        }
    }

    public void setBackgroundColor(float r, float g, float b) {
        glImage.setBackgroundColor(r, g, b);
    }

    public void setFaceRenderer(FaceRenderer faceRenderer) {
        this.faceRenderer = faceRenderer;
        glImage.setFaceRenderer(faceRenderer);
    }

    /**
     * The filter is kept locally so getFilter can return it, and a render is requested so the new
     * filter shows even when rendering on demand.
     */
    public void setFilter(GLFilter filter) {
        this.filter = filter;
        glImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap image) {
        glImage.setImage(image);
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    public void setOnSingleTapConfirmedListener(OnSingleTapConfirmedListener onSingleTapConfirmedListener) {
        this.onSingleTapConfirmedListener = onSingleTapConfirmedListener;
    }

    public void setRenderMode(int renderMode) {
        if (surfaceView instanceof ISurfaceView) {
            ((ISurfaceView) surfaceView).setRenderMode(renderMode);
        } else if (surfaceView instanceof GLTextureView) {
            ((GLTextureView) surfaceView).setRenderMode(renderMode);
        }
    }

    public void setRotation(int rotation) {
        glImage.setRotation(rotation);
        requestRender();
    }

    public void setRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        glImage.setRotation(rotation, flipHorizontal, flipVertical);
        requestRender();
    }

    public void setScale(float scale) {
        // Clamps to the range 0.2 to 10: a value of 0.05 becomes 0.2 and a value of 15 becomes 10.
        if (scale < 0.2f) {
            scale = 0.2f;
        } else {
            scale = Math.min(scale, 10f);
        }
        this.scale = scale;
        refresh();
    }

    public void setScaleType(int scaleType) {
        glImage.setScaleType(scaleType);
    }

    public void setTranslation(float x, float y) {
        transX = x;
        transY = y;
        refresh();
    }

    public void startRecord(String path, float sizeRatio) {
        glImage.startRecord(path, sizeRatio);
    }

    public void stopRecord() {
        glImage.stopRecord();
    }

    public void updateImage(Bitmap image) {
        glImage.updateImage(image);
    }

    public void updateImageLayout(Bitmap image) {
        glImage.updateImageLayout(image);
    }

    public void updatePreviewFrame(byte[] array, int width, int height) {
        glImage.updatePreviewFrame(array, width, height);
    }

    public static class EGLTextureView extends GLTextureView {
        public EGLTextureView(Context context) {
            super(context);
        }

        public EGLTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Fits the largest box of the shared ratio inside the spec sizes, whatever their mode,
            // and forces both sides to EXACTLY. The comparison is done in floats because ratio is
            // a float.
            if (ratio != 0f) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (width / ratio < height) {
                    height = Math.round(width / ratio);
                } else {
                    width = Math.round(height * ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public static class EGLSurfaceView extends ISurfaceView {
        public EGLSurfaceView(Context context) {
            super(context);
        }

        public EGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures the same way as EGLTextureView, so both view types lay out identically for
            // a given ratio.
            if (ratio != 0f) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (width / ratio < height) {
                    height = Math.round(width / ratio);
                } else {
                    width = Math.round(height * ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Animator listener that resizes the rendering view's layout params on each frame. The view
     * field must be set before the animator starts.
     */
    static class SurfaceResizeListener implements ValueAnimator.AnimatorUpdateListener {

        public GLImageView view;

        public float ratioX;
        public float ratioY;

        public int targetHeight;
        public int targetWidth;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast assumes the animator produces floats.
            float value = (float) animation.getAnimatedValue();
            // Scales the height factor by ratioY / ratioX. With ratioX 1, ratioY 2 and value 0.5,
            // sh is 1, so the width is targetWidth * 0.5 and the height is targetHeight * 2.
            float sh = ratioY / ratioX * value;
            view.getSurfaceView().getLayoutParams().width = (int) (targetWidth * ratioX * value);
            view.getSurfaceView().getLayoutParams().height = (int) (targetHeight * ratioY * sh);
            view.getSurfaceView().requestLayout();
        }
    }
}
