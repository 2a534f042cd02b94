/*
 * Eraser-mode gesture handling for a FusionView: a pinch pans and zooms the view, and a one-finger
 * drag either pans it or, in edit mode, draws white round-capped strokes onto the view's mask
 * canvas. A long press sets the view's just-draw-original flag until a tap or lift clears it. The
 * detector drives these callbacks, and the last touch points, pinch focus and held-back deltas
 * live in fields between calls. When a pinch or drag ends, center() animates scale to 1 and
 * translation to 0 if the scale is below 1; otherwise it calls limitBound(true), which animates
 * the translation so the content meets the view edges.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.brarazo.gles.gesture.ScaleGestureDetectorApi;
import com.brarazo.gles.gesture.TouchGestureDetector;

import interpolator.SmoothInterpolator;

public class OnEraserTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {

    public FusionView view;

    public Paint paint = new Paint();

    /**
     * Boxed so null can mean no earlier focus in this pinch; onScaleBegin clears both, and onScale
     * pans only once a previous focus exists.
     */
    public Float lastFocusX;
    public Float lastFocusY;
    public float downX;
    public float downY;
    public float currentX;
    public float currentY;
    public float lastX;
    public float lastY;
    public float focusX;
    public float focusY;
    /**
     * Focus movement that onScale has not yet applied because it was 1 px or less on each axis; it
     * is added to the next larger move and then reset.
     */
    public float accumulatedDx;
    public float accumulatedDy;
    /**
     * Product of scale factors too close to 1 to apply alone; it is folded into the next applied
     * scale, so 1.003 followed by 1.01 gives scale × 1.01 × 1.003.
     */
    public float pendingScale = 1f;
    /**
     * View translation when the drag began; onScroll pans by adding the total finger offset from
     * the down point to these values, rather than summing per-event deltas.
     */
    public float scrollStartTranslationX;
    public float scrollStartTranslationY;

    //center
    public ValueAnimator centerAnimator;
    public float centerStartTranslationX;
    public float centerStartTranslationY;

    //edge limit
    public ValueAnimator limitAnimator;
    /**
     * Y start and end of the bound animation; the animator carries only X, so Y is interpolated
     * from these fields by the animated fraction.
     */
    public float limitStartY;
    public float limitEndY;

    public OnEraserTouchGestureListener(final FusionView view) {
        this.view = view;

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    /**
     * Per-frame update of the center animation: scales to the animated value around the last pinch
     * focus, passed through view.toX/toY, and moves the translation linearly from the captured
     * start toward 0.
     */
    private void applyCenterAnimation(ValueAnimator valueAnimator) {
        float scale = (float) valueAnimator.getAnimatedValue();
        float fraction = valueAnimator.getAnimatedFraction();

        view.setScale(
                scale,
                view.toX(focusX),
                view.toY(focusY)
        );

        float originalTranslationX = centerStartTranslationX;
        float originalTranslationY = centerStartTranslationY;
        float targetTranslationX = 0f;
        float targetTranslationY = 0f;
        // With a start translation of 200 and a fraction of 0.25 this gives 200 + (0 − 200) × 0.25
        // = 150.
        float currentTranslationX = originalTranslationX + (targetTranslationX - originalTranslationX) * fraction;
        float currentTranslationY = originalTranslationY + (targetTranslationY - originalTranslationY) * fraction;

        view.setTranslation(currentTranslationX, currentTranslationY);
    }

    public final void center() {
        if (view.getScale() < 1f) {
            if (centerAnimator == null) {
                centerAnimator = new ValueAnimator();
                centerAnimator.setDuration(350L);
                centerAnimator.setInterpolator(new SmoothInterpolator());
                centerAnimator.addUpdateListener(animation -> applyCenterAnimation(animation));
            }

            // Stops any running center animation before its start values are replaced, because its
            // update listener reads these shared fields.
            centerAnimator.cancel();

            centerStartTranslationX = view.getTranslationX();
            centerStartTranslationY = view.getTranslationY();

            centerAnimator.setFloatValues(
                    view.getScale(),
                    1f
            );
            centerAnimator.start();
        } else {
            limitBound(true);
        }
    }

    /**
     * Computes a target translation per axis and applies it at once or animates toward it. An axis
     * whose content is no larger than the view gets (center − scale × center) / 2, e.g.
     * centerHeight 1000 at scale 0.8 gives 100. Otherwise a gap at top or left is closed by
     * subtracting that edge, and a gap at bottom or right by adding the distance to the view size.
     * With no gap the axis keeps its translation.
     */
    public final void limitBound(boolean anim) {
        float originalTranslationX = view.getTranslationX();
        float originalTranslationY = view.getTranslationY();
        float targetTranslationX = originalTranslationX;
        float targetTranslationY = originalTranslationY;

        RectF showingRect = view.getBound();
        float centerWidth = view.getCenterWidth();
        float centerHeight = view.getCenterHeight();

        if (showingRect.height() <= view.getHeight()) {
            targetTranslationY = (centerHeight - view.getScale() * centerHeight) / 2f;
        } else if (showingRect.top > 0 && showingRect.bottom >= view.getHeight()) {
            targetTranslationY -= showingRect.top;
        } else if (showingRect.bottom < view.getHeight() && showingRect.top <= 0) {
            targetTranslationY += view.getHeight() - showingRect.bottom;
        }

        if (showingRect.width() <= view.getWidth()) {
            targetTranslationX = (centerWidth - view.getScale() * centerWidth) / 2;
        } else if (showingRect.left > 0 && showingRect.right >= view.getWidth()) {
            targetTranslationX -= showingRect.left;
        } else if (showingRect.right < view.getWidth() && showingRect.left <= 0) {
            targetTranslationX += view.getWidth() - showingRect.right;
        }

        // The animator is created once and reused; each call sets new X values and Y end points
        // before start().
        if (anim) {
            if (limitAnimator == null) {
                limitAnimator = new ValueAnimator();
                limitAnimator.setDuration(350L);
                limitAnimator.setInterpolator(new SmoothInterpolator());
                limitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float translationX = (float) valueAnimator.getAnimatedValue();
                        float fraction = valueAnimator.getAnimatedFraction();

                        float translationY = limitStartY + (limitEndY - limitStartY) * fraction;
                        view.setTranslation(translationX, translationY);
                    }
                });
            }

            limitAnimator.setFloatValues(originalTranslationX, targetTranslationX);
            limitStartY = originalTranslationY;
            limitEndY = targetTranslationY;
            limitAnimator.start();
        } else {
            view.setTranslation(targetTranslationX, targetTranslationY);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Records the down point, which onScroll uses as the origin for panning, and seeds the
        // current and last points so the first stroke segment starts here.
        downX = event.getX();
        currentX = downX;
        lastX = downX;
        downY = event.getY();
        currentY = downY;
        lastY = downY;

        view.setTouchX(currentX);
        view.setTouchY(currentY);

        view.refresh();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        view.setJustDrawOriginal(true);
        view.refresh();
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        // The first onScale of a pinch only records the focus. Later calls pan by the focus shift
        // plus any held-back drift once either axis moves more than 1 px; e.g. 0.5 then 2 on X
        // pans by 2.5.
        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                view.setTranslationX(view.getTranslationX() + dx + accumulatedDx);
                view.setTranslationY(view.getTranslationY() + dy + accumulatedDy);
                accumulatedDy = 0;
                accumulatedDx = 0;
            } else {
                accumulatedDx += dx;
                accumulatedDy += dy;
            }
        }

        // A factor within 0.005 of 1 is deferred into pendingScale; only the current factor is
        // tested against the threshold, not the accumulated product.
        if (Math.abs(1f - detector.getScaleFactor()) > .005f) {
            view.setScale(
                    view.getScale() * detector.getScaleFactor() * pendingScale,
                    view.toX(focusX),
                    view.toY(focusY)
            );
            pendingScale = 1f;
        } else {
            pendingScale *= detector.getScaleFactor();
        }

        lastFocusX = focusX;
        lastFocusY = focusY;

        view.refresh();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }

        // Forgets the previous pinch's focus and deferred deltas so the first onScale cannot jump,
        // and stops center or bound animations that would otherwise move the view during the
        // pinch.
        lastFocusX = null;
        lastFocusY = null;
        accumulatedDx = 0;
        accumulatedDy = 0;
        pendingScale = 1f;
        cancelAnimators();
        view.setTouching(false);
        return true;
    }

    private void cancelAnimators() {
        if (centerAnimator != null) {
            centerAnimator.cancel();
        }
        if (limitAnimator != null) {
            limitAnimator.cancel();
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        center();
    }

    @Override
    public void onScrollBegin(MotionEvent event) {
        if (event == null) {
            return;
        }
        currentX = event.getX();
        lastX = currentX;
        currentY = event.getY();
        lastY = currentY;

        view.setTouchX(currentX);
        view.setTouchY(currentY);

        view.setTouching(true);
        cancelAnimators();
        // Captured after the animators are cancelled, so the pan starts from where the view
        // actually is.
        scrollStartTranslationX = view.getTranslationX();
        scrollStartTranslationY = view.getTranslationY();

        {
            //configure the brush used to draw on the mask
            float brushSize = view.getMaskEraserBrushSize() + 40;
            // Width and blur radius are divided by view.getAllScale(); e.g. a brush size of 20 at
            // an all-scale of 2 gives (20 + 40) / 2 = 30.
            paint.setStrokeWidth(brushSize / view.getAllScale());
            paint.setAlpha((int) (view.getMaskEraserAlphaSize()));

            // BlurMaskFilter needs a positive radius, so a feather of 0 clears the filter instead
            // of creating one.
            if (view.getMaskEraserFeatherSize() == 0) {
                paint.setMaskFilter(null);
            } else {
                paint.setMaskFilter(new BlurMaskFilter(view.getMaskEraserFeatherSize() / view.getAllScale(), BlurMaskFilter.Blur.NORMAL));
            }
        }

        view.refresh();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (e2 == null) {
            return false;
        }

        currentX = e2.getX();
        currentY = e2.getY();

        view.setTouchX(currentX);
        view.setTouchY(currentY);

        // Outside edit mode a drag pans: translation = start translation + offset from the down
        // point, e.g. a start of 10 and a 30 px drag give 40.
        if (!view.isEditMode()) {
            view.setTranslation(scrollStartTranslationX + currentX - downX, scrollStartTranslationY + currentY - downY);
        } else {
            //draw on mask
            Canvas canvas = view.getMaskCanvas();

            // The inverse of getMtMatrix is concatenated only for this one line; save and restore
            // keep that transform from staying on the shared mask canvas.
            Matrix matrix = new Matrix();
            view.getMtMatrix().invert(matrix);

            canvas.save();
            canvas.concat(matrix);

            canvas.drawLine(view.toX(lastX), view.toY(lastY), view.toX(currentX), view.toY(currentY), paint);

            canvas.restore();
        }

        view.refresh();
        // Updated only after drawing, so the next segment starts where this one ended and the
        // stroke stays continuous.
        lastX = currentX;
        lastY = currentY;
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent event) {
        if (event == null) {
            return;
        }
        currentX = event.getX();
        lastX = currentX;
        currentY = event.getY();
        lastY = currentY;

        view.setTouching(false);
        center();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // The previous current point becomes the last point before the tap point replaces it; the
        // tap also clears the long-press flag.
        lastX = currentX;
        lastY = currentY;
        currentX = event.getX();
        currentY = event.getY();

        view.setTouchX(currentX);
        view.setTouchY(currentY);

        view.setTouching(false);
        view.setJustDrawOriginal(false);
        view.refresh();
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent event) {
        view.setJustDrawOriginal(false);
        view.refresh();
    }
}
