/*
 * Displays one image inside a fixed puzzle frame, lets the user move, scale and rotate it, and
 * draws a circular control with rotate and zoom handles while it is selected. init fits the bitmap
 * to frameRect, placing it through matrix and locationRect, and every gesture method then updates
 * matrix, locationRect, rotateAngle and scaleFactor together. draw clips the image to the frame,
 * multiplies it by the mask in its own layer, and draws the control on top. drawIndicator computes
 * the handle rects and circleRect that the hit tests and scale read, so those tests only work
 * after a selected draw.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.model.PuzzleData
import com.sysalor.editor.view.editor.util.EditorUtil

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sqrt

class PuzzleLayer(
    var editorView: EditorView,
    puzzleData: PuzzleData
) : Layer() {
    /**
     * 原图
     */
    override var sourceBitmap = puzzleData.sourceBitmap

    /**
     * 处理后的图层图
     */
    override var bitmap = puzzleData.bitmap

    /**
     * Each new layer takes the next value of the view's shared layerIndex, so names differ between
     * layers of one view.
     */
    override var layerName: String = "PuzzleLayer-${++editorView.layerIndex}"

    override var layerType = -9

    override var maskBitmap = puzzleData.maskBitmap

    /**
     * 框大小
     */
    private var frameRect = puzzleData.frameRect

    /**
     * 框画笔
     */
    private val strokePaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#0095D2")
    }

    /**
     * 缩放指示器范围
     */
    private val zoomHandleRect: Rect = Rect()

    /**
     * 旋转指示器范围
     */
    private val rotateHandleRect: Rect = Rect()

    /**
     * Bounds of the control circle, set in drawIndicator; scale uses its height as the circle
     * diameter.
     */
    private val circleRect = RectF()

    private var rotateIcon: Bitmap = BitmapFactory.decodeResource(
        editorView.context.resources,
        R.mipmap.e_ic_layer_rotate
    )

    private var zoomIcon: Bitmap = BitmapFactory.decodeResource(
        editorView.context.resources,
        R.mipmap.e_ic_layer_zoom
    )

    /**
     * 当前图层是否被选中
     */
    @JvmField
    var selected = false

    /**
     * 当前缩放大小
     */
    private var scaleFactor = 1f

    /**
     * Scratch point reused by the hit tests, so a touch check allocates nothing.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * 画布内容
     */
    fun drawContent(canvas: Canvas) {
        canvas.save()
        // The clip is set before the rotation, so the frame stays axis-aligned while the image
        // turns inside it.
        canvas.clipRect(frameRect)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.restore()
    }

    /**
     * 画缩放指示器
     */
    fun drawIndicator(canvas: Canvas) {
        // With indicators turned off on the view, nothing is drawn, and the rotate and zoom hit
        // tests also return false.
        if (!editorView.indicator) {
            return
        }
        if (selected) {
            val saveCount = canvas.save()
            // The whole control is drawn in the layer's rotated space, so the handles turn with
            // the image.
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            val iconCenterX = locationRect.centerX()
            val iconCenterY = locationRect.centerY()
            // Sizes are divided by allScale so the control keeps a constant on-screen size however
            // far the canvas is zoomed.
            val circleRadius = DimenUtil.dp2px(editorView.context, 8f) / editorView.allScale
            val controlViewRadius = DimenUtil.dp2px(editorView.context, 50f) / editorView.allScale
            // 画框
            strokePaint.strokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.allScale
            // 由于旋转后，locationRect 的宽高与中心点 iconCenterX iconCenterY不变
            canvas.drawCircle(iconCenterX, iconCenterY, controlViewRadius * scaleFactor, strokePaint)
            // The inner centre circle uses half the stroke width of the outer ring.
            strokePaint.strokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.allScale / 2
            canvas.drawCircle(iconCenterX, iconCenterY, circleRadius, strokePaint)

            // Example: 20 dp giving 60 px at allScale 3 yields a 20-unit icon, which is 60 px
            // again once scaled.
            val iconSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()

            val controlViewX = controlViewRadius * scaleFactor
            val controlViewTop = iconCenterY - controlViewX
            val controlViewRight = iconCenterX + controlViewX
            val controlViewBottom = iconCenterY + controlViewX

            // 画圆，辅助检测
            circleRect.set(
                iconCenterX - controlViewX,
                controlViewTop,
                controlViewRight,
                controlViewBottom
            )
            // 旋转
            rotateHandleRect.set(0, 0, iconSize, iconSize)
            // The rotate handle is centred on the top-right corner of the circle's bounds, the
            // zoom handle below on the bottom-right corner.
            rotateHandleRect.offsetTo(
                (controlViewRight - iconSize / 2).toInt(),
                (controlViewTop - iconSize / 2).toInt()
            )
            // 缩放
            zoomHandleRect.set(0, 0, iconSize, iconSize)
            zoomHandleRect.offsetTo(
                (controlViewRight - iconSize / 2).toInt(),
                (controlViewBottom - iconSize / 2).toInt()
            )
            canvas.drawBitmap(zoomIcon, null, zoomHandleRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateHandleRect, null)

            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * 画遮罩
     */
    fun drawMask(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(frameRect)
        // DST_IN keeps the already drawn content only where the mask has alpha, so it must run
        // after drawContent inside the same saved layer.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // A null source rect stretches the entire mask bitmap to the frame.
        canvas.drawBitmap(maskBitmap, null, frameRect, maskPaint)
        canvas.restore()
    }

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        // The test uses the raw touch point against the axis-aligned frame and records the result
        // in selected.
        selected = frameRect.contains(x, y)
        return selected
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!editorView.indicator) {
            return false
        }
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        // The touch is turned back by -rotateAngle, so the handle rect, stored unrotated, can be
        // compared directly; the tolerance is a 40-unit radius in screen terms.
        return (EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            rotateHandleRect.centerX().toFloat(),
            rotateHandleRect.centerY().toFloat()
        ) <= 40 / editorView.allScale)
            .also {
                // A miss clears selected, so testing a handle also deselects the layer.
                selected = it
            }
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!editorView.indicator) {
            return false
        }
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return (EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            zoomHandleRect.centerX().toFloat(),
            zoomHandleRect.centerY().toFloat()
        ) <= 40 / editorView.allScale)
            .also {
                selected = it
            }
    }

    override fun draw(canvas: Canvas) {
        // Hidden layers draw nothing at all, including the control.
        if (isHide) return

        updateQuadrilateral()

        // Two nested layers: the outer one uses blendPaint to composite with what is below, the
        // inner one uses layerPaint and isolates content plus mask, so DST_IN cuts only this
        // image.
        val saveCount = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)
        drawBlendLayer(canvas)
        val saveCount2 = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        drawContent(canvas)
        drawMask(canvas)
        canvas.restoreToCount(saveCount2)
        canvas.restoreToCount(saveCount)

        // Drawn after both layers are restored, so the control is neither masked nor blended.
        drawIndicator(canvas)
    }

    fun updateQuadrilateral() {
        quadrilateral.set(perspectiveFlag, locationRect)
        // The flag is consumed once; later frames pass -1 until something sets it again.
        perspectiveFlag = -1
    }

    fun drawBlendLayer(canvas: Canvas) {
        // Only for blend mode 13, a white fill of the whole canvas area is drawn in its own layer
        // beneath the content.
        if (blendMode == 13) {
            val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            updateMatrix(canvas)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Resets the user's scale and translation; rotateAngle is not touched here.
     */
    override fun init(): PuzzleLayer {
        matrix.reset()
        scaleFactor = 1f

        var bitmapWidth = frameRect.width()
        var bitmapHeight = frameRect.height()
        val realWidth = bitmap.width.toFloat()
        val realHeight = bitmap.height.toFloat()

        var showWidth: Float
        var showHeight: Float

        // 图片较短的一边对齐框较长的一边，保证铺满整个框
        if (bitmapWidth > bitmapHeight) {
            // Example: frame 400x200, image 300x600 gives showWidth 400 and showHeight 800, so
            // bitmapX is frame left and bitmapY is top - 300.
            if (realWidth < realHeight) {
                showWidth = bitmapWidth
                showHeight = realHeight * 1f * (bitmapWidth / realWidth)
            } else {
                showHeight = bitmapWidth
                showWidth = realWidth * 1f * (bitmapWidth / realHeight)
            }
        } else {
            if (realHeight < realWidth) {
                showHeight = bitmapHeight
                showWidth = bitmapHeight / realHeight * (realWidth * 1f)
            } else {
                showWidth = bitmapHeight
                showHeight = bitmapHeight / realWidth * (realHeight * 1f)
            }
        }

        val bitmapX = (bitmapWidth - showWidth) / 2 + frameRect.left
        val bitmapY = (bitmapHeight - showHeight) / 2 + frameRect.top
        // Scale is the ratio of displayed width to bitmap width, 400/300 in the example above.
        val scale = showWidth / bitmap.width
        matrix.postTranslate(bitmapX, bitmapY)
        // Scaling about the translated origin keeps the top-left at (bitmapX, bitmapY) while the
        // image grows.
        matrix.postScale(scale, scale, bitmapX, bitmapY)
        // toolBoxPadding is in dp; dividing by allScale gives canvas units, and locationRect is
        // the drawn image grown by this margin on every side.
        val margin = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            bitmapX - margin,
            bitmapY - margin,
            bitmapX + showWidth + margin,
            bitmapY + showHeight + margin
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Any view size change refits the image and drops the user's move and scale.
        init()
    }

    override fun release() {
        // After this the layer's bitmaps cannot be drawn again.
        BitmapUtil.recycle(sourceBitmap)
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(maskBitmap)
    }

    override fun rotateAndScale(start: PointF, end: PointF) {
        //获取中心点
        val x = locationRect.centerX()
        val y = locationRect.centerY()

        //获取旋转前的点
        EditorUtil.rotatePoint(start, x, y, -rotateAngle)
        EditorUtil.rotatePoint(end, x, y, -rotateAngle)

        val p = PointF(x, y)

        val x1 = start.x - p.x
        val y1 = start.y - p.y

        val x2 = end.x - p.x
        val y2 = end.y - p.y

        // d1 and d2 are squared distances from the centre, and d1p2 is the squared distance
        // between the two touches; the law of cosines gives the angle between them.
        val d1 = x1 * x1 + y1 * y1
        val d2 = x2 * x2 + y2 * y2

        // 叉积，判断旋转方向
        val tmpK = ((start.x - p.x) * (end.y - p.y) - (start.y - p.y) * (end.x - p.x))

        // 大于0顺时针，小于0逆时针
        val k = tmpK > 0

        val d1p2 = (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y)

        // Example: start (10,0), end (0,10) relative to the centre: d1 = d2 = 100, d1p2 = 200, cos
        // = 0, so 90 degrees; the cross product 100 is positive, so +90.
        var cosx = (d1 + d2 - d1p2).toDouble() / (2 * sqrt(d1.toDouble()) * sqrt(d2.toDouble()))
        // Clamping keeps float rounding from pushing acos outside [-1, 1].
        cosx = if (cosx > 1) {
            1.0
        } else if (cosx < -1) {
            -1.0
        } else {
            cosx
        }
        // 获取两条边的夹角的弧度
        val radina = acos(cosx)
        // 获取两条边的夹角的角度
        var a = Math.toDegrees(radina).toFloat()

        a = if (k) {
            a
        } else {
            -a
        }

        // One added turn lifts a negative angle so the modulo checks below mostly work on
        // non-negative values.
        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        // Snaps to the nearest quarter turn within 2.5 degrees; example: rotateAngle 88 and a 1
        // give 89, which becomes 90.
        if (abs((rotateAngle + a) % 360) <= 2.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + a) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + a) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + a) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle = rotateAngle + a
        }
    }

    /**
     * Pinch gesture: distance is the scale step and the slope between the two fingers drives
     * rotation.
     */
    override fun rotateAndScale(start: PointF, end: PointF, distance: Float) {
        //缩放
        val maxSize = 80 / editorView.allScale
        val expScale =
            if (distance.isNaN()) 1f else if (locationRect.width() * distance <= maxSize || locationRect.height() * distance <= maxSize)
                1f else distance
        // Cumulative scaleFactor must stay between 0.5 and 5; example: 4.8 with step 1.1 gives
        // 5.28, so the step becomes 1.
        val limitScale = if (scaleFactor * expScale >= 5f)
            1f else if (scaleFactor * expScale < 5f && scaleFactor * expScale > 0.5f)
            expScale else 1f
        scaleFactor *= limitScale
        matrix.postScale(
            limitScale,
            limitScale,
            locationRect.centerX(),
            locationRect.centerY()
        )
        EditorUtil.scaleRect(locationRect, limitScale)

        // A vertical finger line divides by zero, giving infinity, which atan turns into 90
        // degrees.
        val tan = (start.y - end.y).toDouble() / (start.x - end.x)
        val angle: Int = (atan(tan) * 180 / Math.PI).toInt()
        var action = rotateAngle
        // atan only spans -90 to 90, so crossing vertical jumps the angle by nearly 180; example:
        // 89 to -89 gives -178, which is replaced by a fixed +5 step.
        action += when {
            angle - lastAngle > 45 -> {
                -5f
            }
            angle - lastAngle < -45 -> {
                5f
            }
            else -> {
                (angle - lastAngle).toFloat()
            }
        }
        rotateAngle = action

        // lastAngle must keep the raw finger angle, not the snapped rotation, for the next delta.
        lastAngle = angle.toFloat()

        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        if (abs(rotateAngle % 360) <= 2.5f) {
            rotateAngle = 0f
        } else if (abs(rotateAngle % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs(rotateAngle % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs(rotateAngle % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        }
    }

    override fun scale(start: PointF, end: PointF) {
        // 中心点
        val x = locationRect.centerX()
        val y = locationRect.centerY()

        //获取旋转前的点
        EditorUtil.rotatePoint(start, x, y, -rotateAngle)
        EditorUtil.rotatePoint(end, x, y, -rotateAngle)

        // 计算当前点到中心点的距离
        val start2CentralDistance = EditorUtil.pointToPoint(start.x, start.y, x, y)
        val end2CentralDistance = EditorUtil.pointToPoint(end.x, end.y, x, y)
        // cos(acos(v)) equals v for v in [-1, 1], so expScale works out to end distance over start
        // distance; v above 1, a start inside the circle, yields NaN and scale 1.
        val cosVal = cos(acos((circleRect.height() / 2f / start2CentralDistance).toDouble()).toFloat())
        val newDistance = cosVal * end2CentralDistance * 2
        // 计算偏移的距离是触摸圆直径的比例
        var expScale = newDistance / circleRect.height()
        val maxSize = 80 / editorView.allScale
        if (expScale.isNaN()) {
            expScale = 1f
        } else if (circleRect.width() * expScale <= maxSize || circleRect.height() * expScale <= maxSize) {
            expScale = 1f
        }
        scaleFactor *= expScale
        // 缩放
        matrix.postScale(
            expScale,
            expScale,
            locationRect.centerX(),
            locationRect.centerY()
        )
        EditorUtil.scaleRect(locationRect, expScale)
    }

    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    override fun translate(start: PointF, end: PointF) {
        val distanceX = end.x - start.x
        val distanceY = end.y - start.y
        matrix.postTranslate(distanceX, distanceY)
        // Matrix and locationRect move together so hit tests stay aligned with the drawn image.
        locationRect.offset(distanceX, distanceY)
    }

    /**
     * 更新图层图
     */
    fun updateBitmap(bitmap: Bitmap) {
        // Keeps the current matrix, so the new bitmap is drawn with the same placement.
        this.bitmap = bitmap
        editorView.refresh()
    }

    override fun updateCoordinateSystem(
        lastDisplayCenterX: Float,
        lastDisplayCenterY: Float,
        lastCoordinateSystemScale: Float
    ) {
        // 记录旧的图片上的点位
        val sourceCx = locationRect.centerX() / lastDisplayCenterX
        val sourceCy = locationRect.centerY() / lastDisplayCenterY
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / lastCoordinateSystemScale
        val lastBitmapWidth = locationRect.width()

        // 生成新的图片以及设置图片信息
        matrix.reset()

        val coordinateSystemX = editorView.canvasWidth.toFloat()
        val coordinateSystemY = editorView.canvasHeight.toFloat()

        // 计算 bitmap 在新尺寸下的 width height
        val realBitmapWidth = (lastBitmapWidth - padding * 2) * lastCoordinateSystemScale / editorView.allScale
        // Height follows from the bitmap's aspect ratio, so the image is never stretched.
        val realBitmapHeight = bitmap.height * realBitmapWidth / bitmap.width

        // 缩放
        matrix.postScale(realBitmapWidth / bitmap.width, realBitmapHeight / bitmap.height, 0f, 0f)

        // 计算新点位置的offset
        val tranX = coordinateSystemX * sourceCx - realBitmapWidth / 2
        val tranY = coordinateSystemY * sourceCy - realBitmapHeight / 2

        // 平移
        matrix.postTranslate(tranX, tranY)
        val newMargin = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        // locationRect is rebuilt with the padding for the new scale, as init does.
        locationRect.set(tranX - newMargin, tranY - newMargin, tranX + realBitmapWidth + newMargin, tranY + realBitmapHeight + newMargin)
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }
}
