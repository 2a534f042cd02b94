/*
 * Turns touch gestures on a RemoveView into clone-stamp strokes, pans and pinch zooms. onDown
 * records the press point. onScrollBegin then picks what the drag does: pan in edit mode, move the
 * copy source when the COPY pen presses on it, or otherwise start a new path or shape item.
 * onScroll carries that choice forward, and onScrollEnd finishes the item and may recenter. Touch
 * positions are kept in screen coordinates and converted with view.toX/toY before they reach the
 * bitmap-space copy location or paths, and center animates the scale back to 1 whenever a gesture
 * leaves it below 1.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.MotionEvent;

import com.brarazo.gles.gesture.ScaleGestureDetectorApi;
import com.brarazo.gles.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.CopyLocation;
import com.sysalor.editor.view.remove.RemoveItemPath;
import com.sysalor.editor.view.remove.RemovePen;
import com.sysalor.editor.view.remove.RemoveShape;
import com.sysalor.editor.view.remove.RemoveView;
import com.sysalor.editor.view.remove.core.IRemovePen;

import interpolator.SmoothInterpolator;

public class OnCloneStampGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public RemoveView view;
    public float touchX;
    public float touchY;
    public float prevTouchX;
    public float prevTouchY;
    public float downX;
    public float downY;
    /**
     * Item being drawn for the current drag; set in onScrollBegin, extended in onScroll and
     * cleared in onScrollEnd, so it is null between strokes.
     */
    public RemoveItemPath item;
    /**
     * Boxed so that null can mark that no pinch focus has been seen yet in the current scale
     * gesture.
     */
    public Float lastFocusX;
    public Float lastFocusY;
    public float focusX, focusY;
    public ValueAnimator animator;

    /**
     * pathX/pathY are screen positions fed into the path; unlike touchX/touchY they stop following
     * the finger on an axis where the copy location is too close to the bitmap edge.
     */
    public Path path;
    public float pathX;
    public float pathY;
    public float prevPathX;
    public float prevPathY;

    /**
     * Translation at the moment the recentering animation starts; applyCenterAnimation scales it
     * down towards zero.
     */
    public float animStartX;
    public float animStartY;

    /**
     * Translation captured at scroll start in edit mode; onScroll adds the finger's offset from
     * the down point to it.
     */
    public float startTranslationX, startTranslationY;

    public CopyLocation copyLocation;

    /**
     * Resets the COPY pen's copy location and places it at the bitmap centre, e.g. (540, 960) for
     * a 1080 by 1920 bitmap, so each new listener starts with the source in the middle.
     */
    public OnCloneStampGestureListener(RemoveView view) {
        this.view = view;
        copyLocation = RemovePen.COPY.getCopyLocation();
        copyLocation.reset();
        copyLocation.updateLocation(view.getBitmap().getWidth() / 2.0f, view.getBitmap().getHeight() / 2.0f);
    }

    /**
     * In edit mode only the starting translation is stored. Otherwise a COPY-pen press that the
     * copy location contains (using the view size) starts relocating it. Any other press starts a
     * stroke: the COPY pen fixes the copy start point, then a path or shape item is built in
     * bitmap coordinates and added or marked for optimized drawing, and the redo stack is cleared
     * because a new edit makes old redo entries stale.
     */
    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }

        view.setTouching(true);

        prevTouchX = touchX = e.getX();
        prevTouchY = touchY = e.getY();

        prevPathX = pathX = prevTouchX;
        prevPathY = pathY = prevTouchY;

        if (view.isEditMode()) {
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
        } else {
            //判断是否在画笔点范围内
            if (view.getPen() == RemovePen.COPY
                    && copyLocation.contains(view.toX(touchX), view.toY(touchY), view.getSize())) {
                copyLocation.setRelocating(true);
                copyLocation.setCopying(false);
            } else {
                if (view.getPen() == RemovePen.COPY) {
                    copyLocation.setRelocating(false);
                    //设置拷贝起始点
                    if (!copyLocation.isCopying()) {
                        copyLocation.setCopying(true);
                        copyLocation.setStartPosition(view.toX(touchX), view.toY(touchY));
                    }
                }

                path = new Path();
                path.moveTo(view.toX(pathX), view.toY(pathY));

                if (view.getShape() == RemoveShape.HAND_WRITE) {
                    item = RemoveItemPath.toPath(view, path);
                } else {
                    // Non-handwriting shapes span from the down point recorded in onDown to the
                    // current touch.
                    item = RemoveItemPath.toShape(view, view.toX(downX), view.toY(downY), view.toX(touchX), view.toY(touchY));
                }

                if (view.isOptimizeDrawing()) {
                    view.markItemToOptimizeDrawing(item);
                } else {
                    view.addItem(item);
                }

                view.clearItemRedoStack();
            }
        }
        view.refresh();
    }

    /**
     * Recentres when in edit mode or when the current pen is TEXT or BITMAP, then, with optimized
     * drawing on, tells the view the item is finished before dropping the reference.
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

        if (view.isEditMode() || isPenMatching(view.getPen())) {
            center();
        }

        if (item != null) {
            if (view.isOptimizeDrawing()) {
                view.notifyItemFinishedDrawing(item);
            }
            item = null;
        }

        view.refresh();
    }

    /**
     * Returns true only when mode and the view's current pen are both TEXT or both BITMAP; any
     * other pair, COPY included, gives false.
     */
    public final boolean isPenMatching(IRemovePen mode) {
        if (view.getPen() == RemovePen.TEXT && mode == RemovePen.TEXT) {
            return true;
        } else if (view.getPen() == RemovePen.BITMAP && mode == RemovePen.BITMAP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false without drawing when only scaling is enabled and one finger is down, or when
     * the touch maps to a negative bitmap coordinate. Edit mode pans by the finger's offset from
     * the down point; otherwise the drag either moves the copy location or extends the current
     * stroke.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }

        if (view.isEnableOnlyScale() && e2.getPointerCount() <= 1) {
            return false;
        }

        view.setTouching(true);

        prevTouchX = touchX;
        prevTouchY = touchY;

        touchX = e2.getX();
        touchY = e2.getY();

        if (view.toX(touchX) < 0 || view.toY(touchY) < 0) {
            return false;
        }

        if (view.isEditMode()) {
            float translationX = startTranslationX + touchX - downX;
            float translationY = startTranslationY + touchY - downY;
            view.setTranslation(translationX, translationY);
        } else {
            float width = (float) view.getBitmap().getWidth();
            float height = (float) view.getBitmap().getHeight();

            // While relocating, the copy location follows the finger, clamped to the bitmap; e.g.
            // on a 1000 wide bitmap a touch mapping to x = -15 gives 0 and one mapping to 1040
            // gives 1000.
            if (view.getPen() == RemovePen.COPY && copyLocation.isRelocating()) {
                float posX = view.toX(touchX);
                float posY = view.toY(touchY);
                posX = Math.max(posX, 0.0F);
                if (posX > width) {
                    posX = width;
                }

                posY = Math.max(posY, 0.0F);
                if (posY > height) {
                    posY = height;
                }
                copyLocation.setStartX(posX);
                copyLocation.setStartY(posY);
                copyLocation.updateLocation(posX, posY);
            } else {
                float posX = view.toX(touchX);
                float posY = view.toY(touchY);

                // The source point moves with the finger: copy start plus the finger's travel
                // since the touch start. With copy start 100, touch start 300 and a touch at 320
                // the source is at 120, which is then clamped to the bitmap.
                float startXX = copyLocation.getCopyStartX() + posX- copyLocation.getTouchStartX();
                float startYY = copyLocation.getCopyStartY() + posY - copyLocation.getTouchStartY();

                startXX = Math.max(startXX, 0.0F);
                if (startXX > width) {
                    startXX = width;
                }

                startYY = Math.max(startYY, 0.0F);
                if (startYY > height) {
                    startYY = height;
                }

                if (view.getPen() == RemovePen.COPY) {
                    copyLocation.updateLocation(startXX, startYY);
                }

                if (path != null && item != null) {
                    if (view.getShape() == RemoveShape.HAND_WRITE) {
                        prevPathX = pathX;
                        prevPathY = pathY;

                        //画笔的半径
                        float size = view.getSize() / view.getAllScale();
                        float radius = size / 2.0f;

                        // The size is divided by the view's total scale to get a bitmap-space
                        // diameter, e.g. 40 at scale 2 gives radius 10. The path advances on an
                        // axis only while the copy location stays at least that radius inside the
                        // bitmap, so the stroke halts when the source brush would leave the image.
                        if (copyLocation.getX() >= radius && copyLocation.getX() <= width - radius) {
                            this.pathX = e2.getX();
                        }
                        if (copyLocation.getY() >= radius && copyLocation.getY() <= height - radius) {
                            this.pathY = e2.getY();
                        }

                        // Quadratic segment with the previous point as control and the midpoint to
                        // the new point as end, which smooths the stroke; e.g. previous 100 and
                        // new 120 give control 100 and end 110 before conversion.
                        float x = view.toX((pathX + prevPathX) / 2);
                        float y = view.toY((pathY + prevPathY) / 2);
                        float px = view.toX(prevPathX);
                        float py = view.toY(prevPathY);

                        path.quadTo(px, py, x, y);
                        item.updatePath(path);
                    } else {
                        // Shapes are redrawn from the fixed down point to the latest touch instead
                        // of accumulating.
                        item.updateXY(view.toX(downX), view.toY(downY), view.toX(touchX), view.toY(touchY));
                    }
                }
            }
        }
        return true;
    }

    /**
     * A tap only ends the touching state and updates positions; it adds no item.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }

        view.setTouching(false);

        prevTouchX = touchX;
        prevTouchY = touchY;

        touchX = e.getX();
        touchY = e.getY();

        view.refresh();
        return true;
    }

    /**
     * Stores the press point in both touchX/Y and downX/Y; the shape code and edit-mode panning
     * measure from downX/Y.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (e == null) {
            return false;
        }

        view.setTouching(true);
        touchX = downX = e.getX();
        touchY = downY = e.getY();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        view.setTouching(true);
        view.getLongPressLiveData().l(true);
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        super.onUpOrCancel(e);
        view.setTouching(false);
        view.getLongPressLiveData().l(false);
    }

    /**
     * 缩放开始
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        // Clearing the last focus makes the first onScale of a pinch skip panning, since there is
        // no earlier focus to compare with; pendingScale restarts at 1.
        lastFocusX = null;
        lastFocusY = null;
        pendingScale = 1;
        view.setTouching(true);
        return true;
    }

    /**
     * 双指缩放
     * detector.getScaleFactor()缩放的比例每次的变化值；
     * detector.getFocusX()和detector.getFocusY() 分别是两手指中心点的X和Y坐标
     */
    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }

        view.setTouching(true);

        // 保存缩放中心点坐标
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        if (lastFocusX != null && lastFocusY != null) {
            // 当前触点位置与上一次位置之间的偏移量
            float fXD = focusX - lastFocusX;
            float fYD = focusY - lastFocusY;

            // Focus moves of 1 pixel or less on both axes are saved in accumulatedDx/Dy and added
            // with the next larger move; e.g. steps of 0.6, 0.6 and then 3 pan by 4.2 at once.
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

        // Factors within 0.005 of 1 are multiplied into pendingScale and applied with the next
        // larger factor, e.g. 1.003 then 1.01 scales by about 1.01303. The pivot is the focus
        // converted to bitmap coordinates.
        if (Math.abs(1 - detector.getScaleFactor()) > 0.005f) {
            float scale = view.getScale() * detector.getScaleFactor() * pendingScale;

            view.setScale(scale, view.toX(focusX), view.toY(focusY));

            pendingScale = 1;
        } else {
            pendingScale *= detector.getScaleFactor();
        }

        // 保存这次的中心点坐标
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    // 存储缩放过程中还没有使用的缩放系数
    public float pendingScale = 1;
    /**
     * Focus movement of 1 pixel or less per step, summed until onScale adds it to the translation.
     */
    public float accumulatedDx;
    public float accumulatedDy;

    /**
     * 缩放结束
     */
    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return;
        }
        center();
    }

    /**
     * Acts only below scale 1: animates scale from its current value to 1 over 350 ms while
     * translation shrinks to zero. The animator is built once and reused, and cancelling it before
     * each start keeps two runs from competing.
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
        // Scale and translation both follow the interpolated fraction, e.g. from scale 0.6 and
        // translation 200, a fraction of 0.5 gives scale 0.8 and translation 100. focusX/focusY
        // hold the last pinch focus, so a recentre after a drag pivots there.
        view.setScale(scale, view.toX(focusX), view.toY(focusY));
        view.setTranslation(animStartX * (1 - percentage),
                animStartY * (1 - percentage));
    }
}
