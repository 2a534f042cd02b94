/*
 * Places one bitmap on the editor canvas with a matrix and lets the user move, scale, rotate, flip
 * and perspective-edit it. The matrix, locationRect (image bounds plus padding) and imageRect
 * (image bounds) are changed together so they stay aligned. init or init(pos) must run first to
 * set all three and the quadrilateral. Each draw passes locationRect to the quadrilateral, draws
 * the image clipped to the canvas, then draws the frame and corner icons. Hit tests unrotate the
 * touch point about the locationRect centre before comparing it with unrotated shapes, and
 * transform copies the state into ImageLayerData.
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
import com.sysalor.editor.view.editor.layer.data.ImageLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

/**
 * editorView supplies the canvas size, allScale (used to turn dp values into canvas units),
 * refresh, and the layer name counter; bitmap is recycled in release.
 */
class ImageLayer(var editorView: EditorView, override var bitmap: Bitmap) : Layer() {

    /**
     * The mode decides which overlay is shown: the location frame with icons in DEFAULT, the
     * quadrilateral in IMAGE_PERSPECTIVE.
     */
    enum class Fun {
        DEFAULT, IMAGE_PERSPECTIVE
    }

    /**
     * The field is assigned before the flags because both visibility setters read currFun; with
     * the old mode still stored, the flags would be forced the wrong way.
     */
    var currFun: Fun = Fun.DEFAULT
        set(value) {
            field = value
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                isShowLocation = false
                isShowQuadrilateral = true
            } else {
                isShowLocation = true
                isShowQuadrilateral = false
            }

