/*
 * Turns touch gestures on a RemoveView into panning, zooming and single-tap brush hits. Scrolls
 * move the view only in edit mode, using the translation captured in onScrollBegin plus the finger
 * offset from onDown. Pinches pan with the focus point and zoom around it, batching very small
 * changes. When a scroll or pinch ends with the view zoomed out below 1, center animates it back
 * to scale 1 and zero translation. A single tap shows the blemish animation and reports the tap
 * point and a brush radius to brushListener, while the touching flag and long-press state follow
 * the gesture.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.sysalor.common.util.ClickUtil;
import com.brarazo.gles.gesture.ScaleGestureDetectorApi;
import com.brarazo.gles.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.RemoveView;

import interpolator.SmoothInterpolator;

public class OnBlemishRemovalGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public interface OnBlemishBrushListener {
        void onTouchBitmap(float x, float y, float radius);
    }

    public float   downX;
    public float   downY;
    public float   startTranslationX;
    public float   startTranslationY;
    public float   lastX;
    public float   lastY;
    public float   focusX;
    public float   focusY;
    /**
     * Null until the first pinch event of a gesture, so that event only records the focus and does
     * not pan.
     */
    public Float   lastFocusX;
    public Float   lastFocusY;
    /**
     * Product of scale factors too small to apply on their own; it is folded into the next step
     * that is applied.
     */
    public float   scaleAccumulator = 1f;
    public float   pendingDx;
    public float   pendingDy;
    public ValueAnimator centerAnimator;
    public float         centerStartTranslationX;
    public float         centerStartTranslationY;
    public RemoveView    removeView;
    public OnBlemishBrushListener brushListener;

    public OnBlemishRemovalGestureListener(RemoveView removeView) {
        this.removeView = removeView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every new touch clears the item redo stack and hides the tap animation until a tap is
        // confirmed.
        removeView.setTouching(true);
        lastX = downX = e.getX();
        lastY = downY = e.getY();

        removeView.clearItemRedoStack();
        removeView.setShowBlemishAnim(false);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Calls l(true) on the long-press live data; onUpOrCancel calls l(false) on the same
        // object.
        removeView.getLongPressLiveData().l(true);
        removeView.setTouching(true);
    }

    public final void center() {
        // Only a zoomed-out view is animated back; at scale 1 or above the user's pan and zoom are
        // kept.
        if (removeView.getScale() < 1f) {
            // The animator is created once and reused. Cancelling before start restarts it from
            // the current scale and translation.
            if (centerAnimator == null) {
                centerAnimator = new ValueAnimator();
                centerAnimator.setDuration(350);
                centerAnimator.setInterpolator(new SmoothInterpolator());
                centerAnimator.addUpdateListener(this::onCenterAnimUpdate);
            }
            centerAnimator.cancel();
            centerStartTranslationX = removeView.getTranslationX();
            centerStartTranslationY = removeView.getTranslationY();
            centerAnimator.setFloatValues(removeView.getScale(), 1f);
            centerAnimator.start();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }

        removeView.setTouching(true);

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;
            // focus movements of up to one pixel are collected until a larger one arrives
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                removeView.setTranslationX(removeView.getTranslationX() + dx + pendingDx);
                removeView.setTranslationY(removeView.getTranslationY() + dy + pendingDy);
                pendingDy = 0;
                pendingDx = 0;
            } else {
                // Example: a dx of 0.6 is stored, and a later dx of 1.5 passes the threshold and
                // moves the view by 2.1.
                pendingDx += dx;
                pendingDy += dy;
            }
        }
        // Factors within 0.5% of 1 are multiplied into scaleAccumulator. Example: 1.003 is stored,
        // then 1.01 sets the scale to the old scale × 1.01 × 1.003. The zoom centre is the focus
        // passed through toX and toY.
        if (Math.abs(1 - detector.getScaleFactor()) > 0.005f) {
            removeView.setScale(removeView.getScale() * detector.getScaleFactor() * scaleAccumulator, removeView.toX(focusX), removeView.toY(focusY));
            scaleAccumulator = 1f;
        } else {
            scaleAccumulator *= detector.getScaleFactor();
        }

        lastFocusX = focusX;
        lastFocusY = focusY;

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        lastFocusX = null;
        lastFocusY = null;
        scaleAccumulator = 1f;
        removeView.setTouching(true);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return;
        }

        center();

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // With isEnableOnlyScale set, one-finger drags are ignored, so only multi-pointer gestures
        // reach the pan code.
        if (e2 == null || (removeView.isEnableOnlyScale() && e2.getPointerCount() <= 1)) {
            return false;
        }

        removeView.setTouching(true);

        lastX = e2.getX();
        lastY = e2.getY();
        if (removeView.isEditMode()) {
            // The translation is absolute: the start translation plus the total finger offset
            // since onDown, so skipped events do not build up error.
            removeView.setTranslation(
                    startTranslationX + lastX - downX,
                    startTranslationY + lastY - downY);
        }

        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }

        lastX = e.getX();
        lastY = e.getY();

        removeView.setTouching(true);
        if (removeView.isEditMode()) {
            // Captured here because onScroll adds the offset from downX and downY to this starting
            // point.
            startTranslationX = removeView.getTranslationX();
            startTranslationY = removeView.getTranslationY();
        }
        removeView.refresh();
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) {
            return;
        }

        lastX = e.getX();
        lastY = e.getY();

        removeView.refresh();
        center();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }

        // A tap ends the touch, so touching is cleared here as it is in onUpOrCancel.
        removeView.setTouching(false);
        lastX = e.getX();
        lastY = e.getY();

        // The tap is skipped when ClickUtil.isFastDoubleClick returns true for these arguments.
        if (!ClickUtil.isFastDoubleClick(102133,500)) {
            removeView.setShowBlemishAnim(true);
            removeView.refresh();
            if (brushListener != null) {
                // The radius is the brush size divided by the overall scale, then halved. Example:
                // size 60 at all-scale 2 gives 15.
                brushListener.onTouchBitmap(lastX, lastY, removeView.getSize() / removeView.getAllScale() / 2f);
            }
        }

        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        super.onUpOrCancel(e);
        removeView.getLongPressLiveData().l(false);
        removeView.setTouching(false);
    }

    private void onCenterAnimUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        float percent = animation.getAnimatedFraction();
        // Zooms around the focus of the last pinch, while the translation shrinks linearly with
        // the animated fraction from its start value to zero.
        removeView.setScale(scale, removeView.toX(focusX), removeView.toY(focusY));
        removeView.setTranslation(
                centerStartTranslationX * (1 - percent),
                centerStartTranslationY * (1 - percent));
    }

    public void setOnBlemishBrushListener(OnBlemishBrushListener brushListener) {
        this.brushListener = brushListener;
    }
}
