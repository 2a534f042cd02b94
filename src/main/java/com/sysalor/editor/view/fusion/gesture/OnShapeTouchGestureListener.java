/*
 * Routes touch gestures on a FusionView to shape editing according to the view's current function.
 * onDown selects a shape mode at the touch point in content coordinates, onScroll passes the
 * previous and current points to a shape rotate, zoom or move call, and a pinch passes both
 * pointer positions and the scale factor to rotateAndScale. After a pinch or a drag, center
 * animates the view scale back to 1 when it is below 1, or otherwise animates the translation so
 * the content bound is centered or pinned to the view edges.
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

public class OnShapeTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public FusionView fusionView;

    public OnShapeTouchGestureListener(FusionView fusionView) {
        this.fusionView = fusionView;
    }

    public float currentX;
    public float currentY;
    public float lastX;
    public float lastY;

    /**
     * Same recentering as the restore listener, but the zoom animation stores its starting
     * translation in startTranslationX/Y, which only center uses here.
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
                        Float value = (Float) animation.getAnimatedValue();
                        float percent = animation.getAnimatedFraction();
                        fusionView.setScale(value, fusionView.toX(focusX), fusionView.toY(focusY));
                        fusionView.setTranslation(startTranslationX * (1 - percent), startTranslationY * (1 - percent));
                    }
                });
            }
            scaleAnimator.cancel();
            startTranslationX = fusionView.getTranslationX();
            startTranslationY = fusionView.getTranslationY();
            scaleAnimator.setFloatValues(fusionView.getScale(), 1f);
            scaleAnimator.start();
        } else {
            limitBound(true);
        }
    }


    public float startTranslationX;
    public float startTranslationY;
    public float focusX;
    public float focusY;
    public ValueAnimator scaleAnimator;

    public ValueAnimator translationAnimator;
    public float boundStartY;
    public float boundTargetY;

    /**
     * For each axis, it centers a bound that fits inside the view and shifts an overflowing bound
     * by any gap at one edge. For example, in a view 1000 high, a top at 50 with a bottom past
     * 1000 gives tY -= 50.
     */
    public final void limitBound(boolean animated) {
        float curTX = fusionView.getTranslationX();
        float curTY = fusionView.getTranslationY();
        float tX = fusionView.getTranslationX();
        float tY = fusionView.getTranslationY();
        RectF rectF = fusionView.getBound();
        float width = fusionView.getCenterWidth();
        float height = fusionView.getCenterHeight();

        if (rectF.height() <= fusionView.getHeight()) {
            tY = (height - height * fusionView.getScale()) / 2f;
        } else if (rectF.top > 0 && rectF.bottom >= fusionView.getHeight()) {
            tY -= rectF.top;
        } else if (rectF.bottom < fusionView.getHeight() && rectF.top <= 0) {
            tY += (fusionView.getHeight() - rectF.bottom);
        }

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
        lastX = currentX = e.getX();
        lastY = currentY = e.getY();

        // Each of the four shape functions converts the touch to content coordinates so the view
        // can pick a shape mode there. Any other function only records the screen touch point.
        switch (fusionView.getCurrentFun()) {
            case SHAPE_DELETE:
            case SHAPE_ROTATE:
            case SHAPE_MOVE:
            case SHAPE_ZOOM:
                float x = fusionView.toX(e.getX());
                float y = fusionView.toY(e.getY());
                fusionView.setUpShapeMode(x, y);
                break;
            default:
                fusionView.setTouchX(currentX);
                fusionView.setTouchY(currentY);
                break;
        }

        fusionView.refresh();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        // The tap location becomes the current point, and the previous current point is kept as
        // last.
        lastX = currentX;
        lastY = currentY;

        currentX = e.getX();
        currentY = e.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(false);

        fusionView.setJustDrawOriginal(false);
        fusionView.refresh();
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        currentX = e2.getX();
        currentY = e2.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);

        // Both endpoints go through toX/toY, so the shape calls receive content coordinates, not
        // screen pixels.
        float fx1 = fusionView.toX(lastX);
        float fy1 = fusionView.toY(lastY);
        PointF f1 = new PointF(fx1, fy1);
        float fx2 = fusionView.toX(currentX);
        float fy2 = fusionView.toY(currentY);
        PointF f2 = new PointF(fx2, fy2);
        // SHAPE_DELETE and any function not listed leave the shapes unchanged during a drag; only
        // the touch point and a refresh are applied.
        switch (fusionView.getCurrentFun()) {
            case SHAPE_ROTATE:
                fusionView.rotateAndScaleShape(f1, f2);
                break;
            case SHAPE_ZOOM:
                fusionView.scaleShape(f1, f2);
                break;
            case SHAPE_MOVE:
                fusionView.translateShape(f1, f2);
                break;
            default:
                break;
        }
        fusionView.refresh();
        // Moving last up to current makes each shape call see only the movement since the previous
        // event.
        lastX = currentX;
        lastY = currentY;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi scaleGestureDetector) {
        if (scaleGestureDetector == null) {
            return false;
        }
        // Clears the touching flag so a pinch is not treated as a one-finger drag.
        fusionView.setTouching(false);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi scaleGestureDetector, MotionEvent event) {
        if (scaleGestureDetector == null) {
            return false;
        }
        // The focus is stored before the event check so that center still has the latest pinch
        // focus.
        focusX = scaleGestureDetector.getFocusX();
        focusY = scaleGestureDetector.getFocusY();
        if (event == null) {
            return false;
        }
        // Pointer indices 0 and 1 are read, so the event must carry at least two pointers;
        // MotionEvent rejects an index outside its pointer count.
        float x1 = fusionView.toX(event.getX(0));
        float y1 = fusionView.toY(event.getY(0));
        PointF f1 = new PointF(x1, y1);
        float x2 = fusionView.toX(event.getX(1));
        float y2 = fusionView.toY(event.getY(1));
        PointF f2 = new PointF(x2, y2);
        fusionView.rotateAndScale(f1, f2, scaleGestureDetector.getScaleFactor());
        fusionView.refresh();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi scaleGestureDetector) {
        // A pinch that leaves the view below scale 1 zooms back to 1, and otherwise the view is
        // bounded.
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

        // Marks the drag as in progress until onScrollEnd clears it.
        fusionView.setTouching(true);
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
        // Recenters or bounds the view after every drag, whichever shape function was active.
        center();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The flag stays set until a tap clears it in onSingleTapUp.
        fusionView.setJustDrawOriginal(true);
        fusionView.refresh();
    }
}
