/*
 * Places one bitmap on the editor canvas, lets the user drag, pinch-scale and rotate it, and draws
 * it through a hue colour filter, an opacity paint, a blend-mode paint and an optional erasing
 * mask. Position is held twice and kept in step: `matrix` maps the bitmap, and `locationRect` is
 * its padded bounding box. Each gesture method changes both, and `rotateAngle` is applied
 * separately around the rect centre. `draw` builds the nested layers each frame and then draws the
 * indicator. The indicator also recomputes `boundRect`, `rotateRect` and `zoomRect`, which the hit
 * tests and `scale` then read.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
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
import com.sysalor.editor.view.editor.layer.data.AtmosphereLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class AtmosphereLayer(var editorView: EditorView, override var bitmap: Bitmap) : Layer() {

    var materialId = ""

    /**
     * Drawn at the canvas origin with `pMaskPaint` (DST_OUT), so its opaque pixels erase layer
     * content; null means nothing is erased.
     */
    var pMaskBitmap: Bitmap? = null

    @JvmField
    val pMaskPaint = Paint()

    /**
     * Treated as a percentage mapped to paint alpha, e.g. 50 gives (50 * 2.55).toInt() = 127.
     */
    var pMaskValue = 0f
        set(value) {
            field = value
            pMaskPaint.alpha = (field * 2.55f).toInt()
        }

    /**
     * Each of the three colour axes is rotated by 180 * value degrees, so 1 gives 180.
     * `setRotate(0, …)` first replaces the whole matrix, so repeated sets do not accumulate.
     */
    var hueValue = 0f
        set(value) {
            field = value
            hueMatrix.setRotate(0, 180 * value)
            hueMatrix.postConcat(ColorMatrix().apply { setRotate(1, 180 * value) })
            hueMatrix.postConcat(ColorMatrix().apply { setRotate(2, 180 * value) })
            huePaint.colorFilter = ColorMatrixColorFilter(hueMatrix)
        }

    private val indicatorPaint = Paint()
    private val huePaint = Paint()
    private val hueMatrix = ColorMatrix()

    /**
     * `layerIndex` is incremented before concatenation, so each new layer takes the next number.
     */
    override var layerName = "AtmosphereLayer-" + ++editorView.layerIndex

    override var layerType = -7

    var isVipMaterial = false

    /**
     * Same percentage mapping as `pMaskValue`; the default of 100 gives 255. `layerPaint` is the
     * paint of the inner `saveLayer` in `draw`.
     */
    var alphaValue = 100f
        set(value) {
            field = value
            layerPaint.alpha = (field * 2.55f).toInt()
        }

    /**
     * `zoomRect` and `rotateRect` are set only in `drawIndicator`, so the zoom and rotate hit
     * tests use the positions from the last drawn frame.
     */
    private val zoomRect = Rect()

    private val rotateRect = Rect()

    private val boundRect = RectF()

    private var rotateIcon: Bitmap

    private var zoomIcon: Bitmap

    /**
     * 缩放值
     */
    private var scaleValue = 1.0f

    /**
     * Scratch point reused by the hit tests, so no point is allocated per touch event.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * The mask paint starts at alpha 0, so a mask has no visible effect until `pMaskValue` is set.
     * The default blend mode is SCREEN.
     */
    init {
        pMaskPaint.alpha = 0
        pMaskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        indicatorPaint.style = Paint.Style.STROKE
        indicatorPaint.color = Color.parseColor("#0095D2")
        editorView.layerNames.add(layerName)
        blendPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)

        rotateIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    }

    /**
     * Clipped to the canvas, then rotated around the rect centre before the bitmap matrix is
     * applied, so rotation never touches `matrix` itself.
     */
    private fun drawContent(canvas: Canvas) {
        val count = canvas.save()
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        canvas.drawBitmap(bitmap, matrix, huePaint)
        canvas.restoreToCount(count)
    }

    /**
     * Sizes are converted from dp and divided by `allScale`, so the handles keep the same
     * on-screen size while the editor is zoomed. The ring radius grows with `scaleValue`.
     */
    private fun drawIndicator(canvas: Canvas) {
        if (!editorView.indicator) return
        val sc = canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        val dotRadius = DimenUtil.dp2px(editorView.context, 8f) / editorView.allScale
        val padding = DimenUtil.dp2px(editorView.context, 50f) / editorView.allScale
        val indicatorStrokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.allScale
        indicatorPaint.strokeWidth = indicatorStrokeWidth
        canvas.drawCircle(centerX, centerY, padding * scaleValue, indicatorPaint)
        indicatorPaint.strokeWidth = indicatorStrokeWidth / 2
        canvas.drawCircle(centerX, centerY, dotRadius, indicatorPaint)
        val rotateIconSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()
        boundRect.set(
            centerX - padding * scaleValue,
            centerY - padding * scaleValue,
            centerX + padding * scaleValue,
            centerY + padding * scaleValue
        )
        // Both icons are centred on the ring's bounding corners: rotate at top-right and zoom at
        // bottom-right. With a 40 px icon, each is offset by 20 px.
        rotateRect.set(0, 0, rotateIconSize, rotateIconSize)
        rotateRect.offsetTo(
            (boundRect.right - rotateIconSize / 2).toInt(),
            (boundRect.top - rotateIconSize / 2).toInt()
        )
        zoomRect.set(0, 0, rotateIconSize, rotateIconSize)
        zoomRect.offsetTo(
            (boundRect.right - rotateIconSize / 2).toInt(),
            (boundRect.bottom - rotateIconSize / 2).toInt()
        )
        //绘制缩放
        canvas.drawBitmap(zoomIcon, null, zoomRect, null)
        //绘制旋转
        canvas.drawBitmap(rotateIcon, null, rotateRect, null)
        canvas.restoreToCount(sc)
    }

    /**
     * Called inside the same inner layer as the content, so DST_OUT erases only this layer's
     * pixels and not what lies beneath.
     */
    private fun drawPMask(canvas: Canvas) {
        pMaskBitmap?.also {
            canvas.drawBitmap(it, 0f, 0f, pMaskPaint)
        }
    }

    /**
     * The touch is rotated back by `-rotateAngle`, so the test can run against the unrotated
     * quadrilateral.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    /**
     * A hit is a touch within 40 / `allScale` of the icon centre, measured in the unrotated frame.
     * It is always false while the indicator is hidden.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!editorView.indicator) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val detectInRotateRect = EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            rotateRect.centerX().toFloat(),
            rotateRect.centerY().toFloat()
        ) <= 40 / editorView.allScale

        return detectInRotateRect
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!editorView.indicator) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val detectInZoomRect = EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            zoomRect.centerX().toFloat(),
            zoomRect.centerY().toFloat()
        ) <= 40 / editorView.allScale

        return detectInZoomRect
    }

    /**
     * The outer layer is composited with `blendPaint` (blend mode), and the inner one with
     * `layerPaint` (opacity) plus the mask. The indicator is drawn after both restores, so blend,
     * alpha and mask never affect it.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) return
        updateQuadrilateral()
        val lc = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)
        drawBlendBackground(canvas)
        val sc = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        drawContent(canvas)
        drawPMask(canvas)
        canvas.restoreToCount(sc)
        canvas.restoreToCount(lc)
        drawIndicator(canvas)
    }

    /**
     * `perspectiveFlag` is consumed once, then reset to -1, so a pending perspective request
     * applies to a single update.
     */
    private fun updateQuadrilateral() {
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }
    
    private fun drawBlendBackground(canvas: Canvas) {
        // When `blendMode` equals 13, opaque white (-0x1 as ARGB) is filled inside the outer layer
        // beneath the content, clipped to the canvas.
        if (blendMode == 13) {
            val lc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            updateMatrix(canvas)
            canvas.drawColor(-0x1)
            canvas.restoreToCount(lc)
        }
    }

    /**
     * Resets rotation and scale and fits the bitmap to the canvas's longer side. For example, a
     * 1000x800 canvas and a 500x500 bitmap give 1000x1000 at left 0, top -100. Scaling is about
     * (left, top) after the translate, so the bitmap's origin stays there.
     */
    override fun init(): AtmosphereLayer {
        rotateAngle = 0f
        lastAngle = 0f
        scaleValue = 1f
        matrix.reset()
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()
        val bitmapHeight: Float
        val bitmapWidth: Float
        if (canvasWidth > canvasHeight) {
            bitmapWidth = canvasWidth
            bitmapHeight = 1f * bitmap.height * (canvasWidth / bitmap.width)
        } else {
            bitmapWidth = 1f * bitmap.width * (canvasHeight / bitmap.height)
            bitmapHeight = canvasHeight
        }
        val left = (canvasWidth - bitmapWidth) / 2
        val top = (canvasHeight - bitmapHeight) / 2
        matrix.postTranslate(left, top)
        matrix.postScale(
            bitmapWidth / bitmap.width,
            bitmapHeight / bitmap.height,
            left,
            top
        )
        // The box is padded by `toolBoxPadding` dp beyond the bitmap, so the handles sit outside
        // the content.
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            left - padding,
            top - padding,
            left + bitmapWidth + padding,
            top + bitmapHeight + padding
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Any size change re-fits the bitmap and discards the user's position, scale and rotation.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * Both bitmaps are recycled here, so the layer must not be drawn after release.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(pMaskBitmap)
    }

    /**
     * Single-finger rotation by the law of cosines. `a` and `b` are squared distances from the
     * centre, and `c` is the squared chord. For start (10,0) and end (0,10) relative to the
     * centre: a=100, b=100, c=200, so cos=0, which is 90°. `vOne` (2D cross product) = 100 > 0
     * keeps it positive.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val center = PointF(centerX, centerY)
        val vOne: Float //是否顺时针
        val a = (start.x - center.x).pow(2) + (start.y - center.y).pow(2)//开方 就是两向量的模
        val b = (end.x - center.x).pow(2) + (end.y - center.y).pow(2)
        val c = (end.x - start.x).pow(2) + (end.y - start.y).pow(2)
        vOne = (start.x - center.x) * (end.y - center.y) - (start.y - center.y) * (end.x - center.x) //顺时针

        var cos = (a + b - c) / (2 * sqrt(a.toDouble()) * sqrt(b.toDouble())) //角的余弦正切通式
        // Float rounding can push the ratio just outside [-1, 1], where `acos` would return NaN.
        if (cos > 1.0) {
            cos = 1.0
        } else if (cos < -1.0) {
            cos = -1.0
        }

        var radian = cos //根据中点两条线段算出旋转角的余弦(这里用的两向量公式 Cosb=a*b/(|a|*|b|))
        radian = acos(radian) //再用反余弦算出角度
        radian = Math.toDegrees(radian)
        if (vOne <= 0) {
            radian = -radian
        }
        val degrees = radian.toFloat()

        // A negative angle is shifted into 0..360 before snapping. A result within 2.5° of 0, 90,
        // 180 or 270 is then snapped to it, e.g. 88 + 3 = 91 gives 90, and 359 + 2 = 361 % 360 = 1
        // gives 0.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }

        //将旋转角度四舍五入为0 90 180 270
        if (abs((rotateAngle + degrees) % 360) <= 2.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + degrees) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + degrees) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + degrees) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += degrees
        }
    }

    /**
     * Two-finger gesture. A NaN factor, or one that would shrink the box to 80 / `allScale` or
     * less on either side, scales by 1. Otherwise the factor applies only while the cumulative
     * `scaleValue` stays strictly between 0.5 and 5; e.g. 4.8 * 1.1 = 5.28 falls back to 1.
     */
    override fun rotateAndScale(start: PointF, end: PointF, scaleFactor: Float) {
        //最小缩放比例
        val minScaledSize = 80 / editorView.allScale

        if (scaleFactor.isNaN() ||
            locationRect.width() * scaleFactor <= minScaledSize ||
            locationRect.height() * scaleFactor <= minScaledSize
        ) {
            matrix.postScale(1f, 1f, locationRect.centerX(), locationRect.centerY())
            scaleValue *= 1f
            EditorUtil.scaleRect(locationRect, 1f)
        } else {
            // `scaleValue`, `matrix` and `locationRect` are all scaled by the same factor about
            // the same centre, which keeps content and box aligned.
            var currentScaleFactor = scaleFactor
            val scaleSize = scaleValue * currentScaleFactor
            currentScaleFactor = if (scaleSize < 5 && scaleSize > 0.5f) {
                currentScaleFactor
            } else {
                1.0f
            }
            scaleValue *= currentScaleFactor
            matrix.postScale(
                currentScaleFactor,
                currentScaleFactor,
                locationRect.centerX(),
                locationRect.centerY()
            )
            EditorUtil.scaleRect(locationRect, currentScaleFactor)
        }

        //处理图片旋转
        val dx = start.x - end.x
        // The angle of the line through the two fingers, from atan of its slope, truncated to
        // whole degrees in -90..90. Only the change since `lastAngle` is applied. A jump above 45
        // in either direction is taken as atan wrapping past vertical and replaced by a fixed 5°
        // step.
        var angle = (Math.atan((start.y - end.y).toDouble() / dx) * 180 / Math.PI).toInt().toFloat()
        val sub = angle - lastAngle
        angle = if (sub > 45) {
            -5f
        } else {
            if (sub < -45) 5f else angle - lastAngle
        }
        // Stores the raw truncated angle, not the applied delta, so the next move compares against
        // the real finger angle.
        lastAngle = (Math.atan((start.y - end.y).toDouble() / dx) * 180 / Math.PI).toInt()
            .toFloat() //=angle
        // Same normalisation and 2.5° snapping as the single-finger rotation, applied to the
        // delta.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }

        //将旋转角度四舍五入为0 90 180 270
        if (abs((rotateAngle + angle) % 360) <= 2.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + angle) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + angle) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + angle) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += angle
        }
    }

    /**
     * Zoom-handle drag. Since cos(acos(x)) = x, the factor reduces to `endRadius` / `startRadius`,
     * e.g. 120 / 100 = 1.2. When `startRadius` is below half of `boundRect`'s height, `acos` gives
     * NaN and the factor becomes 1.
     */
    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val startRadius = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val endRadius = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)
        var scaleFactor = (endRadius *
                Math.cos(
                    acos(boundRect.height() / 2 / startRadius).toDouble()
                ).toFloat() * 2 / boundRect.height())
        val minScaledSize = 80 / editorView.allScale

        // Only the 80 / `allScale` minimum-size floor is applied here; no 0.5–5 range limits
        // `scaleValue` on this path.
        if (scaleFactor.isNaN() ||
            boundRect.width() * scaleFactor <= minScaledSize ||
            boundRect.height() * scaleFactor <= minScaledSize
        ) {
            scaleFactor = 1f
        }
        scaleValue *= scaleFactor
        matrix.postScale(scaleFactor, scaleFactor, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, scaleFactor)
    }

    /**
     * Only flags the location box as shown; geometry is untouched.
     */
    override fun select() {
        isShowLocation = true
    }

    /**
     * Replaces the xfermode of the outer layer's paint and redraws at once.
     */
    fun setBlendMode(mode: PorterDuff.Mode) {
        blendPaint.xfermode = PorterDuffXfermode(mode)
        editorView.refresh()
    }

    /**
     * Re-fits the new bitmap through `init`, so earlier position, scale and rotation are reset.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        init()
        editorView.refresh()
    }

    /**
     * Snapshot of geometry and blend fields; `matrix` is flattened to an array through
     * `MatrixUtil`. Hue, alpha, mask and `materialId` are not set on the data object here.
     */
    override fun transform(): LayerData {
        val layerData = AtmosphereLayerData()
        layerData.layerName = layerName
        layerData.layerType = layerType
        layerData.blendMode = blendMode
        layerData.rotateAngle = rotateAngle
        layerData.lastAngle = lastAngle
        layerData.matrix = MatrixUtil.matrixToArray(matrix)
        layerData.perspectiveFlag = perspectiveFlag
        layerData.locationRect.set(locationRect)
        return layerData
    }

    /**
     * Matrix and box move by the same delta, so hit tests and the indicator follow the content.
     */
    override fun translate(start: PointF, end: PointF) {
        val dx = end.x - start.x
        val dy = end.y - start.y
        matrix.postTranslate(dx, dy)
        locationRect.offset(dx, dy)
    }

    /**
     * Rebuilds the placement for a new canvas size. The centre keeps its proportional position
     * (centre / ratio), e.g. 0.5 on a 1080-wide canvas gives x 540. Width is the old box width
     * minus the old padding, converted by `unit` / `allScale`, and height follows the bitmap's
     * aspect ratio.
     */
    override fun updateCoordinateSystem(ratioX: Float, ratioY: Float, unit: Float) {
        //获取中心点位于canvas的比例
        val proportionalX = locationRect.centerX() / ratioX
        val proportionalY = locationRect.centerY() / ratioY
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / unit
        val width = locationRect.width()
        val paddingProduct = padding * 2
        matrix.reset()
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()
        val bitmapWidth = (width - paddingProduct) * unit / editorView.allScale
        val bitmapHeight = bitmapWidth * bitmap.height / bitmap.width
        // Here scaling happens first about the origin and translation second, so `left` and `top`
        // are final canvas coordinates.
        matrix.postScale(
            bitmapWidth / bitmap.width,
            bitmapHeight / bitmap.height,
            0f,
            0f
        )
        val left = canvasWidth * proportionalX - bitmapWidth / 2
        val top = canvasHeight * proportionalY - bitmapHeight / 2
        matrix.postTranslate(left, top)
        val boxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            left - boxPadding,
            top - boxPadding,
            left + bitmapWidth + boxPadding,
            top + bitmapHeight + boxPadding
        )
        // Flip is applied last, mirroring about the new box centre so the box itself stays in
        // place.
        matrix.postScale(
            flipScale[0],
            flipScale[1],
            locationRect.centerX(),
            locationRect.centerY()
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }
}
