/*
 * Places one image layer on the editor canvas, with a transparency mask, an optional shape mask
 * and on-canvas handles, and lets the user move, scale, rotate, flip and perspective-adjust it.
 * Each gesture changes `matrix`, `locationRect`, `rotateAngle` or the `shape*` fields inherited
 * from Layer. `draw` then rebuilds the quadrilateral from `locationRect` and paints the content,
 * mask and shape inside nested save layers. The handles are painted on top of that. The hit tests
 * undo the same rotation that drawing applies, so touches and drawn handles stay in one frame.
 * `transform` snapshots the geometry into an AddLayerData.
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
import com.sysalor.editor.view.editor.layer.data.AddLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

/**
 * 素材贴纸图层
 */
class AddLayer(
    var editorView: EditorView,
    bitmap: Bitmap
) : Layer() {
    var isVipMaterial = false

    // 当前功能
    var currFun: Fun = Fun.DEFAULT
        set(value) {
            // The field must be stored first, because the setters of the two show flags read
            // `currFun` to decide what they accept. Perspective mode ends with the quadrilateral
            // shown and the location box hidden; any other mode gives the reverse.
            field = value
            if (value == Fun.ADD_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }
            editorView.refresh()
        }

    override var layerName: String = ""
    override var layerType: Int = -4
    /**
     * `blendPaint` is the paint of the outer save layer in `draw`, so its xfermode decides how the
     * whole layer is composited onto what lies beneath.
     */
    override var blendMode: Int = -1
        set(value) {
            field = value
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    override var bitmap: Bitmap = bitmap

    /**
     * This is a mutable ARGB_8888 copy, so later edits to `bitmap` do not reach it; `release`
     * recycles it together with the others.
     */
    override var sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    /**
     * The mask has the same pixel size as the image, so `auto` can draw an image-sized bitmap into
     * it at (0, 0). It starts fully transparent.
     */
    override var maskBitmap = Bitmap.createBitmap(
        bitmap.width, bitmap.height,
        Bitmap.Config.ARGB_8888
    )

    var materialId = ""

    /**
     * 是否显示正在图层区域
     */
    @set:JvmName("setShowLocationField")
    private var showLocation = false
        set(value) {
            // In perspective mode the location box is always forced off. Otherwise, turning it on
            // or off also clears the quadrilateral flag, so at most one of the two frames is
            // visible.
            field = if (currFun == Fun.ADD_PERSPECTIVE) {
                false
            } else {
                isShowQuadrilateral = false
                value
            }
        }

    @set:JvmName("setShowQuadrilateralField")
    private var showQuadrilateral = false
        set(value) {
            // The quadrilateral can only be shown in perspective mode, where setting it also
            // clears the location flag. In any other mode the flag is always stored as false.
            field = if (currFun == Fun.ADD_PERSPECTIVE) {
                isShowLocation = false
                value
            } else {
                false
            }
        }

    // 指示旋转/缩放矩形
    private val rotateRect = Rect()
    /**
     * `drawIndicator` fills `rotateRect` and `zoomRect`, and `detectInRotateRect` and
     * `detectInZoomRect` read them. A hit test therefore uses the handle positions from the last
     * draw.
     */
    private val zoomRect = Rect()

    // 删除/旋转/缩放矩形
    private val closeRect = Rect()
    /**
     * `drawShapeHandles` recomputes these three each time it draws, placing them at the top-left,
     * top-right and bottom-right corners of `shapeRect`.
     */
    private val rotateShapeRect = Rect()
    private val zoomShapeRect = Rect()

    // 边框
    private val strokePaint = Paint()

    // 基准矩
    private val baseRect = RectF()

    // 当前缩放倍数
    private var scaleFactor = 1f

    /**
     * The icons are decoded once for each layer instance. `drawShapeHandles` draws all three, and
     * `drawIndicator` reuses the rotate and zoom icons.
     */
    private val closeIcon = BitmapFactory.decodeResource(
        editorView.context.resources,
        R.mipmap.e_ic_layer_close
    )
    private val rotateIcon = BitmapFactory.decodeResource(
        editorView.context.resources,
        R.mipmap.e_ic_layer_rotate
    )
    private val zoomIcon = BitmapFactory.decodeResource(
        editorView.context.resources,
        R.mipmap.e_ic_layer_zoom
    )

    // 临时变量
    private val tempPoint = PointF(0f, 0f)

    /**
     * Gesture code in this class compares against a local `minScale` of 80 / allScale instead of
     * this property.
     */
    override var minScale: Float = 0.8f
    override var toolBoxPadding: Int = 2

    /**
     * Both public flags delegate to the private properties, so every write, including ones from
     * `select`, `copy` and `currFun`, passes through their mode rules.
     */
    override var isShowLocation: Boolean
        get() = showLocation
        set(value) {
            showLocation = value
        }

    override var isShowQuadrilateral: Boolean
        get() = showQuadrilateral
        set(value) {
            showQuadrilateral = value
        }

    /**
     * Each construction bumps the editor's shared counter and registers a new name. This includes
     * the extra layer built by `copy`, so names stay unique as long as the counter only grows.
     */
    init {
        editorView.layerIndex = editorView.layerIndex + 1
        layerName = "AddLayer-${editorView.layerIndex}"

        editorView.layerNames.add(layerName)

        // The inherited `canvas` draws into `maskBitmap` from here on. `auto` depends on this, and
        // `copy` points it at the new mask again.
        canvas.setBitmap(maskBitmap)
        canvas.drawColor(Color.TRANSPARENT)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.parseColor("#0095D2")
    }

    /**
     * The mask is first filled with opaque white. With DST_OUT, the mask keeps destination × (1 −
     * source alpha), so it is cleared wherever the given bitmap is opaque and stays white where
     * that bitmap is transparent. The bitmap is drawn at the mask's pixel origin without scaling.
     */
    override fun auto(bitmap: Bitmap) {
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        editorView.refresh()
    }

    /**
     * 绘制内容
     *
     * @param canvas Canvas
     */
    private fun drawContent(canvas: Canvas) {
        // The canvas is clipped to the editor canvas size and rotated about the centre of
        // `locationRect`, so `matrix` itself never holds the rotation; that is kept separately in
        // `rotateAngle`.
        canvas.let { canvas ->
            canvas.save()
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            canvas.drawBitmap(bitmap, matrix, null)
            canvas.restore()
        }
    }

    /**
     * 绘制移动/缩放/删除
     *
     * @param canvas Canvas
     */
    private fun drawIndicator(canvas: Canvas) {
        // The circles and handles are drawn in the rotated frame, matching the inverse rotation
        // that `detectInRotateRect` and `detectInZoomRect` apply.
        if (!editorView.indicator) return
        val count = canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        val cx = locationRect.centerX()
        val cy = locationRect.centerY()
        // Dividing by `allScale` keeps the drawn size independent of the editor scale. For
        // example, if dp2px returns 150 and `allScale` is 2, `r` is 75 canvas units.
        val radius = DimenUtil.dp2px(editorView.context, 8f) / editorView.allScale
        val r = DimenUtil.dp2px(editorView.context, 50f) / editorView.allScale
        val strokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.allScale
        strokePaint.strokeWidth = strokeWidth
        canvas.drawCircle(cx, cy, scaleFactor * r, strokePaint)
        strokePaint.strokeWidth = strokeWidth / 2
        canvas.drawCircle(cx, cy, radius, strokePaint)

        // The outer circle's radius grows with `scaleFactor`, so the square around it tracks the
        // layer's accumulated gesture scale.
        val size = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()
        val zr = scaleFactor * r
        val top = cy - zr
        val right = cx + zr
        val bottom = cy + zr

        // `baseRect` is the bounding square of the outer circle. `scale` reads its height as the
        // reference size, so `scale` only works after at least one indicator draw.
        baseRect.set(cx - zr, top, right, bottom)
        rotateRect.set(0, 0, size, size)
        // Each icon square is centred on a corner of `baseRect`: rotate on the top-right corner,
        // zoom on the bottom-right.
        rotateRect.offsetTo((right - size / 2).toInt(), (top - size / 2).toInt())
        zoomRect.set(0, 0, size, size)
        zoomRect.offsetTo((right - size / 2).toInt(), (bottom - size / 2).toInt())
        canvas.drawBitmap(zoomIcon, null, zoomRect, null)
        canvas.drawBitmap(rotateIcon, null, rotateRect, null)
        canvas.restoreToCount(count)
    }

    // 调整透视
    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        // 坐标还原
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        // The return value of rotatePoint is not used, so the rotation is applied to the passed
        // points in place, and the caller's objects change. The drag delta then moves whichever
        // control point `detectInControlPoint` last selected, so that method must run first.
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        // 判断为那个外框
        quadrilateral.updateSelectControlPoint(end.x - start.x, end.y - start.y)
    }

    /**
     * 复制一个和自己一样的图层
     *
     * @return Layer
     */
    override fun copy(layer: Layer): Layer {
        // The constructor registers a new layer name, and `init` centres the copy. Almost all of
        // that placement is then overwritten below. The copy's `sourceBitmap` comes from its
        // constructor, so it copies this layer's current `bitmap` rather than this layer's
        // `sourceBitmap`.
        val newLayer = AddLayer(editorView, bitmap.copy(Bitmap.Config.ARGB_8888, true))
            .init()
        // 赋值蒙层
        val destBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true)
        // After the mask is swapped, the copy's `canvas` must be pointed at the new mask.
        // Otherwise a later `auto` on the copy would draw into the mask its constructor created.
        newLayer.maskBitmap = destBitmap
        newLayer.canvas.setBitmap(newLayer.maskBitmap)

        newLayer.blendMode = blendMode
        newLayer.flipScale[0] = flipScale[0]
        newLayer.flipScale[1] = flipScale[1]
        newLayer.perspectiveFlag = perspectiveFlag

        newLayer.rotateAngle = rotateAngle
        newLayer.lastAngle = lastAngle
        newLayer.isShowLocation = true

        newLayer.matrix.set(matrix)
        newLayer.adjustParams.set(adjustParams)

        // `matrix` and `locationRect` both shift by the same (20, −20): 20 units right and 20 up.
        // This keeps the image and its frame aligned.
        newLayer.matrix.postTranslate(20f, -20f)
        newLayer.locationRect.set(locationRect)
        newLayer.locationRect.offset(20f, -20f)
        // The quadrilateral keeps the original's base rect, so the next draw moves it with
        // locationRect.
        newLayer.quadrilateral.set(quadrilateral)

        return newLayer
    }

    /**
     * 绘制蒙层
     *
     * @param canvas Canvas
     */
    private fun drawMask(canvas: Canvas) {
        canvas.let { canvas ->
            canvas.save()
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            canvas.drawBitmap(maskBitmap, matrix, maskPaint)
            canvas.restore()
        }
    }

    /**
     * 删除蒙层
     */
    override fun deleteShape() {
        // With `shapeBitmap` null, `drawShape` and `drawShapeHandles` return early, and the next
        // `setShapeMask` takes the first-time path that centres the shape again.
        shapeBitmap = null
        editorView.refresh()
    }

    /**
     * 是否选中调整透视节点
     *
     * @param x Float
     * @param y Float
     * @return Int
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        // `tempPoint` is shared scratch storage, so its value is only valid within one detect
        // call.
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // 判断为那个外框
        val index = quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.allScale)
        // Besides testing, this also selects the index it found, which is the point that
        // `changePerspective` then moves.
        quadrilateral.selectControlPoint(index)
        return index
    }

    /**
     * 是否选中删除按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        // The delete target is the top-left corner of the quadrilateral, not `closeRect`. The
        // radius is 40 / allScale, so at allScale 2 a touch within 20 units of that corner counts.
        if (!isShowLocation) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // 计算点到距离
        val distance = EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            quadrilateral.leftTopPoint.x,
            quadrilateral.leftTopPoint.y
        )
        val bound = (40 / editorView.allScale)
        return distance <= bound
    }

    /**
     * 是否选中翻转按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        // The same test applies at the quadrilateral's bottom-left corner, which is the flip
        // target.
        if (!isShowLocation) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val distance = EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            quadrilateral.leftBottomPoint.x,
            quadrilateral.leftBottomPoint.y
        )

        val bound = (40 / editorView.allScale)
        return distance <= bound
    }

    /**
     * 是否在图层区域内
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        // This tests against the quadrilateral, not `locationRect`, so perspective edits change
        // the hit area. `detectInQuadrilateral` below performs the same test.
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    /**
     * 是否选中当前图层
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    /**
     * 是否选中旋转按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        // This returns false when indicators are off, because `rotateRect` is only updated while
        // they are drawn.
        if (!editorView.indicator) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // 计算点到距离
        val distance = EditorUtil.pointToPoint(
            tempPoint.x, tempPoint.y, rotateRect.centerX()
                .toFloat(), rotateRect.centerY().toFloat()
        )
        val bound = (40 / editorView.allScale)
        return distance <= bound
    }

    /**
     * 是否点到蒙层删除按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInShapeDeleteRect(x: Float, y: Float): Boolean {
        // The three shape tests rotate about `shapeRect` and use `shapeRotateAngle` instead of the
        // layer's frame. Their targets are the corners where `drawShapeHandles` puts the icons.
        // None of them checks whether `shapeBitmap` is set.
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        // 计算点到距离
        val distance = EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeRect.left, shapeRect.top)
        val bound = (DimenUtil.dp2px(editorView.context, 15) / editorView.allScale)
        return distance <= bound
    }

    /**
     * 是否点到蒙层旋转按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInShapeRotateRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        // 计算点到距离
        val distance = EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeRect.right, shapeRect.top)
        val bound = (DimenUtil.dp2px(editorView.context, 15) / editorView.allScale)
        return distance <= bound
    }

    /**
     * 是否点到蒙层缩放按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInShapeZoomRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        // 计算点到距离
        val distance = EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeRect.right, shapeRect.bottom)
        val bound = (DimenUtil.dp2px(editorView.context, 15) / editorView.allScale)
        return distance <= bound
    }

    /**
     * 是否选中缩放按钮
     *
     * @param x Float
     * @param y Float
     * @return Boolean
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        // Like the rotate test, this measures to the zoom icon's centre from the last indicator
        // draw.
        if (!editorView.indicator) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // 计算点到距离
        val distance = EditorUtil.pointToPoint(
            tempPoint.x, tempPoint.y, zoomRect.centerX()
                .toFloat(), zoomRect.centerY().toFloat()
        )
        val bound = (40 / editorView.allScale)
        return distance <= bound
    }

    /**
     * 绘制图层
     *
     * @param canvas Canvas
     */
    override fun draw(canvas: Canvas) {
        // Hidden layers skip everything, including the quadrilateral sync.
        if (isHide) return
        syncQuadrilateral()
        // The outer layer is composited with `blendPaint` on restore, so the blend mode applies to
        // the combined result of content, mask and shape rather than to each draw separately.
        val blendCount = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)
        drawBlendLayer(canvas)
        // The inner layer isolates this image. `maskPaint` and `shapePaint` then combine only with
        // the content drawn just before, and not with other layers beneath. On restore the group
        // goes through `layerPaint`.
        val count = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        drawContent(canvas)
        drawMask(canvas)
        drawShape(canvas)
        canvas.restoreToCount(count)
        canvas.restoreToCount(blendCount)
        // Handles, quadrilateral and indicator are drawn after both restores, so blending and
        // masking never affect them.
        drawShapeHandles(canvas)
        drawQuadrilateral(canvas)
        drawIndicator(canvas)
    }

    private fun syncQuadrilateral() {
        // The quadrilateral is rebuilt from `locationRect` on every draw, so moves and scales
        // recorded only in `locationRect` reach it here. `perspectiveFlag` is used once and then
        // set back to −1.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * 绘制四边形
     *
     * @param canvas Canvas
     */
    private fun drawQuadrilateral(canvas: Canvas) {
        // The quadrilateral is drawn in the same rotated frame as the content, which is the frame
        // the control-point hit tests map touches into.
        if (isShowQuadrilateral) {
            canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            quadrilateral.draw(canvas, editorView.allScale)
            canvas.restore()
        }
    }

    // 水平翻转
    override fun flip() {
        // 更新变换参数
        flipScale[0] *= -1f
        // Mirroring about the centre of `locationRect` leaves the rect unchanged. `flipScale`
        // records the flip so that `init` and the reset methods can apply it again after
        // `matrix.reset()`.
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        // 刷新
        editorView.refresh()
    }

    /**
     * The factors multiply into `flipScale`. For example, (1, −1) flips vertically, and calling it
     * twice restores the original.
     */
    fun flip(scaleX: Float, scaleY: Float) {
        // 更新变换参数
        flipScale[0] *= scaleX
        flipScale[1] *= scaleY

        matrix.postScale(scaleX, scaleY, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * 绘制形状蒙层
     *
     * @param canvas Canvas
     */
    private fun drawShape(canvas: Canvas) {
        // `shapeMatrix` places the shape in canvas coordinates. It is rotated separately about its
        // own centre and drawn with `shapePaint` inside the inner layer of `draw`.
        val bitmap = shapeBitmap ?: return
        canvas.let { canvas ->
            canvas.save()
            canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
            canvas.drawBitmap(bitmap, shapeMatrix, shapePaint)
            canvas.restore()
        }
    }

    /**
     * 绘制形状蒙层的边框及删除/旋转/缩放图标
     *
     * @param canvas Canvas
     */
    private fun drawShapeHandles(canvas: Canvas) {
        shapeBitmap ?: return
        val count = canvas.save()
        canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())

        // The stroke width is divided by `allScale`, so the border stays 1 unit thick on screen.
        // The 10-unit corner radius is not scaled.
        locationPaint.strokeWidth = (1f / editorView.allScale)
        canvas.drawRoundRect(shapeRect, 10f, 10f, locationPaint)

        val size = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()

        closeRect.set(0, 0, size, size)
        // Each icon square is centred on a corner of `shapeRect`; subtracting size / 2 turns the
        // corner into the square's top-left.
        closeRect.offsetTo((shapeRect.left - size / 2).toInt(), (shapeRect.top - size / 2).toInt())

        zoomShapeRect.set(0, 0, size, size)
        zoomShapeRect.offsetTo((shapeRect.right - size / 2).toInt(), (shapeRect.bottom - size / 2).toInt())

        rotateShapeRect.set(0, 0, size, size)
        rotateShapeRect.offsetTo((shapeRect.right - size / 2).toInt(), (shapeRect.top - size / 2).toInt())

        canvas.drawBitmap(closeIcon, null, closeRect, null)
        canvas.drawBitmap(zoomIcon, null, zoomShapeRect, null)
        canvas.drawBitmap(rotateIcon, null, rotateShapeRect, null)
        canvas.restoreToCount(count)
    }

    /**
     * 绘制融合图层
     *
     * @param canvas Canvas
     */
    private fun drawBlendLayer(canvas: Canvas) {
        // Only mode 13 does anything here. It paints opaque white into a separate save layer
        // inside the blend group, beneath the content.
        if (blendMode == 13) {// 该混合模式下先用白色绘制底层
            val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            updateMatrix(canvas)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(count)
        }
    }

    /**
     * 初始化
     */
    override fun init(): AddLayer {
        // Resets all placement: `scaleFactor` and `matrix` start again, and the image is centred
        // at a fixed width while `rotateAngle` is kept. Returning `this` lets `copy` chain it onto
        // the constructor.
        scaleFactor = 1f
        matrix.reset()
        val vw = editorView.canvasWidth.toFloat()
        val vh = editorView.canvasHeight.toFloat()
        val dw = editorView.context.resources.getDimension(R.dimen.x675) / editorView.allScale
        // The height keeps the bitmap's aspect ratio. For example, with dw 540 and a 300×200
        // bitmap, dh is 360.
        val dh = bitmap.height * 1f * (dw / bitmap.width)

        val left = (vw - dw) / 2
        val top = (vh - dh) / 2
        matrix.postTranslate(left, top)
        // Translating first and then scaling about (left, top) keeps the image's top-left corner
        // fixed. A 300×200 bitmap with dw 540 then ends at (left + 540, top + 360).
        matrix.postScale(dw / bitmap.width, dh / bitmap.height, left, top)

        // `locationRect` is the image bounds padded on every side by `toolBoxPadding` dp, adjusted
        // for `allScale`.
        val offset = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            left - offset,
            top - offset,
            left + dw + offset,
            top + dh + offset
        )
        // The flip is applied last, about the padded rect's centre, which equals the image centre.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    private fun initShapeMatrix(bitmap: Bitmap) {
        shapeMatrix.reset()
        shapeRotateAngle = 0f
        val vw = editorView.canvasWidth.toFloat()
        val vh = editorView.canvasHeight.toFloat()
        // The shape starts centred at 1/3.5 of the canvas width, so a 1050-wide canvas gives a
        // 300-wide shape. Unlike `locationRect`, `shapeRect` has no padding.
        val dw = vw / 3.5f
        val dh = bitmap.height * 1f * (dw / bitmap.width)

        val left = (vw - dw) / 2
        val top = (vh - dh) / 2
        shapeMatrix.postTranslate(left, top)
        shapeMatrix.postScale(dw / bitmap.width, dh / bitmap.height, left, top)

        shapeRect.set(
            left,
            top,
            left + dw,
            top + dh
        )
    }

    private fun resetMatrixFromBitmap(bitmap: Bitmap) {
        // The old centre is kept as a fraction of the canvas size, so the new image stays where
        // the old one was.
        val xp = locationRect.centerX() / editorView.canvasWidth
        val yp = locationRect.centerY() / editorView.canvasHeight
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        // The width comes from the current `locationRect` minus padding, so any gesture scaling
        // carries over. For example, a rect 410 wide with padding 5 gives dw 400, and a new
        // 800×600 bitmap then gets dh 300.
        val dw = (locationRect.width() - padding * 2)

        matrix.reset()
        val vw = editorView.canvasWidth.toFloat()
        val vh = editorView.canvasHeight.toFloat()
        val dh = bitmap.height * dw / bitmap.width
        // 先缩放，在平移
        matrix.postScale(dw / bitmap.width, dh / bitmap.height, 0f, 0f)
        val left = vw * xp - dw / 2
        val top = vh * yp - dh / 2
        matrix.postTranslate(left, top)

        locationRect.set(
            left - padding,
            top - padding,
            left + dw + padding,
            top + dh + padding
        )
        // Rotation is not stored in `matrix`, so replacing the bitmap keeps `rotateAngle`. Only
        // the flip has to be applied again.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    private fun resetShapeMatrixFromBitmap(bitmap: Bitmap) {
        // This mirrors `resetMatrixFromBitmap` for the shape: same centre, same width, and a new
        // height from the new shape's aspect ratio, without padding.
        val xp = shapeRect.centerX() / editorView.canvasWidth
        val yp = shapeRect.centerY() / editorView.canvasHeight
        val dw = shapeRect.width()

        shapeMatrix.reset()
        val vw = editorView.canvasWidth.toFloat()
        val vh = editorView.canvasHeight.toFloat()
        val dh = bitmap.height * dw / bitmap.width
        // 先缩放，在平移
        shapeMatrix.postScale(dw / bitmap.width, dh / bitmap.height, 0f, 0f)
        val left = vw * xp - dw / 2
        val top = vh * yp - dh / 2
        shapeMatrix.postTranslate(left, top)

        shapeRect.set(
            left,
            top,
            left + dw,
            top + dh
        )
    }

    /**
     * 大小改变
     *
     * @param w    Int
     * @param h    Int
     * @param oldw Int
     * @param oldh Int
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A size change recentres the layer through `init`, so its previous position and scale are
        // not kept.
        init()
    }

    /**
     * 资源释放
     */
    override fun release() {
        // After this the layer's bitmaps are recycled and it must not be drawn again.
        BitmapUtil.recycle(sourceBitmap)
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(maskBitmap)// 释放蒙层
    }

    override fun select() {
        // `isShowLocation` goes through its mode rule, so in perspective mode selecting the layer
        // still leaves the location box hidden.
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * 旋转
     *
     * @param start PointF
     * @param end   PointF
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        // Despite the name, this overload changes only `rotateAngle`, leaving `matrix` and
        // `locationRect` alone, and it never calls refresh. It also rotates the caller's `start`
        // and `end` in place.
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val centerPoint = PointF(centerX, centerY)
        // `distance1`, `distance2` and `distance3` are squared lengths: centre to start, centre to
        // end, and start to end.
        val distance1 = (start.x - centerPoint.x) * (start.x - centerPoint.x) +
                (start.y - centerPoint.y) * (start.y - centerPoint.y)
        val distance2 = (end.x - centerPoint.x) * (end.x - centerPoint.x) +
                (end.y - centerPoint.y) * (end.y - centerPoint.y)
        // This is the 2-D cross product of the two centre-relative vectors; its sign selects which
        // way the angle is applied.
        val direction = (start.x - centerPoint.x) *
                (end.y - centerPoint.y) -
                (start.y - centerPoint.y) *
                (end.x - centerPoint.x)

        val distance3 = (end.x - start.x) *
                (end.x - start.x) +
                (end.y - start.y) *
                (end.y - start.y)
        // By the law of cosines, cos θ = (a² + b² − c²) / (2ab). Clamping to [−1, 1] keeps
        // rounding error from sending values outside acos's domain.
        val rad = ((distance1 + distance2 - distance3) / (2 *
                Math.sqrt(distance1.toDouble()) * Math.sqrt(distance2.toDouble())))
        val angle = Math.toDegrees(Math.acos(if (rad > 1) 1.0 else if (rad < -1) -1.0 else rad)).toFloat()
        val rotate = if (direction > 0) angle else -angle

        // Adding 360 once brings a negative angle into range before the snap checks.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }
        // The new total snaps to 0, 90, 180 or 270 when within 2.5°. For example, 88 + 1 = 89
        // becomes 90, and at 90 any step under 2.5° snaps back to 90. Kotlin's % keeps the sign of
        // the dividend, so 10 − 12 = −2 also snaps to 0.
        if ((Math.abs((rotateAngle + rotate) % 360) <= 2.5f)) {
            rotateAngle = 0f
        } else if (Math.abs((rotateAngle + rotate) % 360 - 90f) <= 2.5f) {
            rotateAngle = 90f
        } else if (Math.abs((rotateAngle + rotate) % 360 - 180f) <= 2.5f) {
            rotateAngle = 180f
        } else if (Math.abs((rotateAngle + rotate) % 360 - 270f) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += rotate
        }
    }

    /**
     * 缩放+旋转
     *
     * @param start PointF
     * @param end   PointF
     * @param scale Float
     */
    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        // 最小缩放
        val minScale = 80 / editorView.allScale
        // 不断更新缩放参数
        val factorScale = if (
            java.lang.Float.isNaN(scale) ||
            locationRect.width() * scale <= minScale ||
            locationRect.height() * scale <= minScale
        ) {
            // NaN, or a result where either side of `locationRect` would fall to 80 / allScale or
            // less, leaves the size unchanged.
            1f
        } else if (scaleFactor * scale >= 5f) {
            // The accumulated `scaleFactor` is capped: with `scaleFactor` at 4.8, a scale of 1.05
            // would reach 5.04, so no scaling happens.
            1f
        } else if (scaleFactor * scale < 5f && scaleFactor * scale > 0.5f) {
            // The factor is only applied when the new accumulated value lies strictly between 0.5
            // and 5.
            scale
        } else // 不允许缩小
        {
            1f
        }
        // `scaleFactor`, `matrix` and `locationRect` must change together; `drawIndicator` reads
        // `scaleFactor` for the circle radius.
        scaleFactor *= factorScale
        matrix.postScale(factorScale, factorScale, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, factorScale)

        val x = start.x - end.x
        val y = start.y - end.y
        // atan only returns values between −90 and 90, and the result is truncated to whole
        // degrees. When x is 0 and y is not, the quotient is ±infinity, giving ±90. When both are
        // 0 it is NaN, which toInt turns into 0.
        val angle = (Math.atan(y / x.toDouble()) * 180 / Math.PI).toInt().toFloat()
        // When atan wraps past ±90 the raw difference jumps by about 180, so a jump larger than 45
        // is replaced by a fixed 5° step. For example, lastAngle 80 followed by angle −85 gives a
        // difference of −165, so the step is +5.
        val rotate = if ((angle - lastAngle) > 45) {
            -5f
        } else if ((angle - lastAngle) < -45) {
            5f
        } else {
            angle - lastAngle
        }
        // `lastAngle` must be kept between calls; `copy` and `transform` carry it over for this
        // reason.
        lastAngle = angle
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }
        if ((Math.abs((rotateAngle + rotate) % 360) <= 2.5f)) {
            rotateAngle = 0f
        } else if (Math.abs((rotateAngle + rotate) % 360 - 90f) <= 2.5f) {
            rotateAngle = 90f
        } else if (Math.abs((rotateAngle + rotate) % 360 - 180f) <= 2.5f) {
            rotateAngle = 180f
        } else if (Math.abs((rotateAngle + rotate) % 360 - 270f) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += rotate
        }
    }

    /**
     * 缩放+旋转蒙层
     *
     * @param start PointF
     * @param end   PointF
     */
    override fun rotateAndScaleShape(start: PointF, end: PointF) {
        val centerX = shapeRect.centerX()
        val centerY = shapeRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -shapeRotateAngle)

        // `d1` and `d2` are the distances from the shape centre to the start and end points,
        // measured in the unrotated frame.
        val d1 = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val d2 = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)

        // cos(acos(v)) returns v, so `angle` is (height / 2) / d1 whenever d1 ≥ height / 2. When
        // d1 is smaller, acos gives NaN, and the NaN check below falls back to a scale of 1.
        val radian = Math.acos((shapeRect.height() / 2f / d1).toDouble()).toFloat()
        val angle = Math.cos(radian.toDouble()).toFloat()
        // This simplifies to d2 / d1. For example, with height 200, d1 150 and d2 165, the scale
        // is 1.1.
        var scale = (angle * d2 * 2) / shapeRect.height()
        // 最小缩放
        val minScale = 80 / editorView.allScale
        // 不断更新缩放参数
        scale = if (java.lang.Float.isNaN(scale) ||
            shapeRect.width() * scale <= minScale ||
            shapeRect.height() * scale <= minScale
        ) {
            1f
        } else {
            scale
        }
        // The scale is applied about the shape centre, so that centre stays fixed for the rotation
        // step that follows.
        shapeMatrix.postScale(scale, scale, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, scale)

        // CCW: 大于0 , CW: 小于0
        val centerPoint = PointF(centerX, centerY)
        val distance1 = (start.x - centerPoint.x) * (start.x - centerPoint.x) +
                (start.y - centerPoint.y) * (start.y - centerPoint.y)
        val distance2 = (end.x - centerPoint.x) * (end.x - centerPoint.x) +
                (end.y - centerPoint.y) * (end.y - centerPoint.y)
        val direction = (start.x - centerPoint.x) *
                (end.y - centerPoint.y) -
                (start.y - centerPoint.y) *
                (end.x - centerPoint.x)

        val distance3 = (end.x - start.x) *
                (end.x - start.x) +
                (end.y - start.y) *
                (end.y - start.y)

        val rad = ((distance1 + distance2 - distance3) / (2 *
                Math.sqrt(distance1.toDouble()) * Math.sqrt(distance2.toDouble())))
        val angle2 = Math.toDegrees(Math.acos(if (rad > 1) 1.0 else if (rad < -1) -1.0 else rad)).toFloat()
        val rotate = if (direction > 0) angle2 else -angle2
        // Unlike the layer rotation, the shape angle is not snapped or normalised; it just
        // accumulates.
        shapeRotateAngle += rotate
    }

    /**
     * 根据左上作为中心点缩放
     *
     * @param start PointF
     * @param end   PointF
     */
    override fun scale(start: PointF, end: PointF) {

        // The pivot is the top-left corner of `locationRect`, so that corner stays fixed while the
        // opposite side moves.
        val centerX = locationRect.left
        val centerY = locationRect.top
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val d1 = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val d2 = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)

        // As in `rotateAndScaleShape`, this reduces to d2 / d1 when d1 ≥ baseRect.height() / 2. A
        // drag starting closer to the corner than that yields NaN and a scale of 1. `baseRect`
        // comes from the last `drawIndicator` call.
        val radian = Math.acos((baseRect.height() / 2f / d1).toDouble()).toFloat()
        val angle = Math.cos(radian.toDouble()).toFloat()
        var scale = angle * d2 * 2 / baseRect.height()
        // 最小缩放
        val minScale = 80 / editorView.allScale
        // 不断更新缩放参数
        scale = if (
            java.lang.Float.isNaN(scale) ||
            baseRect.width() * scale <= minScale ||
            baseRect.height() * scale <= minScale
        ) {
            1f
        } else {
            scale
        }
        // This path has no upper or lower limit on `scaleFactor` beyond the minimum-size check,
        // unlike the three-argument `rotateAndScale`.
        scaleFactor *= scale
        matrix.postScale(scale, scale, locationRect.left, locationRect.top)
        EditorUtil.scaleRect(true, locationRect, scale)

    }

    /**
     * 以蒙层中心点缩放
     *
     * @param start PointF
     * @param end   PointF
     */
    override fun scaleShape(start: PointF, end: PointF) {
        // Unlike the other scaling methods, this one scales each axis on its own and refreshes
        // right away.
        val centerX = shapeRect.centerX()
        val centerY = shapeRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -shapeRotateAngle)

        // Each factor is the ratio of the end offset to the start offset from the centre. For
        // example, starting 50 right of centre and ending 60 right gives `scaleX` 1.2.
        val scaleX = ((end.x - centerX) / (start.x - centerX) * 1f)
        val scaleY = ((end.y - centerY) / (start.y - centerY) * 1f)

        shapeMatrix.postScale(scaleX, scaleY, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, scaleX, scaleY)

        editorView.refresh()
    }

    /**
     * 更新layer相关的内容为新的bitmap
     *
     * @param bitmap Bitmap
     */
    fun updateBitmap(bitmap: Bitmap) {
        // Only the displayed bitmap changes here; `sourceBitmap` and `maskBitmap` stay as they
        // are.
        this.bitmap = bitmap
        resetMatrixFromBitmap(bitmap)
        editorView.refresh()
    }

    override fun setShapeMask(shapeBitmap: Bitmap?) {
        // The first mask is centred by `initShapeMatrix`, while a replacement keeps the current
        // shape's centre and width. Passing null clears the shape in either branch and leaves
        // `shapeMatrix` as it was.
        if (this.shapeBitmap == null) {
            this.shapeBitmap = shapeBitmap
            shapeBitmap?.let {
                initShapeMatrix(it)
            }
        } else {
            this.shapeBitmap = shapeBitmap
            shapeBitmap?.let {
                resetShapeMatrixFromBitmap(it)
            }
        }
        editorView.refresh()
    }

    /**
     * 更新layer相关的内容及原图为新的bitmap
     *
     * @param bitmap Bitmap
     */
    fun updateSourceBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // The new source is a mutable copy, so later edits to `bitmap` do not change it. It falls
        // back to ARGB_8888 when the bitmap reports no config.
        sourceBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        resetMatrixFromBitmap(bitmap)
        editorView.refresh()
    }

    override fun updateCoordinateSystem(vw: Float, vh: Float, scale: Float) {
        // `vw`, `vh` and `scale` describe the coordinate system `locationRect` is currently
        // expressed in. The centre is kept as a fraction of that size, and the width is mapped
        // into the editor's current size and `allScale`.
        val xp = locationRect.centerX() / vw
        val yp = locationRect.centerY() / vh
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / scale
        val dw = (locationRect.width() - padding * 2)

        matrix.reset()
        val vw1 = editorView.canvasWidth.toFloat()
        val vh1 = editorView.canvasHeight.toFloat()
        // For example, a width of 400 at `scale` 1 becomes 200 when `allScale` is 2.
        val dw1 = dw * scale / editorView.allScale
        val dh1 = bitmap.height * dw1 / bitmap.width
        // 先缩放，在平移
        matrix.postScale(dw1 / bitmap.width, dh1 / bitmap.height, 0f, 0f)
        val left = vw1 * xp - dw1 / 2
        val top = vh1 * yp - dh1 / 2
        matrix.postTranslate(left, top)

        // The padding is computed again for the current `allScale`, so the rect is expressed in
        // the new system.
        val offset = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            left - offset,
            top - offset,
            left + dw1 + offset,
            top + dh1 + offset
        )
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * 旋转
     *
     * @param rotate Float
     */
    fun rotate(rotate: Float) {
        // The angle is added directly, without snapping or normalisation; negative totals are only
        // wrapped by the gesture rotation methods.
        rotateAngle += rotate
        editorView.refresh()
    }

    /**
     * 平移
     *
     * @param start PointF
     * @param end   PointF
     */
    override fun translate(start: PointF, end: PointF) {
        // `matrix` and `locationRect` shift by the same delta without a refresh. The quadrilateral
        // catches up at the next `draw` through `syncQuadrilateral`.
        val disX = end.x - start.x
        val disY = end.y - start.y
        matrix.postTranslate(disX, disY)
        locationRect.offset(disX, disY)
    }

    /**
     * 平移
     *
     * @param start PointF
     * @param end   PointF
     */
    override fun translateShape(start: PointF, end: PointF) {
        // The shape moves on its own, independent of the layer's `matrix`.
        val disX = end.x - start.x
        val disY = end.y - start.y
        shapeMatrix.postTranslate(disX, disY)
        shapeRect.offset(disX, disY)
    }

    override fun transform(): LayerData {
        // Only geometry and settings are captured. Bitmaps, mask, shape, `materialId`,
        // `isVipMaterial` and `scaleFactor` are not part of this data.
        val addLayerData: LayerData = AddLayerData()
        addLayerData.layerName = layerName
        addLayerData.layerType = layerType
        addLayerData.pickedColor = pickedColor
        // Visibility flags are always saved as false, so a restored layer starts without its
        // frames shown.
        addLayerData.isShowLocation = false
        addLayerData.isShowQuadrilateral = false
        addLayerData.blendMode = blendMode
        addLayerData.rotateAngle = rotateAngle
        addLayerData.lastAngle = lastAngle
        // A new array is built, so later flips of this layer do not change the saved data.
        addLayerData.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        addLayerData.perspectiveFlag = perspectiveFlag
        addLayerData.matrix = MatrixUtil.matrixToArray(matrix)
        addLayerData.locationRect.set(locationRect)
        addLayerData.quadrilateral.set(quadrilateral)
        addLayerData.adjustParams.set(adjustParams)
        return addLayerData
    }


    /**
     * `currFun` switches between these two modes, and the mode decides whether the location box or
     * the perspective quadrilateral can be shown.
     */
    enum class Fun {
        DEFAULT, ADD_PERSPECTIVE
    }
}
