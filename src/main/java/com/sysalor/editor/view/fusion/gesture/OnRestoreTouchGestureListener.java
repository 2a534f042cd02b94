/*
 * Turns touch gestures on a FusionView into view panning, pinch zoom and, in edit mode, brush
 * strokes painted into the view's mask canvas. A one-finger drag runs onScrollBegin (which
 * captures the start translation and configures the brush paint), then onScroll for each move,
 * then onScrollEnd. A pinch runs onScaleBegin, onScale and onScaleEnd. Both onScrollEnd and
 * onScaleEnd call center, which animates the scale back to 1 when the view is zoomed out, or
 * otherwise animates the translation so the content bound is centered or pinned to the view edges.
 * A long press turns on the view's just-draw-original flag, and a tap, up or cancel turns it off.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.brarazo.gles.gesture.ScaleGestureDetectorApi;
import com.brarazo.gles.gesture.TouchGestureDetector;

import interpolator.SmoothInterpolator;

public class OnRestoreTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public FusionView fusionView;

    public OnRestoreTouchGestureListener(FusionView fusionView) {
        this.fusionView = fusionView;
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps make the short segments drawn one per onScroll call overlap at their ends, so
        // a drag leaves a continuous stroke.
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes erase the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * currentX/Y hold the latest screen touch point, and lastX/Y hold the previous one, so a
     * stroke segment runs from last to current.
     */
    public float currentX;
    public float currentY;

    public float lastX;
    public float lastY;

    /**
     * Set only in onDown; onScroll pans by the offset from this point rather than by per-event
     * deltas.
     */
    public float downX;
    public float downY;

    public Paint paint = new Paint();

    /**
     * When scale is below 1, it animates the scale to 1 around the last pinch focus while the
     * translation shrinks linearly to 0; otherwise it hands off to an animated limitBound.
     */
    public final void center() {
        if (fusionView.getScale() < 1.0f) {
            if (scaleAnimator == null) {
                scaleAnimator = new ValueAnimator();
                scaleAnimator.setDuration(350);
                scaleAnimator.setInterpolator(new SmoothInterpolator());
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame converts the stored screen focus with toX/toY again, because
                        // the view's transform changes as the scale changes.
                        Float value = (Float) animation.getAnimatedValue();
                        float percent = animation.getAnimatedFraction();
                        fusionView.setScale(value, fusionView.toX(focusX), fusionView.toY(focusY));
                        fusionView.setTranslation(animStartX * (1 - percent), animStartY * (1 - percent));
                    }
                });
            }
            // Cancelling first stops a running zoom from writing frames while the new start
            // translation is read.
            scaleAnimator.cancel();
            animStartX = fusionView.getTranslationX();
            animStartY = fusionView.getTranslationY();
            scaleAnimator.setFloatValues(fusionView.getScale(), 1f);
            scaleAnimator.start();
        } else {
            limitBound(true);
        }
    }


    /**
     * Translation at the moment center started; each frame scales it by (1 - fraction), so it
     * reaches 0 when the zoom reaches 1.
     */
    public float animStartX;
    public float animStartY;
    /**
     * Screen-space pinch focus written by onScale; center reuses the last value, or 0 if no pinch
     * has happened yet.
     */
    public float focusX;
    public float focusY;
    public ValueAnimator scaleAnimator;

    public ValueAnimator translationAnimator;
    /**
     * X is animated through the animator's float values, but Y is interpolated by hand from these
     * two fields with the same fraction.
     */
    public float boundStartY;
    public float boundTargetY;

    /**
     * Computes a target translation per axis. If the scaled bound fits within the view, it centers
     * it; if it overflows but leaves a gap at one edge, it shifts it by the size of that gap. It
     * then either animates to that target or applies it at once.
     */
    public final void limitBound(boolean animated) {
        float curTX = fusionView.getTranslationX();
        float curTY = fusionView.getTranslationY();
        float tX = fusionView.getTranslationX();
        float tY = fusionView.getTranslationY();
        RectF rectF = fusionView.getBound();
        float width = fusionView.getCenterWidth();
        float height = fusionView.getCenterHeight();

        // Example with view height 1000: a bound from top 50 to bottom 1200 gives tY -= 50, moving
        // its top to 0. A bound from -300 to 900 gives tY += 100, moving its bottom to 1000.
        if (rectF.height() <= fusionView.getHeight()) {
            tY = (height - height * fusionView.getScale()) / 2f;
        } else if (rectF.top > 0 && rectF.bottom >= fusionView.getHeight()) {
            tY -= rectF.top;
        } else if (rectF.bottom < fusionView.getHeight() && rectF.top <= 0) {
            tY += (fusionView.getHeight() - rectF.bottom);
        }

        // The same three cases as the vertical pass, using left, right and the view width.
        if (rectF.width() <= fusionView.getWidth()) {
            tX = (width - width * fusionView.getScale()) / 2f;
        } else if (rectF.left > 0 && rectF.right >= fusionView.getWidth()) {
            tX -= rectF.left;
        } else if (rectF.right < fusionView.getWidth() && rectF.left <= 0) {
            tX += (fusionView.getWidth() - rectF.right);
        }
        if (animated) {
            if (translationAnimator == null) {
                translationAnimator = new ValueAnimator();
                translationAnimator.setDuration(350);
                translationAnimator.setInterpolator(new SmoothInterpolator());
                translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        float percent = animation.getAnimatedFraction();
                        fusionView.setTranslation(value, boundStartY + (boundTargetY - boundStartY) * percent);
                    }
                });
            }
            translationAnimator.setFloatValues(curTX, tX);
            boundStartY = curTY;
            boundTargetY = tY;
            translationAnimator.start();
        } else {
            fusionView.setTranslation(tX, tY);
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // All three point pairs start at the touch, so the first stroke segment and the pan offset
        // both begin at zero length.
        currentX = downX = e.getX();
        currentY = downY = e.getY();
        lastX = currentX;
        lastY = currentY;

        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.refresh();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        lastX = currentX;
        lastY = currentY;

        currentX = e.getX();
        currentY = e.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(false);

        fusionView.refresh();
        // Clearing the just-draw-original flag ends any long-press preview when the finger lifts
        // without dragging.
        fusionView.setJustDrawOriginal(false);
        return true;
    }


    @Override
    public void onUpOrCancel(MotionEvent event) {
        // This also ends a long-press preview when the gesture is released or cancelled.
        fusionView.setJustDrawOriginal(false);
        fusionView.refresh();
    }

    public float startTranslationX;
    public float startTranslationY;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        currentX = e2.getX();
        currentY = e2.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        if (!fusionView.isEditMode()) {
            // Pan is absolute from the drag start. For example, a start translation of 10, a down
            // point at 200 and a current point at 260 give translation 70.
            fusionView.setTranslation(startTranslationX + currentX - downX, startTranslationY + currentY - downY);
        } else {
            // A new inverse of the view's matrix is concatenated onto the mask canvas for each
            // segment. Save and restore keep that transform from building up on the shared canvas.
            Canvas canvas = fusionView.getMaskCanvas();
            Matrix matrix = new Matrix();
            fusionView.getMtMatrix().invert(matrix);
            canvas.save();
            canvas.concat(matrix);
            canvas.drawLine(fusionView.toX(lastX), fusionView.toY(lastY), fusionView.toX(currentX), fusionView.toY(currentY), paint);
            canvas.restore();
        }

        fusionView.refresh();
        // Updating after drawing makes the next segment start where this one ended.
        lastX = currentX;
        lastY = currentY;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi scaleGestureDetector) {
        if (scaleGestureDetector == null) {
            return false;
        }
        // Null focus values make the first onScale call only record the focus, so no pan jump
        // happens when the pinch starts.
        lastFocusX = null;
        lastFocusY = null;
        accumulatedDx = 0;
        accumulatedDy = 0;
        accumulatedScaleFactor = 1f;
        // Stops any recentering animation so it does not fight the user's pinch.
        cancelAnimators();
        fusionView.setTouching(false);
        return true;
    }

    private void cancelAnimators() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
    }


    public Float lastFocusX;
    public Float lastFocusY;
    public float accumulatedDx;
    public float accumulatedDy;
    public float accumulatedScaleFactor = 1f;

    @Override
    public boolean onScale(ScaleGestureDetectorApi scaleGestureDetector) {
        if (scaleGestureDetector == null) {
            return false;
        }
        focusX = scaleGestureDetector.getFocusX();
        focusY = scaleGestureDetector.getFocusY();
        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;
            // Small focus moves are collected and applied with the next larger one
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                // Example: focus moves of 0.6 and then 0.7 are stored as 1.3, and a following move
                // of 1.5 shifts the view by 2.8. A move over 1 on either axis applies both axes.
                fusionView.setTranslationX(fusionView.getTranslationX() + dx + accumulatedDx);
                fusionView.setTranslationY(fusionView.getTranslationY() + dy + accumulatedDy);
                accumulatedDx = 0;
                accumulatedDy = 0;
            } else {
                accumulatedDx += dx;
                accumulatedDy += dy;
            }
        }

        // Tiny scale steps are collected until they pass the threshold
        if (Math.abs(1 - scaleGestureDetector.getScaleFactor()) > 0.005f) {
            // Example: a factor of 1.003 is stored, and a next factor of 1.02 sets the scale to
            // scale × 1.02 × 1.003 around the focus.
            float scaleFactor = fusionView.getScale() * scaleGestureDetector.getScaleFactor() * accumulatedScaleFactor;
            fusionView.setScale(scaleFactor, fusionView.toX(focusX), fusionView.toY(focusY));
            accumulatedScaleFactor = 1;
        } else {
            accumulatedScaleFactor *= scaleGestureDetector.getScaleFactor();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        fusionView.refresh();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi scaleGestureDetector) {
        // Any pinch that ends below scale 1 zooms back to 1, and otherwise the content is snapped
        // to the view's edges.
        center();
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }
        lastX = currentX = e.getX();
        lastY = currentY = e.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(true);

        cancelAnimators();
        // Read after cancelling the animators, so the drag pans from where the view actually
        // settled.
        startTranslationX = fusionView.getTranslationX();
        startTranslationY = fusionView.getTranslationY();

        // The brush width is the restore size plus 40, divided by the overall scale. For example,
        // a size of 20 at an overall scale of 2 gives a stroke of 30 in canvas units.
        float r = fusionView.getMaskRestoreBrushSize() + 40;
        paint.setStrokeWidth(r / fusionView.getAllScale());
        paint.setAlpha((int) fusionView.getMaskRestoreAlphaSize());
        // A feather of zero clears the blur filter that an earlier stroke may have left on the
        // shared paint. Otherwise the blur radius is scaled the same way as the width.
        if (fusionView.getMaskRestoreFeatherSize() == 0) {
            paint.setMaskFilter(null);
        } else {
            paint.setMaskFilter(new BlurMaskFilter(fusionView.getMaskRestoreFeatherSize() / fusionView.getAllScale(),
                    BlurMaskFilter.Blur.NORMAL));
        }
        fusionView.refresh();
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) {
            return;
        }
        lastX = currentX = e.getX();
        lastY = currentY = e.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(false);
        fusionView.setJustDrawOriginal(false);
        // Lifting after a drag recenters or bounds the view, just as the end of a pinch does.
        center();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The flag stays set until onSingleTapUp, onUpOrCancel or onScrollEnd clears it.
        fusionView.setJustDrawOriginal(true);
        fusionView.refresh();
    }
}
