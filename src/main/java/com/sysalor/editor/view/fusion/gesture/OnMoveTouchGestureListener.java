/*
 * Move-mode gesture handling for a FusionView: a touch-down hands the touched point to
 * view.setUpMtMode and opens the indicator, a pinch calls rotateAndScale with two pointers and the
 * scale factor, and a one-finger drag zooms, rotates or translates according to
 * view.getCurrentFun(). Each drag move is passed as a segment from the previous point to the
 * current one, so the view receives increments rather than totals. When a pinch or drag ends,
 * center() animates scale to 1 and translation to 0 if the scale is below 1, and otherwise
 * animates the translation through limitBound(true). Up or cancel closes the indicator.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.brarazo.gles.gesture.ScaleGestureDetectorApi;
import com.brarazo.gles.gesture.TouchGestureDetector;

import interpolator.SmoothInterpolator;

public class OnMoveTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {

    public FusionView view;

    public float currentX;
    public float currentY;
    public float lastX;
    public float lastY;
    /**
     * Latest pinch focus in screen pixels; center() scales around it, so onScale saves it even
     * when the event is missing.
     */
    public float focusX;
    public float focusY;
    //center
    public ValueAnimator centerAnimator;
    public float centerStartTranslationX;
    public float centerStartTranslationY;
    //edge limit
    public ValueAnimator limitAnimator;
    /**
     * Y range of the bound animation, interpolated by the animated fraction because the animator
     * holds only the X values.
     */
    public float limitStartY;
    public float limitEndY;

    public OnMoveTouchGestureListener(final FusionView view) {
        this.view = view;
    }

    /**
     * Below scale 1, animates the scale to 1 around the pinch focus while the translation moves
     * linearly from its captured start to 0, e.g. a start of 200 at fraction 0.5 gives 100;
     * otherwise it falls back to limitBound(true).
     */
    public final void center() {
        if (view.getScale() < 1f) {
            if (centerAnimator == null) {
                centerAnimator = new ValueAnimator();
                centerAnimator.setDuration(350L);
                centerAnimator.setInterpolator(new SmoothInterpolator());
                centerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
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
                        float currentTranslationX = originalTranslationX + (targetTranslationX - originalTranslationX) * fraction;
                        float currentTranslationY = originalTranslationY + (targetTranslationY - originalTranslationY) * fraction;

                        view.setTranslation(currentTranslationX, currentTranslationY);
                    }
                });
            }

            // Stops any running animation first, because the listener reads the start-translation
            // fields that are about to change.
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
     * Per axis, content no larger than the view gets (center − scale × center) / 2, e.g. width 800
     * at scale 0.5 gives 200. Larger content with a gap at top or left is shifted back by that
     * gap, a gap at bottom or right is closed by shifting toward it, and no gap keeps the
     * translation. The result is applied directly or animated with a reused animator.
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

            // The X values and the Y fields must be set before start(), because the listener reads
            // them on every frame.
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
        // Seeds the current and last points so the first scroll segment starts at the touch.
        currentX = event.getX();
        lastX = currentX;
        currentY = event.getY();
        lastY = currentY;

        view.setTouchX(currentX);
        view.setTouchY(currentY);

        {
            // setUpMtMode receives the touch point after it passes through toX/toY.
            float startX = view.toX(event.getX());
            float startY = view.toY(event.getY());
            view.setUpMtMode(startX, startY);
            view.openIndicator();
        }

        view.refresh();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        view.setJustDrawOriginal(true);
        view.refresh();
    }

    /**
     * e must carry at least two pointers, because pointer indices 0 and 1 are read; both pass
     * through toX/toY and go to rotateAndScale with this step's scale factor.
     */
    @Override
    public boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e) {
        if (detector == null) {
            return false;
        }

        // Stored before the null check, so center() still uses the newest focus.
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        if (e == null) {
            return false;
        }

        view.openIndicator();

        PointF eF1 = new PointF(view.toX(e.getX(0)), view.toY(e.getY(0)));
        PointF eF2 = new PointF(view.toX(e.getX(1)), view.toY(e.getY(1)));
        view.rotateAndScale(eF1, eF2, detector.getScaleFactor());
        view.refresh();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }

        view.setTouching(true);
        view.openIndicator();
        return true;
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

        view.openIndicator();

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

        view.openIndicator();

        // Both points pass through toX/toY; the segment runs from the previous move to this one,
        // so each mode receives only the change since the last event.
        PointF startPoint = new PointF(view.toX(lastX), view.toY(lastY));
        PointF endPoint = new PointF(view.toX(currentX), view.toY(currentY));

        // Any other function leaves the view unchanged, though it is still refreshed.
        switch (view.getCurrentFun()) {
            case ZOOM:
                view.scale(startPoint, endPoint);
                break;
            case ROTATE:
                view.rotate(startPoint, endPoint);
                break;
            case MOVE:

                view.translate(startPoint, endPoint);
                break;
            default:
                break;
        }

        view.refresh();
        // Advanced after the action, so the next segment starts here.
        lastX = currentX;
        lastY = currentY;
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent event) {
        if (event == null) {
            return;
        }

        // Ends the drag at the lift point, then settles scale and position through center().
        currentX = event.getX();
        lastX = currentX;
        currentY = event.getY();
        lastY = currentY;

        view.setTouchX(currentX);
        view.setTouchY(currentY);

        view.setTouching(false);
        center();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // The previous current point becomes the last point before the tap point replaces it; the
        // tap also clears the flag set in onLongPress.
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
        // Clears the long-press flag and closes the indicator that down, pinch and drag opened.
        super.onUpOrCancel(event);
        view.setJustDrawOriginal(false);
        view.closeIndicator();
        view.refresh();
    }
}
