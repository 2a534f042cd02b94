/*
 * An editor layer that places a bitmap on the editor canvas, draws it over a rounded background
 * with an optional background bitmap, and lets touch gestures move, scale, rotate, flip and
 * perspective-adjust it. init() or init(num) resets the matrix and sets imageRect, the
 * canvas-space bounds of the scaled bitmap, and locationRect, imageRect grown by padding. Later
 * gestures apply the same offset or scale to matrix, imageRect and locationRect together so they
 * stay in step. Rotation is never put into the matrix: it is kept in rotateAngle and applied to
 * the canvas around locationRect's center at draw time. For the same reason, every hit test and
 * gesture first rotates the touch point back by -rotateAngle around that center.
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
import com.sysalor.editor.view.editor.layer.data.CImageLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.sqrt

/**
 * Keeps the editor view so layout can read canvasWidth, canvasHeight and allScale, and so each
 * visible change can call refresh(); bitmap is the drawn image and is recycled in release().
 */
class CImageLayer(var editorView: EditorView, override var bitmap: Bitmap) : Layer() {

    //----------------------------------------------------金刚区------------------------------------

    override var toolBoxPadding: Int = 0

    var isVipMaterial: Boolean = false
    var materialId = ""
    /**
     * Sets both material fields in one call; nothing else in the layer changes.
     */
    fun setMaterialData(materialId: String, vipMaterial: Boolean) {
        this.materialId = materialId
        this.isVipMaterial = vipMaterial
    }

    /**
     * The setter turns the int into an xfermode on blendPaint through BlendUtil and redraws
     * straight away.
     */
    override var blendMode: Int = -1
        set(value) {
            field = value

            blendPaint.xfermode = BlendUtil.intToXfermode(value)

            editorView.refresh()
        }

    /**
     * Negating flipScale[0] records the mirror so onSizeChanged and updateCoordinateSystem can
     * reapply it after rebuilding the matrix; the postScale pivots on locationRect's center, so
     * the image mirrors in place.
     */
    override fun flip() {
        flipScale[0] *= -1

        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())

