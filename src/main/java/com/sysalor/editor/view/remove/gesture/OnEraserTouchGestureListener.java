/*
 * Draws eraser paths on a RemoveView from drags, and pans or pinch zooms it. onDown records the
 * press; onScrollBegin either captures the translation in edit mode or starts a RemoveItemEraser
 * path, and onScroll pans or extends that path. onScrollEnd always calls center, then finishes the
 * item. Pinch handling and recentring use the same steps and thresholds as
 * OnCloneStampGestureListener.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.MotionEvent;

import com.brarazo.gles.gesture.ScaleGestureDetectorApi;
import com.brarazo.gles.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.RemoveItemEraser;
import com.sysalor.editor.view.remove.RemoveView;

import interpolator.SmoothInterpolator;

public class OnEraserTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public RemoveView view;
    public float touchX;
    public float touchY;
    public float prevTouchX;
    public float prevTouchY;
    public float downX;
    public float downY;
    /**
     * Eraser item for the current drag, null between strokes.
     */
    public RemoveItemEraser item;
    public Float lastFocusX;
    public Float lastFocusY;
    public ValueAnimator animator;
    public float focusX, focusY;
    /**
     * Path in bitmap coordinates; each scroll step appends a segment and hands the path to the
     * item.
     */
    public Path path;
    public float animStartX;
    public float animStartY;
    public float startTranslationX, startTranslationY;

    public OnEraserTouchGestureListener(RemoveView view) {
        this.view = view;
    }

    /**
     * Path and item start at the touch converted to bitmap space. Adding the item clears the redo
     * stack, since a new edit makes old redo entries stale.
     */
    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }

        prevTouchX = touchX = e.getX();
        prevTouchY = touchY = e.getY();

        view.setTouching(true);

        if (view.isEditMode()) {
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
        } else {
            path = new Path();
            path.moveTo(view.toX(touchX), view.toY(touchY));
            item = RemoveItemEraser.toPath(view, path);

            if (view.isOptimizeDrawing()) {
                view.markItemToOptimizeDrawing(item);
            } else {
                view.addItem(item);
            }

            view.clearItemRedoStack();
        }
        view.refresh();
    }

    /**
     * Unlike the clone-stamp listener, recentring follows every drag, not only edit mode or some
     * pens. With optimized drawing on, the view is told the item is finished before the reference
     * is dropped.
     */
    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) {
            return;
        }

        prevTouchX = touchX;
        prevTouchY = touchY;

        touchX = e.getX();
        touchY = e.getY();

        center();

        if (item != null) {
            if (view.isOptimizeDrawing()) {
                view.notifyItemFinishedDrawing(item);
            }
            item = null;
        }
        view.refresh();
    }

    /**
     * Skipped for one finger when only scaling is allowed. Each segment ends at the midpoint
     * between the previous and current touches, with the previous touch as control; e.g. touches
     * at 50 and 70 end the segment at 60. refreshWithBackground is called here, where the other
     * handlers call refresh.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        if (view.isEnableOnlyScale() && e2.getPointerCount() <= 1) {
            return false;
        }

        prevTouchX = touchX;
        prevTouchY = touchY;

        touchX = e2.getX();
        touchY = e2.getY();

        view.setTouching(true);

        if (view.isEditMode()) {
            float translationX = startTranslationX + touchX - downX;
            float translationY = startTranslationY + touchY - downY;
            view.setTranslation(translationX, translationY);
        } else {
            if (path != null) {
                path.quadTo(view.toX(prevTouchX), view.toY(prevTouchY), view.toX((touchX + prevTouchX) / 2), view.toY((touchY + prevTouchY) / 2));
                if (item != null) {
                    item.updatePath(path);
                }
            }
        }

        view.refreshWithBackground();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }

        prevTouchX = touchX;
        prevTouchY = touchY;

        touchX = e.getX();
        touchY = e.getY();

        view.setTouching(false);
        view.refresh();
        return true;
    }

    /**
     * The press point is saved as downX/downY; edit-mode panning adds the finger's offset from it
     * to startTranslationX/Y.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        view.setTouching(true);
        touchX = downX = e.getX();
        touchY = downY = e.getY();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        view.getLongPressLiveData().l(true);
        view.setTouching(true);
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        super.onUpOrCancel(e);
        view.getLongPressLiveData().l(false);
        view.setTouching(false);
    }

    /**
     * Resets focus tracking so the first onScale of a pinch does not pan.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        lastFocusX = null;
        lastFocusY = null;
        pendingScale = 1;
        view.setTouching(true);
        return true;
    }

    /**
     * Scale factor and focus movement held back because they fell below the thresholds in onScale.
     */
    public float pendingScale = 1;
    public float accumulatedDy;
    public float accumulatedDx;

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }

        view.setTouching(true);

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        // Pans by the focus movement; moves of at most 1 pixel on both axes are accumulated and
        // added with the next larger move.
        if (lastFocusX != null && lastFocusY != null) {
            float fXD = focusX - lastFocusX;
            float fYD = focusY - lastFocusY;
            if (Math.abs(fXD) > 1 || Math.abs(fYD) > 1) {
                view.setTranslationX(view.getTranslationX() + fXD + accumulatedDx);
                view.setTranslationY(view.getTranslationY() + fYD + accumulatedDy);

                accumulatedDy = 0f;
                accumulatedDx = 0f;
            } else {
                accumulatedDx = accumulatedDx + fXD;
                accumulatedDy = accumulatedDy + fYD;
            }
        }

        // Factors within 0.005 of 1 are folded into pendingScale; e.g. 0.998 then 0.99 scales by
        // 0.998 × 0.99 on the second step.
        if (Math.abs(1 - detector.getScaleFactor()) > 0.005f) {

            float scale = view.getScale() * detector.getScaleFactor() * pendingScale;

            view.setScale(scale, view.toX(focusX), view.toY(focusY));

            pendingScale = 1;
        } else {
            pendingScale *= detector.getScaleFactor();
        }

        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return;
        }
        center();
    }

    /**
     * Below scale 1, animates scale back to 1 and translation to zero over 350 ms; the one
     * animator is reused and cancelled before each restart.
     */
    public final void center() {
        if (view.getScale() < 1) {
            if (animator == null) {
                animator = new ValueAnimator();
                animator.setDuration(350);
                animator.setInterpolator(new SmoothInterpolator());
                animator.addUpdateListener(animation -> applyCenterAnimation(animation));
            }
            animator.cancel();
            animStartX = view.getTranslationX();
            animStartY = view.getTranslationY();
            animator.setFloatValues(view.getScale(), 1f);
            animator.start();
        }
    }

    private void applyCenterAnimation(ValueAnimator animation) {
        // (E - S) * (t / D) + S
        // (1 - S) * Q + S
        // (S - 1) * -Q + S
        float scale = (float) animation.getAnimatedValue();
        float percentage = animation.getAnimatedFraction();
        // Scale pivots on the last pinch focus, and translation drops in step with the
        // interpolated fraction, e.g. 300 at fraction 0.25 becomes 225.
        view.setScale(scale, view.toX(focusX), view.toY(focusY));
        view.setTranslation(animStartX * (1 - percentage),
                animStartY * (1 - percentage));
    }
}
