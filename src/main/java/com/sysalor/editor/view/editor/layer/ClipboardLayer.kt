/*
 * Draws a pasted bitmap as one editor layer and lets the user move, scale, rotate, flip, duplicate
 * and perspective-edit it. The bitmap is placed by `matrix`, and the whole layer is rotated by
 * `rotateAngle` about the centre of `locationRect`. Touch handlers first rotate incoming points
 * back by `-rotateAngle`, then test them against `quadrilateral` corners or apply offsets to
 * `matrix` and `locationRect` together. `draw` rebuilds `quadrilateral` from `locationRect`, then
 * paints the shadow, the brightened, tinted and feathered bitmap, the frame with its corner
 * buttons, and the perspective handles. `transform` copies the state into a `ClipboardLayerData`.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.ClipboardLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Holds its own bitmap, plus four decoded icon bitmaps. `release` recycles the layer bitmap and
 * the feather mask.
 */
class ClipboardLayer(
        var editorView: EditorView,
        override var bitmap: Bitmap,
        val originImageUri: Uri? = null,
        val isOriginal: Boolean = false
) : Layer() {
    /**
     * Selects the interaction mode and forces the two overlay flags to match it. Perspective mode
     * shows only the quadrilateral; any other mode shows only the location frame.
     */
    var currFun: Fun = Fun.DEFAULT
        set(value) {
            field = value
            when (value) {
                Fun.CLIPBOARD_PERSPECTIVE -> {
                    // `isShowQuadrilateral` is assigned first because its setter also clears
                    // `isShowLocation` in perspective mode.
                    isShowQuadrilateral = true
                    isShowLocation = false
                }
                else -> {
                    isShowQuadrilateral = false
                    isShowLocation = true
                }
            }
            editorView.refresh()
        }
    /**
     * The prefix increment changes `editorView.layerIndex` for every layer built, copies included,
     * so each name gets a new number.
     */
    override var layerName = "ClipboardLayer-${++editorView.layerIndex}"
    override var layerType: Int = -5
    /**
     * In perspective mode the value is kept and the location frame is hidden. In any other mode
     * the value is forced to false. The two flags are therefore never both true after a setter
     * runs.
     */
    override var isShowQuadrilateral: Boolean = false
        set(value) {
            var show = value
            if (currFun == Fun.CLIPBOARD_PERSPECTIVE) {
                isShowLocation = false
            } else {
                show = false
            }
            field = show
        }
    /**
     * In perspective mode this is always stored as false. Otherwise a true or false value is kept,
     * and the quadrilateral flag is cleared.
     */
    override var isShowLocation: Boolean = false
        set(value) {
            var show = value
            if (currFun == Fun.CLIPBOARD_PERSPECTIVE) {
                show = false
            } else {
                isShowQuadrilateral = false
            }
            field = show
        }

    var materialId = ""
    override var blendMode: Int = -1
        set(value) {
            field = value
            // Stores the int as an xfermode on the inherited `blendPaint`, then redraws.
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    /**
     * These four rects hold the on-canvas bounds of the corner buttons. They are recomputed on
     * every `drawLocation` call.
     */
    private val flipRect = Rect()
    private val copyRect = Rect()
    private val deleteRect = Rect()
    private val rotateRect = Rect()
    /**
     * `drawShadow` paints only when this is true and `shadowTransX` is non-zero.
     */
    var openShadow = true
    private val colorMatrix = ColorMatrix()
    /**
     * Scales red, green and blue by the same factor and leaves alpha unchanged. For example, 1.2
     * raises each channel by 20% and 0.5 halves it.
     */
    var brightness = 1.0f
        set(value) {
            field = value
            colorMatrix.setScale(value, value, value, 1f)
            brightnessPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
    /**
     * Horizontal offset of the shadow copy, in canvas units. It is applied after `matrix`.
     */
    var shadowTransX: Float = 0f
    private val shadowMatrix = Matrix()
    private val shadowPaint = Paint()
    private val featherPaint = Paint()
    /**
     * Stays null until `featherSize` is first assigned. While null, `drawTone` applies no feather
     * mask.
     */
    private var featherBitmap: Bitmap? = null
    /**
     * Drawn with DST_IN, this paint keeps the already-drawn layer only where the feather mask has
     * alpha.
     */
    private val maskPaint2 = Paint()
    private val brightnessPaint = Paint()

    init {
        editorView.layerNames.add(layerName)
        // The blur radius is fixed at construction from the `allScale` of that moment. For
        // example, 80 at `allScale` 2 gives a 40-unit inner blur.
        shadowPaint.maskFilter = BlurMaskFilter(80f / editorView.allScale, BlurMaskFilter.Blur.INNER)
        maskPaint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * Assigning a value (even the same one) rebuilds `featherBitmap` from the current `bitmap`.
     * The value is divided by `allScale`, the bitmap is eroded by that many whole pixels, and its
     * alpha is extracted with an inner blur of five times that size. For example, 10 at `allScale`
     * 2 gives a 5 px erosion and a 25 px blur. At 0 no blur is used. If any step throws, the trace
     * is printed and the previous mask stays.
     */
    var featherSize = 0f
        set(value) {
            field = value
            kotlin.runCatching {
                val featherSize = value / editorView.allScale
                val erodeBitmap = BitmapUtil.erodeBitmap(bitmap, featherSize.toInt())
                featherPaint.maskFilter = if (featherSize == 0f) {
                    null
                } else {
                    BlurMaskFilter(abs(featherSize) * 5f, BlurMaskFilter.Blur.INNER)
                }
                featherBitmap = erodeBitmap.extractAlpha(featherPaint, null)
            }.getOrElse {
                it.printStackTrace()
            }
        }

    private var flipBitmap: Bitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_flip)
    private var copyBitmap: Bitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_edit)
    private var deleteBitmap: Bitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
    private var rotateBitmap: Bitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)

    var isVipMaterial: Boolean = false

    /**
     * Draws the frame outline and the four corner icons, but only while the location frame is
     * visible.
     */
    fun drawLocation(canvas: Canvas) {
        if (isShowLocation) {
            val save = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // Stroke width is 1 divided by `allScale`, so at `allScale` 2 the outline is 0.5
            // canvas units wide.
            locationPaint.strokeWidth = 1f / editorView.allScale
            canvas.drawRoundRect(locationRect, 10f, 10f, locationPaint)
            canvas.restoreToCount(save)

            val saveLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

            // Icon side length, in canvas units and truncated to an int: 20 dp converted to
            // pixels, divided by `allScale`.
            val radius =
                    (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()

            // Each icon rect is a `radius`-sized square centred on one quadrilateral corner:
            // delete at top-left, copy at top-right, flip at bottom-left, rotate at bottom-right.
            // The hit tests below use the same corners.
            deleteRect.set(0, 0, radius, radius)
            deleteRect.offsetTo(
                    (quadrilateral.leftTopPoint.x - radius / 2).toInt(),
                    (quadrilateral.leftTopPoint.y - radius / 2).toInt()
            )

            copyRect.set(0, 0, radius, radius)
            copyRect.offsetTo(
                    (quadrilateral.rightTopPoint.x - radius / 2).toInt(),
                    (quadrilateral.rightTopPoint.y - radius / 2).toInt()
            )

            flipRect.set(0, 0, radius, radius)
            flipRect.offsetTo(
                    (quadrilateral.leftBottomPoint.x - radius / 2).toInt(),
                    (quadrilateral.leftBottomPoint.y - radius / 2).toInt()
            )

            rotateRect.set(0, 0, radius, radius)
            rotateRect.offsetTo(
                    (quadrilateral.rightBottomPoint.x - radius / 2).toInt(),
                    (quadrilateral.rightBottomPoint.y - radius / 2).toInt()
            )

            // The delete icon is never drawn for an original layer, matching `detectInDeleteRect`,
            // which returns false in that case.
            if (isShowDelete && !isOriginal)
                canvas.drawBitmap(deleteBitmap, null, deleteRect, null)
            if (isShowCopy)
                canvas.drawBitmap(copyBitmap, null, copyRect, null)
            canvas.drawBitmap(flipBitmap, null, flipRect, null)
            canvas.drawBitmap(rotateBitmap, null, rotateRect, null)
            canvas.restoreToCount(saveLayer)
        }
    }

    /**
     * 绘制原画+色调
     *
     * @param canvas 画布
     */
    fun drawTone(canvas: Canvas) {
        // Clips to the editor canvas and applies the same rotation and matrix update as the frame,
        // so bitmap and frame stay aligned.
        canvas.save()
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)

        val above = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        //绘制原图
        canvas.drawBitmap(bitmap, matrix, brightnessPaint)

        //绘制色调
        tonePaint.alpha = (toneValue * 127.5f).toInt()
        // The tone is drawn in its own layer and composited at `tonePaint` alpha. With `toneValue`
        // 1 the alpha is 127; at 0 the tint is invisible.
        val above2 = canvas.saveLayer(null, tonePaint, Canvas.ALL_SAVE_FLAG)
        canvas.drawBitmap(bitmap, matrix, null)
        // MULTIPLY keeps zero alpha where the bitmap is transparent, so the tint stays within the
        // bitmap's pixels.
        canvas.drawColor(toneColor, PorterDuff.Mode.MULTIPLY)
        canvas.restoreToCount(above2)

        // Runs after the tone layer is merged, so the feather mask trims both the brightened
        // bitmap and its tint.
        featherBitmap?.let {
            canvas.drawBitmap(it, matrix, maskPaint2)
        }

        canvas.restoreToCount(above)
        canvas.restore()
    }

    /**
     * 根据定位框重置透视四边形
     */
    fun syncQuadrilateral() {
        // Called at the start of every `draw`, so the quadrilateral is rebuilt from
        // `perspectiveFlag` and `locationRect` on each frame. `perspectiveFlag` is then reset to
        // -1.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * Both points are rotated in place, which changes the caller's `PointF` objects. The drag is
     * measured in the layer's unrotated frame before it moves the selected control point.
     */
    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val offsetX = end.x - start.x
        val offsetY = end.y - start.y
        quadrilateral.updateSelectControlPoint(offsetX, offsetY)
    }

    override fun copy(layer: Layer): Layer {
        // `init()` is called first to lay out the new layer; the source's matrix and frame then
        // replace that layout. Setting `featherSize` rebuilds the copy's own feather mask from its
        // copied bitmap.
        val copyLayer = ClipboardLayer(editorView, bitmap.copy(Bitmap.Config.ARGB_8888, true)).init()
        copyLayer.openShadow = openShadow
        copyLayer.shadowTransX = shadowTransX
        copyLayer.featherSize = featherSize
        copyLayer.brightness = brightness
        copyLayer.blendMode = blendMode
        copyLayer.rotateAngle = rotateAngle
        copyLayer.lastAngle = lastAngle
        copyLayer.flipScale[0] = flipScale[0]
        copyLayer.flipScale[1] = flipScale[1]
        copyLayer.isShowLocation = true
        copyLayer.toneColor = toneColor
        copyLayer.toneValue = toneValue
        copyLayer.matrix.set(matrix)
        // The matrix and the frame are shifted by the same (20, -20), so the duplicate sits 20
        // units right and 20 units up from the source, with box and image still aligned.
        copyLayer.matrix.postTranslate(20f, -20f)
        copyLayer.locationRect.set(locationRect)
        copyLayer.locationRect.offset(20f, -20f)
        return copyLayer
    }

    /**
     * One reusable scratch point shared by every hit-test method, so a hit test does not allocate.
     */
    private val tempPoint = PointF(0f, 0f)
    /**
     * Returns the index reported by the quadrilateral, using `allScale` as the tolerance argument,
     * and marks that point as selected before returning.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.run {
            inControlPoint(tempPoint.x, tempPoint.y, editorView.allScale).also {
                selectControlPoint(it)
            }
        }
    }

    /**
     * Hit radius is 40 divided by `allScale`, measured from the top-left corner in the unrotated
     * frame. For example, at `allScale` 2 a touch within 20 units counts.
     */
    override fun detectInDeleteRect(x: Float, y: Float) = when {
        !isShowLocation -> false
        isOriginal -> false
        else -> {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, quadrilateral.leftTopPoint.x, quadrilateral.leftTopPoint.y) <= 40 / editorView.allScale
        }
    }

    override fun detectInEditRect(x: Float, y: Float) = when {
        !isShowLocation -> false
        else -> {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, quadrilateral.rightTopPoint.x, quadrilateral.rightTopPoint.y) <= 40 / editorView.allScale
        }
    }

    override fun detectInFlipRect(x: Float, y: Float) = when {
        !isShowLocation -> false
        else -> {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, quadrilateral.leftBottomPoint.x, quadrilateral.leftBottomPoint.y) <= 40 / editorView.allScale
        }
    }

    /**
     * Tests the quadrilateral, not `locationRect`, so this answers the same as
     * `detectInQuadrilateral`.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInRotateRect(x: Float, y: Float) = when {
        !isShowLocation -> false
        else -> {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, quadrilateral.rightBottomPoint.x, quadrilateral.rightBottomPoint.y) <= 40 / editorView.allScale
        }
    }

    /**
     * Paint order: shadow underneath, then the bitmap, then the frame and handles on top. Hidden
     * layers skip the quadrilateral rebuild as well.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) return

        syncQuadrilateral()

        drawShadow(canvas)

        drawTone(canvas)

        drawLocation(canvas)

        drawQuadrilateral(canvas)
    }

    fun drawQuadrilateral(canvas: Canvas) {
        if (isShowQuadrilateral) {
            canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            quadrilateral.draw(canvas, editorView.allScale)
            canvas.restore()
        }
    }

    /**
     * 绘制阴影部分
     */
    fun drawShadow(canvas: Canvas) {
        // The shadow is the bitmap's alpha with an inner blur, drawn through `matrix` and then
        // shifted right by `shadowTransX`. It is rotated with the layer.
        if (openShadow && shadowTransX != 0f) {
            canvas.save()
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
            updateMatrix(canvas)
            shadowMatrix.reset()
            shadowMatrix.postConcat(matrix)
            shadowMatrix.postTranslate(shadowTransX, 0f)
            val alpha = bitmap.extractAlpha(shadowPaint, null)
            canvas.drawBitmap(alpha, shadowMatrix, null)
            canvas.restore()
        }
    }

    /**
     * Mirrors horizontally about the frame centre and records it in `flipScale[0]`.
     * `updateCoordinateSystem` and `refitToCanvas` reapply that value after they reset the matrix.
     */
    override fun flip() {
        flipScale[0] *= -1f
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    fun flip(sx: Float, sy: Float) {
        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Fits the longer side to 80% of the canvas and keeps the aspect ratio. For example, on a
     * 1000×1000 canvas a 400×200 bitmap gives ratio 2 and a fitted size of 800×400. Square bitmaps
     * take the height branch.
     */
    fun fitSize(): Pair<Float, Float> {
        val width = editorView.canvasWidth * .8f
        val height = editorView.canvasHeight * .8f
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val ratio = bitmapWidth * 1.0f / bitmapHeight
        return if (bitmapWidth > bitmapHeight) {
            val scale = width / bitmapWidth
            val fitWidth = bitmapWidth * scale
            fitWidth to fitWidth / ratio
        } else {
            val scale = height / bitmapHeight
            val fitHeight = bitmapHeight * scale
            fitHeight * ratio to fitHeight
        }
    }

    /**
     * Resets any user transform and centres the fitted bitmap. The translate and then the scale
     * about (dx, dy) map the bitmap onto the rect from (dx, dy) to (dx+fitWidth, dy+fitHeight).
     * The frame adds `toolBoxPadding` dp, divided by `allScale`, on each side. Returns `this` so
     * construction can be chained.
     */
    override fun init(): ClipboardLayer {
        matrix.reset()

        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()

        val (fitWidth, fitHeight) = fitSize()
        val dx = (canvasWidth - fitWidth) / 2
        val dy = (canvasHeight - fitHeight) / 2
        matrix.postTranslate(dx, dy)
        matrix.postScale(fitWidth / bitmap.width, fitHeight / bitmap.height, dx, dy)
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(dx - padding, dy - padding, dx + fitWidth + padding, dy + fitHeight + padding)

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A size change discards moves, scales, flips and rotation by laying the layer out afresh.
        init()
    }

    override fun release() {
        BitmapUtil.recycle(featherBitmap)
        BitmapUtil.recycle(bitmap)
    }

    /**
     * Adds the angle as given, with no wrapping or snapping, unlike the drag handlers.
     */
    fun rotate(angle: Float) {
        this.rotateAngle += angle

        editorView.refresh()
    }

    /**
     * Both points are rotated back in place first. For `oriRadius` of at least half the frame
     * height, `cos(acos(x))` equals x and the scale reduces to distance divided by `oriRadius`.
     * For example, radii of 100 then 120 give 1.2. A closer start point makes acos NaN, and the
     * scale falls back to 1.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centX = locationRect.centerX()
        val centY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centX, centY, -rotateAngle)
        EditorUtil.rotatePoint(end, centX, centY, -rotateAngle)
        val oriRadius = EditorUtil.pointToPoint(start.x, start.y, centX, centY)
        val distance = EditorUtil.pointToPoint(end.x, end.y, centX, centY)

        var scale = (cos(acos(locationRect.height() / 2 / oriRadius / 1f)) * distance * 2 / locationRect.height())
        //--限制缩放的大小---
        val minWidth = 80 / editorView.allScale
        // A scale is rejected, and 1 used instead, if it is NaN or would shrink either frame side
        // to 80/`allScale` units or less.
        if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            scale = 1f
        }
        //--限制缩放的大小---
        matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, scale)
        // The centre taken before scaling is still valid, because the scale is about that same
        // centre.
        val centerPoint = PointF(centX, centY)
        val x = start.x - centerPoint.x
        val y = start.y - centerPoint.y
        val x2 = end.x - centerPoint.x
        val y2 = end.y - centerPoint.y
        val oa2 = x * x + y * y
        val ob2 = x2 * x2 + y2 * y2
        val direction = x * y2 - y * x2 > 0

        // Finds the angle between centre-to-start and centre-to-end by the law of cosines. It is
        // clamped to [-1, 1] so rounding cannot make acos NaN. The sign of the cross product gives
        // the turn direction.
        val cosAOB = 1.0 * (oa2 + ob2 - ((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y))) / (2 * sqrt(oa2.toDouble()) * sqrt(ob2.toDouble()))
        val value = when {
            cosAOB > 1.0 -> 1.0
            cosAOB < -1.0 -> -1.0
            else -> cosAOB
        }
        val degrees: Double = Math.toDegrees(acos(value))
        val angle = (if (!direction) -degrees else degrees).toFloat()

        // A negative angle is moved into positive range before snapping. A result within 2.5° of
        // 0, 90, 180 or 270 (after % 360) snaps to that value. For example, 88 + 1 = 89 snaps to
        // 90, and 359 + 3 = 362 gives 2, which snaps to 0.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }
        rotateAngle = when {
            abs((rotateAngle + angle) % 360) <= 2.5f -> 0f
            abs((rotateAngle + angle) % 360 - 90) <= 2.5f -> 90f
            abs((rotateAngle + angle) % 360 - 180) <= 2.5f -> 180f
            abs((rotateAngle + angle) % 360 - 270) <= 2.5f -> 270f
            else -> rotateAngle + angle
        }
    }

    /**
     * 粘贴画的旋转缩放
     */
    override fun rotateAndScale(start: PointF, end: PointF, s: Float) {
        // A rejected scale becomes 1, so the post-scale in that branch leaves the matrix and frame
        // unchanged.
        val minWidth = 80 / editorView.allScale
        var scale = s
        if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            scale = 1f
            matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, scale)
        } else {
            matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, scale)
        }

        // Angle of the line from end to start, truncated to whole degrees. atan limits it to (-90,
        // 90). Equal points give NaN, which converts to 0.
        val degree = ((atan((start.y - end.y) / (start.x - end.x).toDouble()) * 180 / Math.PI).toInt()).toFloat()

        // The change is relative to `lastAngle` from the previous call. A jump of more than 45° is
        // taken as atan wrapping past vertical and is replaced by a 5° step the other way. For
        // example, `lastAngle` 88 and `degree` -88 gives -176, so `delta` becomes 5.
        val delta = when {
            degree - lastAngle > 45 -> -5f
            degree - lastAngle < -45 -> 5f
            else -> degree - lastAngle
        }

        lastAngle = degree


        if (rotateAngle < 0) {
            rotateAngle += 360f
        }
        rotateAngle = when {
            abs((rotateAngle + delta) % 360) <= 2.5f -> 0f
            abs((rotateAngle + delta) % 360 - 90) <= 2.5f -> 90f
            abs((rotateAngle + delta) % 360 - 180) <= 2.5f -> 180f
            abs((rotateAngle + delta) % 360 - 270) <= 2.5f -> 270f
            else -> rotateAngle + delta
        }
    }

    /**
     * Brings the layer to the top and asks for the frame. In perspective mode the setter keeps the
     * frame hidden.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    fun setMaterialData(id: String, isVip: Boolean) {
        materialId = id
        isVipMaterial = isVip
    }

    /**
     * The refit runs before `featherSize` is reassigned, so the feather mask is rebuilt from the
     * new bitmap.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        refitToCanvas()
        this.featherSize = featherSize
        editorView.refresh()
    }

    /**
     * Both overlay flags are always saved as false. `flipScale` is copied into a new array, so
     * later flips do not alter the saved data.
     */
    override fun transform(): LayerData {
        return ClipboardLayerData().apply {
            this.layerName = this@ClipboardLayer.layerName
            this.layerType = this@ClipboardLayer.layerType
            this.pickedColor = this@ClipboardLayer.pickedColor
            this.toneColor = this@ClipboardLayer.toneColor
            this.toneValue = this@ClipboardLayer.toneValue
            this.isShowLocation = false
            this.isShowQuadrilateral = false
            this.isShowDelete = this@ClipboardLayer.isShowDelete
            this.isOriginal = this@ClipboardLayer.isOriginal
            this.originImageUri = this@ClipboardLayer.originImageUri
            this.isShowCopy = this@ClipboardLayer.isShowCopy

            this.openShadow = this@ClipboardLayer.openShadow
            this.shadowTransX = this@ClipboardLayer.shadowTransX
            this.featherSize = this@ClipboardLayer.featherSize
            this.brightness = this@ClipboardLayer.brightness
            this.blendMode = this@ClipboardLayer.blendMode

            this.rotateAngle = this@ClipboardLayer.rotateAngle
            this.lastAngle = this@ClipboardLayer.lastAngle
            this.flipScale = floatArrayOf(this@ClipboardLayer.flipScale[0], this@ClipboardLayer.flipScale[1])
            this.perspectiveFlag = this@ClipboardLayer.perspectiveFlag

            this.matrix = MatrixUtil.matrixToArray(this@ClipboardLayer.matrix)
            this.locationRect.set(this@ClipboardLayer.locationRect)
            this.quadrilateral.set(this@ClipboardLayer.quadrilateral)

        }
    }

    /**
     * Moving `matrix` and `locationRect` by the same offset keeps image and frame aligned. The
     * quadrilateral follows on the next `draw`.
     */
    override fun translate(start: PointF, end: PointF) {
        val offsetX = end.x - start.x
        val offsetY = end.y - start.y
        matrix.postTranslate(offsetX, offsetY)
        locationRect.offset(offsetX, offsetY)
    }

    /**
     * Rebuilds the matrix for a new coordinate system. The frame centre is divided by `scaleX` and
     * `scaleY`, then multiplied by the current canvas size. For example, centre x 500 with
     * `scaleX` 1000 gives 0.5, which lands at 400 on an 800-wide canvas. Width has the old padding
     * removed and is rescaled by `scaleXY` divided by `allScale`. Height follows the bitmap's
     * aspect ratio. `rotateAngle` is left as it is.
     */
    override fun updateCoordinateSystem(scaleX: Float, scaleY: Float, scaleXY: Float) {
        val cx = locationRect.centerX() / scaleX
        val cy = locationRect.centerY() / scaleY
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / scaleXY
        val oldLocationRectWidth = locationRect.width()
        matrix.reset()
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()

        val fitWidth = (oldLocationRectWidth - padding * 2) * scaleXY / editorView.allScale
        val fitHeight = fitWidth * bitmap.height / bitmap.width
        matrix.postScale(fitWidth / bitmap.width, fitHeight / bitmap.height, 0f, 0f)

        val innerPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        val dx = canvasWidth * cx - fitWidth / 2
        val dy = canvasHeight * cy - fitHeight / 2
        matrix.postTranslate(dx, dy)
        locationRect.set(dx - innerPadding, dy - innerPadding, dx + fitWidth + innerPadding, dy + fitHeight + innerPadding)
        // The flip is reapplied about the new centre, because the matrix reset dropped it.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * Keeps the frame centre at the same canvas point and the image width the same, and recomputes
     * height from the bitmap's aspect ratio. For example, a frame 420 wide with padding 10 gives
     * `fitWidth` 400; a new 200×100 bitmap then gets `fitHeight` 200.
     */
    fun refitToCanvas() {
        val cx = locationRect.centerX() / editorView.canvasWidth
        val cy = locationRect.centerY() / editorView.canvasHeight
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        val oldLocationRectWidth = locationRect.width()
        matrix.reset()
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()

        val fitWidth = oldLocationRectWidth - padding * 2
        val fitHeight = fitWidth * bitmap.height / bitmap.width
        matrix.postScale(fitWidth / bitmap.width, fitHeight / bitmap.height, 0f, 0f)

        val dx = canvasWidth * cx - fitWidth / 2
        val dy = canvasHeight * cy - fitHeight / 2
        matrix.postTranslate(dx, dy)
        locationRect.set(dx - padding, dy - padding, dx + fitWidth + padding, dy + fitHeight + padding)
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * `CLIPBOARD_PERSPECTIVE` switches the overlay from the location frame to the quadrilateral
     * handles.
     */
    enum class Fun {
        DEFAULT, CLIPBOARD_PERSPECTIVE
    }
}