        editorView.refresh()
    }

    /**
     * Applies the given mirror about locationRect's center without touching flipScale, so a later
     * onSizeChanged or updateCoordinateSystem rebuild does not reapply it.
     */
    fun flip(scaleX: Float, scaleY: Float) {
        matrix.postScale(scaleX, scaleY, locationRect.centerX(), locationRect.centerY())

        editorView.refresh()
    }

    /**
     * Adds degrees with no wrap to 0..360; the angle is only used at draw time and in hit tests.
     */
    fun rotate(rotate: Float) {
        rotateAngle += rotate

        editorView.refresh()
    }

    //----------------------------------------------------操作----------------------------------------

    private var currFun: Fun = Fun.DEFAULT
    fun getCurrFun(): CImageLayer.Fun {
        return currFun
    }

    /**
     * currFun must be assigned before the two flags, because both setters read it to decide what
     * to store.
     */
    fun setCurrFun(currFun: Fun) {
        this.currFun = currFun

        // In perspective mode the quadrilateral setter stores true and clears isShowLocation;
        // otherwise isShowQuadrilateral is forced false and isShowLocation becomes true, so only
        // one outline shows at a time.
        if (currFun == Fun.IMAGE_PERSPECTIVE) {
            isShowQuadrilateral = true
            isShowLocation = false
        } else {
            isShowQuadrilateral = false
            isShowLocation = true
        }

        editorView.refresh()
    }

    //-----------------------------------------------扩展代码块---------------------------------------

    override fun init(): CImageLayer {
        // Worked example: canvas 1080 wide and bitmap 600x400 give an on-canvas width of 1080/3.5
        // ≈ 308.6 and a height of 400·308.6/600 ≈ 205.7. The image is then centered at translateX
        // ≈ 385.7.
        matrix.reset()

        val canvasWidth = editorView.canvasWidth
        val canvasHeight = editorView.canvasHeight

        // scaleX and scaleY are on-canvas width and height in pixels, not factors; the height
        // keeps the bitmap's aspect ratio.
        var scaleX = canvasWidth / 3.5f
        var scaleY = ((bitmap.height * 1f) * (scaleX / bitmap.width)) // 需要稍微缩小显示

        val translateX = (canvasWidth - scaleX) / 2f
        val translateY = (canvasHeight - scaleY) / 2f
        // The matrix translates first, then scales about the translated top-left, so the bitmap's
        // corner stays at (translateX, translateY) while it shrinks to scaleX by scaleY.
        matrix.postTranslate(translateX, translateY)
        matrix.postScale(scaleX / bitmap.width, scaleY / bitmap.height, translateX, translateY)

        // toolBoxPadding is converted from dp and divided by allScale, the same conversion used
        // for every on-screen size in this layer.
        val realPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale

        // The indexed-assignment form calls RectF.set(left, top, right, bottom); locationRect is
        // imageRect grown by realPadding on every side.
        locationRect[translateX - realPadding, translateY - realPadding, translateX + scaleX + realPadding] =
            translateY + scaleY + realPadding
        imageRect[translateX, translateY, translateX + scaleX] = translateY + scaleY

        // The pending perspectiveFlag is handed to the quadrilateral once and then reset to -1, so
        // later refreshes see -1.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    //1  正方形 >  长正方形 > 倾斜小长正方形 > 倾斜大中等正方形 > 大中等正方形

    fun init(num: Int): CImageLayer {
        // num % 5 picks one of five preset placements, each with its own size factor, position and
        // tilt. A negative num gives a negative remainder that matches no branch, so the matrix
        // stays reset, the rects start at the origin and rotateAngle keeps its old value.
        matrix.reset()

        val canvasWidth = editorView.canvasWidth
        val canvasHeight = editorView.canvasHeight

        var scaleX = canvasWidth / 3.5f
        var scaleY = ((bitmap.height * 1f) * (scaleX / bitmap.width)) // 需要稍微缩小显示

        var translateX = 0f
        var translateY = 0f

        when (num % 5) {
            0 -> {// 正方形
                translateX = (canvasWidth - scaleX) / 2f
                translateY = (canvasHeight - scaleY) / 2f
                matrix.postTranslate(translateX, translateY)
                matrix.postScale(scaleX / bitmap.width, scaleY / bitmap.height, translateX, translateY)
                rotateAngle = 0f
            }

            1 -> {// 长正方形
                scaleX *= 0.5f
                scaleY *= 0.5f

                // This branch and the next use the width, not the height, for the top offset, so
                // the top gap is half the image width.
                translateX = scaleX * 0.5f
                translateY = scaleX * 0.5f

                matrix.postTranslate(translateX, translateY)
                matrix.postScale(scaleX / bitmap.width, scaleY / bitmap.height, translateX, translateY)
                rotateAngle = -10f
            }

            2 -> {// 倾斜小长正方形
                scaleX *= 0.7f
                scaleY *= 0.7f

                // Puts the right edge half an image width from the canvas edge. Example: a
                // 216-wide image on a 1080 canvas gives translateX = 1080 - 324 = 756 and a right
                // edge at 972.
                translateX = canvasWidth - scaleX * 1.5f
                translateY = scaleX * 0.5f

                matrix.postTranslate(translateX, translateY)
                matrix.postScale(scaleX / bitmap.width, scaleY / bitmap.height, translateX, translateY)
                rotateAngle = 5f
            }

            3 -> {// 倾斜大中等正方形
                scaleX *= 0.6f
                scaleY *= 0.6f

                translateX = scaleX * 0.5f
                translateY = canvasHeight - scaleY * 1.5f

                matrix.postTranslate(translateX, translateY)
                matrix.postScale(scaleX / bitmap.width, scaleY / bitmap.height, translateX, translateY)
                rotateAngle = 15f
            }

            4 -> {// 大中等正方形
                scaleX *= 0.5f
                scaleY *= 0.5f

                translateX = canvasWidth - scaleX * 1.5f
                translateY = canvasHeight - scaleY * 1.5f

                matrix.postTranslate(translateX, translateY)
                matrix.postScale(scaleX / bitmap.width, scaleY / bitmap.height, translateX, translateY)
                rotateAngle = -6f
            }
        }

        val realPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale

        locationRect[translateX - realPadding, translateY - realPadding, translateX + scaleX + realPadding] =
            translateY + scaleY + realPadding
        imageRect[translateX, translateY, translateX + scaleX] = translateY + scaleY

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Assigned in the init block from the incremented editorView.layerIndex, for example
     * ImageLayer-3 when the index becomes 3.
     */
    override var layerName: String
    override var layerType = 1
    /**
     * In perspective mode this is forced false. Otherwise it stores the value and clears
     * isShowQuadrilateral, whose setter does not call back in that mode, so the two setters never
     * recurse endlessly.
     */
    override var isShowLocation: Boolean = false
        set(value) {
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = false
            } else {
                field = value

                isShowQuadrilateral = false
            }
        }

    /**
     * Mirror of isShowLocation: only perspective mode can store true, and doing so clears
     * isShowLocation.
     */
    override var isShowQuadrilateral: Boolean = false
        set(value) {
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = value

                isShowLocation = false
            } else {
                field = false
            }
        }

    /**
     * Copies the color into bgPaint so the next drawBackground uses it; the initializer itself
     * does not run the setter, so the init block sets bgPaint.color too.
     */
    var bgColor: Int = Color.WHITE
        set(value) {
            field = value
            bgPaint.color = value
        }

    /**
     * Drawn stretched to locationRect with bitmapPaint's SRC_ATOP, so it appears only where the
     * rounded background was already painted.
     */
    var bgBitmap: Bitmap? = null

    /**
     * Converted with dp2px and divided by allScale on every draw; it rounds the background, image
     * mask and outline alike.
     */
    var cornerRadius = 0f// 背景圆角，单位:dp
    /**
     * The setter grows locationRect to imageRect plus value·max on each side. Example: a 300x200
     * image with margin 0.03 gives a pad of 9, so the target is 318x218, and the factors passed
     * are target size over current size. The default value is only applied once
     * updateCoordinateSystem reassigns margin.
     */
    var margin: Float = 0.03f// 留白
        set(value) {
            field = value

            val max = Math.max(imageRect.height(), imageRect.width())
            val translateX = value * max
            EditorUtil.scaleRect(locationRect, (imageRect.width() + translateX + translateX) / locationRect.width(), (imageRect.height() + translateX + translateX) / locationRect.height())
        }

    private val bgPaint = Paint()
    private val bitmapPaint = Paint()

    private val imagePaint = Paint()
    /**
     * Canvas-space bounds of the image without padding; the rounded mask in drawImage is drawn
     * here, so it must track the matrix.
     */
    val imageRect = RectF()

    /**
     * Snapshot for saving: flipScale goes into a fresh array and the matrix is converted by
     * MatrixUtil, so the stored values do not hold the layer's own array.
     */
    override fun transform(): LayerData {
        return CImageLayerData().let {
            it.layerName = layerName
            it.layerType = layerType
            it.pickedColor = pickedColor
            it.margin = margin
            it.blendMode = blendMode
            it.rotateAngle = rotateAngle
            it.lastAngle = lastAngle
            it.flipScale = floatArrayOf(
                flipScale[0],
                flipScale[1]
            )
            it.matrix = MatrixUtil.matrixToArray(matrix)
            it.locationRect.set(locationRect)
            it.imageRect.set(imageRect)
            it.perspectiveFlag = perspectiveFlag
            it.quadrilateral.set(quadrilateral)
            it.enableSort = enableSort
            it.bgColor = bgColor
            it
        }
    }

    /**
     * Re-running init() discards earlier moves and scales for the default centered layout; only
     * the stored flipScale is reapplied, and rotateAngle is left as it was.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        init()
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
    }

    /**
     * Order matters: the quadrilateral is refreshed first, because drawControls places its buttons
     * on its corners, and the controls are drawn last so they sit above the image.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) {
            // 如果隐藏图层，就不去画它
            return
        }

        updateQuadrilateral()

        drawBackground(canvas)

        drawImage(canvas)

        drawControls(canvas)
    }

    /**
     * 画背景
     */
    private fun drawBackground(canvas: Canvas) {
        // 保留图层
        val clipLayerCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

        // 限定屏幕尺寸内进行绘制
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        // Every draw path rotates around locationRect's center before updateMatrix, so the
        // background, image and outline line up.
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)

        val roundRadius = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.allScale

        // Copies locationRect; the +0 and -0 leave it unchanged.
        roundRect[locationRect.left + 0, locationRect.top + 0, locationRect.right - 0] =
            locationRect.bottom - 0
        canvas.drawRoundRect(roundRect, roundRadius, roundRadius, bgPaint)

        // This stays inside the saveLayer opened above, so SRC_ATOP composites only against the
        // rounded background, not against layers drawn earlier.
        bgBitmap?.let {
            canvas.drawBitmap(it, null, locationRect, bitmapPaint)
        }

        // 清除图层
        canvas.restoreToCount(clipLayerCount)
    }

    /**
     * Draws the image with rounded corners inside its own layer: a white rounded rect at imageRect
     * acts as a mask, then the bitmap is drawn with SRC_IN so only pixels inside that mask
     * survive.
     */
    private fun drawImage(canvas: Canvas) {
        // 保留图层
        val clipLayerCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

        // 限定屏幕尺寸内进行绘制
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)

        val roundRadius = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.allScale

        // The xfermode must be cleared first, because imagePaint still holds SRC_IN from the
        // previous frame; drawing the mask with it into an empty layer would leave nothing to
        // keep.
        imagePaint.xfermode = null
        roundRect[imageRect.left + 0, imageRect.top + 0, imageRect.right - 0] =
            imageRect.bottom - 0
        canvas.drawRoundRect(roundRect, roundRadius, roundRadius, imagePaint)
        imagePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The bitmap is placed by the matrix while the mask follows imageRect, so any gesture that
        // changes one must change the other.
        canvas.drawBitmap(bitmap, matrix, imagePaint)

        // 清除图层
        canvas.restoreToCount(clipLayerCount)
    }

    /**
     * 画控制按钮，按钮单独放在一个canvas图层中
     */
    private fun drawControls(canvas: Canvas) {
        // The outline is drawn under a plain save with updateMatrix. The buttons go into a
        // separate layer that is rotated but gets no updateMatrix, and they are positioned from
        // the quadrilateral's corners.
        if (isShowLocation) {
            val saveCount = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)

            // 画定位框
            locationPaint.strokeWidth = DimenUtil.dp2px(editorView.context, 1f) / editorView.allScale

            val roundRadius = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.allScale
            canvas.drawRoundRect(locationRect, roundRadius, roundRadius, locationPaint)
            canvas.restoreToCount(saveCount)

            // 保留图层
            val clipLayerCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

            // Truncated to an int because the button bounds are integer Rects; it is 20dp at the
            // current allScale.
            val rectWidth = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()
            val rectHeight = rectWidth

            // 画操作按钮
            closeRect[0, 0, rectWidth] = rectHeight
            // Each button is centered on a corner: close at top-left, flip at bottom-left, zoom at
            // bottom-right and rotate at top-right. Example: rectWidth 40 and a corner at
            // (100,200) give offsetTo(80,180); rectWidth / 2 is integer division.
            closeRect.offsetTo(
                (quadrilateral.leftTopPoint.x - (rectWidth / 2)).toInt(),
                (quadrilateral.leftTopPoint.y - (rectHeight / 2)).toInt()
            )

            flipRect[0, 0, rectWidth] = rectHeight
            flipRect.offsetTo(
                (quadrilateral.leftBottomPoint.x - (rectWidth / 2)).toInt(),
                (quadrilateral.leftBottomPoint.y - (rectHeight / 2)).toInt()
            )

            zoomRect[0, 0, rectWidth] = rectHeight
            zoomRect.offsetTo(
                (quadrilateral.rightBottomPoint.x - (rectWidth / 2)).toInt(),
                (quadrilateral.rightBottomPoint.y - (rectHeight / 2)).toInt()
            )

            rotateRect[0, 0, rectWidth] = rectHeight
            rotateRect.offsetTo(
                (quadrilateral.rightTopPoint.x - (rectWidth / 2)).toInt(),
                (quadrilateral.rightTopPoint.y - (rectHeight / 2)).toInt()
            )

            // 画图层操作按钮
            canvas.drawBitmap(closeBitmap, null, closeRect, null)
            canvas.drawBitmap(flipBitmap, null, flipRect, null)

            // 画图层变换按钮
            canvas.drawBitmap(rotateBitmap, null, rotateRect, null)
            canvas.drawBitmap(zoomBitmap, null, zoomRect, null)

            // 清除图层
            canvas.restoreToCount(clipLayerCount)
        }
    }

    // 调整四边形位置(透视坐标系)
    override fun changePerspective(downPoint: PointF, movePoint: PointF) {
        // Both points are rotated back by -rotateAngle around the center, so the drag delta is
        // measured in the layer's unrotated frame; the caller's PointF objects are changed in
        // place.
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(downPoint, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(movePoint, centerX, centerY, -rotateAngle)

        val moveX = movePoint.x - downPoint.x
        val moveY = movePoint.y - downPoint.y

        quadrilateral.updateSelectControlPoint(moveX, moveY)
    }

    // 刷新透视坐标
    private fun updateQuadrilateral() {
        // 刷新透视点和四边形的框
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    // 判断是否点中透视控制点，并选中该控制点
    override fun detectInControlPoint(x: Float, y: Float): Int {
        // tempPoint is reused so the caller's coordinates are not changed. The hit index is both
        // selected on the quadrilateral and returned, and allScale is passed for the touch
        // tolerance.
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.allScale).also {
            quadrilateral.selectControlPoint(it)
            return it
        }
    }

    // 判断是否点中删除图标
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        // A hit means the unrotated point lies within 40/allScale of the quadrilateral's top-left
        // corner, where drawControls centers the close icon; with the outline hidden it is always
        // false.
        if (isShowLocation) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(
                tempPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
            )
            return EditorUtil.pointToPoint(
                tempPoint.x,
                tempPoint.y,
                quadrilateral.leftTopPoint.x,
                quadrilateral.leftTopPoint.y
            ) <= (40 / editorView.allScale)
        }
        return false
    }

    // 判断是否点中图层翻转图标
    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        // Same test against the bottom-left corner, where the flip icon is drawn.
        if (isShowLocation) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(
                tempPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
            )
            return EditorUtil.pointToPoint(
                tempPoint.x,
                tempPoint.y,
                quadrilateral.leftBottomPoint.x,
                quadrilateral.leftBottomPoint.y
            ) <= (40 / editorView.allScale)
        }
        return false
    }

    // 基于透视框
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        // Despite the name, this and detectInQuadrilateral run the same test: the unrotated point
        // against the quadrilateral, not locationRect.
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )

        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )

        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    // 判断是否点中图层旋转图标
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        // Unlike delete and flip, this measures against rotateRect's integer center from the last
        // drawControls, so the hit area follows the last drawn frame.
        if (isShowLocation) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(
                tempPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
            )
            return EditorUtil.pointToPoint(
                tempPoint.x,
                tempPoint.y,
                rotateRect.centerX().toFloat(),
                rotateRect.centerY().toFloat()
            ) <= (40 / editorView.allScale)
        }
        return false
    }

    // 判断是否点中图层缩放图标
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        // Also uses the Rect from the last draw, here zoomRect at the bottom-right corner.
        if (isShowLocation) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(
                tempPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
            )
            return EditorUtil.pointToPoint(
                tempPoint.x,
                tempPoint.y,
                zoomRect.centerX().toFloat(),
                zoomRect.centerY().toFloat()
            ) <= (40 / editorView.allScale)
        }
        return false
    }

    /**
     * Raises the layer in the editor's order; in perspective mode the isShowLocation setter keeps
     * the outline hidden.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    override fun release() {
        // 回收图片
        BitmapUtil.recycle(bitmap)
        // bgBitmap may be null, so BitmapUtil.recycle receives a nullable value here.
        BitmapUtil.recycle(bgBitmap)
    }

    // 移动操作
    override fun translate(downPoint: PointF, movePoint: PointF) {
        // The same canvas-space delta is applied to the matrix and to both rects. No unrotation is
        // needed, because rotation pivots on locationRect's center, which moves by the same delta.
        val offsetX = movePoint.x - downPoint.x
        val offsetY = movePoint.y - downPoint.y

        matrix.postTranslate(offsetX, offsetY)
        locationRect.offset(offsetX, offsetY)
        imageRect.offset(offsetX, offsetY)
    }

    /**
     * 按中心点在画布中的比例，锁定屏幕尺寸进行坐标修复
     */
    override fun updateCoordinateSystem(newRectWidth: Float, newRectHeight: Float, newRectR: Float) {
        // Rebuilds the layout for a new canvas size while keeping the center's fractional position
        // and the relative width. Example: a center x of 540 in a width of 1080 gives 0.5, so on a
        // 720-wide screen the image is centered at 360.
        val centerXScale = locationRect.centerX() / newRectWidth
        val centerYScale = locationRect.centerY() / newRectHeight
        val targetW = imageRect.width() * newRectR


        matrix.reset()

        val screenW = editorView.canvasWidth
        val screenH = editorView.canvasHeight

        val realScale = editorView.allScale

        val scaleX = targetW / realScale
        val scaleY = bitmap.height * scaleX / bitmap.width

        // Unlike init(), this scales at the origin first and then translates, so the bitmap's
        // top-left lands exactly at (translateX, translateY).
        matrix.postScale(
            scaleX / bitmap.width,
            scaleY / bitmap.height,
            0f,
            0f
        )

        val translateX = (screenW * centerXScale) - (scaleX / 2)
        val translateY = (screenH * centerYScale) - (scaleY / 2)

        matrix.postTranslate(
            translateX,
            translateY
        )

        val realPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale

        locationRect[translateX - realPadding, translateY - realPadding, translateX + scaleX + realPadding] =
            translateY + scaleY + realPadding

        // The stored mirror is reapplied about the new center after the rebuild.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())

        imageRect[translateX, translateY, translateX + scaleX] = translateY + scaleY

        // 刷新透视点和四边形的框
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        // Reassigning margin reruns its setter, which regrows locationRect from imageRect and
        // replaces the padding-based size set above.
        margin = margin
    }

    // 缩放旋转操作
    override fun rotateAndScale(downPoint: PointF, movePoint: PointF) {
        // Handle rotation only: the angle between the center-to-down and center-to-move vectors
        // comes from the law of cosines, cos = (|a|² + |b|² - |b-a|²) / (2|a||b|). Both points are
        // first unrotated in place.
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(downPoint, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(movePoint, centerX, centerY, -rotateAngle)

        val center = PointF(centerX, centerY)

        val aX = downPoint.x - center.x
        val aY = downPoint.y - center.y
        val bX = movePoint.x - center.x
        val bY = movePoint.y - center.y

        val dotA = aX * aX + aY * aY
        val dotB = bX * bX + bY * bY

        // The sign of this cross product gives the turn direction. Example: a = (100,0) and b =
        // (0,100) give cos 0, r = 90, and a cross of 10000 > 0, so r stays +90.
        val lenPc = aX * bY - aY * bX

        var dot: Double =
            ((dotA + dotB - ((movePoint.x - downPoint.x) * (movePoint.x - downPoint.x) + (movePoint.y - downPoint.y) * (movePoint.y - downPoint.y))) / (2 * sqrt(dotA.toDouble()) * sqrt(
                dotB.toDouble()
            )))

        // Float rounding can push the ratio just outside [-1, 1], where acos would return NaN.
        if (dot > 1.0) {
            dot = 1.0
        } else if (dot < -1.0) {
            dot = -1.0
        }

        var r = Math.toDegrees(acos(dot)).toFloat()
        if (lenPc <= 0) {
            r = -r
        }

        // 0 ~ 360
        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        // 旋转点
        if (abs((rotateAngle + r) % 360) <= 2.5f) {// 0吸附效果
            rotateAngle = 0f
        } else if (abs((rotateAngle + r) % 360 - 90) <= 2.5f) {// 90吸附效果
            rotateAngle = 90f
        } else if (abs((rotateAngle + r) % 360 - 180) <= 2.5f) {// 180吸附效果
            rotateAngle = 180f
        } else if (abs((rotateAngle + r) % 360 - 270) <= 2.5f) {// 270吸附效果
            rotateAngle = 270f
        } else {
            rotateAngle += r
        }
    }

    /**
     * Two-finger gesture: the pinch factor scales the matrix and both rects about locationRect's
     * center, and the slope of the line between the fingers drives rotation.
     */
    override fun rotateAndScale(downPoint: PointF, movePoint: PointF, scale: Float) {
        /////////////////////////////////多指缩放
        //设置最小缩放为80f
        val minSize = 80 / editorView.allScale
        // A NaN factor, or one that would shrink either side to 80/allScale or below, becomes a
        // no-op, since scaling by 1 changes nothing.
        if (scale.isNaN() || locationRect.width() * scale <= minSize || locationRect.height() * scale <= minSize) {
            matrix.postScale(
                1f,
                1f,
                locationRect.centerX(),
                locationRect.centerY()
            )
            EditorUtil.scaleRect(
                locationRect,
                1f
            )
        } else {
            matrix.postScale(
                scale,
                scale,
                locationRect.centerX(),
                locationRect.centerY()
            )
            EditorUtil.scaleRect(
                locationRect,
                scale
            )
            EditorUtil.scaleRect(
                imageRect,
                scale
            )
        }
        ////////////////////////////////旋转

        // 计算两点连线的角度
        val degrees = (atan((downPoint.y - movePoint.y).toDouble() / (downPoint.x - movePoint.x)) * 180 / Math.PI).toInt()
            .toFloat()

        // A jump over 45° is treated as the line crossing vertical, where atan flips sign, and is
        // replaced by a fixed 5° step. Example: lastAngle 88 and degrees -89 give -177, so mRotate
        // is 5.
        val mRotate = if (degrees - lastAngle > 45) {
            -5f
        } else if (degrees - lastAngle < -45) {
            5f
        } else {
            degrees - lastAngle
        }

        // lastAngle carries over to the next move event and is also saved by transform().
        lastAngle = degrees

        // 0 ~ 360
        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        // 旋转点
        if (abs((rotateAngle + mRotate) % 360) <= 2.5f) {// 0吸附效果
            rotateAngle = 0f
        } else if (abs((rotateAngle + mRotate) % 360 - 90) <= 2.5f) {// 90吸附效果
            rotateAngle = 90f
        } else if (abs((rotateAngle + mRotate) % 360 - 180) <= 2.5f) {// 180吸附效果
            rotateAngle = 180f
        } else if (abs((rotateAngle + mRotate) % 360 - 270) <= 2.5f) {// 270吸附效果
            rotateAngle = 270f
        } else {
            rotateAngle += mRotate
        }
    }

    // 缩小放大操作
    override fun scale(downPoint: PointF, movePoint: PointF) {
        // Zoom handle: both points are unrotated in place, then scaled by their distances from the
        // center.
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        //获取图层原始坐标
        EditorUtil.rotatePoint(downPoint, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(movePoint, centerX, centerY, -rotateAngle)

        // 计算开始的点与中点的距离
        val r1 = EditorUtil.pointToPoint(
            downPoint.x,
            downPoint.y,
            centerX,
            centerY
        )
        // 计算手指移动的点与中点的距离
        val r2 = EditorUtil.pointToPoint(
            movePoint.x,
            movePoint.y,
            centerX,
            centerY
        )
        // 三角函数缩放值 cos = 邻边/斜边
        val x = locationRect.height() / 2.0F
        // With x = height/2, cos = x/r1, and the value called sin is cos(acos(cos)) = x/r1, so
        // yScale = 2·(x/r1)·r2/height = r2/r1. Example: r1 200, r2 250 and height 300 give 1.25.
        val cos = x / r1
        val theta = acos(cos.toDouble()).toFloat()
        val sin = Math.cos(theta.toDouble()).toFloat()
        // 缩放的yScale
        var yScale = 2 * sin * r2 / locationRect.height()

        //设置最小缩放为80f
        val minSize = 80 / editorView.allScale
        // When r1 is below half the height, cos exceeds 1, acos returns NaN, and the factor falls
        // back to 1, so pressing closer to the center does not scale.
        if (yScale.isNaN() || locationRect.width() * yScale <= minSize || locationRect.height() * yScale <= minSize) {
            yScale = 1f
        }

        matrix.postScale(
            yScale,
            yScale,
            locationRect.centerX(),
            locationRect.centerY()
        )
        EditorUtil.scaleRect(
            locationRect,
            yScale
        )
        EditorUtil.scaleRect(
            imageRect,
            yScale
        )
    }

    // 定义关闭按钮和旋转按钮bitmap
    lateinit var flipBitmap: Bitmap
    /**
     * Decoded from mipmap resources in the init block for each layer instance, then drawn
     * stretched into the button Rects.
     */
    lateinit var closeBitmap: Bitmap
    lateinit var rotateBitmap: Bitmap
    lateinit var zoomBitmap: Bitmap

    /**
     * Recomputed on every drawControls; detectInRotateRect and detectInZoomRect read the centers
     * of rotateRect and zoomRect.
     */
    private val flipRect = Rect()
    private val closeRect = Rect()
    private val rotateRect = Rect()
    private val zoomRect = Rect()

    /**
     * 功能类型: 透视，默认
     */
    enum class Fun {
        // DEFAULT shows the location outline and buttons; IMAGE_PERSPECTIVE shows the
        // quadrilateral instead, as set by setCurrFun.
        DEFAULT,//默认
        IMAGE_PERSPECTIVE//图片透视
    }

    /**
     * Scratch rect shared by drawBackground and drawImage, so no RectF is created per frame.
     */
    private val roundRect : RectF = RectF()
    /**
     * Scratch point for hit tests, so the touch coordinates passed in are left unchanged, unlike
     * the gesture methods, which rotate their PointF arguments in place.
     */
    private val tempPoint = PointF(0F, 0F)

    /**
     * This block comes after every property initializer, so the paints and rects it touches
     * already exist; layerName must be assigned here because it has no initializer.
     */
    init {
        this.currFun = Fun.DEFAULT

        // The counter is shared on editorView, so it is incremented before the name is built, and
        // each name is also added to editorView.layerNames.
        editorView.layerIndex++
        layerName = "ImageLayer-${editorView.layerIndex}"
        editorView.layerNames.add(layerName)

        // 初始化画笔
        imagePaint.color = Color.WHITE
        imagePaint.isAntiAlias = true
        imagePaint.style = Paint.Style.FILL
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor

        // SRC_ATOP keeps the background bitmap only over the pixels already painted by the rounded
        // background.
        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        flipBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_flip)
        closeBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
        rotateBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    }
}
