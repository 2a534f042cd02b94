package com.sysalor.editor.view.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysalor.editor.view.editor.params.AdjustParams;

/**
 * Contract for an editable layer on the editor canvas: drawing, transforms driven by a pair of
 * points, hit tests against its on-screen controls, and access to its geometry, paints and adjust
 * parameters.
 */
public interface ILayer {

    void draw(Canvas canvas);

    /**
     * The point-pair gestures take the previous point first and the current point second, in that
     * order.
     */
    void translate(PointF lastPoint, PointF currentPoint);

    void rotate(PointF lastPoint, PointF currentPoint);

    void scale(PointF lastPoint, PointF currentPoint);

    /**
     * Overload of the two-point scale that adds a lockRatio flag.
     */
    void scale(PointF lastPoint, PointF currentPoint, boolean lockRatio);

    void rotateAndScale(PointF lastPoint, PointF currentPoint);

    /**
     * Overload of rotateAndScale that also passes a scale factor alongside the two points.
     */
    void rotateAndScale(PointF lastPoint, PointF currentPoint, float scale);

    void stretch(PointF lastPoint, PointF currentPoint);


    void translateShape(PointF lastPoint, PointF currentPoint);

    void rotateAndScaleShape(PointF lastPoint, PointF currentPoint);

    void scaleShape(PointF lastPoint, PointF currentPoint);

    void changePerspective(PointF lastPoint, PointF currentPoint);

    void select();

    void edit();

    void flip();

    void delete();

    void deleteShape();

    boolean detectInCopyRect(float x, float y);

    boolean detectInRotateRect(float x, float y);

    boolean detectInDeleteRect(float x, float y);

    boolean detectInZoomRect(float x, float y);

    boolean detectInEditRect(float x, float y);

    boolean detectInFlipRect(float x, float y);

    boolean detectInScaleHandle(float x, float y);

    boolean detectInStretchHandle(float x, float y);

    boolean detectInScaleXHandle(float x, float y);

    boolean detectInScaleYHandle(float x, float y);

    boolean detectInLocationRect(float x, float y);

    boolean detectInShapeRect(float x, float y);

    boolean detectInShapeDeleteRect(float x, float y);

    boolean detectInShapeZoomRect(float x, float y);

    boolean detectInShapeRotateRect(float x, float y);

    /**
     * Unlike the other hit tests, this one returns an int rather than a boolean.
     */
    int detectInControlPoint(float x, float y);

    boolean detectInQuadrilateral(float x, float y);

    boolean detectInToolBoxCopy(float x, float y);

    boolean detectInToolBoxFlip(float x, float y);

    boolean detectInDeleteWatermarkRect(float x, float y);

    /**
     * Receives the layer area as left, top, width and height, not as a right and bottom edge.
     */
    void onSizeChanged(int left, int top, int width, int height);

    void auto(Bitmap bitmap);

    RectF getLocationRect();

    void setLocationRect(RectF locationRect);

    RectF getShapeRect();

    void setShapeRect(RectF shapeRect);

    float getRotateAngle();

    void setRotateAngle(float rotateAngle);

    float getShapeRotateAngle();

    void setShapeRotateAngle(float shapeRotateAngle);

    float getLastAngle();

    void setLastAngle(float lastAngle);

    int getBlendMode();

    void setBlendMode(int blendMode);

    Canvas getCanvas();

    void setCanvas(Canvas canvas);

    Paint getTonePaint();

    void setTonePaint(Paint tonePaint);

    Paint getLayerPaint();

    void setLayerPaint(Paint layerPaint);

    Paint getMaskPaint();

    void setMaskPaint(Paint maskPaint);

    Paint getBlendPaint();

    void setBlendPaint(Paint blendPaint);

    Paint getShapePaint();

    void setShapePaint(Paint shapePaint);

    Paint getLocationPaint();

    void setLocationPaint(Paint locationPaint);

    Quadrilateral getQuadrilateral();

    void setQuadrilateral(Quadrilateral quadrilateral);

    boolean isShowQuadrilateral();

    void setShowQuadrilateral(boolean showQuadrilateral);

    boolean isShowLocation();

    void setShowLocation(boolean showLocation);

    AdjustParams getAdjustParams();

    void setAdjustParams(AdjustParams adjustParams);
}
