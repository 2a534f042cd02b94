/*
 * Shows a bitmap in a View that can be panned and zoomed. layoutImage computes baseScale and
 * centering offsets so the whole bitmap fits the view. The user's scale and transX/transY are
 * layered on top, and getAllScale/getAllTranX/getAllTranY combine both layers. drawImage, the
 * coordinate conversions and getBound all go through those combined values. Touch events go to the
 * detector bound for currentFun, otherwise to the default detector. While the long-press flag is
 * true, the view draws the copy taken at construction instead of the current bitmap. Both bitmaps
 * are recycled when the lifecycle reaches ON_DESTROY.
 */
package com.brarazo.gles.view.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.brarazo.gles.gesture.ITouchDetector
import com.brarazo.gles.gesture.TouchDetector
import com.brarazo.gles.util.DimenUtil
import com.brarazo.gles.view.preview.gesture.OnTouchGestureListener
import kotlin.math.cos
import kotlin.math.sin

class ImagePreview : View, LifecycleObserver {

    /**
     * Keys for touchDetectors; currentFun stays DEFAULT in this class.
     */
    enum class Fun {
        DEFAULT
    }

    constructor(context: Context) : this(context, null)

    /**
     * Only this constructor sets both bitmaps, the default detector and the paints. onTouchEvent
     * checks the detector with isInitialized, so views made by the other constructors still fall
     * back to View handling.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        // A mutable copy is kept as sourceBitmap for long-press display. setBitmap and
        // updateBitmap later replace only bitmap, so this copy stays the one taken here.
        this.sourceBitmap = bitmap.copy(bitmap.config, true)

        canvasWidth = bitmap.width.toFloat()
        canvasHeight = bitmap.height.toFloat()

        val onTouchGestureListener = OnTouchGestureListener(this)
        defaultTouchDetector = TouchDetector(context, onTouchGestureListener).apply {
            setIsLongpressEnabled(true)
        }

        DimenUtil.dp2px(context, 45)
        wheelStrokeWidth = DimenUtil.dp2px(context, 15)

        wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            isDither = true

            strokeWidth = wheelStrokeWidth
            isFilterBitmap = true
        }

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            setShadowLayer(1f, 0f, 0f, 0x50000000)
            isDither = true
            strokeWidth = 2f
            style = Paint.Style.STROKE
            isFilterBitmap = true
        }

        cursorPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = Color.BLACK
            strokeWidth = 2f
            textSize = 40f
        }

        axisPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = Color.parseColor("#9900B5FF")
            strokeWidth = 2f
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var bitmap: Bitmap
    private lateinit var sourceBitmap: Bitmap

    /**
     * User pan in view pixels. It is added to the centering offsets, so 0 means the fitted
     * position.
     */
    private var transX = 0F
    private var transY = 0F

    private var centerOffsetX = 0F
    private var centerOffsetY = 0F

    var touchX = 0F
    var touchY = 0F

    var canvasWidth = 0F
    var canvasHeight = 0F

    var centerWidth = 0F
        private set
    var centerHeight = 0F
        private set

    private lateinit var defaultTouchDetector: TouchDetector

    /**
     * Fit scale from layoutImage; scale multiplies it, so scale 1 shows the whole bitmap fitted.
     */
    private var baseScale = 1F

    private val fillPaint = Paint()

    var scrolling = false
    private var sized = false
    /**
     * Limits applied only by setScale; setTranslation and setTranslationX/Y take any value.
     */
    private val minScale = 0.2F
    private val maxScale = 10F
    var scale = 1f
        private set
    private val touchDetectors = hashMapOf<Fun, ITouchDetector>()
    private var currentFun = Fun.DEFAULT
    private var wheelStrokeWidth = 0F

    private lateinit var wheelPaint: Paint
    private lateinit var cursorPaint: Paint
    private lateinit var axisPaint: Paint
    private lateinit var circlePaint: Paint

    /**
     * Read through value during drawing. setLongPress writes with setValue, which LiveData allows
     * only on the main thread.
     */
    private val longPress = MutableLiveData<Boolean>()

