/*
 * Pans a RemoveView in a navigation style, with no pinch handling. A press shifts the translation
 * by the touch's offset from the movable rect centre, and a drag moves the translation opposite to
 * the finger's offset, both divided by the real scale. When the drag ends, the translation
 * animates back inside the bounds. limitBound maps screen-space limits onto translation X or Y
 * according to the view's rotation. Building the listener resets the COPY pen's copy location to
 * the bitmap centre.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brarazo.gles.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.CopyLocation;
import com.sysalor.editor.view.remove.RemovePen;
import com.sysalor.editor.view.remove.RemoveView;

import interpolator.SmoothInterpolator;

public class OnMoveTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public RemoveView view;
    public float touchX;
    public float touchY;
    public float downX;
    public float downY;
    public float startTranslationX, startTranslationY;
    /**
     * Drives X through its own float values, while Y is interpolated from animStartY to animEndY
     * with the same fraction.
     */
    public ValueAnimator boundAnimator;
    public float animStartY;
    public float animEndY;

    public CopyLocation copyLocation;

    /**
     * Resets the COPY pen's copy location and centres it on the bitmap, e.g. (500, 400) for a 1000
     * by 800 bitmap.
     */
    public OnMoveTouchGestureListener(RemoveView view) {
        this.view = view;
        copyLocation = RemovePen.COPY.getCopyLocation();
        copyLocation.reset();
        copyLocation.updateLocation(view.getBitmap().getWidth() / 2.0f, view.getBitmap().getHeight() / 2.0f);
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }
        view.setTouching(true);

        touchX = e.getX();
        touchY = e.getY();

        // Captured after onDown's shift, so the offsets in onScroll build on the position onDown
        // set.
        startTranslationX = view.getTranslationX();
        startTranslationY = view.getTranslationY();
        view.refresh();
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) {
            return;
        }
        touchX = e.getX();
        touchY = e.getY();
        // A finished drag animates back within bounds; a tap goes to onSingleTapUp instead, which
        // does not call limitBound.
        limitBound(true);
        view.refresh();
        view.resetPreviewRect();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }

        if (view.isEnableOnlyScale() && e2.getPointerCount() <= 1) {
            return false;
        }

        view.setTouching(true);

        touchX = e2.getX();
        touchY = e2.getY();
        // Offsets are measured from the down point, divided by the real scale and subtracted; e.g.
        // a 60 pixel drag right at real scale 2 lowers translation X by 30 from its start.
        float translationX = touchX - downX;
        float translationY = touchY - downY;
        float realTranslationX = translationX / view.getRealScale();
        float realTranslationY = translationY / view.getRealScale();
        view.setTranslation(startTranslationX - realTranslationX, startTranslationY - realTranslationY);
        view.refresh();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        view.setTouching(false);

        touchX = e.getX();
        touchY = e.getY();
        view.refresh();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (e == null) {
            return false;
        }

        view.setTouching(true);

        touchX = downX = e.getX();
        touchY = downY = e.getY();
        startTranslationX = view.getTranslationX();
        startTranslationY = view.getTranslationY();

        // The touch's offset from the movable rect centre, divided by the real scale, is
        // subtracted from the translation; e.g. a touch 100 pixels right of centre at real scale 4
        // lowers translation X by 25.
        float moveX = touchX - view.getMovableRect().centerX();
        float moveY = touchY - view.getMovableRect().centerY();

        moveX = moveX / view.getRealScale();
        moveY = moveY / view.getRealScale();

        view.setTranslation(startTranslationX - moveX, startTranslationY - moveY);
        view.refresh();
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
     * Computes a target translation per screen axis, then animates to it or sets it at once. When
     * the bounds fit on an axis, the content is centred with (size - scale × size) / 2, e.g.
     * height 1000 at scale 0.8 gives 100. When they are larger, a gap at one edge is closed by
     * that edge's offset. For rotations other than 0 and 180, vertical limits move translation X
     * and horizontal ones move Y, with signs set per rotation.
     */
    public void limitBound(boolean animation) {
        // limit our scroll
        float x = view.getTranslationX();
        float y = view.getTranslationY();
        RectF rect = view.getBounds();

        float destX = view.getTranslationX();
        float destY = view.getTranslationY();

        // Centre size times the rotate scale, used only for the centring targets.
        float w = view.getCenterWidth() * view.getRotateScale();
        float h = view.getCenterHeight() * view.getRotateScale();

        if (rect.height() <= view.getHeight()) { // center vertical
            if (view.getRotate() == 0 || view.getRotate() == 180) {
                destY = (h - view.getScale() * h) / 2;
            } else {
                destX = (w - view.getScale() * w) / 2;
            }
        } else if (rect.top > 0 && rect.bottom >= view.getHeight()) { // keep top
            if (view.getRotate() == 0 || view.getRotate() == 180) {
                if (view.getRotate() == 0) {
                    destY -= rect.top;
                } else {
                    destY += rect.top;
                }
            } else {
                if (view.getRotate() == 90) {
                    destX -= rect.top;
                } else {
                    destX += rect.top;
                }
            }
        } else if (rect.bottom < view.getHeight() && rect.top <= 0) { // keep bottom
            float offset = view.getHeight() - rect.bottom;
            if (view.getRotate() == 0 || view.getRotate() == 180) {
                if (view.getRotate() == 0) {
                    destY += offset;
                } else {
                    destY -= offset;
                }
            } else {
                if (view.getRotate() == 90) {
                    destX += offset;
                } else {
                    destX -= offset;
                }
            }
        }

        // For each rotation the horizontal checks set the opposite translation axis from the
        // vertical ones, so they do not overwrite it.
        if (rect.width() <= view.getWidth()) { // center horizontal
            if (view.getRotate() == 0 || view.getRotate() == 180) {
                destX = (w - view.getScale() * w) / 2;
            } else {
                destY = (h - view.getScale() * h) / 2;
            }
        } else if (rect.left > 0 && rect.right >= view.getWidth()) { // keep left
            if (view.getRotate() == 0 || view.getRotate() == 180) {
                if (view.getRotate() == 0) {
                    destX -= rect.left;
                } else {
                    destX += rect.left;
                }
            } else {
                if (view.getRotate() == 90) {
                    destY += rect.left;
                } else {
                    destY -= rect.left;
                }
            }
        } else if (rect.right < view.getWidth() && rect.left <= 0) { // keep right
            float offset = view.getWidth() - rect.right;
            if (view.getRotate() == 0 || view.getRotate() == 180) {
                if (view.getRotate() == 0) {
                    destX += offset;
                } else {
                    destX -= offset;
                }
            } else {
                if (view.getRotate() == 90) {
                    destY -= offset;
                } else {
                    destY += offset;
                }
            }
        }

        // With animation, X runs from the current translation to destX and Y is tracked in
        // animStartY/animEndY; without it the translation jumps straight to the target.
        if (animation) {
            if (boundAnimator == null) {
                boundAnimator = new ValueAnimator();
                boundAnimator.setDuration(350);
                boundAnimator.setInterpolator(new SmoothInterpolator());
                boundAnimator.addUpdateListener(animation1 -> applyBoundAnimation(animation1));
            }
            boundAnimator.setFloatValues(x, destX);
            animStartY = y;
            animEndY = destY;
            boundAnimator.start();
        } else {
            view.setTranslation(destX, destY);
        }
    }

    private void applyBoundAnimation(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        float percentage = animation.getAnimatedFraction();
        // getAnimatedFraction is the interpolated fraction, so Y follows the same curve as X; e.g.
        // Y from 0 to 80 at fraction 0.5 is 40.
        view.setTranslation(animatedValue, animStartY + (animEndY - animStartY) * percentage);
    }
}