            editorView.refresh()
        }

    /**
     * Set through setMaterialData; transform does not copy this or isVipMaterial into the saved
     * data.
     */
    var materialId = ""
    var isVipMaterial = false
    override var layerName: String = ""
    /**
     * Copied into ImageLayerData by transform.
     */
    override var layerType = 1
    /**
     * The setter keeps bgPaint in step, so the colour is never changed through bgPaint directly.
     */
    var bgColor = Color.WHITE
        set(value) {
            field = value
            bgPaint.color = value
        }

    var bgBitmap: Bitmap? = null
    /**
     * A fraction of the image's longer side, added on each side of imageRect to size locationRect.
     * Example: imageRect 200x100, margin 0.03, so max is 200 and the target is 212x112; with
     * locationRect at 200x100 the factors are 1.06 and 1.12.
     */
    var margin = 0.03f
        set(value) {
            field = value

            val max = Math.max(imageRect.height(), imageRect.width())

            // Each factor is the target size divided by the current locationRect size, so
            // assigning the same margin again sets the frame back to that target size.
            var scaleX = (imageRect.width() + field * max + field * max) / locationRect.width()
            var scaleY = (imageRect.height() + field * max + field * max) / locationRect.height()
            EditorUtil.scaleRect(locationRect, scaleX, scaleY)
        }

    // 透视模式下不显示定位框
    override var isShowLocation: Boolean = false
        set(value) {
            // In perspective mode any value is stored as false. Otherwise the quadrilateral is
            // cleared too. Neither setter calls back into the other in the branch it reaches, so
            // the pair never loops.
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = false
            } else {
                isShowQuadrilateral = false
                field = value
            }
        }

    // 仅在透视模式下显示四边形
    override var isShowQuadrilateral: Boolean = false
        set(value) {
            // Outside perspective mode the quadrilateral is always false. Inside it, showing or
            // hiding the quadrilateral also hides the location frame.
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                isShowLocation = false
                field = value
            } else {
                field = false
            }
        }

    /**
     * Starts at -1. BlendUtil.intToXfermode turns the value into blendPaint's xfermode, and
     * refresh makes the change visible at once.
     */
    override var blendMode = -1
        set(value) {
            field = value
            blendPaint.xfermode = BlendUtil.intToXfermode(value)

            editorView.refresh()
        }


    /**
     * Icon hit boxes for the unrotated layer, rebuilt on every drawLocation. detectInRotateRect
     * and detectInZoomRect read their centres, so those tests use the positions from the last
     * frame drawn.
     */
    private val leftBottomRect = Rect()
    private val leftTopRect = Rect()
    private val rightTopRect = Rect()
    private val rightBottomRect = Rect()

    private val bgPaint = Paint()
    private val srcAtopPaint = Paint()
    private val fillPaint = Paint()

    /**
     * Bitmap bounds in canvas units, unrotated and without the toolbox padding; locationRect is
     * this rect widened by that padding.
     */
    val imageRect = RectF()

    /**
     * All four icons are decoded once, when the layer is created.
     */
    private val flipBitmap: Bitmap =
        BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_flip)
    private val closeBitmap: Bitmap =
        BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
    private val rotateBitmap: Bitmap =
        BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
    private val zoomBitmap: Bitmap =
        BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)

    /**
     * In dp; init, init(pos) and updateCoordinateSystem convert it with dp2px and divide by
     * allScale before using it to pad locationRect.
     */
    override var toolBoxPadding = 0
    /**
     * Each new layer advances editorView.layerIndex, so names follow creation order, for example
     * the third layer made is "ImageLayer-3" if the counter started at 0.
     */
    init {
        editorView.apply {
            layerIndex++
            layerName = "ImageLayer-${layerIndex}"
            layerNames.add(layerName)
        }
        fillPaint.color = Color.WHITE
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL

        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor

        srcAtopPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The quadrilateral is updated before drawing so the icons in drawLocation sit on the current
     * corners.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }

        updateQuadrilateral()

        drawImage(canvas)
        drawLocation(canvas)
    }

    /**
     * Hands the pending perspectiveFlag and locationRect to the quadrilateral, then resets the
     * flag to -1 so that flag is used for one set call only.
     */
    fun updateQuadrilateral() {
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    fun drawLocation(canvas: Canvas) {
        // Two passes: a border drawn under rotation plus updateMatrix, then the icons in their own
        // saved layer under rotation only. Stroke width and corner radius are divided by allScale
        // to keep a fixed screen size at any zoom; for example 3px at allScale 2 gives 1.5.
        if (isShowLocation) {
            //绘制图层边框
            val save = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

            updateMatrix(canvas)

            // 绘制定位框
            val strokeWidth = DimenUtil.dp2px(editorView.context, 1f) / editorView.allScale
            locationPaint.strokeWidth = strokeWidth
            val cornerRadius =
                DimenUtil.dp2px(editorView.context, this.cornerRadius) / editorView.allScale
            canvas.drawRoundRect(locationRect, cornerRadius, cornerRadius, locationPaint)
            canvas.restoreToCount(save)

            //绘制其他控件
            val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            //单独暂存图层，最后再统一绘制，为了能获取到正确的画布大小，
            //用于控制边缘图形不会进入其他区域
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            // The icon size is 20dp divided by allScale and cut to an int, and each rect is
            // centred on its corner. Example: 60px at allScale 1.5 gives 40 with offset 20, so a
            // corner at (300,200) gives a rect from (280,180) to (320,220).
            val rectSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()
            val offset = (rectSize / 2).toFloat()
            leftTopRect.set(0, 0, rectSize, rectSize)
            leftTopRect.offsetTo(
                (quadrilateral.leftTopPoint.x - offset).toInt(),
                (quadrilateral.leftTopPoint.y - offset).toInt()
            )

            leftBottomRect.set(0, 0, rectSize, rectSize)
            leftBottomRect.offsetTo(
                (quadrilateral.leftBottomPoint.x - offset).toInt(),
                (quadrilateral.leftBottomPoint.y - offset).toInt()
            )

            rightBottomRect.set(0, 0, rectSize, rectSize)
            rightBottomRect.offsetTo(
                (quadrilateral.rightBottomPoint.x - offset).toInt(),
                (quadrilateral.rightBottomPoint.y - offset).toInt()
            )

            rightTopRect.set(0, 0, rectSize, rectSize)
            rightTopRect.offsetTo(
                (quadrilateral.rightTopPoint.x - offset).toInt(),
                (quadrilateral.rightTopPoint.y - offset).toInt()
            )

            // 画状态图标
            canvas.drawBitmap(closeBitmap, null, leftTopRect, null)
            // Close sits top-left, flip bottom-left, rotate top-right and zoom bottom-right; the
            // detectIn*Rect methods test these same corners.
            canvas.drawBitmap(flipBitmap, null, leftBottomRect, null)
            canvas.drawBitmap(rotateBitmap, null, rightTopRect, null)
            canvas.drawBitmap(zoomBitmap, null, rightBottomRect, null)

            canvas.restoreToCount(saveCount)
        }
    }

    fun drawImage(canvas: Canvas) {
        // The saved layer keeps the clip and rotation from leaking into later layers. Rotation
        // about the locationRect centre comes before the matrix, which holds the translation,
        // scale and flips.
        val saveLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        canvas.clipRect(
            0, 0,
            editorView.canvasWidth,
            editorView.canvasHeight
        ) //超出画布的部分不保存，不绘制。避免效果被取消了，但超出画布的部分仍会发生效果。因为导出的是在当前画布上面做的效果。
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.restoreToCount(saveLayer)
    }

    private val tempPoint = PointF(0f, 0f)

    /**
     * Adds to rotateAngle without wrapping it into 0..360, then redraws.
     */
    fun rotate(delDegrees: Float) {
        rotateAngle += delDegrees
        editorView.refresh()
    }

    /**
     * Moves the matrix and both rects by the same delta to keep them aligned. Unlike rotate, this
     * does not call refresh.
     */
    override fun translate(pointerOnePre: PointF, pointerOneNow: PointF) {
        val xOffset = pointerOneNow.x - pointerOnePre.x
        val yOffset = pointerOneNow.y - pointerOnePre.y

        matrix.postTranslate(xOffset, yOffset)
        locationRect.offset(xOffset, yOffset)
        imageRect.offset(xOffset, yOffset)
    }

    //元素放大缩小
    override fun scale(pointerOne: PointF, pointerOnNow: PointF) {
        // Both pointers are unrotated about the centre, so the distances below are measured in the
        // layer's own frame.
        val originX = locationRect.centerX()
        val originY = locationRect.centerY()
        //先把针对图层的坐标系转换到针对画布的坐标系
        EditorUtil.rotatePoint(pointerOne, originX, originY, -rotateAngle)
        EditorUtil.rotatePoint(pointerOnNow, originX, originY, -rotateAngle)
        val oldDistance = EditorUtil.pointToPoint(
            pointerOne.x,
            pointerOne.y,
            originX,
            originY
        )
        val nowDistance = EditorUtil.pointToPoint(
            pointerOnNow.x,
            pointerOnNow.y,
            originX,
            originY
        )
        // cos(acos(v)) gives back v = half height / oldDistance while v is in [-1,1], and NaN when
        // oldDistance is less than half the height.
        var oldDegree = Math.acos((locationRect.height() / 2f / oldDistance).toDouble()).toFloat()

        oldDegree = Math.cos(oldDegree.toDouble()).toFloat()

        // This works out to nowDistance / oldDistance. Example: a pointer moving from 100 to 120
        // away from the centre gives 1.2.
        var scaleFactor = oldDegree * nowDistance * 2 / locationRect.height()

        // The minimum size is 80 divided by allScale. Example: at allScale 2 the minimum is 40, so
        // a 50-wide rect with factor 0.7 (giving 35) is not scaled. A NaN factor is also replaced
        // by 1.
        val imageMinWidth = MIN_WIDTH / editorView.allScale
        if (scaleFactor.isNaN() || locationRect.width() * scaleFactor <= imageMinWidth || locationRect.height() * scaleFactor <= imageMinWidth) {
            scaleFactor = 1f
        }
        // The matrix and both rects get the same factor so the image, frame and image bounds stay
        // aligned.
        matrix.postScale(scaleFactor, scaleFactor, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, scaleFactor)
        EditorUtil.scaleRect(imageRect, scaleFactor)
    }

    /**
     * Changes only rotateAngle: the angle between the old and new pointer is found around the
     * centre by the law of cosines on squared lengths. The sign of the cross product in judge
     * gives the direction, positive meaning delAngle is added as is.
     */
    override fun rotateAndScale(pointerOne: PointF, pointerOnNow: PointF) {
        val originX = locationRect.centerX()
        val originY = locationRect.centerY()

        //先把针对图层的坐标系转换到针对画布的坐标系
        EditorUtil.rotatePoint(pointerOne, originX, originY, -rotateAngle)
        EditorUtil.rotatePoint(pointerOnNow, originX, originY, -rotateAngle)
        val originPoint = PointF(originX, originY)
        val lengthA =
            (pointerOne.x - originPoint.x) * (pointerOne.x - originPoint.x) + (pointerOne.y - originPoint.y) * (pointerOne.y - originPoint.y)
        val lengthB =
            (pointerOnNow.x - originPoint.x) * (pointerOnNow.x - originPoint.x) + (pointerOnNow.y - originPoint.y) * (pointerOnNow.y - originPoint.y)
        val lengthC =
            (pointerOnNow.x - pointerOne.x) * (pointerOnNow.x - pointerOne.x) + (pointerOnNow.y - pointerOne.y) * (pointerOnNow.y - pointerOne.y)
        val judge =
            (pointerOne.x - originPoint.x) * (pointerOnNow.y - originPoint.y) - (pointerOne.y - originPoint.y) * (pointerOnNow.x - originPoint.x)
        val direction = if (judge > 0) 1 else 0
        var cosDegree =
            (lengthA + lengthB - lengthC) / (2 * Math.sqrt(lengthA.toDouble()) * Math.sqrt(lengthB.toDouble()))
        // Float rounding can push the cosine just past ±1, and acos of such a value is NaN, so it
        // is clamped.
        if (cosDegree > 1) {
            cosDegree = 1.0
        } else if (cosDegree < -1) {
            cosDegree = -1.0
        }

        // This local value hides the property; the property is reached through this.rotateAngle
        // below.
        val rotateAngle = Math.toDegrees(Math.acos(cosDegree)).toFloat()
        val delAngle = if (direction == 0) -rotateAngle else rotateAngle

        // A negative angle is raised by 360 once, and the sum is snapped when within 2.5 degrees
        // of 0, 90, 180 or 270. Example: 88 plus 1 gives 89, which becomes 90; 0 minus 1 gives -1,
        // whose %360 is -1, so it becomes 0.
        if (this.rotateAngle < 0) {
            this.rotateAngle += 360f
        }

        //当角度很接近90的倍数时，自动向90的倍数靠
        if (Math.abs((this.rotateAngle + delAngle) % 360) <= 2.5f) {
            this.rotateAngle = 0f
        } else if (Math.abs((this.rotateAngle + delAngle) % 360 - 90) <= 2.5f) {
            this.rotateAngle = 90f
        } else if (Math.abs((this.rotateAngle + delAngle) % 360 - 180) <= 2.5f) {
            this.rotateAngle = 180f
        } else if (Math.abs((this.rotateAngle + delAngle) % 360 - 270) <= 2.5f) {
            this.rotateAngle = 270f
        } else {
            this.rotateAngle += delAngle
        }
    }

    /**
     * The scale factor comes from the caller and uses the same minimum-size check as scale. The
     * angle comes from the slope between the two pointers.
     */
    override fun rotateAndScale(pointerTwo: PointF, pointerTwoNow: PointF, scaleFactor: Float) {
        val imageMinWidth = MIN_WIDTH / editorView.allScale

        if (scaleFactor.isNaN() || locationRect.width() * scaleFactor <= imageMinWidth || locationRect.height() * scaleFactor <= imageMinWidth) {
            matrix.postScale(1f, 1f, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, 1f)
        } else {
            matrix.postScale(scaleFactor, scaleFactor, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, scaleFactor)
            EditorUtil.scaleRect(imageRect, scaleFactor)
        }

        //获取倾斜角度
        val oddValues = pointerTwo.x - pointerTwoNow.x

        //正切定理
        var angle = (Math.atan((pointerTwo.y - pointerTwoNow.y).toDouble() / oddValues) * 180 / Math.PI).toInt()
            .toFloat()

        // A jump of more than 45 degrees between calls, such as atan going from +89 to -89 as the
        // line passes vertical, gives -178 here. Such a jump is replaced by a fixed 5-degree step
        // the other way.
        var delAngle = angle - lastAngle
        if (delAngle > 45) {
            delAngle = -5f
        } else if (delAngle < -45) {
            delAngle = 5f
        }
        lastAngle = angle

        // Same raising of negative angles and 2.5-degree snapping to right angles as the
        // two-argument version.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }

        //当角度很接近90的倍数时，自动向90的倍数靠
        if (Math.abs((rotateAngle + delAngle) % 360) <= 2.5f) {
            rotateAngle = 0f
        } else if (Math.abs((rotateAngle + delAngle) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (Math.abs((rotateAngle + delAngle) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (Math.abs((rotateAngle + delAngle) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += delAngle
        }
    }

    /**
     * Negates flipScale[0] and mirrors the matrix horizontally about the frame centre. The stored
     * sign lets updateCoordinateSystem apply the flip again after it resets the matrix.
     */
    override fun flip() {
        flipScale[0] *= -1f
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Only the matrix changes here; flipScale and both rects are left as they are.
     */
    fun flip(scaleX: Float, scaleY: Float) {
        matrix.postScale(scaleX, scaleY, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Needs a control point chosen earlier by detectInControlPoint. The unrotated move delta is
     * passed to the quadrilateral to move that point.
     */
    override fun changePerspective(pointerOnePre: PointF, pointerOneNow: PointF) {
        val originX = locationRect.centerX()
        val originY = locationRect.centerY()
        //先把针对图层的坐标系转换到针对画布的坐标系
        EditorUtil.rotatePoint(pointerOnePre, originX, originY, -rotateAngle)
        EditorUtil.rotatePoint(pointerOneNow, originX, originY, -rotateAngle)
        quadrilateral.updateSelectControlPoint(pointerOneNow.x - pointerOnePre.x, pointerOneNow.y - pointerOnePre.y);
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        // Kotlin maps this index assignment onto PointF.set(x, y), so both coordinates are
        // written. tempPoint is shared by every hit test and overwritten by each.
        tempPoint[x] = y
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    /**
     * True when the unrotated touch is within 40/allScale of the rotate icon's centre, for example
     * 20 canvas units at allScale 2. Always false while the frame is hidden.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint[x] = y
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            rightTopRect.centerX().toFloat(),
            rightTopRect.centerY().toFloat()
        ) <= 40 / editorView.allScale
    }

    /**
     * Same radius test as the rotate icon, against the zoom icon at the bottom-right corner.
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint[x] = y
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            rightBottomRect.centerX().toFloat(),
            rightBottomRect.centerY().toFloat()
        ) <= 40 / editorView.allScale
    }

    /**
     * Tests the quadrilateral, not locationRect, so the result matches detectInQuadrilateral.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        //判断是否点在定位框内
        tempPoint[x] = y
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    /**
     * Measures to the top-left quadrilateral corner itself, which is the close icon's centre up to
     * the int cut in drawLocation.
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint[x] = y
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
        ) <= 40 / editorView.allScale
    }

    /**
     * Same radius test against the bottom-left corner, where the flip icon is drawn.
     */
    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint[x] = y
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
        ) <= 40 / editorView.allScale
    }

    /**
     * Besides returning the index from inControlPoint, this selects that point, so later
     * changePerspective calls move it.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint[x] = y
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        val controlLocation = quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.allScale)
        quadrilateral.selectControlPoint(controlLocation)
        return controlLocation
    }

    /**
     * In canvas units at allScale 1; the size checks divide it by allScale.
     */
    private val MIN_WIDTH = 80

    /**
     * Raises the layer to the top and shows the frame; in perspective mode the setter keeps the
     * frame hidden anyway.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    fun setMaterialData(id: String, vipMaterial: Boolean) {
        this.materialId = id
        this.isVipMaterial = vipMaterial
    }


    /**
     * Centres the image at a width of canvas/3.5, keeping the bitmap's aspect ratio; rotateAngle
     * is not reset here. Example: canvas 1050x1400 and bitmap 400x200 give 300x150 at (375,625).
     * The translation followed by a scale about (tx,ty) keeps the bitmap origin at that point and
     * scales it by 0.75.
     */
    override fun init(): ImageLayer {
        matrix.reset()

        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()

        val imageWidth: Float = canvasWidth / 3.5f
        val imageHeight = 1.0f * bitmap.height * (imageWidth / bitmap.width)
        val tx = (canvasWidth - imageWidth) / 2f
        val ty = (canvasHeight - imageHeight) / 2f
        matrix.postTranslate(tx, ty)
        matrix.postScale(
            imageWidth / bitmap.width,
            imageHeight / bitmap.height,
            tx,
            ty
        )

        val offset =
            DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            tx - offset,
            ty - offset, tx + imageWidth + offset,
            ty + imageHeight + offset
        )
        imageRect.set(
            tx,
            ty,
            tx + imageWidth,
            ty + imageHeight
        )

        quadrilateral.set(perspectiveFlag, locationRect)

        perspectiveFlag = -1

        return this
    }

    /**
     * pos % 5 picks a preset: centred with no rotation, top-left, top-right, bottom-left or
     * bottom-right, each smaller and tilted. A negative pos keeps its sign under %, matches no
     * branch, and leaves tx and ty at 0 with the matrix reset.
     */
    fun init(pos: Int): ImageLayer {
        matrix.reset()

        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()

        var imageWidth: Float = canvasWidth / 3.5f
        var imageHeight = 1.0f * bitmap.height * (imageWidth / bitmap.width)

        val index = pos % 5
        var tx = 0f
        var ty = 0f
        when (index) {
            0 -> {
                tx = (canvasWidth - imageWidth) / 2f
                ty = (canvasHeight - imageHeight) / 2f
                matrix.postTranslate(tx, ty)
                matrix.postScale(
                    imageWidth / bitmap.width,
                    imageHeight / bitmap.height,
                    tx,
                    ty
                )
                rotateAngle = 0f
            }

            1 -> {
                imageWidth *= 0.5f
                imageHeight *= 0.5f
                tx = imageWidth * 0.5f
                ty = tx
                matrix.postTranslate(tx, ty)
                matrix.postScale(
                    imageWidth / bitmap.width,
                    imageHeight / bitmap.height,
                    tx,
                    ty
                )
                rotateAngle = -10f

            }

            2 -> {
                imageWidth *= 0.7f
                imageHeight *= 0.7f

                // Example: canvas width 1050 gives a width of 300 × 0.7 = 210, so tx = 1050 − 315
                // = 735 and ty = 105, leaving a half-width gap at the right.
                tx = canvasWidth - 1.5f * imageWidth
                ty = imageWidth * 0.5f

                matrix.postTranslate(tx, ty)
                matrix.postScale(
                    imageWidth / bitmap.width,
                    imageHeight / bitmap.height,
                    tx,
                    ty
                )
                rotateAngle = 5f

            }

            3 -> {
                imageWidth *= 0.6f
                imageHeight *= 0.6f

                tx = imageWidth * 0.5f
                ty = canvasHeight - 1.5f * imageHeight

                matrix.postTranslate(tx, ty)
                matrix.postScale(
                    imageWidth / bitmap.width,
                    imageHeight / bitmap.height,
                    tx,
                    ty
                )
                rotateAngle = 15f

            }

            4 -> {
                imageWidth *= 0.5f
                imageHeight *= 0.5f

                tx = canvasWidth - 1.5f * imageWidth
                ty = canvasHeight - 1.5f * imageHeight

                matrix.postTranslate(tx, ty)
                matrix.postScale(
                    imageWidth / bitmap.width,
                    imageHeight / bitmap.height,
                    tx,
                    ty
                )
                rotateAngle = -6f
            }
        }


        val offset =
            DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            tx - offset,
            ty - offset,
            tx + imageWidth + offset,
            ty + imageHeight + offset
        )
        imageRect.set(
            tx,
            ty,
            tx + imageWidth,
            ty + imageHeight
        )

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        return this
    }

    /**
     * Re-runs the default init, so the matrix is reset and earlier moves, scales and flips give
     * way to the centred default placement.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        init()
    }


    /**
     * Recycles only the image and background bitmaps, not the icons; the layer cannot be drawn
     * after this.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(bgBitmap)
    }

    /**
     * Takes a copy rather than sharing: flipScale gets a new array, the matrix becomes an array,
     * and the rects and quadrilateral are copied with set. Mode, material fields and bitmaps are
     * left out.
     */
    override fun transform(): LayerData {
        val imageLayer = ImageLayerData()
        imageLayer.layerName = layerName
        imageLayer.layerType = layerType
        imageLayer.pickedColor = pickedColor
        imageLayer.margin = margin
        imageLayer.blendMode = blendMode
        imageLayer.rotateAngle = rotateAngle
        imageLayer.lastAngle = lastAngle
        imageLayer.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        imageLayer.matrix = MatrixUtil.matrixToArray(matrix)
        imageLayer.locationRect.set(locationRect)
        imageLayer.imageRect.set(imageRect)
        imageLayer.perspectiveFlag = perspectiveFlag
        imageLayer.quadrilateral.set(quadrilateral)
        imageLayer.enableSort = enableSort
        imageLayer.bgColor = bgColor
        return imageLayer
    }

    /**
     * Keeps the frame centre at the same fraction of the canvas and rebuilds the matrix. Example:
     * centre (500,250) on a 1000x1000 canvas is (0.5,0.25), which becomes (400,200) on 800x800.
     * The width becomes imageRect width × ratio / allScale, and rotation is kept.
     */
    override fun updateCoordinateSystem(oldCanvasWidth: Float, oldCanvasHeight: Float, ratio: Float) {
        val centerX = locationRect.centerX() / oldCanvasWidth

        val centerY = locationRect.centerY() / oldCanvasHeight

        val nowWidth: Float = imageRect.width() * ratio

        matrix.reset()

        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()

        val imageWidth: Float = nowWidth / editorView.allScale
        val imageHeight = bitmap.height * imageWidth / bitmap.width

        // Scaling about the origin and then translating gives the same placement as init's
        // translate-then-scale-about-(tx,ty).
        matrix.postScale(
            imageWidth / bitmap.width,
            imageHeight / bitmap.height,
            0f,
            0f
        )

        val tx = canvasWidth * centerX - imageWidth / 2f
        val ty = canvasHeight * centerY - imageHeight / 2f
        matrix.postTranslate(tx, ty)

        val offset =
            DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            tx - offset,
            ty - offset, tx + imageWidth + offset,
            ty + imageHeight + offset
        )

        //翻转矩阵
        matrix.postScale(
            flipScale[0],
            flipScale[1],
            locationRect.centerX(),
            locationRect.centerY()
        )

        imageRect.set(
            tx,
            ty,
            tx + imageWidth,
            ty + imageHeight
        )

        quadrilateral.set(perspectiveFlag, locationRect)
        // The quadrilateral is set from the padded frame. The margin self-assignment that follows
        // runs the margin setter, which resizes locationRect from imageRect; the quadrilateral
        // picks up that size on the next draw.
        perspectiveFlag = -1

        //更新当前图层的margin

        this.margin = margin
    }

    /**
     * In dp, converted in drawLocation; 0 gives square frame corners.
     */
    var cornerRadius = 0f

}