    /**
     * The fit is recomputed on every draw from whichever bitmap is shown, because the two bitmaps
     * can differ in size. The save count returned by save is restored after drawing.
     */
    private fun drawImage(canvas: Canvas) {
        canvas.save().apply {
            if (longPress.value == true) {
                canvasWidth = sourceBitmap.width.toFloat()
                canvasHeight = sourceBitmap.height.toFloat()

                layoutImage()
                canvas.translate(getAllTranX(), getAllTranY())
                canvas.scale(getAllScale(), getAllScale())
                canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
                canvas.restoreToCount(this)
            } else {
                canvasWidth = bitmap.width.toFloat()
                canvasHeight = bitmap.height.toFloat()

                layoutImage()
                canvas.translate(getAllTranX(), getAllTranY())
                canvas.scale(getAllScale(), getAllScale())
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                canvas.restoreToCount(this)
            }
        }
    }

    /**
     * A detector bound to currentFun takes precedence over the default detector in onTouchEvent.
     */
    fun bindTouchDetector(currentFun: Fun, detector: ITouchDetector) {
        touchDetectors[currentFun] = detector
    }

    fun center() {
        touchX = width / 2f
        touchY = height / 2f
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        sourceBitmap.recycle()
        bitmap.recycle()
    }

    /**
     * Example: a 1000x500 view with a 2000x500 bitmap gives scaleX 2 and scaleY 1. That makes
     * baseScale 0.5, a 1000x250 fitted size and offsets 0 and 125, centering the image vertically.
     */
    fun layoutImage() {

        // Skipped before a bitmap is set and after clear, leaving the previous fit in place.
        if (::bitmap.isInitialized && !bitmap.isRecycled) {
            val scaleX = canvasWidth * 1f / width
            val scaleY = canvasHeight * 1f / height
            if (scaleX > scaleY) {
                baseScale = 1 / scaleX
                centerWidth = width.toFloat()
                centerHeight = canvasHeight * baseScale
            } else {
                baseScale = 1 / scaleY
                centerWidth = canvasWidth * baseScale
                centerHeight = height.toFloat()
            }
            centerOffsetX = (width - centerWidth) / 2
            centerOffsetY = (height - centerHeight) / 2
        }

        fillPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            isDither = true
            isAntiAlias = true
        }

