/*
 * Marks a selectable item on the remove canvas with a rotation frame and hit-tests its rotation
 * handle. canRotate maps a touch point into the item's unrotated local frame and checks it against
 * a strip to the right of the bounds. doDrawAtTheTop draws, only while the item is selected, a
 * border, a line-and-circle handle on that same right edge, and a pivot crosshair. Both methods
 * write the scratch fields rotateBuffer, boundsBuffer and paint, so calls must not overlap. The
 * rotating flag, set by callers, switches the highlight colour.
 */
package com.sysalor.editor.view.remove;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.sysalor.editor.view.remove.core.IRemove;
import com.sysalor.editor.view.remove.util.DrawUtil;

public abstract class RemoveRotatableItemBase extends RemoveSelectableItemBase {
    public PointF rotateBuffer = new PointF();
    public Rect boundsBuffer = new Rect();
    /**
     * Changed only through setIsRotating; doDrawAtTheTop reads it to draw the frame and handle in
     * gold instead of white.
     */
    public boolean rotating = false;
    public Paint paint = new Paint();

    public RemoveRotatableItemBase(IRemove iRemove, int type, float x, float y) {
        super(iRemove, type, x, y);
    }

    public RemoveRotatableItemBase(IRemove iRemove, RemovePaintAttrs attrs, int type, float x, float y) {
        super(iRemove, attrs, type, x, y);
    }

    public boolean canRotate(float targetX, float targetY) {
        IRemove op = getRemove();
        PointF location = getLocation();

        // Offsets from the item location, so the rotation below works in the same local frame as
        // getBounds and the pivot.
        float x = targetX - location.x;
        float y = targetY - location.y;
        // Undoes the item rotation, truncated to whole degrees, around the local pivot, so the hit
        // test can use axis-aligned bounds.
        PointF point = DrawUtil.rotatePoint(rotateBuffer, (int) -getItemRotate(),
                x, y, getPivotX() - getLocation().x, getPivotY() - getLocation().y);
        boundsBuffer.set(getBounds());
        // The margin is divided by scale so it stays a fixed size on screen, and Rect fields are
        // ints, so each adjusted edge is truncated. Example: unit size 2 and scale 2 give a space
        // of 13, so bounds right 100 becomes 113 and the handle strip accepts x from 113 to 148.
        // The left edge is not widened because only the right strip is tested.
        float space = 13 * op.getUnitSize() / op.getScale();
        boundsBuffer.top -= space;
        boundsBuffer.right += space;
        boundsBuffer.bottom += space;

        // the rotation handle sits in a strip to the right of the enlarged bounds
        if (point.x >= boundsBuffer.right
                && point.x <= boundsBuffer.right + op.getUnitSize() * 35 / op.getScale()) {
            if (point.y >= boundsBuffer.top && point.y <= boundsBuffer.bottom) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void doDrawAtTheTop(Canvas canvas) {
        if (!isSelected()) {
            return;
        }

        // Scales by 1/scale around the pivot so strokes and handle sizes given in units keep a
        // fixed on-screen size at any zoom.
        int save = canvas.save();
        canvas.scale(1 / getRemove().getScale(), 1 / getRemove().getScale(),
                getPivotX() - getLocation().x, getPivotY() - getLocation().y);

        // border
        boundsBuffer.set(getBounds());
        // Counter-scales the bounds by the same factor so the frame still fits the item on the
        // shrunken canvas, then pads it by three units on each side.
        DrawUtil.scaleRect(boundsBuffer, getRemove().getScale(), getPivotX() - getLocation().x, getPivotY() - getLocation().y);
        float unit = getRemove().getUnitSize();
        boundsBuffer.left -= 3 * unit;
        boundsBuffer.top -= 3 * unit;
        boundsBuffer.right += 3 * unit;
        boundsBuffer.bottom += 3 * unit;

        paint.setShader(null);
        paint.setColor(0x00888888);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawRect(boundsBuffer, paint);

        // border
        if (isRotating()) {
            paint.setColor(0x88ffd700);
        } else {
            paint.setColor(0x88ffffff);
        }
        // Each outline is drawn twice, first as a wide translucent stroke and then as a thin grey
        // stroke along its middle.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * unit);
        canvas.drawRect(boundsBuffer, paint);
        paint.setColor(0x44888888);
        paint.setStrokeWidth(0.8f * unit);
        canvas.drawRect(boundsBuffer, paint);

        // rotation line, circle
        if (isRotating()) {
            paint.setColor(0x88ffd700);
        } else {
            paint.setColor(0x88ffffff);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * unit);
        // The handle line runs 19 units right from the border's vertical midpoint. The circle is
        // centred 27 units out with radius 8, so it spans 19 to 35 units past the border.
        canvas.drawLine(boundsBuffer.right, boundsBuffer.top + boundsBuffer.height() / 2f, boundsBuffer.right + 19f * unit, boundsBuffer.top + boundsBuffer.height() / 2, paint);
        canvas.drawCircle(boundsBuffer.right + 27f * unit, boundsBuffer.top + boundsBuffer.height() / 2, 8f * unit, paint);
        paint.setColor(0x44888888);
        paint.setStrokeWidth(0.8f * unit);
        canvas.drawLine(boundsBuffer.right, boundsBuffer.top + boundsBuffer.height() / 2f, boundsBuffer.right + 19f * unit, boundsBuffer.top + boundsBuffer.height() / 2, paint);
        canvas.drawCircle(boundsBuffer.right + 27f * unit, boundsBuffer.top + boundsBuffer.height() / 2, 8f * unit, paint);

        // center
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(1f * unit);
        paint.setStyle(Paint.Style.STROKE);
        // Crosshair arms extend three units each way from the pivot and are drawn white and then
        // thin grey. A filled dot of radius one unit follows.
        canvas.drawLine(getPivotX() - getLocation().x - unit * 3, getPivotY() - getLocation().y, getPivotX() - getLocation().x + unit * 3, getPivotY() - getLocation().y, paint);
        canvas.drawLine(getPivotX() - getLocation().x, getPivotY() - getLocation().y - unit * 3, getPivotX() - getLocation().x, getPivotY() - getLocation().y + unit * 3, paint);
        paint.setStrokeWidth(0.5f * unit);
        paint.setColor(0xff888888);
        canvas.drawLine(getPivotX() - getLocation().x - unit * 3, getPivotY() - getLocation().y, getPivotX() - getLocation().x + unit * 3, getPivotY() - getLocation().y, paint);
        canvas.drawLine(getPivotX() - getLocation().x, getPivotY() - getLocation().y - unit * 3, getPivotX() - getLocation().x, getPivotY() - getLocation().y + unit * 3, paint);
        paint.setStrokeWidth(1f * unit);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawCircle(getPivotX() - getLocation().x, getPivotY() - getLocation().y, unit, paint);

        // Restores the matrix saved above so later drawing is not affected by the counter-scale.
        canvas.restoreToCount(save);
    }

    public boolean isRotating() {
        return rotating;
    }

    public void setIsRotating(boolean rotating) {
        this.rotating = rotating;
    }
}
