/*
 * Draws an editable bitmap shape as a mask that cuts a background colour or pattern image, and
 * lets touch gestures move, scale, rotate and perspective-warp it. Gesture handlers change three
 * pieces of inherited state together: the matrix that maps the bitmap onto the canvas,
 * locationRect (the bitmap bounds plus padding), and rotateAngle. Rotation is not stored in the
 * matrix; it is applied with canvas.rotate about the centre of locationRect. Hit tests therefore
 * rotate the touch point back by -rotateAngle before comparing it with the quadrilateral corners.
 * draw first copies locationRect into the quadrilateral, then paints the masked content and the
 * frame with its buttons.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.ShapeLayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * The matrix and locationRect must change together, because the frame, the button positions and
 * every hit test read locationRect or the quadrilateral built from it, not the matrix.
 */
class ShapeLayer(
    editorView: EditorView,
    override var bitmap: Bitmap
) : Layer() {
    var editorView = editorView

    /**
     * Each new layer increments the editor's shared layerIndex, so the first layer is
     * "ShapeLayer-1" if the index starts at 0, and the name is registered in
     * editorView.layerNames.
     */
    override var layerName = "ShapeLayer-${++editorView.layerIndex}".also {
        editorView.layerNames.add(it)
    }
    override var layerType: Int = -6
    override var minScale: Float = 0.15f

    /**
     * Converts the mode to an xfermode on blendPaint and redraws; drawContent uses layerPaint, not
     * blendPaint.
     */
    override var blendMode: Int = -1
        set(value) {
            field = value
            blendPaint.xfermode = BlendUtil.intToXfermode(field)
            editorView.refresh()
        }

    /**
     * The field is assigned before the overlay flags are set because their setters read currFun;
     * the result is that perspective mode shows only the quadrilateral and DEFAULT shows only the
     * location frame.
     */
    var currFun = Fun.DEFAULT
        set(value) {
            field = value
            if (value == Fun.IMAGE_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }
            editorView.refresh()
        }

    var isVipMaterial = false

    var materialId = ""

    fun setMaterialData(id: String, isVip: Boolean) {
        materialId = id
        isVipMaterial = isVip
    }

    /**
     * Setting a colour clears patternBitmap, because drawContent uses the colour only when no
     * pattern is set.
     */
    var bgColor = Color.WHITE
        set(value) {
            field = value
            patternBitmap = null
        }

    private val patternMatrix = Matrix()
    /**
     * The pattern is stretched to the canvas size at the moment it is assigned; for example, a
     * 500x400 image on a 1000x800 canvas gets a scale of (2, 2).
     */
    var patternBitmap: Bitmap? = null
        get() = field
        set(value) {
            field = value
            field?.let { patternBitmap ->
                patternMatrix.reset()
                patternMatrix.postScale(
                    editorView.canvasWidth.toFloat() / patternBitmap.width.toFloat(),
                    editorView.canvasHeight.toFloat() / patternBitmap.height.toFloat()
                )
            }
        }

    /**
     * Porter-Duff mode used to combine the fill (source) with the shape bitmap (destination).
     * SRC_OUT keeps the fill only where the shape is transparent; SRC_IN keeps it only inside the
     * shape.
     */
    private var reverseMode: PorterDuff.Mode = PorterDuff.Mode.SRC_OUT

    private var zoomIcon: Bitmap =
        BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    private var rotateIcon: Bitmap =
        BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
    private val zoomRect = Rect()
    private val rotateRect = Rect()

    /**
     * Opacity from 0 to 255 for the whole masked result, applied through the saveLayer paint in
     * drawContent; 128 is about half opacity.
     */
    var layerAlpha = 128

    init {
        layerPaint.alpha = layerAlpha
    }

    /**
     * Mirrors horizontally about the frame centre and records the mirror in flipScale[0], so
     * layoutBitmap and updateCoordinateSystem can apply it again after they reset the matrix.
     */
    override fun flip() {
        flipScale[0] *= -1f
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Applies any mirror or scale about the frame centre without recording it in flipScale.
     */
    fun flip(sx: Float, sy: Float) {
        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Changes isReverse and reverseMode together, switching between filling outside the shape
     * (SRC_OUT) and filling inside it (SRC_IN).
     */
    fun reverse() {
        if (isReverse) {
            reverseMode = PorterDuff.Mode.SRC_OUT
        } else {
            reverseMode = PorterDuff.Mode.SRC_IN
        }
        isReverse = !isReverse
        editorView.refresh()
    }

    /**
     * Moves the matrix and locationRect by the same delta so the frame stays on the bitmap; unlike
     * most setters here, it does not call refresh.
     */
    override fun translate(lastPoint: PointF, point: PointF) {
        val dx = point.x - lastPoint.x
        val dy = point.y - lastPoint.y
        matrix.postTranslate(dx, dy)
        locationRect.offset(dx, dy)
    }

    /**
     * Only the accumulated angle changes; drawContent and drawLocation turn the canvas by it about
     * the frame centre.
     */
    fun rotate(angle: Float) {
        rotateAngle += angle
        editorView.refresh()
    }

    /**
     * Rotates both touch points back into the layer's unrotated frame, then scales each axis by
     * the ratio of their distances from the centre. Example: centre (100,100), last point
     * (150,140), new point (175,160) gives sx = 75/50 = 1.5 and sy = 60/40 = 1.5.
     */
    override fun scale(lastPoint: PointF, point: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        // These are the same objects as the parameters, so the rotation below changes the caller's
        // points in place.
        val lastPointT = lastPoint
        val pointT = point

        //旋转之后完成后续的操作
        EditorUtil.rotatePoint(lastPointT, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(pointT, centerX, centerY, -rotateAngle)

        val sx = (pointT.x - centerX) / (lastPointT.x - centerX) * 1f
        val sy = (pointT.y - centerY) / (lastPointT.y - centerY) * 1f

        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())

        EditorUtil.scaleRect(locationRect, sx, sy)
        editorView.refresh()
    }

    override fun rotateAndScale(lastPoint: PointF, point: PointF, scale: Float) {
        // The minimum frame side in canvas units; for example, allScale 2 gives 40. A scale that
        // would make either side that small or smaller, or a NaN scale, is replaced by 1.
        val minScaleThreshold = 80 / editorView.allScale
        if (!scale.isNaN() && locationRect.width() * scale > minScaleThreshold && locationRect.height() * scale > minScaleThreshold) {
            matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, scale)
        } else {
            matrix.postScale(1f, 1f, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, 1f)
        }

        // Angle of the segment from point to lastPoint, in whole degrees. atan only returns values
        // between -90 and 90.
        var currAngle =
            ((atan((lastPoint.y - point.y).toDouble() / (lastPoint.x - point.x).toDouble())) * 180 / Math.PI).toInt()
                .toFloat()
        // A change of more than 45 degrees means atan has wrapped across ±90, so a fixed 5-degree
        // step is used instead. For example, lastAngle 80 and currAngle -85 give -165, which
        // becomes +5.
        if (currAngle - lastAngle > 45) {//逆时针转180-359
            currAngle = -5f
        } else if (currAngle - lastAngle < -45) {//顺时针
            currAngle = 5f
        } else {
            currAngle = currAngle - lastAngle
        }
        lastAngle = ((atan((lastPoint.y - point.y).toDouble() / (lastPoint.x - point.x).toDouble())) * 180 / Math.PI).toInt()
            .toFloat()

        rotateAngle += currAngle
    }

    /**
     * Works in the unrotated frame. alpha = acos((height/2) / lastDis), so the scale reduces to
     * currDis / lastDis. Example: height 200, lastDis 150, currDis 180 gives cos(alpha) = 0.667
     * and scale = 0.667 * 180 * 2 / 200 = 1.2. If lastDis is less than half the height, acos
     * returns NaN and the scale falls back to 1.
     */
    override fun rotateAndScale(lastPoint: PointF, point: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(lastPoint, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(point, centerX, centerY, -rotateAngle)

        val lastDis = EditorUtil.pointToPoint(lastPoint.x, lastPoint.y, centerX, centerY)
        val currDis = EditorUtil.pointToPoint(point.x, point.y, centerX, centerY)
        val alpha = acos(locationRect.height() / 2f / lastDis)
        var scale = (cos(alpha) * currDis * 2 / locationRect.height())

        val minScaleThreshold = 80 / editorView.allScale
        // Same lower size limit as the three-argument overload, 80 / allScale per side.
        if (scale.isNaN() || locationRect.width() * scale <= minScaleThreshold || locationRect.height() * scale <= minScaleThreshold) {
            scale = 1f
        }

        //计算缩放比例
        matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, scale)

        //角度计算
        val center = PointF(centerX, centerY)
        val ax = lastPoint.x
        val ay = lastPoint.y
        val bx = point.x
        val by = point.y
        val ax1 = ax - center.x
        val ay1 = ay - center.y
        val bx1 = bx - center.x
        val by1 = by - center.y
        val lenOA2 = ax1 * ax1 + ay1 * ay1
        val lenOB2 = bx1 * bx1 + by1 * by1
        val zcj1 = ax - center.x
        val zcj2 = ay - center.y
        val zcj3 = by - center.y
        val zcj4 = bx - center.x
        // This is the cross product of OA and OB (zcj1..zcj4 are those components). With y
        // pointing down on screen, a positive value means the turn from A to B is clockwise.
        val order = zcj1 * zcj3 - zcj2 * zcj4
        val clockWise = order > 0
        val lenAB2 = (ax - bx) * (ax - bx) + (ay - by) * (ay - by)
        // 余弦值
        var cosVal = (lenOA2 + lenOB2 - lenAB2) / (2 * sqrt(lenOA2.toDouble()) * sqrt(lenOB2.toDouble()))
        // The law-of-cosines value is clamped to [-1, 1] because float rounding can push it
        // slightly outside that range, which would make acos return NaN.
        if (cosVal > 1.toDouble()) {
            cosVal = 1.toDouble()
        } else if (cosVal < -1) {
            cosVal = (-1).toDouble()
        }
        // 计算弧度
        val radian = acos(cosVal)
        // 计算优弧劣弧
        var angle = 0f
        // acos only gives an unsigned angle from 0 to 180 degrees; the sign comes from the cross
        // product, so a clockwise drag adds to rotateAngle.
        angle = if (clockWise) {
            Math.toDegrees(radian).toFloat()
        } else { // 逆时针
            -Math.toDegrees(radian).toFloat()
        }
        rotateAngle += angle
    }

    /**
     * Moves the control point selected by the last detectInControlPoint call by the drag delta,
     * measured in the unrotated frame; that detection call must come first.
     */
    override fun changePerspective(lastPoint: PointF, point: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        val lastPointT = lastPoint
        val pointT = point

        //旋转之后完成后续的操作
        EditorUtil.rotatePoint(lastPointT, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(pointT, centerX, centerY, -rotateAngle)

        quadrilateral.updateSelectControlPoint(pointT.x - lastPointT.x, pointT.y - lastPointT.y)
    }

    /**
     * Rebuilds the quadrilateral from locationRect and the current perspectiveFlag, then sets the
     * flag back to -1.
     */
    fun syncQuadrilateral() {
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }

        // This runs before anything is painted so the button positions and later hit tests use
        // corners that match the current locationRect.
        syncQuadrilateral()

        //绘制内容
        drawContent(canvas)

        //绘制边框
        drawLocation(canvas)
    }

    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        val endPoint = tempPoint
        // Kotlin's indexed-assignment convention turns this into endPoint.set(x, y).
        endPoint[x] = y
        EditorUtil.rotatePoint(
            endPoint,
            locationRect.centerX(),
            locationRect.centerY(), -rotateAngle
        )
        // A hit is any touch within 40 / allScale canvas units of the left-bottom corner, for
        // example 20 units when allScale is 2.
        return EditorUtil.pointToPoint(
            endPoint.x,
            endPoint.y,
            quadrilateral.leftBottomPoint.x,
            quadrilateral.leftBottomPoint.y
        ) <= 40 / editorView.allScale
    }

    /**
     * This layer has no delete button, so this check never reports a hit.
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Same radius test as detectInFlipRect, against the right-bottom corner where drawLocation
     * puts the zoom icon.
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        val endPoint = tempPoint
        endPoint[x] = y
        EditorUtil.rotatePoint(
            endPoint,
            locationRect.centerX(),
            locationRect.centerY(), -rotateAngle
        )
        return EditorUtil.pointToPoint(
            endPoint.x,
            endPoint.y,
            quadrilateral.rightBottomPoint.x,
            quadrilateral.rightBottomPoint.y
        ) <= 40 / editorView.allScale
    }

    /**
     * Same radius test, against the right-top corner where the rotate icon is drawn.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        val endPoint = tempPoint
        endPoint[x] = y
        EditorUtil.rotatePoint(
            endPoint,
            locationRect.centerX(),
            locationRect.centerY(), -rotateAngle
        )
        return EditorUtil.pointToPoint(
            endPoint.x,
            endPoint.y,
            quadrilateral.rightTopPoint.x,
            quadrilateral.rightTopPoint.y
        ) <= 40 / editorView.allScale
    }

    /**
     * Unlike the button checks, this ignores isShowLocation and tests the touch point, rotated
     * back into the layer's frame, against the quadrilateral.
     */
    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        val point = tempPoint
        point[x] = y
        EditorUtil.rotatePoint(
            point,
            locationRect.centerX(),
            locationRect.centerY(), -rotateAngle
        )
        return quadrilateral.inQuadrilateral(point.x, point.y)
    }

    /**
     * Uses exactly the same quadrilateral test as detectInQuadrilateral.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        val point = tempPoint
        point[x] = y
        EditorUtil.rotatePoint(
            point,
            locationRect.centerX(),
            locationRect.centerY(), -rotateAngle
        )
        return quadrilateral.inQuadrilateral(point.x, point.y)
    }

    /**
     * Scratch point shared by all detect methods; its contents are overwritten on every call.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * Selects whatever index the quadrilateral reports, even when no control point was hit, and
     * returns that index to the caller.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint,
            locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val which = quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.allScale)
        quadrilateral.selectControlPoint(which)
        return which
    }

    /**
     * In perspective mode this is forced to false. In any other mode, every assignment also turns
     * off the quadrilateral, so the two overlays are never shown together.
     */
    override var isShowLocation = false
        set(value) {
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = false
                return
            }
            isShowQuadrilateral = false
            field = value
        }

    /**
     * Can only become true in perspective mode, where it also hides the location frame.
     */
    override var isShowQuadrilateral = false
        set(value) {
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = value
                isShowLocation = false
                return
            }
            field = false
        }

    /**
     * Draws the shape bitmap into an offscreen layer, combines the fill with it using reverseMode,
     * then composites the result with layerAlpha.
     */
    fun drawContent(canvas: Canvas) {
        layerPaint.xfermode = null
        layerPaint.alpha = layerAlpha
        // The offscreen layer is needed so the Porter-Duff fill combines only with this layer's
        // shape, not with the layers already drawn below.
        val sc = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)

        // drawColor fills the whole clip, so the clip limits the colour fill to the canvas area.
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.restore()
        // The pattern is drawn at full alpha, because the overall opacity is already applied when
        // the offscreen layer is restored.
        patternBitmap?.let { bitmap ->
            layerPaint.xfermode = PorterDuffXfermode(reverseMode)
            layerPaint.alpha = 255
            canvas.drawBitmap(bitmap, patternMatrix, layerPaint)
        } ?: kotlin.run {
            canvas.drawColor(bgColor, reverseMode)
        }
        canvas.restoreToCount(sc)
    }

    /**
     * 绘制边框
     */
    fun drawLocation(canvas: Canvas) {
        // Draws nothing unless isShowLocation is true. The stroke width and button size are
        // divided by allScale, so they shrink in canvas units as allScale grows.
        if (isShowLocation) {
            // 绘制边框
            val save = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            locationPaint.strokeWidth =
                DimenUtil.dp2px(editorView.context, 1f) / editorView.allScale
            canvas.drawRoundRect(locationRect, 10f, 10f, locationPaint)
            canvas.restoreToCount(save)

            // 绘制边框按钮
            val saveToCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            // Button side length; for example, a dp2px result of 60 with allScale 1.5 gives 40.
            val rectSize =
                ((DimenUtil.dp2px(editorView.context, 20)) / editorView.allScale).toInt()
            // 缩放按钮
            zoomRect[0, 0, rectSize] = rectSize
            val centerX: Float = quadrilateral.rightBottomPoint.x
            val centerY: Float = quadrilateral.rightBottomPoint.y
            // Centres the icon on the corner point. Because rectSize / 2 is integer division, an
            // odd size shifts the icon half a unit up and left.
            zoomRect.offsetTo(
                (centerX - rectSize / 2).toInt(),
                (centerY - rectSize / 2).toInt()
            )
            // 旋转按钮
            rotateRect[0, 0, rectSize] = rectSize
            val centerX1: Float = quadrilateral.rightTopPoint.x
            val centerY1: Float = quadrilateral.rightTopPoint.y
            rotateRect.offsetTo(
                (centerX1 - rectSize / 2).toInt(),
                (centerY1 - rectSize / 2).toInt()
            )
            canvas.drawBitmap(zoomIcon, null, zoomRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateRect, null)
            canvas.restoreToCount(saveToCount)
        }
    }

    /**
     * Builds a snapshot for saving. flipScale is copied into a new array so later flips do not
     * change the snapshot, and the matrix is stored as an array.
     */
    override fun transform(): LayerData {
        val fillLayerData = ShapeLayerData()
        fillLayerData.layerName = layerName
        fillLayerData.layerType = layerType
        fillLayerData.pickedColor = pickedColor
        fillLayerData.blendMode = blendMode
        fillLayerData.rotateAngle = rotateAngle
        fillLayerData.lastAngle = lastAngle
        fillLayerData.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        fillLayerData.perspectiveFlag = perspectiveFlag
        fillLayerData.matrix = MatrixUtil.matrixToArray(matrix)
        fillLayerData.locationRect.set(locationRect)
        fillLayerData.quadrilateral.set(quadrilateral)

        return fillLayerData
    }

    /**
     * Any size change re-runs init, which discards the current position, size and mirror.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * Centres the bitmap with its width set to canvas width / 3.5, keeping its aspect ratio.
     * Example: a 1400x1000 canvas and a 200x100 bitmap give bWidth 400, bHeight 200, and a
     * top-left corner at (500, 400).
     */
    override fun init(): ShapeLayer {
        matrix.reset()

        val cWidth = editorView.canvasWidth.toFloat()
        val cHeight = editorView.canvasHeight.toFloat()

        val bWidth = cWidth / 3.5f
        val bHeight = bitmap.height * 1.0F * (bWidth / bitmap.width)

        val sx = cWidth - bWidth
        val sy = cHeight - bHeight

        val px = sx / 2
        val py = sy / 2

        matrix.postTranslate(px, py)
        // Both factors equal bWidth / bitmap.width (2 in the example). Scaling about (px, py)
        // keeps the translated top-left corner fixed.
        matrix.postScale(
            (cWidth / 3.5f) / bitmap.width,
            (bitmap.height * 1.0F * (bWidth / bitmap.width)) / bitmap.height,
            px,
            py
        )

        //init location rect
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        // The frame is the bitmap bounds grown by the toolbox padding on every side, with the
        // padding divided by allScale.
        locationRect[px - padding, py - padding, px + bWidth + padding] =
            py + bHeight + padding

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Brings the layer to the top and requests the frame, which the isShowLocation setter refuses
     * in perspective mode.
     */
    override fun select() {
        editorView.moveLayerToTop(this)//移动画布置顶
        isShowLocation = true
    }

    /**
     * Keeps the frame's centre at the same fraction of the canvas and its on-screen width after
     * the canvas size or scale changes, then rebuilds the matrix. Example: centre x 500 on an old
     * width of 1000 becomes 600 on a new width of 1200.
     */
    override fun updateCoordinateSystem(lastWidth: Float, lastHeight: Float, lastScale: Float) {
        val px = locationRect.centerX() / lastWidth
        val py = locationRect.centerY() / lastHeight

        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / lastScale
        val offset = locationRect.width() - padding * 2
        matrix.reset()

        val cWidth = editorView.canvasWidth.toFloat()
        val cHeight = editorView.canvasHeight.toFloat()

        // Converts the inner width from the old scale to the new one; for example, 300 with
        // lastScale 1 and allScale 2 becomes 150.
        val bWidth = offset * lastScale / editorView.allScale
        val bHeight = bitmap.height * bWidth / bitmap.width

        matrix.postScale(
            bWidth / bitmap.width,
            bHeight / bitmap.height,
            0f,
            0f
        )

        val moveX = cWidth * px - bWidth / 2
        val moveY = cHeight * py - bHeight / 2

        matrix.postTranslate(moveX, moveY)

        val paddingNew = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect[moveX - paddingNew, moveY - paddingNew, moveX + bWidth + paddingNew] =
            moveY + bHeight + paddingNew

        // The matrix was reset, so the recorded mirror is applied again about the new frame
        // centre. rotateAngle is untouched because it is applied at draw time.
        matrix.postScale(
            flipScale[0], flipScale[1], locationRect.centerX(),
            locationRect.centerY()
        )

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * After swapping in the new bitmap, the frame is re-fitted so its aspect ratio is used.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        layoutBitmap()
        editorView.refresh()
    }

    /**
     * Keeps the frame centre and inner width and recomputes the height from the bitmap's aspect
     * ratio. Example: an inner width of 300 and a 600x200 bitmap give a height of 100.
     */
    fun layoutBitmap() {
        val px = locationRect.centerX() / editorView.canvasWidth
        val py = locationRect.centerY() / editorView.canvasHeight

        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        val offset = locationRect.width() - padding * 2
        matrix.reset()

        val cWidth = editorView.canvasWidth.toFloat()
        val cHeight = editorView.canvasHeight.toFloat()

        val bWidth = offset
        val bHeight = bitmap.height * offset / bitmap.width

        matrix.postScale(
            bWidth / bitmap.width,
            bHeight / bitmap.height,
            0f,
            0f
        )

        val moveX = cWidth * px - bWidth / 2
        val moveY = cHeight * py - bHeight / 2

        matrix.postTranslate(moveX, moveY)

        locationRect[moveX - padding, moveY - padding, moveX + offset + padding] =
            moveY + bHeight + padding

        matrix.postScale(
            flipScale[0], flipScale[1], locationRect.centerX(),
            locationRect.centerY()
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * Recycles the shape bitmap and the pattern bitmap, so the layer must not be drawn afterwards.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(patternBitmap)
    }

    /**
     * Chooses which overlay the layer shows: the location frame with its buttons, or the
     * perspective quadrilateral.
     */
    enum class Fun {
        DEFAULT,
        IMAGE_PERSPECTIVE
    }
}
