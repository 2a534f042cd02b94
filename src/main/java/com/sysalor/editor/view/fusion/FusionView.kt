/*
 * Composites a material image over a base bitmap through a blend mode, an alpha layer and an
 * editable mask, and places an optional shape mask on top. Touch gestures move, rotate and scale
 * the material or the shape. All drawing happens in bitmap coordinates: onDraw translates by
 * allTranX/allTranY and scales by allScale, and toX/toY map touches back the same way.
 * onTouchEvent routes each event by currentFun to one of several TouchDetector instances, each
 * built with a listener that receives this view. mtMatrix, mtRect and rotationAngle place the
 * material; shapeMatrix, shapeRect and shapeRotateAngle place the shape; shapeToMask burns the
 * shape into maskBitmap. save renders the same layers into a new bitmap the size of the base.
 */
package com.sysalor.editor.view.fusion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.fusion.gesture.OnEraserTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnMoveTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnRestoreTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnShapeTouchGestureListener
import com.sysalor.editor.view.fusion.gesture.OnTouchGestureListener
import com.sysalor.editor.view.fusion.util.FusionUtil
import com.brarazo.gles.gesture.ITouchDetector
import com.brarazo.gles.gesture.TouchDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Implements CoroutineScope on the main dispatcher, so delayed UI work such as the indicator timer
 * runs on the UI thread and ends with the view's job.
 */
class FusionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr
), LifecycleObserver,
    CoroutineScope {
    companion object {
        /**
         * setScale clamps the user zoom to these same bounds, which it writes there as literals.
         */
        const val MIN_SCALE = 0.2f
        const val MAX_SCALE = 10.0f
    }

    /**
     * Size of the bitmap given to the bitmap constructor. fitCenter, the shape placement and
     * drawMaterialMask's clip all read it, and updateBitmap leaves it unchanged.
     */
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0
    /**
     * A mutable ARGB_8888 copy of the constructor's bitmap. drawOriginal shows it when
     * isJustDrawOriginal is set, and setMaterialBitmap sizes the material against it.
     */
    lateinit var sourceBitmap: Bitmap
        private set
    /**
     * Working base image that drawContent draws first. updateBitmap swaps it, and save uses its
     * size for the output.
     */
    private lateinit var bitmap: Bitmap
    /**
     * A SupervisorJob, so one failing child coroutine does not cancel the others.
     * onDetachedFromWindow cancels it, after which anything launched in this scope is cancelled at
     * once.
     */
    private val job: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Selects which detector onTouchEvent uses and whether toY applies eraserOffset. Every
     * assignment redraws.
     */
    var currentFun = Fun.DEFAULT
        set(value) {
            field = value
            refresh()
        }

    /**
     * Null until setMaterialBitmap is called; while it is null, drawContent and drawMaterialMask
     * draw no material.
     */
    private var materialBitmap: Bitmap? = null
    /**
     * Same size as the material and in its pixel space. Because drawMaterialMask draws it with
     * DST_OUT, its opaque pixels hide the material. maskCanvas draws into it.
     */
    private lateinit var maskBitmap: Bitmap
    /**
     * The shape being placed. Null means there is no shape, which hides the shape frame and stops
     * drawShapeMask.
     */
    private var shapeMaskBitmap: Bitmap? = null

    /**
     * Maps shape pixels to bitmap coordinates before the shapeRotateAngle turn. shapeRect is kept
     * as this matrix's image of the shape bounds, so the hit tests and the frame follow it.
     */
    var shapeMatrix = Matrix()
    var shapeRect = RectF()
    var shapePaint = Paint()
    var mtPaint = Paint()
    /**
     * Icon rectangles are filled in while drawing. The material handle hit tests read rotateRect
     * and zoomRect, so those are only current after a frame drawn with the indicator shown.
     */
    private val closeRect = Rect()
    private val rotateRect = Rect()
    private val zoomRect = Rect()
    private val shapeRotateRect = Rect()
    private val shapeZoomRect = Rect()
    private var closeIcon: Bitmap
    private var zoomIcon: Bitmap
    private var rotateIcon: Bitmap
    /**
     * setMaterialBitmap binds this canvas to maskBitmap; until then it has no bitmap to draw into.
     */
    val maskCanvas = Canvas()
    /**
     * Holds the scale and translation of material pixels into bitmap coordinates. Rotation is kept
     * apart in rotationAngle and applied around mtRect's centre when drawing.
     */
    var mtMatrix = Matrix()
    /**
     * Paint of the outer layer in drawContent. It carries the blend-mode xfermode, plus either the
     * colour matrix (in MULTIPLY mode) or the blend alpha, as set by setBlendPaintAlpha.
     */
    private val blendPaint = Paint()
    /**
     * Paint of the inner layer that holds the masked material and the shape; its alpha follows
     * alphaSize.
     */
    private val alphaPaint = Paint()
    private val maskPaint = Paint()
    private val brushPaint = Paint()

    /**
     * Added to the 40 px base radius of the brush cursor in ERASER mode.
     */
    var maskEraserBrushSize = 0f
        set(value) {
            field = value
            refresh()
        }
    var maskRestoreBrushSize = 0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * Blur radius of the cursor's BlurMaskFilter in ERASER mode; 0 turns the filter off.
     */
    var maskEraserFeatherSize = 20f
        set(value) {
            field = value
            refresh()
        }
    var maskRestoreFeatherSize = 20f
        set(value) {
            field = value
            refresh()
        }

    /**
     * Cursor alpha in the range 0 to 255, truncated to Int when drawn. Unlike the sizes, changing
     * these does not redraw.
     */
    var maskEraserAlphaSize = 255f
    var maskRestoreAlphaSize = 255f
    /**
     * Alpha of the layer holding the material and the shape; 204 of 255 is 80 percent.
     */
    var alphaSize = 204f
        set(value) {
            field = value
            alphaPaint.alpha = value.toInt()
            refresh()
        }

    /**
     * toY subtracts this from the touch Y outside the shape functions, so the mapped point sits
     * that many screen pixels above the finger.
     */
    var eraserOffset = 0f
        set(value) {
            field = value
            refresh()
        }
    var restoreOffset = 0f
        set(value) {
            field = value
            refresh()
        }

    var isShowTouch = false
        set(value) {
            field = value
            refresh()
        }
    /**
     * Set on every touch event: false while two or more pointers are down.
     */
    var isEditMode = true
    /**
     * When true, drawAll shows only sourceBitmap and skips the content, frames, handles and
     * cursor.
     */
    var isJustDrawOriginal = false
    /**
     * Lets onSizeChanged run fitCenter only the first time.
     */
    private var sizeInitialized = false

    /**
     * fitScale fits the bitmap inside the view. centerWidth and centerHeight are the fitted size
     * at user scale 1, and baseOffsetX/Y centre it in the view.
     */
    private var fitScale: Float = 1f
    var centerWidth: Float = 0f
        private set
    var centerHeight: Float = 0f
        private set
    private var baseOffsetX: Float = 0f
    private var baseOffsetY: Float = 0f

    /**
     * The blend mode last set. drawMultiply and setBlendPaintAlpha branch on whether it is
     * MULTIPLY.
     */
    var currentMode: PorterDuff.Mode? = null
    private var indicatorPaint = Paint()
    private val borderPaint = Paint()

    enum class Fun {
        DEFAULT, MOVE, ERASER, RESTORE, ROTATE, ZOOM, SHAPE_DELETE, SHAPE_ZOOM, SHAPE_ROTATE, SHAPE_MOVE
    }

    /**
     * User zoom applied on top of fitScale. It is changed only through setScale.
     */
    var scale = 1f
        private set
    private var userTranslationY: Float = 0f
    private var userTranslationX: Float = 0f

    /**
     * Lookup table for onTouchEvent. All four SHAPE_ functions share one detector, while DEFAULT,
     * ROTATE and ZOOM have no entry.
     */
    private val touchDetectors = HashMap<Fun, ITouchDetector>()

    private lateinit var defaultTouchDetector: TouchDetector
    private lateinit var moveTouchDetector: TouchDetector
    private lateinit var eraserTouchDetector: TouchDetector
    private lateinit var restoreTouchDetector: TouchDetector
    private lateinit var shapeTouchDetector: TouchDetector
    var longPress = MutableLiveData<Boolean>()
    private val mtRect = RectF()
    private val rotateHandleRect = RectF()
    /**
     * Material rotation in degrees about mtRect's centre. The rotate methods snap it to 0, 90, 180
     * or 270 when it comes within 2.5 degrees of one of them.
     */
    private var rotationAngle = 0f
    var shapeRotateAngle = 0f
    /**
     * The atan angle from the previous rotateAndScale call, so each call applies only the change
     * since then.
     */
    private var lastRotateAngle: Float = 0f
    var isReversed = false
    var isShowMode = false
    /**
     * Shows the material handles. When false, drawRotateHandles draws nothing and both material
     * handle hit tests return false.
     */
    var indicator = false
    private var indicatorJob: Job? = null
    /**
     * Multiplier on the 50 dp radius of the handle circle; it grows and shrinks with the material.
     */
    private var handleScale = 1f
    /**
     * Reused by getBound, which returns this same RectF on every call.
     */
    private val boundRect = RectF()
    private val boundPoint = PointF()
    var touching = false

    private var blendAlpha: Int = 255

    /**
     * A row-major 4x5 colour matrix that starts as the identity. setBlendPaintAlpha overwrites the
     * diagonal, the offsets and the alpha row.
     */
    private val colorMatrixValues = floatArrayOf(
        1f, 0f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f, 0f,
        0f, 0f, 1f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f
    )
    private val colorMatrix = ColorMatrix(colorMatrixValues)

    /**
     * Scratch point that every hit test overwrites.
     */
    var pointF = PointF()


    /**
     * The lateinit bitmaps, the sizes and the touch detectors are assigned only here. This runs
     * after the property initialisers and the init block.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height

        initTouchDetectors(context)
        borderPaint.color = Color.parseColor("#9900B5FF")
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = 2f

        blendPaint.isAntiAlias = true
        blendPaint.isDither = true
        maskPaint.isAntiAlias = true
        maskPaint.isDither = true
        // DST_OUT keeps the destination only where the mask is transparent, so painted mask pixels
        // cut holes in the material.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        brushPaint.isAntiAlias = true
        brushPaint.style = Paint.Style.FILL
        brushPaint.strokeJoin = Paint.Join.ROUND
        brushPaint.strokeCap = Paint.Cap.ROUND
        brushPaint.color = Color.parseColor("#0095D2")
        shapePaint.apply {
            xfermode = BlendUtil.intToXfermode(8)
        }
        mtPaint.apply {
            color = Color.parseColor("#0095D2")
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        indicatorPaint.apply {
            style = Paint.Style.STROKE
            color = Color.parseColor("#0095D2")
        }
    }

    /**
     * Runs during the primary constructor, so the icons exist whichever constructor is used.
     */
    init {
        closeIcon =
            BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_close)
        zoomIcon =
            BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_zoom)
        rotateIcon =
            BitmapFactory.decodeResource(context.resources, R.mipmap.e_ic_layer_rotate)
    }

    /**
     * The bitmap-to-screen mapping that onDraw uses: screenX = x * allScale + allTranX, and
     * likewise for Y.
     */
    val allScale: Float
        get() = fitScale * scale

    val allTranX: Float
        get() = baseOffsetX + userTranslationX

    val allTranY: Float
        get() = baseOffsetY + userTranslationY

    /**
     * Picks the larger of the two bitmap-to-view ratios, so the whole bitmap fits. Example: a
     * 2000x1000 bitmap in a 1000x1000 view gives mx 2 and my 1, so fitScale is 0.5, the fitted
     * size is 1000x500 and baseOffsetY is 250. It needs a view of nonzero size.
     */
    fun fitCenter() {
        val bw = bitmapWidth
        val bh = bitmapHeight
        val mx = 1f * bw / width
        val my = 1f * bh / height

        fitScale = if (mx > my) {
            1 / mx
        } else {
            1 / my
        }

        if (mx > my) {
            centerWidth = width.toFloat()
            centerHeight = bh * fitScale
        } else {
            centerHeight = height.toFloat()
            centerWidth = bw * fitScale
        }

        baseOffsetX = (width - centerWidth) / 2f
        baseOffsetY = (height - centerHeight) / 2f
    }

    /**
     * Replaces the material, gives it a new transparent mask of the same size, resets its
     * rotation, and places it so it covers the base. The width is matched first, then both sides
     * grow if the height falls short. Example: a 1000x800 base and a 500x250 material give
     * 1000x500, which is scaled by 1.6 to 1600x800 and centred with tx -300 and ty 0.
     */
    fun setMaterialBitmap(materialBitmap: Bitmap) {
        this.materialBitmap = materialBitmap
        maskBitmap = Bitmap.createBitmap(
            materialBitmap.width,
            materialBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // Rebinds maskCanvas to the new mask, so earlier mask edits do not carry over to the new
        // material.
        maskCanvas.setBitmap(maskBitmap)
        maskCanvas.drawColor(Color.TRANSPARENT)

        mtMatrix.reset()
        rotationAngle = 0f
        // Also resets the atan reference, so the first rotateAndScale after this measures its
        // change from 0.
        lastRotateAngle = rotationAngle
        val mw = materialBitmap.width
        val mh = materialBitmap.height
        val bw = sourceBitmap.width
        val bh = sourceBitmap.height

        var sw: Float = 1.0f * bw
        var sh: Float = 1.0f * sw * mh / mw
        if (sh < bh) {
            val scale = 1.0f * bh / sh
            sw *= scale
            sh *= scale
        }
        mtMatrix.postScale(sw / mw, sh / mh)
        // mtRect follows the same scale and translation as mtMatrix; the two must stay in step.
        mtRect.set(0f, 0f, sw, sh)

        val tx = (bw - sw) / 2f
        val ty = (bh - sh) / 2f
        mtMatrix.postTranslate(tx, ty)
        mtRect.offset(tx, ty)
        refresh()
    }

    fun concatMtRect(canvas: Canvas) {
        val original = floatArrayOf(
            mtRect.left, mtRect.top,
            mtRect.right, mtRect.top,
            mtRect.right, mtRect.bottom,
            mtRect.left, mtRect.bottom
        )
        val new = floatArrayOf(
            mtRect.left, mtRect.top,
            mtRect.right, mtRect.top,
            mtRect.right, mtRect.bottom,
            mtRect.left, mtRect.bottom
        )
        val matrix = Matrix()
        val inverse = Matrix()
        matrix.setPolyToPoly(original, 0, new, 0, 4)
        matrix.invert(inverse)
        canvas.concat(inverse)
    }

    /**
     * Used when a new shape replaces an existing one. It keeps shapeRect's width and centre and
     * takes the height from the new bitmap's aspect ratio. Example: a rect 300 wide and a 100x50
     * bitmap give 300x150 around the old centre. shapeRotateAngle is left as it was.
     */
    fun fitShapeToRect(shapeBitmap: Bitmap) {
        val cx = 1f * shapeRect.centerX() / bitmapWidth
        val cy = 1f * shapeRect.centerY() / bitmapHeight
        val targetW = shapeRect.width()
        shapeMatrix.reset()

        val targetH = 1f * targetW * shapeBitmap.height / shapeBitmap.width

        shapeMatrix.postScale(
            targetW / shapeBitmap.width,
            targetH / shapeBitmap.height,
            0f,
            0f
        )

        val tx = bitmapWidth * cx - targetW / 2
        val ty = bitmapHeight * cy - targetH / 2
        shapeMatrix.postTranslate(tx, ty)
        shapeRect.set(tx, ty, tx + targetW, ty + targetH)
    }

    /**
     * Makes the material visible only where the given bitmap is opaque. The mask is filled white,
     * DST_OUT then removes mask wherever the given bitmap has alpha, and the white that remains
     * hides the material. The bitmap is drawn at the mask origin with no scaling, so it is
     * expected at the material's pixel size.
     */
    fun auto(maskBitmap: Bitmap) {
        val autoPaint = Paint()
        autoPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        maskCanvas.drawColor(Color.WHITE)
        maskCanvas.drawBitmap(maskBitmap, 0f, 0f, autoPaint)
        refresh()
    }

    fun clearShapeMask() {
        shapeMaskBitmap = null
        refresh()
    }

    fun closeIndicator() {
        // Runs in the view's scope, so detaching cancels it. Each call restarts the 3 s timer.
        indicatorJob?.cancel()
        indicatorJob = launch {
            delay(3000)
            indicator = false
            refresh()
        }
    }

    /**
     * x and y are in bitmap coordinates. The touch is turned back by -rotationAngle around the
     * centre of the handle square, which is mtRect's centre, and compared with the rotate icon's
     * centre from the last drawRotateHandles. The 15 dp radius is divided by allScale, so the
     * touch target keeps its screen size.
     */
    fun isInMtRotateHandle(x: Float, y: Float): Boolean {
        if (!indicator) {
            return false
        }
        pointF.set(x, y)
        EditorUtil.rotatePoint(
            pointF,
            rotateHandleRect.centerX(),
            rotateHandleRect.centerY(),
            -rotationAngle
        )
        val sensor: Float = DimenUtil.dp2px(context,15) / allScale
        return EditorUtil.pointToPoint(
            pointF.x, pointF.y,
            rotateRect.centerX().toFloat(),
            rotateRect.centerY().toFloat()
        ) <= sensor
    }

    /**
     * Applies the same unrotate-and-distance test against shapeRect's top-left corner, where
     * drawShapeFrame puts the close icon.
     */
    fun isInShapeDeleteHandle(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(
            pointF,
            shapeRect.centerX(),
            shapeRect.centerY(),
            -shapeRotateAngle
        )
        val sensor  = DimenUtil.dp2px(context,15) / allScale
        return EditorUtil.pointToPoint(
            pointF.x, pointF.y,
            shapeRect.left,
            shapeRect.top
        ) <= sensor
    }

    /**
     * Returns the screen rectangle of the displayed bitmap. Its origin is the bitmap origin mapped
     * by toTouchX/toTouchY, and its size is the fitted size times the user scale.
     */
    fun getBound(): RectF {
        val w = centerWidth * scale
        val h = centerHeight * scale
        boundPoint.x = toTouchX(0f)
        boundPoint.y = toTouchY(0f)
        rotatePoint(
            boundPoint,
            0f,
            boundPoint.x,
            boundPoint.y,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        boundRect.set(boundPoint.x, boundPoint.y, boundPoint.x + w, boundPoint.y + h)
        return boundRect
    }

    /**
     * Returns the user pan rather than the View property. The setters below do not call super, so
     * only the drawing moves, never the view itself.
     */
    override fun getTranslationX(): Float = userTranslationX

    override fun getTranslationY(): Float = userTranslationY

    /**
     * The touch is unrotated around the shape's centre, so a plain contains test on shapeRect
     * matches the rotated frame.
     */
    fun isInShapeBody(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(
            pointF,
            shapeRect.centerX(),
            shapeRect.centerY(),
            -shapeRotateAngle
        )

        return shapeRect.contains(pointF.x, pointF.y)
    }

    /**
     * Tests distance to shapeRect's top-right corner, where the shape's rotate icon is drawn.
     */
    fun isInShapeRotateHandle(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(
            pointF,
            shapeRect.centerX(),
            shapeRect.centerY(),
            -shapeRotateAngle
        )
        val sensor = DimenUtil.dp2px(context,15) / allScale
        return EditorUtil.pointToPoint(
            pointF.x, pointF.y,
            shapeRect.right,
            shapeRect.top
        ) <= sensor
    }

    /**
     * Tests distance to shapeRect's bottom-right corner, where the shape's zoom icon is drawn.
     */
    fun isInShapeZoomHandle(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(
            pointF,
            shapeRect.centerX(),
            shapeRect.centerY(),
            -shapeRotateAngle
        )
        val sensor = DimenUtil.dp2px(context,15) / allScale
        return EditorUtil.pointToPoint(
            pointF.x,
            pointF.y,
            shapeRect.right,
            shapeRect.bottom
        ) <= sensor
    }

    /**
     * Works like isInMtRotateHandle, but measures against the centre of zoomRect.
     */
    fun isInMtZoomHandle(x: Float, y: Float): Boolean {
        if (!indicator) {
            return false
        }
        pointF.set(x, y)
        EditorUtil.rotatePoint(
            pointF,
            rotateHandleRect.centerX(),
            rotateHandleRect.centerY(),
            -rotationAngle
        )
        val sensor = DimenUtil.dp2px(context,15) / allScale
        return EditorUtil.pointToPoint(
            pointF.x, pointF.y,
            zoomRect.centerX().toFloat(),
            zoomRect.centerY().toFloat()
        ) <= sensor
    }

    /**
     * Drawing order is original, base with material, shape frame, material handles, then brush
     * cursor. onDraw and save both share it.
     */
    fun drawAll(canvas: Canvas) {
        drawOriginal(canvas)
        if (isJustDrawOriginal) return
        drawContent(canvas)
        drawShapeFrame(canvas)
        drawRotateHandles(canvas)
        drawBrushCursor(canvas)
    }

    /**
     * The outer layer uses blendPaint, so the whole composed material blends onto the base when
     * the layer is restored. The inner layer applies alphaPaint's opacity to the material and
     * shape together before that. Restoring count2 before count keeps the layers nested.
     */
    fun drawContent(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // Without a material, only the base bitmap is drawn.
        materialBitmap ?: return
        val count =
            canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)

        drawMultiply(canvas)
        val count2 = canvas.saveLayer(null, alphaPaint, Canvas.ALL_SAVE_FLAG)
        drawMaterialMask(canvas)
        drawShapeMask(canvas)
        canvas.restoreToCount(count2)

        canvas.restoreToCount(count)
    }

    /**
     * Sizes are in dp divided by allScale, so they keep their screen size at any zoom. It also
     * records rotateHandleRect, the bounding square of the outer circle, and places the icon rects
     * on its top-right (rotate) and bottom-right (zoom) corners; the hit tests read these later.
     * Example: 50 dp at 3 px per dp with allScale 0.5 gives an outer radius of 300 bitmap units
     * when handleScale is 1.
     */
    fun drawRotateHandles(canvas: Canvas) {
        if (!indicator) return
        val count = canvas.save()
        canvas.rotate(rotationAngle, mtRect.centerX(), mtRect.centerY())
        concatMtRect(canvas)
        val cx = mtRect.centerX()
        val cy = mtRect.centerY()

        val radiusCenter = 1f * DimenUtil.dp2px(context,8f) / allScale
        val radius = 1f * DimenUtil.dp2px(context,50f) / allScale
        val width = DimenUtil.dp2px(context,5f) / allScale
        indicatorPaint.strokeWidth = width
        canvas.drawCircle(
            cx,
            cy,
            radius * handleScale,
            indicatorPaint
        )
        indicatorPaint.strokeWidth = width / 2f
        canvas.drawCircle(cx, cy, radiusCenter, indicatorPaint)
        // The icon size is truncated to Int because the icon rects are integer Rects.
        val iconSize = (DimenUtil.dp2px(context,20) / allScale).toInt()
        val handleRadius = radius * handleScale
        //rotation
        val rotationTop = cy - handleRadius
        val rotationLeft = cx + handleRadius
        //zoom
        val zoomTop = cy + handleRadius
        val zoomLeft = cx + handleRadius

        rotateHandleRect.set(
            cx - handleRadius,
            rotationTop,
            rotationLeft,
            zoomTop
        )
        rotateRect.set(
            0, 0,
            iconSize,
            iconSize
        )
        rotateRect.offsetTo(
            (rotationLeft - (iconSize / 2).toFloat()).toInt(),
            (rotationTop - (iconSize / 2).toFloat()).toInt()
        )
        zoomRect.set(
            0, 0,
            iconSize,
            iconSize
        )
        zoomRect.offsetTo(
            (zoomLeft - (iconSize / 2).toFloat()).toInt(),
            (zoomTop - (iconSize / 2).toFloat()).toInt()
        )
        canvas.drawBitmap(zoomIcon, null, zoomRect, null)
        canvas.drawBitmap(rotateIcon, null, rotateRect, null)
        canvas.restoreToCount(count)
    }

    /**
     * Cancelling the job ends a pending indicator timer.
     */
    override fun onDetachedFromWindow() {
        job.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Translation is applied before scale, so a bitmap point p lands at allTran + p * allScale,
     * the same mapping as toTouchX/toTouchY.
     */
    override fun onDraw(canvas: Canvas?) {
        try {
            canvas ?: return
            val c = canvas.save()
            canvas.translate(allTranX, allTranY)
            val s = allScale
            canvas.scale(s, s)
            drawAll(canvas)
            canvas.restoreToCount(c)
        } catch (e: Exception) {
        }
    }

    /**
     * Only the first size runs fitCenter; later size changes keep the old fit and offsets.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            fitCenter()
            sizeInitialized = true
        }
    }


    /**
     * MOVE, ROTATE and ZOOM all go to moveTouchDetector. Other functions look up their own
     * detector, and when none is registered, as for DEFAULT, the default detector with long press
     * enabled handles the event.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        isEditMode = event.pointerCount < 2
        return when (currentFun) {
            Fun.MOVE, Fun.ROTATE, Fun.ZOOM -> moveTouchDetector
            else -> touchDetectors[currentFun]
        }?.onTouchEvent(event) ?: defaultTouchDetector.onTouchEvent(event)
    }

    /**
     * Cancels any pending hide and shows the handles. It does not redraw, so the handles appear on
     * the next refresh.
     */
    fun openIndicator() {
        indicatorJob?.cancel()
        indicator = true
    }

    /**
     * Clipped to the base bitmap's bounds and rotated around mtRect's centre. The mask is drawn
     * with the same matrix as the material, so each mask pixel covers its matching material pixel.
     * Because DST_OUT acts inside the caller's layer, it cuts only the material and not the base.
     */
    fun drawMaterialMask(canvas: Canvas) {
        materialBitmap ?: return
        val count = canvas.save()
        canvas.clipRect(0, 0, bitmapWidth, bitmapHeight)
        canvas.rotate(rotationAngle, mtRect.centerX(), mtRect.centerY())
        canvas.drawBitmap(
            materialBitmap!!, mtMatrix,
            null
        )
        canvas.drawBitmap(
            maskBitmap,
            mtMatrix, maskPaint
        )
        canvas.restoreToCount(count)
    }

    /**
     * Draws only while isShowMode is set. The radius is 40 plus the current mode's brush size. The
     * circle sits at half the view's width and height in the current canvas coordinates, which
     * onDraw has already translated and scaled.
     */
    fun drawBrushCursor(canvas: Canvas) {
        if (!isShowMode) {
            return
        }

        var radius = 40f
        when (currentFun) {
            Fun.ERASER -> {
                radius += maskEraserBrushSize
                // BlurMaskFilter needs a radius above zero, so a feather of 0 means no filter.
                brushPaint.maskFilter = if (maskEraserFeatherSize != 0f) {
                    BlurMaskFilter(maskEraserFeatherSize, BlurMaskFilter.Blur.NORMAL)
                } else {
                    null
                }
                brushPaint.alpha = maskEraserAlphaSize.toInt()
            }

            Fun.RESTORE -> {
                radius += maskRestoreBrushSize
                brushPaint.maskFilter = if (maskRestoreFeatherSize != 0f) {
                    BlurMaskFilter(maskRestoreFeatherSize, BlurMaskFilter.Blur.NORMAL)
                } else {
                    null
                }
                brushPaint.alpha = maskRestoreAlphaSize.toInt()
            }

            else -> {
                brushPaint.maskFilter = null
                brushPaint.alpha = 255
            }
        }

        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(
            cx,
            cy,
            radius,
            brushPaint
        )
    }

    fun refresh() {
        // invalidate() is valid only on the main thread. Callers off the main thread need
        // postInvalidate().
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * XOR with opaque white sets each mask pixel's alpha to 255 minus its old alpha, so the hidden
     * and shown parts of the material swap. Calling it twice brings the original alpha back.
     */
    fun reverse() {
        maskCanvas.drawColor(Color.WHITE, PorterDuff.Mode.XOR)
        isReversed = !isReversed
        refresh()
    }

    /**
     * Both points are taken into the unrotated frame around mtRect's centre and updated there, so
     * callers see the changed points. The turn angle comes from the law of cosines on the triangle
     * of centre, down point and new point. The sign of the cross product x1*y2 - y1*x2 gives the
     * direction.
     */
    fun rotate(downPoint: PointF, newPoint: PointF) {
        val centerX = mtRect.centerX()
        val centerY = mtRect.centerY()
        EditorUtil.rotatePoint(
            downPoint,
            centerX,
            centerY,
            -rotationAngle
        )
        EditorUtil.rotatePoint(
            newPoint, centerX, centerY,
            -rotationAngle
        )
        val centerPoint = PointF(centerX, centerY)
        val x1 = downPoint.x - centerPoint.x
        val y1 = downPoint.y - centerPoint.y
        val x2 = newPoint.x - centerPoint.x
        val y2 = newPoint.y - centerPoint.y

        val a = x1 * x1 + y1 * y1
        val b = x2 * x2 + y2 * y2
        val negativeOrPositive = if ((x1) * (y2) - (y1) * (x2) > 0) {
            1
        } else if ((x2) * (y1) - (y2) * (x1) == 0f) {
            0
        } else {
            -2
        }

        // Rounding can push the cosine just outside -1..1, where acos would return NaN.
        var cosb = (a + b - ((newPoint.x - downPoint.x) * (newPoint.x - downPoint.x) + (newPoint.y - downPoint.y) * (newPoint.y - downPoint.y))) /
                (2 * sqrt(a.toDouble()) * sqrt(b.toDouble()))
        if (cosb > 1) {
            cosb = 1.0
        } else if (cosb < -1) {
            cosb = -1.0
        }
        val rotation = Math.toDegrees(acos(cosb)).toFloat()
        val final = if (negativeOrPositive == 1) {
            rotation
        } else {
            -rotation
        }
        // Negative angles are moved into 0..360 before snapping. Example: rotationAngle 88 plus a
        // turn of 1 gives 89, which is within 2.5 of 90, so it snaps to 90.
        if (rotationAngle < 0) {
            rotationAngle += 360f
        }
        if (Math.abs((rotationAngle + final) % 360) <= 2.5) {
            rotationAngle = 0f
        } else if (Math.abs((rotationAngle + final) % 360 - 90) <= 2.5) {
            rotationAngle = 90f
        } else if (Math.abs((rotationAngle + final) % 360 - 180) <= 2.5) {
            rotationAngle = 180f
        } else if (Math.abs((rotationAngle + final) % 360 - 270) <= 2.5) {
            rotationAngle = 270f
        } else {
            rotationAngle += final
        }
    }

    /**
     * s is the scale factor for this step. A NaN s, or one that would bring either side of mtRect
     * to 80 screen pixels (80 / allScale in bitmap units) or below, is replaced by 1. Rotation
     * comes from the slope angle between the two points in whole degrees, applied as the change
     * since the previous call.
     */
    fun rotateAndScale(downPoint: PointF, newPoint: PointF, s: Float) {
        var scale = s

        val min = 80 / allScale
        if (scale.isNaN() || mtRect.width() * scale <= min || mtRect.height() * scale <= min) {
            scale = 1f
            mtMatrix.postScale(1f, 1f, mtRect.centerX(), mtRect.centerY())
            handleScale *= scale
            FusionUtil.scaleRect(mtRect, 1f)
        } else {
            // Keep the handle scale between 0.5 and 5
            val newHandleScale = handleScale * scale
            // Example: handleScale 4 and s 1.5 would give 6, so s becomes 1 and the material keeps
            // its size.
            if (!(newHandleScale < 5f && newHandleScale > 0.5f)) {
                scale = 1f
            }
            handleScale *= scale
            mtMatrix.postScale(scale, scale, mtRect.centerX(), mtRect.centerY())
            FusionUtil.scaleRect(mtRect, scale)
        }
        // atan covers only -90..90 degrees, so this value jumps by about 180 when the line between
        // the points passes vertical; the step below stops such jumps from spinning the material.
        val degree = (180 * atan(
            (downPoint.y - newPoint.y).toDouble() /
                    (downPoint.x - newPoint.x)
        ) / Math.PI).toInt().toFloat()

        // Jumps of more than 45 degrees are replaced by a 5 degree step in the opposite direction
        var rotateDelta = degree - lastRotateAngle
        if (rotateDelta > 45) {
            rotateDelta = -5f
        } else if (rotateDelta < -45) {
            rotateDelta = 5f
        }
        val newRotationAngle = rotationAngle + rotateDelta
        rotationAngle = newRotationAngle
        lastRotateAngle = degree
        if (newRotationAngle < 0) {
            rotationAngle = newRotationAngle + 360f
        }
        if (Math.abs(rotationAngle % 360) <= 2.5) {
            rotationAngle = 0f
        } else if (Math.abs(rotationAngle % 360 - 90) <= 2.5) {
            rotationAngle = 90f
        } else if (Math.abs(rotationAngle % 360 - 180) <= 2.5) {
            rotationAngle = 180f
        } else if (Math.abs(rotationAngle % 360 - 270) <= 2.5) {
            rotationAngle = 270f
        }
    }

    /**
     * cos(acos(v)) equals v for v in -1..1, so scale works out as newDistance / oldDistance. When
     * oldDistance is under half of shapeRect's height, acos yields NaN and the scale stays 1.
     * Example: oldDistance 100, newDistance 150 and height 120 give 1.5. The turn angle is then
     * found as in rotate and added to shapeRotateAngle without snapping.
     */
    fun rotateAndScaleShape(downPoint: PointF, newPoint: PointF) {
        val centerX = shapeRect.centerX()
        val centerY = shapeRect.centerY()
        EditorUtil.rotatePoint(downPoint, centerX, centerY, -shapeRotateAngle)
        EditorUtil.rotatePoint(newPoint, centerX, centerY, -shapeRotateAngle)
        val oldDistance =  EditorUtil.pointToPoint(
            downPoint.x, downPoint.y,
            centerX,
            centerY
        )

        val newDistance =  EditorUtil.pointToPoint(
            newPoint.x, newPoint.y,
            centerX,
            centerY
        )
        val angle = 1f * shapeRect.height() / 2f / oldDistance

        val a = cos(acos(angle.toDouble()))
        var scale =
            (a * newDistance).toFloat() * 2f / shapeRect.height()
        val min = 80 / allScale
        if (scale.isNaN() || shapeRect.width() * scale <= min || shapeRect.height() * scale <= min) {
            scale = 1f
        }
        shapeMatrix.postScale(scale, scale, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, scale)

        val centerPoint = PointF(centerX, centerY)
        val x1 = downPoint.x - centerPoint.x
        val y1 = downPoint.y - centerPoint.y
        val x2 = newPoint.x - centerPoint.x
        val y2 = newPoint.y - centerPoint.y

        val a2 = x1 * x1 + y1 * y1
        val b = x2 * x2 + y2 * y2
        val negativeOrPositive = if ((x1) * (y2) - (y1) * (x2) > 0) {
            1
        } else if ((x2) * (y1) - (y2) * (x1) == 0f) {
            0
        } else {
            -2
        }

        var cosb =
            (a2 + b - ((newPoint.x - downPoint.x) * (newPoint.x - downPoint.x) +
                    (newPoint.y - downPoint.y) * (newPoint.y - downPoint.y))) /
                    (2 * sqrt(a2.toDouble()) * sqrt(b.toDouble()))
        if (cosb > 1) {
            cosb = 1.0
        } else if (cosb < -1) {
            cosb = -1.0
        }
        val rotation = acos(cosb)
        var final: Float
        final = if (negativeOrPositive == 1) {
            Math.toDegrees(rotation).toFloat()
        } else {
            -Math.toDegrees(rotation).toFloat()
        }
        shapeRotateAngle += final
    }

    /**
     * Rotates (oldX, oldY) by degree around (pointX, pointY), writes the result into resultPoint
     * and returns it. Multiples of 360 copy the point unchanged. Example: (10, 0) turned by 90
     * around the origin gives (0, 10).
     */
    fun rotatePoint(
        resultPoint: PointF,
        degree: Float,
        oldX: Float,
        oldY: Float,
        pointX: Float,
        pointY: Float
    ): PointF {
        if (degree % 360 == 0f) {
            resultPoint.x = oldX
            resultPoint.y = oldY
            return resultPoint
        }
        val radian = (degree * Math.PI / 180).toFloat().toDouble()
        resultPoint.x =
            (pointX + (oldX - pointX) * cos(radian) - (oldY - pointY) * sin(radian)).toFloat()
        resultPoint.y =
            (pointY + (oldX - pointX) * sin(radian) + (oldY - pointY) * cos(radian)).toFloat()
        return resultPoint
    }

    /**
     * Drawn inside drawContent's alpha layer after the material, rotated about shapeRect's centre,
     * using the xfermode that shapePaint got from BlendUtil.
     */
    fun drawShapeMask(canvas: Canvas) {
        shapeMaskBitmap ?: return
        canvas.save()
        canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
        canvas.drawBitmap(shapeMaskBitmap!!, shapeMatrix, shapePaint)
        canvas.restore()
    }


    /**
     * Draws through drawAll directly, without onDraw's translate and scale, so the output is in
     * bitmap coordinates at the base bitmap's size. indicator is cleared first so the material
     * handles are left out, and it stays false afterwards.
     */
    fun save(): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        indicator = false
        drawAll(canvas)
        return bitmap
    }

    /**
     * Uses the same distance ratio as rotateAndScaleShape, measured against rotateHandleRect's
     * height. The scale is newDistance / oldDistance unless that is NaN or would bring the handle
     * square to 80 screen pixels or below. handleScale follows the scale so the circle stays
     * around the material.
     */
    fun scale(downPoint: PointF, newPoint: PointF) {
        val centerX = mtRect.centerX()
        val centerY = mtRect.centerY()
        EditorUtil.rotatePoint(downPoint, centerX, centerY, -rotationAngle)
        EditorUtil.rotatePoint(newPoint, centerX, centerY, -rotationAngle)
        val oldDistance =  EditorUtil.pointToPoint(
            downPoint.x, downPoint.y,
            centerX,
            centerY
        )

        val newDistance = EditorUtil.pointToPoint(
            newPoint.x, newPoint.y,
            centerX,
            centerY
        )
        val angle = 1f * rotateHandleRect.height() / 2f / oldDistance

        val a = cos(acos(angle.toDouble()))
        var scale =
            (a * newDistance).toFloat() * 2f / rotateHandleRect.height()
        val min = 80 / allScale
        if (scale.isNaN() || rotateHandleRect.width() * scale <= min || rotateHandleRect.height() * scale <= min) {
            scale = 1f
        }
        handleScale *= scale
        mtMatrix.postScale(scale, scale, mtRect.centerX(), mtRect.centerY())
        FusionUtil.scaleRect(mtRect, scale)
    }

    /**
     * Scales the x and y axes separately by how far each coordinate moved from the centre, in the
     * shape's unrotated frame. Example: a down x 40 and a new x 60 from the centre give sx 1.5.
     */
    fun scaleShape(downPoint: PointF, newPoint: PointF) {
        val centerX = shapeRect.centerX()
        val centerY = shapeRect.centerY()
        EditorUtil.rotatePoint(downPoint, centerX, centerY, -shapeRotateAngle)
        EditorUtil.rotatePoint(newPoint, centerX, centerY, -shapeRotateAngle)
        val sx = (newPoint.x - centerX) / (downPoint.x - centerX) * 1f
        val sy = (newPoint.y - centerY) / (downPoint.y - centerY) * 1f
        shapeMatrix.postScale(sx, sy, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, sx, sy)
        refresh()
    }

    /**
     * In MULTIPLY mode the layer stays opaque, and the colour matrix moves each channel toward
     * white instead: out = c * a / 255 + (255 - a). Example: a of 128 leaves white at 255 and
     * turns black into 127, halving the darkening. Other modes use plain layer alpha. The branch
     * reads currentMode at call time, so a later mode change needs another call to switch.
     */
    fun setBlendPaintAlpha(value: Int) {
        blendAlpha = value
        if (currentMode == PorterDuff.Mode.MULTIPLY) {
            blendPaint.alpha = 255
            colorMatrixValues[0] = 1f * blendAlpha / 255f
            colorMatrixValues[4] = 1f * (255 - blendAlpha) / 1f
            colorMatrixValues[6] = 1f * blendAlpha / 255f
            colorMatrixValues[9] = 1f * (255 - blendAlpha) / 1f
            colorMatrixValues[12] = 1f * blendAlpha / 255f
            colorMatrixValues[14] = 1f * (255 - blendAlpha) / 1f
            // An alpha row of zeros with an offset of 255 makes every output pixel fully opaque.
            colorMatrixValues[18] = 0f
            colorMatrixValues[19] = 255f
            colorMatrix.set(colorMatrixValues)
            blendPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        } else {
            blendPaint.colorFilter = null
            blendPaint.alpha = blendAlpha
        }
        refresh()
    }

    fun setScale(scale: Float, touchX: Float, touchY: Float) {
        var newScale = scale
        if (newScale < 0.2f) {
            newScale = 0.2f
        } else if (newScale > 10f) {
            newScale = 10f
        }
        // touchX and touchY are treated as bitmap coordinates. x0 is their screen position before
        // the change, and the new translation puts them back there. Example: with fitScale 0.5,
        // base offset 0, no pan, scale going from 1 to 2 and point 100, x0 is 50, the new pan is
        // 50 - 100 = -50, and toTouchX(100) is 50 again.
        val x0 = toTouchX(touchX)
        val y0 = toTouchY(touchY)
        this.scale = newScale
        this.userTranslationX = toTransX(x0, touchX)
        this.userTranslationY = toTransY(y0, touchY)
        refresh()
    }

    fun setTouchX(touchX: Float) {
        // No-op.
    }

    fun setTouchY(touchY: Float) {
        // No-op.
    }

    fun setTranslation(x: Float, y: Float) {
        userTranslationX = x
        userTranslationY = y
        refresh()
    }

    override fun setTranslationX(value: Float) {
        userTranslationX = value
        refresh()
    }

    override fun setTranslationY(value: Float) {
        userTranslationY = value
        refresh()
    }

    /**
     * The first shape is sized by scaleShapeToFit. A shape that replaces an existing one keeps the
     * current frame through fitShapeToRect. Passing null removes the shape.
     */
    fun setShapeMask(newShapeBitmap: Bitmap?) {
        if (shapeMaskBitmap == null) {
            shapeMaskBitmap = newShapeBitmap
            if (newShapeBitmap != null) {
                scaleShapeToFit(newShapeBitmap)
            }
        } else {
            shapeMaskBitmap = newShapeBitmap
            if (newShapeBitmap != null) {
                fitShapeToRect(newShapeBitmap)
            }
        }
        refresh()
    }

    /**
     * Resets the rotation and centres the shape at 1/3.5 of the base width. The translate,
     * followed by the scale about (tx, ty), maps a shape pixel p to p * s + t. Example: a 700x700
     * base and a 100x50 shape give 200x100 at (250, 300).
     */
    fun scaleShapeToFit(shapeMaskBitmap: Bitmap) {
        shapeMatrix.reset()
        shapeRotateAngle = 0f
        val bw = bitmapWidth
        val bh = bitmapHeight
        val prefer = 1.0f * bw

        val spreferW = prefer / 3.5f
        val spreferH = 1.0f * spreferW * shapeMaskBitmap.height / shapeMaskBitmap.width

        val tx = (bw - spreferW) / 2f
        val ty = (bh - spreferH) / 2f

        shapeMatrix.postTranslate(tx, ty)
        shapeMatrix.postScale(
            spreferW / shapeMaskBitmap.width,
            spreferH / shapeMaskBitmap.height, tx, ty
        )
        shapeRect.set(tx, ty, tx + spreferW, ty + spreferH)
    }

    /**
     * The rotate handle wins over the zoom handle. With the indicator off both tests fail, so MOVE
     * is chosen. The assignment redraws through the setter.
     */
    fun setUpMtMode(x: Float, y: Float) {
        currentFun = if (isInMtRotateHandle(x, y)) {
            Fun.ROTATE
        } else if (isInMtZoomHandle(x, y)) {
            Fun.ZOOM
        } else {
            Fun.MOVE
        }
    }

    /**
     * The priority is delete, then zoom, then rotate, then body. A touch on the delete corner
     * removes the shape at once and leaves SHAPE_MOVE as the function.
     */
    fun setUpShapeMode(xx: Float, yy: Float) {
        if (isInShapeDeleteHandle(xx, yy)) {
            currentFun = Fun.SHAPE_DELETE
            clearShapeMask()
            currentFun = Fun.SHAPE_MOVE
        } else if (isInShapeZoomHandle(xx, yy)) {
            currentFun = Fun.SHAPE_ZOOM
        } else if (isInShapeRotateHandle(xx, yy)) {
            currentFun = Fun.SHAPE_ROTATE
        } else if (isInShapeBody(xx, yy)) {
            currentFun = Fun.SHAPE_MOVE
        } else {
            currentFun = Fun.SHAPE_MOVE
        }
    }

    /**
     * Burns the shape into maskBitmap by applying the reverse of the material's display chain. The
     * inverse of mtMatrix leads into material pixels, a 360 - rotationAngle turn undoes the
     * material rotation, and then the shape's own rotation and matrix apply. Drawn with a plain
     * paint, the shape adds opaque mask pixels, so it hides the material under it. This runs only
     * when isUseful holds, clears the shape afterwards and does not redraw.
     */
    fun shapeToMask() {
        if (shapeMaskBitmap.isUseful()) {
            val invertMatrix = Matrix()

            mtMatrix.invert(invertMatrix)
            maskCanvas.save()
            maskCanvas.concat(invertMatrix)
            concatMtRect(maskCanvas)
            maskCanvas.rotate(
                360 - rotationAngle,
                mtRect.centerX(),
                mtRect.centerY()
            )
            maskCanvas.rotate(
                shapeRotateAngle,
                shapeRect.centerX(),
                shapeRect.centerY()
            )
            maskCanvas.drawBitmap(shapeMaskBitmap!!, shapeMatrix, null)
            maskCanvas.restore()
            shapeMaskBitmap = null
        }
    }

    /**
     * Maps a bitmap coordinate to a screen coordinate, the same mapping onDraw applies.
     */
    fun toTouchX(x: Float): Float {
        return x * allScale + allTranX
    }

    fun toTouchY(y: Float): Float {
        return y * allScale + allTranY
    }

    /**
     * Solves toTouchX for the pan: it gives the user translation that puts bitmap coordinate moveX
     * at screen position touchX under the current allScale.
     */
    fun toTransX(touchX: Float, moveX: Float): Float {
        return touchX - moveX * allScale - baseOffsetX
    }

    fun toTransY(touchY: Float, moveY: Float): Float {
        return touchY - moveY * allScale - baseOffsetY
    }

    /**
     * Inverse of toTouchX: maps a screen coordinate back to a bitmap coordinate.
     */
    fun toX(touchX: Float): Float {
        return (touchX - allTranX) / allScale
    }

    /**
     * The shape functions skip eraserOffset, so a shape is grabbed right under the finger.
     */
    fun toY(touchY: Float): Float {
        val offset =
            when (currentFun) {
                Fun.SHAPE_MOVE, Fun.SHAPE_ROTATE, Fun.SHAPE_ZOOM, Fun.SHAPE_DELETE -> 0f
                else -> eraserOffset
            }
        return (touchY - allTranY - offset) / allScale
    }

    /**
     * Points are in bitmap coordinates. Moving the matrix and the rect by the same delta keeps
     * mtRect matching mtMatrix.
     */
    fun translate(downPoint: PointF, newPoint: PointF) {
        val dx = newPoint.x - downPoint.x
        val dy = newPoint.y - downPoint.y
        mtMatrix.postTranslate(dx, dy)
        mtRect.offset(dx, dy)
    }

    fun translateShape(downPoint: PointF, newPoint: PointF) {
        val dx = newPoint.x - downPoint.x
        val dy = newPoint.y - downPoint.y

        shapeMatrix.postTranslate(dx, dy)
        shapeRect.offset(dx, dy)
    }

    /**
     * A stroke width of 1 / allScale stays one screen pixel wide. The icons sit centred on three
     * corners: close at top-left, rotate at top-right and zoom at bottom-right, the same corners
     * the shape hit tests measure against.
     */
    fun drawShapeFrame(canvas: Canvas) {
        shapeMaskBitmap ?: return
        val saveCount = canvas.save()
        canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
        mtPaint.strokeWidth = 1f / allScale
        canvas.drawRoundRect(
            shapeRect,
            20f,
            20f,
            mtPaint
        )
        val iconSize = (DimenUtil.dp2px(context,20) / allScale).toInt()
        closeRect.set(0, 0, iconSize, iconSize)
        closeRect.offsetTo(
            (shapeRect.left - (iconSize / 2).toFloat()).toInt(),
            (shapeRect.top - (iconSize / 2).toFloat()).toInt()
        )

        shapeZoomRect.set(0, 0, iconSize, iconSize)
        shapeZoomRect.offsetTo(
            (shapeRect.right - (iconSize / 2).toFloat()).toInt(),
            (shapeRect.bottom - (iconSize / 2).toFloat()).toInt()
        )

        shapeRotateRect.set(0, 0, iconSize, iconSize)
        shapeRotateRect.offsetTo(
            (shapeRect.right - (iconSize / 2).toFloat()).toInt(),
            (shapeRect.top - (iconSize / 2).toFloat()).toInt()
        )

        canvas.drawBitmap(closeIcon, null, closeRect, null)
        canvas.drawBitmap(zoomIcon, null, shapeZoomRect, null)
        canvas.drawBitmap(rotateIcon, null, shapeRotateRect, null)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Swaps only the drawn base. sourceBitmap, the sizes and the fit stay as the constructor set
     * them.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        refresh()
    }

    /**
     * A null mode removes the xfermode, so the layer composites with normal source-over.
     */
    fun updateBlendMode(mode: PorterDuff.Mode?) {
        if (mode == null) {
            blendPaint.xfermode = null
        } else {
            blendPaint.xfermode = PorterDuffXfermode(mode)
        }
        currentMode = mode
        refresh()
    }

    /**
     * Works like updateBlendMode but also replaces the material, which resets its placement,
     * rotation and mask.
     */
    fun updateMaterialBitmapWithBlendMode(newMaterialBitmap: Bitmap, mode: PorterDuff.Mode?) {
        if (mode == null) {
            blendPaint.xfermode = null
        } else {
            blendPaint.xfermode = PorterDuffXfermode(mode)
        }
        currentMode = mode
        setMaterialBitmap(newMaterialBitmap)
    }

    fun drawOriginal(canvas: Canvas) {
        if (isJustDrawOriginal) {
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        }
    }

    /**
     * Fills the blend layer with white before the material. Multiplying then leaves the material's
     * own colours, and areas without material stay white, which leaves the base unchanged when
     * multiplied onto it.
     */
    fun drawMultiply(canvas: Canvas) {
        if (currentMode == PorterDuff.Mode.MULTIPLY) {
            val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(count)
        }
    }

    /**
     * Each listener receives this view. Only the default detector has long press enabled.
     */
    fun initTouchDetectors(context: Context) {
        defaultTouchDetector =
            TouchDetector(
                context,
                OnTouchGestureListener(
                    this
                )
            )
        defaultTouchDetector.setIsLongpressEnabled(true)

        moveTouchDetector = TouchDetector(
            context,
            OnMoveTouchGestureListener(
                this
            )
        )
        touchDetectors[Fun.MOVE] = moveTouchDetector
        eraserTouchDetector = TouchDetector(
            context,
            OnEraserTouchGestureListener(
                this
            )
        )
        touchDetectors[Fun.ERASER] = eraserTouchDetector
        restoreTouchDetector = TouchDetector(
            context,
            OnRestoreTouchGestureListener(
                this
            )
        )
        touchDetectors[Fun.RESTORE] = restoreTouchDetector
        shapeTouchDetector = TouchDetector(
            context,
            OnShapeTouchGestureListener(
                this
            )
        )
        touchDetectors[Fun.SHAPE_DELETE] = shapeTouchDetector
        touchDetectors[Fun.SHAPE_MOVE] = shapeTouchDetector
        touchDetectors[Fun.SHAPE_ROTATE] = shapeTouchDetector
        touchDetectors[Fun.SHAPE_ZOOM] = shapeTouchDetector
    }
}