        // Every layout, including each draw, resets touchX/touchY to the view centre.
        touchX = width / 2f
        touchY = height / 2f
    }

    fun getAllScale() = scale * baseScale

    fun getAllTranX() = transX + centerOffsetX

    fun getAllTranY() = transY + centerOffsetY

    fun getBitmap(): Bitmap = bitmap

    private val boundRect = RectF()
    private val boundPoint = PointF()

    /**
     * Returns the fitted image's on-screen rectangle: top-left from toTouchX/toTouchY(0), size
     * centerWidth/centerHeight times scale. The rotation of 0 only copies the point. The same
     * RectF instance is returned and overwritten on each call.
     */
    fun getBound(): RectF {
        val boundLeft = centerWidth * scale
        val boundHeight = centerHeight * scale
        boundPoint.x = toTouchX(0f)
        boundPoint.y = toTouchY(0f)
        rotatePoint(boundPoint, 0f, boundPoint.x, boundPoint.y, (width / 2).toFloat(), (height / 2).toFloat())
        boundRect.set(boundPoint.x, boundPoint.y, boundPoint.x + boundLeft, boundPoint.y + boundHeight)
        return boundRect
    }

    override fun getTranslationX() = transX

    override fun getTranslationY() = transY

    /**
     * Tests bitmap coordinates, for example from toX/toY, with both edges inclusive.
     */
    fun inDrawable(x: Float, y: Float) = !(bitmap.isRecycled || x < 0 || y < 0 || x > bitmap.width || y > bitmap.height)

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        try {
            drawImage(canvas)
        } catch (e: Exception) {
        }
    }

    var onSingleTapConfirmedListener: (() -> Unit)? = null
    fun onSingleTapConfirmed() {
        onSingleTapConfirmedListener?.invoke()
    }

    /**
     * Each size change refits the bitmap to the new width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sized) {
            sized = true
        }
        layoutImage()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        event.pointerCount

        return touchDetectors[currentFun]?.onTouchEvent(event)
            ?: if (::defaultTouchDetector.isInitialized) defaultTouchDetector.onTouchEvent(event) else super.onTouchEvent(event)
    }

    /**
     * invalidate is used only on the main thread; other threads go through postInvalidate.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Rotates (x, y) about the pivot by rotation degrees and writes the result into coords. With y
     * pointing down, positive angles turn clockwise on screen: 90 degrees about (0,0) maps (1,0)
     * to (0,1). Multiples of 360 return the point unchanged.
     */
    fun rotatePoint(coords: PointF, rotation: Float, x: Float, y: Float, pivotX: Float, pivotY: Float): PointF {
        val rotateAmount = rotation % 360
        if (rotateAmount == 0f) {
            coords.x = x
            coords.y = y
            return coords
        }
        val dx = (x - pivotX).toDouble()
        // angle in radians, rounded to float precision
        val radians = (rotation * Math.PI / 180).toFloat().toDouble()
        val dy = (y - pivotY).toDouble()
        coords.x = (dx * cos(radians) - sin(radians) * dy + pivotX).toFloat()
        coords.y = (dx * sin(radians) + dy * cos(radians) + pivotY).toFloat()
        return coords
    }

    /**
     * Unlike updateBitmap, this refits the layout at once for the new bitmap's size.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        canvasWidth = this.bitmap.width.toFloat()
        canvasHeight = this.bitmap.height.toFloat()
        layoutImage()
        refresh()
    }

    fun setLongPress(boolean: Boolean) {
        longPress.value = boolean
    }

    /**
     * Zooms about an image-space point: that point's screen position is taken before the scale
     * changes, then the translation is solved so it stays there. Example with baseScale 1, zero
     * offsets and translation, scale 1 to 2 and centerX 100: touchX is 100, transX becomes -100,
     * and 100 * 2 - 100 is 100.
     */
    fun setScale(scale: Float, centerX: Float, centerY: Float) {
        val newScale = if (scale < minScale) {
            minScale
        } else if (scale > maxScale) {
            maxScale
        } else {
            scale
        }

        // Must run before this.scale is assigned, since toTouchX reads the old combined scale.
        val touchX = toTouchX(centerX)
        val touchY = toTouchY(centerY)
        this.scale = newScale
        transX = toTransX(touchX, centerX)
        transY = toTransY(touchY, centerY)
        refresh()
    }

    fun setTranslation(transX: Float, transY: Float) {
        this.transX = transX
        this.transY = transY
        refresh()
    }

    override fun setTranslationX(value: Float) {
        transX = value
        refresh()
    }

    override fun setTranslationY(value: Float) {
        this.transY = value
        refresh()
    }

    /**
     * Image to view coordinates; toX/toY are the inverse.
     */
    fun toTouchX(x: Float): Float {
        return x * getAllScale() + getAllTranX()
    }

    fun toTouchY(y: Float): Float {
        return y * getAllScale() + getAllTranY()
    }

    /**
     * Solves toTouchX(x) = tx for transX using the current combined scale.
     */
    fun toTransX(tx: Float, x: Float): Float {
        return tx - x * getAllScale() - centerOffsetX
    }

    fun toTransY(ty: Float, y: Float): Float {
        return ty - y * getAllScale() - centerOffsetY
    }

    /**
     * touchX -> imageX
     */
    fun toX(x: Float): Float {
        return (x - getAllTranX()) / getAllScale()
    }

    /**
     * touchY -> imageY
     */
    fun toY(y: Float): Float {
        return (y - getAllTranY()) / getAllScale()
    }

    /**
     * Does not refit, but drawImage recomputes the layout on the next draw.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        refresh()
    }

}
