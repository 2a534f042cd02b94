/*
 * Places a stretchable nine-patch bitmap on the editor canvas, draws it with its edit handles,
 * hit-tests touches against those handles, and moves, scales and rotates it. Position lives in
 * locationRect, and each draw rebuilds quadrilateral from it. Every hit test first rotates the
 * touch point by -rotateAngle about the rect's center, so the test runs in the unrotated frame
 * where the handles are laid out. The delete, rotate and scale-handle tests read icon rects that
 * only drawHandles fills, so they match the handle positions from the last draw. The two
 * rotateAndScale overloads snap the angle to 0, 90, 180 or 270 when the result is within 2.5
 * degrees.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.NinePatchLayerData
import com.sysalor.editor.view.editor.util.EditorUtil

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * The chunk defaults to the bitmap's own nine-patch chunk and is passed with an empty padding Rect
 * to NinePatchDrawable.
 */
class NinePatchLayer(
    var editorView: EditorView,
    override var bitmap: Bitmap,
    bs: ByteArray? = bitmap.ninePatchChunk
) : Layer() {
    override var layerName: String
    override var layerType: Int = -11

    override var minScale: Float = 1.0f
    override var toolBoxPadding: Int = 3

    private val leftBottomRect = Rect()
    private val deleteRect = Rect()
    private val leftTopRect = Rect()
    private val rotateRect = Rect()
    private val rightTopRect = Rect()
    private val zoomRect = Rect()
    private val scaleXRect = Rect()
    private val scaleYRect = Rect()

    var enableDelete = true
    /**
     * 0 shows both stretch handles, 1 only the horizontal one, 2 only the vertical one, and any
     * other value shows neither.
     */
    var stretchDirect = 0

    private var ninePatchDrawable: NinePatchDrawable
    private var closeIcon: Bitmap
    private var rotateIcon: Bitmap
    private var zoomIcon: Bitmap
    private var horizontalIcon: Bitmap
    private var verticalIcon: Bitmap

    private val tempPoint = PointF(0f, 0f)

    /**
     * Each new layer increments the view's shared layerIndex, so the counter gives this layer's
     * name its suffix before the name is registered in layerNames.
     */
    init {
        editorView.layerIndex += 1
        layerName = "NinePatchLayer-${editorView.layerIndex}"
        editorView.layerNames.add(layerName)

        ninePatchDrawable = NinePatchDrawable(editorView.context.resources, bitmap, bs, Rect(), null)
        closeIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
        rotateIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
        horizontalIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_h)
        verticalIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_v)
    }

    /**
     * Does nothing unless isShowLocation is set. The outline and the icons are both drawn rotated
     * by rotateAngle about the rect's center.
     */
    private fun drawHandles(canvas: Canvas) {
        if (!isShowLocation) {
            return
        }

        val save = canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        // Line width is divided by allScale, like the icon size and padding below, so it shrinks
        // as allScale grows.
        locationPaint.strokeWidth = 1f / editorView.allScale

        canvas.drawRoundRect(locationRect, 10f, 10f, locationPaint)
        canvas.restoreToCount(save)

        // Icons go into their own offscreen layer, which restoreToCount composites back onto the
        // canvas.
        val layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        val iconWidth = (DimenUtil.dp2px(editorView.context,20) / editorView.allScale).toInt()
        val padding = (DimenUtil.dp2px(editorView.context,4f) / editorView.allScale).toInt()
        // Corner rects sit just outside the quadrilateral. Example: with iconWidth 20, padding 4,
        // left-top corner (100,100) and left-bottom corner (100,300), leftTopRect starts at
        // (76,76) and leftBottomRect at (76,304).
        leftBottomRect.set(0, 0, iconWidth, iconWidth)
        leftBottomRect.offsetTo(
            (quadrilateral.leftBottomPoint.x - iconWidth - padding).toInt(),
            (quadrilateral.leftBottomPoint.y + padding).toInt()
        )

        leftTopRect.set(0, 0, iconWidth, iconWidth)
        leftTopRect.offsetTo(
            (quadrilateral.leftTopPoint.x - iconWidth - padding).toInt(),
            (quadrilateral.leftTopPoint.y - iconWidth - padding).toInt()
        )

        rightTopRect.set(0, 0, iconWidth, iconWidth)
        rightTopRect.offsetTo(
            (quadrilateral.rightTopPoint.x + padding).toInt(),
            (quadrilateral.rightTopPoint.y - iconWidth - padding).toInt()
        )

        // The delete, rotate and zoom icons are centered on the left-top, right-top and
        // right-bottom corners.
        deleteRect.set(0, 0, iconWidth, iconWidth)
        deleteRect.offsetTo(
            (quadrilateral.leftTopPoint.x - iconWidth / 2).toInt(),
            (quadrilateral.leftTopPoint.y - iconWidth / 2).toInt()
        )

        leftTopRect.set(0, 0, iconWidth, iconWidth)
        leftTopRect.offsetTo(
            (quadrilateral.leftTopPoint.x - iconWidth - padding).toInt(),
            (quadrilateral.leftTopPoint.y - iconWidth - padding).toInt()
        )

        rotateRect.set(0, 0, iconWidth, iconWidth)
        rotateRect.offsetTo(
            (quadrilateral.rightTopPoint.x - iconWidth / 2).toInt(),
            (quadrilateral.rightTopPoint.y - iconWidth / 2).toInt()
        )

        zoomRect.set(0, 0, iconWidth, iconWidth)
        zoomRect.offsetTo(
            (quadrilateral.rightBottomPoint.x - iconWidth / 2).toInt(),
            (quadrilateral.rightBottomPoint.y - iconWidth / 2).toInt()
        )

        // Midpoint of the left-top and left-bottom rects' origins. With the numbers above this
        // gives (76,190), halfway down the left edge. scaleYRect below does the same along the top
        // edge.
        scaleXRect.set(0, 0, iconWidth, iconWidth)
        scaleXRect.offsetTo(
            ((leftTopRect.left + leftBottomRect.left) / 2f).toInt(),
            ((leftTopRect.top + leftBottomRect.top) / 2f).toInt()
        )

        scaleYRect.set(0, 0, iconWidth, iconWidth)
        scaleYRect.offsetTo(
            ((leftTopRect.left + rightTopRect.left) / 2f).toInt(),
            ((leftTopRect.top + rightTopRect.top) / 2f).toInt()
        )

        canvas.drawBitmap(rotateIcon, null, rotateRect, null)
        canvas.drawBitmap(zoomIcon, null, zoomRect, null)
        when (stretchDirect) {
            0 -> {
                canvas.drawBitmap(horizontalIcon, null, scaleXRect, null)
                canvas.drawBitmap(verticalIcon, null, scaleYRect, null)
            }
            1 -> {
                canvas.drawBitmap(horizontalIcon, null, scaleXRect, null)
            }
            2 -> {
                canvas.drawBitmap(verticalIcon, null, scaleYRect, null)
            }
        }
        if (enableDelete) {
            canvas.drawBitmap(closeIcon, null, deleteRect, null)
        }

        canvas.restoreToCount(layer)
    }

    /**
     * Clips to the editor's canvas size, so content outside it is never painted.
     */
    private fun drawContent(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

        updateMatrix(canvas)
        // The drawable is inset by the same dp padding that init adds around the image, so the
        // nine-patch fills the image area and the padding band is left for the outline.
        val toolHalfPadding = DimenUtil.dp2px(editorView.context,toolBoxPadding) / editorView.allScale
        ninePatchDrawable.setBounds(
            (locationRect.left + toolHalfPadding).toInt(),
            (locationRect.top + toolHalfPadding).toInt(),
            (locationRect.right - toolHalfPadding).toInt(),
            (locationRect.bottom - toolHalfPadding).toInt()
        )
        ninePatchDrawable.draw(canvas)
        canvas.restore()
    }

    /**
     * perspectiveFlag is consumed once and reset to -1, so later rebuilds pass -1 until something
     * sets it again.
     */
    private fun syncQuadrilateral() {
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * Besides returning the index that quadrilateral reports, this marks that control point as
     * selected.
     */
    override fun detectInControlPoint(centerX: Float, centerY: Float): Int {
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.allScale).also {
            quadrilateral.selectControlPoint(it)
        }
    }

    override fun detectInDeleteRect(centerX: Float, centerY: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        if (!enableDelete) {
            return false
        }
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // A touch counts when it lies within 40/allScale of the delete icon's center, as laid out
        // by the last drawHandles call.
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, deleteRect.centerX().toFloat(), deleteRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    override fun detectInFlipRect(centerX: Float, centerY: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // Tested against the quadrilateral's left-bottom corner itself, not against an icon rect.
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, quadrilateral.leftBottomPoint.x, quadrilateral.leftBottomPoint.y) <= 40 / editorView.allScale
    }

    override fun detectInLocationRect(centerX: Float, centerY: Float): Boolean {
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInQuadrilateral(centerX: Float, centerY: Float): Boolean {
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInRotateRect(centerX: Float, centerY: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, rotateRect.centerX().toFloat(), rotateRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    override fun detectInScaleXHandle(centerX: Float, centerY: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, scaleXRect.centerX().toFloat(), scaleXRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    override fun detectInScaleYHandle(centerX: Float, centerY: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, scaleYRect.centerX().toFloat(), scaleYRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    override fun detectInZoomRect(centerX: Float, centerY: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(centerX, centerY)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // Like detectInFlipRect, this uses the right-bottom corner point rather than zoomRect.
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, quadrilateral.rightBottomPoint.x, quadrilateral.rightBottomPoint.y) <= 40 / editorView.allScale
    }

    /**
     * The quadrilateral is rebuilt before drawing, so handle placement and hit tests follow the
     * current locationRect.
     */
    override fun draw(canvas: Canvas) {
        syncQuadrilateral()
        val layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        drawContent(canvas)
        canvas.restoreToCount(layer)
        drawHandles(canvas)
    }

    /**
     * Centers a default-size image on the canvas. Example: canvas 1000x800, x405 width 400 after
     * dividing by allScale, bitmap 200x100, give height 200, left 300, top 300, and then the rect
     * grows by the padding on every side.
     */
    override fun init(): NinePatchLayer {
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()
        val width = editorView.context.resources.getDimension(R.dimen.x405) / editorView.allScale
        val height = bitmap.height * 1.0f * (width / bitmap.width)
        val left = (canvasWidth - width) / 2
        val top = (canvasHeight - height) / 2
        val toolHalfPadding = DimenUtil.dp2px(editorView.context,toolBoxPadding) / editorView.allScale
        locationRect.set(
            left - toolHalfPadding,
            top - toolHalfPadding,
            left + width + toolHalfPadding,
            top + height + toolHalfPadding
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Resets the rect to the default centered placement from init, so a user's moves and scales
     * are lost. rotateAngle is left unchanged.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * After this the bitmap is recycled, so the layer must not be drawn again.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
    }

    fun rotate(rotateAngle: Float) {
        this.rotateAngle += rotateAngle
        editorView.refresh()
    }

    override fun rotateAndScale(start: PointF, end: PointF) {
        //1、按起点与终点到中心的距离计算缩放
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        // Rotates the caller's start and end points in place.
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val startDistance = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val endDistance = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)
        // Since cos(acos(x)) is x, scale reduces to endDistance/startDistance. Example: start 100
        // from the center and end 150 gives 1.5. If the start lies closer than half the height,
        // acos is NaN and the scale falls back to 1.
        val cosAlpha = locationRect.height() / 2 / startDistance
        val alpha = acos(cosAlpha).toDouble()
        val aO2 = cos(alpha).toFloat() * endDistance * 2
        val scale = aO2 / locationRect.height()
        val minWidth = 80 / editorView.allScale
        // Rejects any scale that would make either side 80/allScale or less, and leaves the size
        // as it is.
        val lastScale = if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            1f
        } else {
            scale
        }
        EditorUtil.scaleRect(locationRect, lastScale)

        //2.夹角法计算角度
        val centerPt = PointF(centerX, centerY)
        // 计算a
        val a = (start.x - centerPt.x) * (start.x - centerPt.x) + (start.y - centerPt.y) * (start.y - centerPt.y)
        // 计算b
        val b = (end.x - centerPt.x) * (end.x - centerPt.x) + (end.y - centerPt.y) * (end.y - centerPt.y)
        // 计算c
        val c = (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y)
        // 判断旋转方向(以起点、中心点的向量为基准，比较终点是顺时针还是逆时针方向，用叉积判断)
        val direction = (start.x - centerPt.x) * (end.y - centerPt.y) - (start.y - centerPt.y) * (end.x - centerPt.x)
        // 计算旋转角度
        var cos = (a + b - c).toDouble() / (2f * sqrt(a.toDouble()) * sqrt(b.toDouble())).toDouble()
        // Clamped because rounding can push the law-of-cosines ratio slightly outside [-1,1],
        // where acos would return NaN.
        if (cos > 1) {
            cos = 1.0
        } else if (cos < -1) {
            cos = -1.0
        }
        val theta = Math.toDegrees(acos(cos))

        val rotateAngle2 = if (direction > 0) theta.toFloat() else -theta.toFloat()

        // Adds 360 once when negative, so the modulo tests below compare against non-negative
        // angles.
        if (this.rotateAngle < 0) {
            this.rotateAngle += 360
        }

        when {
            // Snaps within 2.5 degrees. Example: rotateAngle 88 plus a delta of 1 gives 89, which
            // is within 1 of 90, so the angle becomes exactly 90.
            abs((this.rotateAngle + rotateAngle2) % 360) <= 2.5f -> {
                this.rotateAngle = 0f
            }

            abs((this.rotateAngle + rotateAngle2) % 360 - 90) <= 2.5f -> {
                this.rotateAngle = 90f
            }

            abs((this.rotateAngle + rotateAngle2) % 360 - 180) <= 2.5f -> {
                this.rotateAngle = 180f
            }

            abs((this.rotateAngle + rotateAngle2) % 360 - 270) <= 2.5f -> {
                this.rotateAngle = 270f
            }

            else -> this.rotateAngle += rotateAngle2
        }
    }

    /**
     * Takes the scale factor directly from the caller and derives the rotation from the slope of
     * the start-end line rather than from the center.
     */
    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        val minWidth = 80 / editorView.allScale
        val lastScale = if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            1f
        } else {
            scale
        }
        EditorUtil.scaleRect(locationRect, lastScale)

        val x = start.x - end.x
        val y = start.y - end.y
        // atan maps the slope into -90..90 degrees, and the angle is truncated to a whole degree.
        // A 0/0 slope gives NaN, which toInt turns into 0.
        val tan = y.toDouble() / x.toDouble()
        val arcTan = atan(tan)
        val angle = (arcTan * 180 / 3.141592653589793).toInt().toFloat()
        // A jump of more than 45 degrees means the line passed vertical, where atan flips sign, so
        // a fixed 5-degree step replaces it. Example: lastAngle 88 and new angle -89 differ by
        // -177, which gives +5.
        val rotateDelta = if (angle - lastAngle > 45)  -5f else if (angle - lastAngle < -45) 5f else angle - lastAngle
        lastAngle = angle

        if (this.rotateAngle < 0) {
            this.rotateAngle += 360
        }

        when {
            abs((this.rotateAngle + rotateDelta) % 360) <= 2.5f -> {
                this.rotateAngle = 0f
            }

            abs((this.rotateAngle + rotateDelta) % 360 - 90) <= 2.5f -> {
                this.rotateAngle = 90f
            }

            abs((this.rotateAngle + rotateDelta) % 360 - 180) <= 2.5f -> {
                this.rotateAngle = 180f
            }

            abs((this.rotateAngle + rotateDelta) % 360 - 270) <= 2.5f -> {
                this.rotateAngle = 270f
            }

            else -> this.rotateAngle += rotateDelta
        }
    }

    /**
     * The same distance-ratio scaling as the first part of rotateAndScale, with no rotation.
     */
    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val startDistance = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val endDistance = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)
        val cosAlpha = locationRect.height() / 2 / startDistance
        val alpha = acos(cosAlpha).toDouble()
        val aO2 = cos(alpha).toFloat() * endDistance * 2
        val scale = aO2 / locationRect.height()

        val minWidth = 80 / editorView.allScale
        val lastScale = if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            1f
        } else {
            scale
        }
        EditorUtil.scaleRect(locationRect, lastScale)
    }

    /**
     * Scales one axis by the ratio of the end and start offsets from the center. Example: start.x
     * 100 right of the center and end.x 120 gives scaleX 1.2.
     */
    override fun scale(start: PointF, end: PointF, horizontal: Boolean) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val scaleX = if (horizontal) {
            (end.x - centerX) / (start.x - centerX) * 1f
        } else {
            1f
        }
        val scaleY = if (horizontal) {
            1f
        } else {
            (end.y - centerY) / (start.y - centerY) * 1f
        }
        val minWidth = 80 / editorView.allScale
        // A ratio that is NaN or infinite (the start lies on the center line) or that drags past
        // the center (the ratio is negative, so the width becomes negative) falls back to 1.
        val lastScaleX = if (scaleX.isNaN() || scaleX.isInfinite() || locationRect.width() * scaleX <= minWidth) 1f else scaleX
        val lastScaleY = if (scaleY.isNaN() || scaleY.isInfinite() || locationRect.height() * scaleY <= minWidth) 1f else scaleY
        EditorUtil.scaleRect(locationRect, lastScaleX, lastScaleY)
    }

    /**
     * Brings the layer to the top of the editor's order and turns on its outline and handles.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        this.isShowLocation = true
    }

    /**
     * Copies the layer's state into a data object. The bitmap itself is not part of it.
     */
    override fun transform(): LayerData {
        val ninePatchLayerData = NinePatchLayerData()
        ninePatchLayerData.layerName = layerName
        ninePatchLayerData.layerType = layerType
        ninePatchLayerData.stretchDirect = stretchDirect
        ninePatchLayerData.rotateAngle = rotateAngle
        ninePatchLayerData.lastAngle = lastAngle
        ninePatchLayerData.locationRect.set(locationRect)
        ninePatchLayerData.enableSort = enableSort
        return ninePatchLayerData
    }

    /**
     * The screen-space delta is applied unrotated, so the rect moves in canvas axes whatever the
     * layer's rotation.
     */
    override fun translate(start: PointF, end: PointF) {
        locationRect.offset(end.x - start.x, end.y - start.y)
    }

    /**
     * width, height and scale describe the previous coordinate system. The image width without
     * padding is taken back to screen units with the old scale, then divided by the current
     * allScale.
     */
    override fun updateCoordinateSystem(width: Float, height: Float, scale: Float) {
        //1、确定当前图片相对于当前折算图片的宽高比
        val toolHalfPadding = DimenUtil.dp2px(editorView.context,toolBoxPadding) / scale
        val oldWidth = (locationRect.width() - toolHalfPadding * 2) * scale
        val newWidth = oldWidth / editorView.allScale
        // Height is recomputed from the bitmap's aspect ratio rather than carried over, so any
        // one-axis stretch is dropped.
        val newHeight = bitmap.height * newWidth / bitmap.width

        // The center is kept as a fraction of the old size. Example: a center x of 500 on an old
        // width of 1000 becomes 0.5, which lands at 400 on an 800-wide canvas.
        val xPercent = locationRect.centerX() / width
        val yPercent = locationRect.centerY() / height


        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()
        val left = canvasWidth * xPercent - newWidth / 2
        val top = canvasHeight * yPercent - newHeight / 2
        // Padding is recomputed with the current allScale, matching init and drawContent.
        val toolPadding = DimenUtil.dp2px(editorView.context,toolBoxPadding) / editorView.allScale
        locationRect.set(
            left - toolPadding,
            top - toolPadding,
            left + newWidth + toolPadding,
            top + newHeight + toolPadding
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }
}
