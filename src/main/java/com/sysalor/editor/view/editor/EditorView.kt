/*
 * EditorView is an Android view that keeps an ordered stack of layers on a canvas of canvasWidth ×
 * canvasHeight pixels and draws it into the view. A fit scale and centring offset (centerScale,
 * baseOffsetX/Y) combine with the user's zoom and pan (scale, _translationX/Y) into allScale and
 * allTranX/Y. toX/toY and toViewX/toViewY use these to convert between view and canvas coordinates
 * for hit testing, snapping, colour sampling and drawing. Touches go to one ITouchDetector per Fun
 * value. Undo and redo keep StepItem snapshots in numbered folders under projectPath and publish
 * them through LiveData. save and saveWithFrame render the layers off-screen at canvas resolution
 * with their handles hidden. The bitmap constructors must run first, because they set the lateinit
 * bitmap, foregroundLayer and detectors.
 */
package com.sysalor.editor.view.editor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.DimenUtil
import com.sysalor.common.util.MemoryUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.util.FileUtil
import com.sysalor.editor.view.editor.gesture.OnColorGestureListener
import com.sysalor.editor.view.editor.gesture.OnCropGestureListener
import com.sysalor.editor.view.editor.gesture.OnGraffitiGestureListener
import com.sysalor.editor.view.editor.gesture.OnMaskGestureListener
import com.sysalor.editor.view.editor.gesture.OnPerspectiveGestureListener
import com.sysalor.editor.view.editor.gesture.OnTouchGestureListener
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.CropLayer
import com.sysalor.editor.view.editor.layer.ForegroundLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.layer.data.BackgroundLayerData
import com.sysalor.editor.view.editor.layer.data.ClipboardLayerData
import com.sysalor.editor.view.editor.layer.data.StickerLayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.layer.data.WatermarkLayerData
import com.sysalor.editor.view.editor.shape.Line
import com.sysalor.editor.view.editor.step.StepItem
import com.brarazo.gles.gesture.ITouchDetector
import com.brarazo.gles.gesture.TouchDetector
import java.io.File
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own CoroutineScope: coroutines launched from it default to the main dispatcher and
 * share one Job, which is cancelled when the view is detached.
 */
class EditorView : View, CoroutineScope {

    /**
     * Values stored in currentMode by the hit tests in selectLayer(MotionEvent) and
     * selectPerspectiveLayer to record which handle or region a touch started on.
     */
    companion object {
        const val MODE_IDLE = 0
        const val MODE_MOVE = 1
        const val MODE_PERSPECTIVE = 2
        const val MODE_STRETCH = 3
        const val MODE_DELETE = 4
        const val MODE_EDIT = 5
        const val MODE_ROTATE = 6
        const val MODE_SCALE_X = 7
        const val MODE_SCALE_Y = 8
        const val MODE_COPY = 9
        const val MODE_FLIP = 10

        const val MODE_ZOOM = 13

        /**
         * Lower and upper clamp applied by setScale to the user zoom factor, which multiplies the
         * fit scale. So the canvas can be shown from 0.2 to 10 times its fitted size.
         */
        const val MIN_SCALE = 0.2f

        const val MAX_SCALE = 10f

        /**
         * 线程Tag
         */
        const val TAG_THREAD = "TAG-HANDLER-THREAD"
    }

    /**
     * Chooses which detector onTouchEvent uses. COLOR also turns on the colour picker in
     * drawColorPicker, and MASK makes toY subtract touchOffset.
     */
    enum class Fun {
        DEFAULT, MASK, COLOR, PERSPECTIVE, CROP, GRAFFITI
    }

    var touching: Boolean = false
    var onLayerEditListener: ((Layer) -> Unit)? = null
    var onLayerSelectListener: ((Int) -> Unit)? = null
    var onLayerAddListener: ((Layer) -> Unit)? = null
    var onLayerCopyListener: (() -> Boolean)? = null
    var onLayerRemoveListener: ((Int) -> Unit)? = null
    var onWatermarkClickListener: (() -> Unit)? = null
    var onColorChangeListener: ((Int) -> Unit)? = null
    var onColorSelectListener: ((Int, Int) -> Unit)? = null
    var onLongPressListener: (() -> Unit)? = null
    var onUpOrCancelListener: (() -> Unit)? = null

    /**
     * Created on the first fitCenter call and reused by every later call.
     */
    private var fitAnimator: ValueAnimator? = null

    /**
     * Pan captured when fitCenter starts, so each animation frame can scale it down linearly
     * towards zero.
     */
    private var startTranslationX = 0f
    private var startTranslationY = 0f

    /**
     * Backing field for the overridden getTranslationY/setTranslationY. It is a pan in view pixels
     * applied to the drawn canvas, not a move of the view itself.
     */
    private var _translationY: Float = 0f
    private var stepCounter: Int = 0

    /**
     * Backing field for the overridden getTranslationX/setTranslationX, added to baseOffsetX in
     * allTranX.
     */
    private var _translationX: Float = 0f

    var touchX: Float = 0f
    var touchY: Float = 0f
    /**
     * Total horizontal offset in view pixels from the view's left edge to canvas x = 0: the
     * centring offset plus the user pan.
     */
    private val allTranX: Float
        get() = baseOffsetX + _translationX
    private val allTranY: Float
        get() = baseOffsetY + _translationY

    var currentMode = MODE_IDLE
    var isEditMode = false
        private set
    private var sized = false
    val layers = arrayListOf<Layer>()
    val layerNames = arrayListOf<String>()

    /**
     * Fit scale from canvas pixels to view pixels, set by resetCanvasLayout. For example, a
     * 2000×1000 canvas in a 1000×1000 view gets 0.5, with centerWidth 1000 and centerHeight 500.
     */
    private var centerScale = 1f
    var centerWidth: Float = 0.toFloat()
        private set
    var centerHeight: Float = 0.toFloat()
        private set
    private var baseOffsetX = 0f
    private var baseOffsetY = 0f
    var scale: Float = 1f
        private set
    /**
     * Scale that drawLayers applies to the canvas. It divides every dp-based size that must look
     * constant on screen whatever the zoom.
     */
    val allScale: Float
        get() = centerScale * scale

    var mLastTouchX: Float = 0.toFloat()
    var mLastTouchY: Float = 0.toFloat()
    var mLastFocusX: Float? = null
    var mLastFocusY: Float? = null
    private var pickerRadius = 45f
    private var pickerStrokeWidth = 15f
    private var ringPaint = Paint()
    private var colorPaint = Paint()
    private var cursorPaint = Paint()
    private var linePaint = Paint()
    private val pickerBounds = RectF()

    /**
     * Alpha for the eraser cursor in drawMaskCursor, truncated with toInt; 255 is opaque.
     */
    var maskEraserAlpha = 255f
    var maskRestoreAlpha = 255f
    /**
     * Values of zero or below are stored as 1, since BlurMaskFilter needs a positive radius.
     */
    var maskEraserFeather = 20f
        set(value) {
            field = if (value <= 0f) 1f else value
        }
    var maskRestoreFeather = 20f
        set(value) {
            field = if (value <= 0f) 1f else value
        }
    /**
     * Vertical shift subtracted in toY while currFun is MASK. With a positive value the canvas
     * point worked on sits above the finger.
     */
    var touchOffset = 0f
    /**
     * When true, the hit tests only consider the currently selected layer. The setter redraws at
     * once.
     */
    var isLocked = false
        set(value) {
            field = value
            refresh()
        }
    /**
     * Turns on the mask brush preview in drawMaskCursor.
     */
    var isShowMode = false
    private val maskPaint = Paint()
    var enableZoom = true
    var isAdsorption = true
    /**
     * Snapshots, oldest first; the last entry is the state on screen. undo never pops below one
     * entry, so the first snapshot acts as the base state.
     */
    private val undoStack = arrayListOf<StepItem>()
    /**
     * Holds the same list object as undoStack. Each postValue sends that live list again, so
     * observers always see its current contents.
     */
    var undoStackLiveData = MutableLiveData<ArrayList<StepItem>>(undoStack)
    private val redoStack = arrayListOf<StepItem>()
    var redoStackLiveData = MutableLiveData<ArrayList<StepItem>>(redoStack)
    /**
     * Guide lines in view coordinates that approachAnchor fills while snapping. drawSnapLines
     * draws them, and clearSignal empties them.
     */
    private var snapLines: LinkedList<Line> = LinkedList()
    /**
     * Four view-space lines at the canvas's left, top, right and bottom edges, in that order.
     * approachAnchor depends on this order.
     */
    private var gridLines: LinkedList<Line> = LinkedList()

    //水印显隐
    var indicator = false
    /**
     * When false, drawLayers and both save methods leave out the WatermarkLayer.
     */
    var showWatermark = true

    /**
     * Reused by the bound getter to avoid an allocation per call. Callers receive this shared
     * instance and must copy it if they keep it.
     */
    private val boundRect: RectF = RectF()
    private val boundPoint: PointF = PointF()
    private val layerRect: RectF = RectF()
    var maskEraserSize = 0f
    var maskRestoreSize = 0f

    var canvasWidth = 0
    var canvasHeight = 0

    /**
     * Root folder for the step-N snapshot folders. The AttributeSet constructor sets a timestamped
     * default under filesDir, and the three-argument bitmap constructor replaces it.
     */
    private var projectPath: String = ""
    var layerIndex = -1

    /**
     * Filled by initTouchDetectors, with one entry per Fun value.
     */
    private val touchDetectors = hashMapOf<Fun, ITouchDetector>()

    var prevFun = Fun.DEFAULT
    var currFun = Fun.DEFAULT

    var mTouchX = 0f
    var mTouchY = 0f
    var mTouchDownX = 0f
    var mTouchDownY = 0f

    var mTouchCentreX = 0f
    var mTouchCentreY = 0f
    var mStartX = 0f
    var mStartY = 0f

    /**
     * The lateinit detectors exist only after initTouchDetectors, which just the bitmap
     * constructors call.
     */
    private lateinit var defaultDetector: ITouchDetector
    private lateinit var maskDetector: ITouchDetector
    private lateinit var colorDetector: ITouchDetector
    private lateinit var perspectiveDetector: ITouchDetector
    private lateinit var cropDetector: ITouchDetector
    private lateinit var graffitiDetector: ITouchDetector

    /**
     * This getter returns null every time.
     */
    val cropLayer: CropLayer?
        get() = null

    var selectedLayer: Layer? = null
        private set
    /**
     * Source image for colour sampling in drawColorPicker, pickColor and updateColor. Set by the
     * bitmap constructors and by addImage.
     */
    lateinit var bitmap: Bitmap
    lateinit var foregroundLayer: ForegroundLayer

    /**
     * Parent of every coroutine launched through this scope; cancelled in onDetachedFromWindow.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Delegates to the AttributeSet constructor, so projectPath and the default field values are
     * set before any bitmap constructor body runs.
     */
    constructor(context: Context) : this(context, null)

    /**
     * At the point of launch, projectPath still holds the default timestamped path from the
     * AttributeSet constructor.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        canvasWidth = bitmap.width
        canvasHeight = bitmap.height
        foregroundLayer = ForegroundLayer(this, null)

        initPaints()
        initTouchDetectors()

        // createProjectFolder starts its own IO coroutine, so this launch only wraps another
        // launch and returns at once.
        launch(Dispatchers.IO) {
            createProjectFolder(projectPath)
        }
    }

    /**
     * Assigns projectPath before the folder is created, so snapshots go under the caller's path
     * instead of the default.
     */
    constructor(context: Context, bitmap: Bitmap, projectPath: String) : this(context) {
        this.projectPath = projectPath
        this.bitmap = bitmap
        canvasWidth = bitmap.width
        canvasHeight = bitmap.height
        foregroundLayer = ForegroundLayer(this, null)

        initPaints()
        initTouchDetectors()

        launch(Dispatchers.IO) {
            createProjectFolder(projectPath)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Sets only field defaults. Paints, detectors, bitmap and foregroundLayer stay uninitialised
     * unless a bitmap constructor runs afterwards, so views built this way need those set before
     * they draw or receive touches.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Uses the current time in milliseconds as the folder name, so two views created in the
        // same millisecond would share a folder.
        projectPath =
            context.filesDir.absolutePath + "/editorProject/" + System.currentTimeMillis()
        layerIndex = -1
        scale = 1f
        centerScale = 1f
        pickerRadius = 45f
        pickerStrokeWidth = 15f
        maskEraserAlpha = 255f
        maskRestoreAlpha = 255f
        maskEraserFeather = 20f
        maskRestoreFeather = 20f
    }

    /**
     * Appends the layer on top of the stack and moves the selection flags from the old selection
     * to it. No listener is called and no redraw is requested.
     */
    fun addLayer(layer: Layer) {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false
        layers.add(layer)
        selectedLayer = layer
        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
    }

    /**
     * Records the given layers as a new undo step stored in its own step-N folder. Any new step
     * clears the redo stack. With isAdjust, a step equal to the current top (by StepItem's equals)
     * is dropped and its folder deleted. An empty list records nothing and does not advance
     * stepCounter.
     */
    fun addStepItem(
        slayers: ArrayList<Layer>,
        isAdjust: Boolean
    ) {
        if (slayers.isEmpty()) {
            return
        }

        // Gives StepItem.transform a separate list to iterate, independent of later changes to the
        // caller's list.
        val cslayers = CopyOnWriteArrayList(slayers)

        // Pre-increment makes the first folder step-1, and every call that gets this far uses a
        // new number, even if the step is later discarded.
        val currentDirPath: String = (projectPath + File.separator + "step-" + ++stepCounter)
        File(currentDirPath).run {
            if (!this.exists()) {
                this.mkdirs()
            }
        }
        val stepItem = StepItem(currentDirPath, this)
        stepItem.transform(cslayers)
        if (undoStack.isEmpty()) {
            undoStack.add(stepItem)
            redoStack.clear()
        } else {
            if (isAdjust) {
                if (stepItem != undoStack.last()) {
                    undoStack.add(stepItem)
                    redoStack.clear()
                } else {
                    FileUtil.deleteDirectory(currentDirPath)
                }
            } else {
                undoStack.add(stepItem)
                redoStack.clear()
            }
        }
        // postValue instead of setValue, so this also works when called off the main thread.
        undoStackLiveData.postValue(undoStack)
        redoStackLiveData.postValue(redoStack)
    }

    /**
     * Snaps the layer's edge midpoints to the canvas edges and its center to the canvas center,
     * collecting the matching guide lines in snapLines.
     * @return the adjusted start and end points
     */
    fun approachAnchor(
        layer: Layer,
        start: PointF,
        end: PointF
    ): Pair<PointF, PointF> {
        // Old guide lines are cleared first, so only the snaps found in this call are drawn.
        snapLines.clear()
        // Rebuilt from the current zoom and pan, so the edge lines drawn for a snap match the
        // canvas as it is shown now.
        updateGridLines()
        val moveRedundanceX = end.x - start.x
        val moveRedundanceY = end.y - start.y
        // The toolbox padding, converted from dp to pixels by DimenUtil.dp2px, then divided by
        // allScale to give canvas units. If dp2px returns 20 and allScale is 0.5, the inset is 40
        // canvas pixels.
        val toleranceMax =
            DimenUtil.dp2px(context, layer.toolBoxPadding) / allScale

        layerRect.set(layer.locationRect)

        // Shrinks the location rect by that padding on every side, so the midpoints tested below
        // lie on the layer's content edge rather than its handle frame.
        layerRect.set(
            layerRect.left + toleranceMax,
            layerRect.top + toleranceMax,
            layerRect.right - toleranceMax,
            layerRect.bottom - toleranceMax
        )

        //计算新包围盒的四个边的中点
        val pointLeft =
            PointF(layerRect.left, layerRect.top + layerRect.height() / 2)
        val pointTop =
            PointF(
                layerRect.left + layerRect.width() / 2,
                layerRect.top + 0f
            )
        val pointRight =
            PointF(
                layerRect.left + layerRect.width(),
                layerRect.top + layerRect.height() / 2
            )
        val pointBottom =
            PointF(
                layerRect.left + layerRect.width() / 2,
                layerRect.top + layerRect.height()
            )
        //中点
        val pointCenter = PointF(
            layerRect.left + layerRect.width() / 2,
            layerRect.top + layerRect.height() / 2
        )
        //旋转前的位置
        val origins = floatArrayOf(
            pointLeft.x, pointLeft.y, pointTop.x, pointTop.y,
            pointRight.x, pointRight.y, pointBottom.x, pointBottom.y,
            pointCenter.x, pointCenter.y
        )
        //旋转后的位置
        val targets = FloatArray(10)
        // Rotating the unrotated midpoints about the rect's centre gives where they actually
        // appear for a rotated layer. The centre point itself does not move.
        val matrix = Matrix()
        matrix.setRotate(
            layer.rotateAngle,
            layerRect.centerX(), layerRect.centerY()
        )
        matrix.mapPoints(targets, origins)
        //旋转后的点
        val leftNew = PointF(targets[0], targets[1])
        val topNew = PointF(targets[2], targets[3])
        val rightNew = PointF(targets[4], targets[5])
        val bottomNew =
            PointF(targets[6], targets[7])
        //旋转后的中点
        val centerNew = PointF(targets[8], targets[9])

        // Layer midpoints in left, top, right, bottom order. Each one is tested against all four
        // canvas targets, so, for example, the layer's left midpoint can snap to the canvas's
        // right edge.
        val approachingPoints: LinkedList<PointF> = LinkedList()
        approachingPoints.add(leftNew)
        approachingPoints.add(topNew)
        approachingPoints.add(rightNew)
        approachingPoints.add(bottomNew)

        val approachedPoints: LinkedList<PointF> = LinkedList()
        // Midpoints of the canvas edges, in the same left, top, right, bottom order as gridLines.
        val pl = PointF(0f, canvasHeight / 2f)
        approachedPoints.add(pl)

        val pt = PointF(canvasWidth / 2f, 0f)
        approachedPoints.add(pt)

        val pr = PointF(canvasWidth.toFloat(), canvasHeight / 2f)
        approachedPoints.add(pr)

        val pb = PointF(canvasWidth / 2f, canvasHeight.toFloat())
        approachedPoints.add(pb)

        val pc = PointF(canvasWidth / 2f, canvasHeight / 2f)
        //center
        val newRangeRedundanceX =
            PointF(start.x, start.y)
        val newLocationRedundance =
            PointF(end.x, end.y)
        // Snap distance of 3 dp in canvas units. For example, a midpoint at x = 97 moved by +2 is
        // within 3 of the canvas edge at 100, so the returned pair moves it by exactly 3.
        val tolerance = DimenUtil.dp2px(context, 3) / allScale

        // gridLines only drives the index and supplies the guide line to draw; the positions
        // compared come from approachedPoints. After the first match, break moves on to the next
        // midpoint.
        for (m in approachingPoints) {
            var index = 0
            for (n in gridLines) {
                val rm = approachedPoints[index]
                // Even indices compare x and odd indices compare y. This only pairs correctly
                // because updateGridLines adds vertical, horizontal, vertical, horizontal in the
                // same order as the canvas points pl, pt, pr, pb. gridLines is rebuilt at the
                // start of each call from the current zoom and pan.
                if (index % 2 == 0) {
                    if (abs(m.x + moveRedundanceX - rm.x) <= tolerance) {
                        newRangeRedundanceX.x = end.x
                        newLocationRedundance.x =
                            end.x - (m.x - rm.x)
                        snapLines.add(n)
                        break
                    }
                } else {
                    if (abs(m.y + moveRedundanceY - rm.y) <= tolerance) {
                        newRangeRedundanceX.y = end.y
                        newLocationRedundance.y =
                            end.y - (m.y - rm.y)
                        snapLines.add(n)
                        break
                    }
                }
                index++
            }
        }
        //center
        if (abs(centerNew.x + moveRedundanceX - pc.x) <= tolerance / 2) {
            newRangeRedundanceX.x = end.x
            newLocationRedundance.x =
                end.x - (centerNew.x - pc.x)

            // The guide line crosses the whole view at the canvas centre, converted to view
            // coordinates.
            val x = toViewX(canvasWidth / 2f)
            val startPoint = PointF(x, 0f)
            val endPoint = PointF(x, height.toFloat())
            val line = Line(startPoint, endPoint)
            snapLines.add(line)
        }

        if (abs(centerNew.y + moveRedundanceY - pc.y) <= tolerance / 2) {
            newRangeRedundanceX.y = end.y
            newLocationRedundance.y =
                end.y - (centerNew.y - pc.y)

            val y = toViewY(canvasHeight / 2f)
            val startPoint = PointF(0f, y)
            val endPoint = PointF(width.toFloat(), y)
            val line = Line(startPoint, endPoint)
            snapLines.add(line)
        }

        return Pair(newRangeRedundanceX, newLocationRedundance)
    }

    /**
     * Returns at once; the folder is created later on an IO thread, so it may not exist yet when
     * this returns.
     */
    fun createProjectFolder(projectPath: String) {
        launch(Dispatchers.IO) {
            File(projectPath).run {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
    }

    /**
     * Draws the layers under the zoom and pan transform: every non-watermark layer from bottom to
     * top, then the foreground, then the watermark, so the watermark always ends up on top. The
     * colour picker, mask cursor and snap lines are drawn after the transform is undone, using
     * view-pixel positions.
     */
    fun drawLayers(canvas: Canvas) {
        if (layers.isEmpty()) {
            return
        }
        // The saved count lets restoreToCount undo the translate and scale even if a layer leaves
        // extra saves on the canvas.
        val c = canvas.save()


        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)

        var watermarkLayer: WatermarkLayer? = null
        for (layer in layers) {
            if (layer is WatermarkLayer) {
                watermarkLayer = layer
            } else {
                layer.draw(canvas)
            }
        }
        drawForeground(canvas)
        if (showWatermark && watermarkLayer != null) {
            watermarkLayer.draw(canvas)
        }
        canvas.restoreToCount(c)

        drawColorPicker(canvas)
        drawMaskCursor(canvas)
        drawSnapLines(canvas)
    }

    /**
     * Empties both stacks in memory only. Step folders stay on disk, and the LiveData observers
     * get no new post.
     */
    fun clearProject() {
        undoStack.clear()
        redoStack.clear()
    }

    fun clearSignal() {
        snapLines.clear()
        refresh()
    }

    /**
     * Hides the indicator after three seconds. The delay runs on an IO thread, so refresh goes
     * through postInvalidate; cancelling job stops a pending hide.
     */
    fun closeIndicator() {
        launch(Dispatchers.IO) {
            delay(3000L)
            indicator = false
            refresh()
        }
    }

    /**
     * The clone is appended on top and becomes the selection through addLayer before the add
     * listener is told about it.
     */
    fun copyLayer(layer: Layer): Layer {
        val clone = layer.copy(layer)
        addLayer(clone)
        onLayerAddListener?.invoke(clone)
        return clone
    }

    fun drawSnapLines(canvas: Canvas) {
        if (snapLines.isEmpty()) {
            return
        }
        // Line width of 1 dp converted to pixels by DimenUtil.dp2px, then divided by allScale.
        linePaint.strokeWidth = DimenUtil.dp2px(context, 1) / allScale
        for (line: Line in snapLines) {
            canvas.drawLine(
                line.startPoint.x, line.startPoint.y,
                line.endPoint.x, line.endPoint.y, linePaint
            )
        }
    }

    /**
     * Stops parent views such as scroll containers from taking over a gesture that starts on the
     * editor.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //不允许父Ui拦截拦截View的事件
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Draws the loupe only in COLOR mode. It samples the bitmap pixel under the touch point,
     * converted to canvas coordinates, and fills a stroked ring with that colour, framed by two
     * thin white rings. Outside the bitmap, the ring shows white.
     */
    fun drawColorPicker(canvas: Canvas) {
        if (currFun != Fun.COLOR) {
            return
        }
        // Radius and ring width are worked out again each frame from dp divided by allScale. At an
        // allScale of 0.5, both are twice their dp pixel size.
        pickerRadius = DimenUtil.dp2px(context, 40) / allScale
        pickerStrokeWidth = DimenUtil.dp2px(context, 15) / allScale
        colorPaint.strokeWidth = pickerStrokeWidth

        val x = toX(touchX)
        val y = toY(touchY)
        // The upper bounds use >=, because getPixel accepts indices up to width − 1 and height − 1
        // only.
        if (x < 0f || y < 0f || x >= bitmap.width || y >= bitmap.height) {
            colorPaint.color = Color.WHITE
        } else {
            val pixel = bitmap.getPixel(x.toInt(), y.toInt())
            val alpha = Color.alpha(pixel)
            val red = Color.red(pixel)
            val green = Color.green(pixel)
            val blue = Color.blue(pixel)
            colorPaint.setARGB(alpha, red, green, blue)
        }

        canvas.save()

        pickerBounds.set(
            touchX - pickerRadius,
            touchY - pickerRadius,
            touchX + pickerRadius,
            touchY + pickerRadius
        )
        canvas.drawOval(pickerBounds, colorPaint)
        // The two white circles sit half a stroke width outside and inside the coloured ring, so
        // they frame its outer and inner edges.
        canvas.drawCircle(
            touchX,
            touchY,
            pickerRadius + pickerStrokeWidth * 0.5f,
            ringPaint
        )
        canvas.drawCircle(
            touchX,
            touchY,
            pickerRadius - pickerStrokeWidth * 0.5f,
            ringPaint
        )

        //draw cursor
        val cursorText = "＋"
        val textWidth = cursorPaint.measureText(cursorText)
        // Half the text height minus the descent. Adding it to touchY puts the glyph's vertical
        // middle on the touch point.
        val ty = cursorPaint.fontMetrics.let { (it.descent - it.ascent) / 2 - it.descent }
        canvas.drawText(
            cursorText, touchX - textWidth / 2,
            touchY + ty, cursorPaint
        )

        canvas.restore()
    }

    fun drawForeground(canvas: Canvas) {
        foregroundLayer.draw(canvas)
    }

    /**
     * Over 50 ms, animates the user zoom from its current value back to 1, keeping the view centre
     * fixed, while the pan shrinks linearly to zero. The last frame therefore matches the layout
     * set by resetCanvasLayout.
     */
    fun fitCenter() {
        if (fitAnimator == null) {
            //适应画面
            fitAnimator = ValueAnimator().apply {
                duration = 50L
                interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
                addUpdateListener { animation: ValueAnimator ->
                    val targetScale = animation.animatedValue as Float
                    val ratio = animation.animatedFraction

                    // The pivot is the canvas point at the view centre, read again each frame.
                    // setTranslation then replaces the pan that setScale worked out.
                    setScale(
                        targetScale,
                        toX(width / 2f),
                        toY(height / 2f)
                    )

                    setTranslation(
                        startTranslationX * (1 - ratio),
                        startTranslationY * (1 - ratio)
                    )
                }
            }
        }
        // Cancelling first stops a running fit from fighting the new one, because both would
        // change scale and translation on every frame.
        fitAnimator!!.cancel()
        // These read the overridden getters, so the values are the canvas pan, not a View property
        // translation.
        startTranslationX = translationX
        startTranslationY = translationY

        fitAnimator!!.setFloatValues(scale, 1f)
        fitAnimator!!.start()
    }

    /**
     * In show mode, draws a filled circle at the view centre, not at the touch point, previewing
     * the selected layer's brush. Its diameter is 40 plus the eraser or restore size for modes 3
     * and 4, or 40 for any other mode.
     */
    fun drawMaskCursor(canvas: Canvas) {
        if (isShowMode) {
            if (selectedLayer == null) {
                return
            }

            val size: Float = when (selectedLayer!!.mode) {
                // eraser
                3 -> {
                    maskPaint.xfermode = null
                    maskPaint.alpha = maskEraserAlpha.toInt()
                    // maskEraserFeather and maskRestoreFeather are stored as at least 1 by their
                    // setters.
                    if (maskEraserFeather == 0f) {
                        maskPaint.maskFilter = null
                    } else {
                        maskPaint.maskFilter =
                            BlurMaskFilter(
                                maskEraserFeather,
                                BlurMaskFilter.Blur.NORMAL
                            )
                    }
                    40f + maskEraserSize
                }
                // restore
                4 -> {
                    maskPaint.alpha = maskRestoreAlpha.toInt()
                    if (maskRestoreFeather == 0f) {
                        maskPaint.maskFilter = null
                    } else {
                        maskPaint.maskFilter =
                            BlurMaskFilter(
                                maskRestoreFeather,
                                BlurMaskFilter.Blur.NORMAL
                            )
                    }
                    40f + maskRestoreSize
                }
                else -> {
                    maskPaint.maskFilter = null
                    maskPaint.xfermode = null
                    maskPaint.alpha = 0xff
                    40f
                }
            }


            canvas.drawCircle(
                width / 2f,
                height / 2f,
                size / 2f,
                maskPaint
            )
        }
    }

    /**
     * The canvas area in view pixels at the current zoom: the view position of canvas (0, 0) plus
     * the canvas size scaled by centerScale * scale. Because the rotation is 0, rotatePoint
     * returns the point unchanged.
     */
    val bound: RectF get() {
        val mappedW = centerWidth * scale
        val mappedH = centerHeight * scale
        boundPoint.x = toViewX(0f)
        boundPoint.y = toViewY(0f)
        rotatePoint(
            boundPoint,
            0f,
            boundPoint.x,
            boundPoint.y,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        boundRect.set(
            boundPoint.x,
            boundPoint.y,
            boundPoint.x + mappedW,
            boundPoint.y + mappedH
        )
        return boundRect
    }


    /**
     * Overriding the View translation properties redirects them to the canvas pan. Assigning
     * translationX scrolls the drawn image and redraws, instead of moving the view.
     */
    override fun getTranslationX(): Float {
        return _translationX
    }

    override fun setTranslationX(translationX: Float) {
        this._translationX = translationX
        refresh()
    }

    override fun getTranslationY(): Float {
        return _translationY
    }

    override fun setTranslationY(translationY: Float) {
        this._translationY = translationY
        refresh()
    }

    fun getDensityDpi(): Int {
        return context.resources.displayMetrics.densityDpi
    }

    /**
     * Matches by layerName, so every layer sharing the selected layer's name stays visible. With
     * no selection, every layer with a non-null name is hidden.
     */
    fun hideUnSelectLayer() {
        for (layer in layers) {
            val layerName = layer.layerName
            layer.isHide = layerName != selectedLayer?.layerName
        }
        refresh()
    }

    /**
     * Both canvas edges count as inside; for example, x = canvasWidth returns true.
     */
    fun inDrawable(x: Float, y: Float): Boolean {
        if (x < 0f || y < 0f || x > canvasWidth || y > canvasHeight) {
            return false
        }
        return true
    }

    /**
     * True only if the centre of the layer's location rect, moved by end − start, stays strictly
     * inside the canvas. For example, on a 1000-pixel-wide canvas, a centre at 990 moved by +10
     * reaches 1000 and fails.
     */
    fun inLimitArea(
        layer: Layer,
        start: PointF,
        end: PointF
    ): Boolean {
        val newLocationRect: RectF = layer.locationRect
        val moveRedundanceX = end.x - start.x
        val moveRedundanceY = end.y - start.y


        //处理左右
        if (newLocationRect.centerX() + moveRedundanceX <= 0) {
            return false
        }
        //处理左右
        if (newLocationRect.centerX() + moveRedundanceX >= canvasWidth) {
            return false
        }
        //处理上下
        if (newLocationRect.centerY() + moveRedundanceY <= 0) {
            return false
        }
        //处理上下
        if (newLocationRect.centerY() + moveRedundanceY >= canvasHeight) {
            return false
        }
        return true
    }

    /**
     * The listener runs before layer.edit().
     */
    fun editLayer(layer: Layer) {
        onLayerEditListener?.invoke(layer)
        layer.edit()
    }

    fun flipLayer(layer: Layer) {
        layer.flip()
    }

    /**
     * Must run before the first draw. The picker's stroke width set here is replaced each frame in
     * drawColorPicker.
     */
    fun initPaints() {
        colorPaint.style = Paint.Style.STROKE
        colorPaint.isDither = true
        colorPaint.strokeWidth = pickerStrokeWidth
        colorPaint.isFilterBitmap = true

        ringPaint.color = Color.WHITE
        ringPaint.setShadowLayer(1f, 0f, 0f, 0x50000000)
        ringPaint.isDither = true
        ringPaint.strokeWidth = 2f
        ringPaint.style = Paint.Style.STROKE
        ringPaint.isFilterBitmap = true

        cursorPaint.isAntiAlias = true
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.strokeJoin = Paint.Join.ROUND
        cursorPaint.strokeCap = Paint.Cap.ROUND
        cursorPaint.color = Color.BLACK
        cursorPaint.strokeWidth = 2f
        cursorPaint.textSize = 40f

        maskPaint.isAntiAlias = true
        maskPaint.style = Paint.Style.FILL
        maskPaint.strokeJoin = Paint.Join.ROUND
        maskPaint.strokeCap = Paint.Cap.ROUND
        maskPaint.color = ContextCompat.getColor(context, R.color.e_app_accent)

        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.STROKE
        linePaint.color = Color.parseColor("#02B5FE")
    }

    /**
     * Builds one TouchDetector for each Fun value, each with a listener that holds this view.
     * onTouchEvent picks among them by currFun.
     */
    fun initTouchDetectors() {
        val touchListener = OnTouchGestureListener(this)
        defaultDetector = TouchDetector(context, touchListener)
        touchDetectors[Fun.DEFAULT] = defaultDetector

        val maskListener = OnMaskGestureListener(this)
        maskDetector = TouchDetector(context, maskListener)
        touchDetectors[Fun.MASK] = maskDetector

        val colorListener = OnColorGestureListener(this)
        colorDetector = TouchDetector(context, colorListener)
        touchDetectors[Fun.COLOR] = colorDetector

        val perspectiveListener =
            OnPerspectiveGestureListener(this)
        perspectiveDetector = TouchDetector(context, perspectiveListener)
        touchDetectors[Fun.PERSPECTIVE] = perspectiveDetector

        val cropListener = OnCropGestureListener(this)
        cropDetector = TouchDetector(context, cropListener)
        touchDetectors[Fun.CROP] = cropDetector

        val graffitiListener = OnGraffitiGestureListener(this)
        graffitiDetector = TouchDetector(context, graffitiListener)
        touchDetectors[Fun.GRAFFITI] = graffitiDetector
    }

    /**
     * Removes both layers, draws base and then overlay into a new canvas-sized ARGB_8888 bitmap in
     * canvas coordinates, and adds the result as a CImageLayer on top and selected. At 4 bytes per
     * pixel, a 2000×1000 canvas needs 8 MB.
     */
    fun mergeLayer(base: Layer, overlay: Layer): Layer {
        removeLayer(base)
        removeLayer(overlay)

        val mergeBitmap = Bitmap.createBitmap(
            canvasWidth, canvasHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(mergeBitmap)
        val c2 = canvas.save()
        base.draw(canvas)
        overlay.draw(canvas)
        canvas.restoreToCount(c2)

        val newLayer = CImageLayer(this, mergeBitmap).init()
        addLayer(newLayer)
        return newLayer
    }

    /**
     * Removes the layer first and then inserts it into the shorter list, so newPos counts
     * positions after the removal. Moving index 0 to 2 in [A, B, C] gives [B, C, A]. Out-of-range
     * indices throw.
     */
    fun moveLayerPos(oldPos: Int, newPos: Int) {
        //更换图层顺序
        val changeLayer = layers[oldPos]
        layers.remove(changeLayer)
        layers.add(newPos, changeLayer)
        refresh()
    }

    /**
     * Leaves background and non-sortable layers in place. Any other layer in the list is moved to
     * the end through addLayer, which also makes it the selection.
     */
    fun moveLayerToTop(layer: Layer) {
        //如果是背景图层，不允许移动
        if (layer is BackgroundLayer) {
            return
        }
        //如果图层不能排序，则不允许移动
        if (!layer.enableSort) {
            return
        }
        layers.run {
            if (isEmpty()) {
                return
            }
            if (!contains(layer)) {
                return
            }
            remove(layer)
            addLayer(layer)
        }
    }

    /**
     * A snapshot can be restored only if every bitmap file its layer data refers to exists and is
     * flagged as saved. Layer data of other types is not checked, and a snapshot with no layer
     * data counts as complete.
     */
    fun isStepComplete(stepItem: StepItem): Boolean {
        var isComplete = true

        for (layerData in stepItem.layersData) {
            when (layerData) {
                is BackgroundLayerData -> {
                    if (!File(layerData.bitmap).exists() ||
                        !layerData.bitmapSaved
                    ) {
                        isComplete = false
                    }
                    if (!File(layerData.sourceBitmap).exists() ||
                        !layerData.sourceSaved
                    ) {
                        isComplete = false
                    }
                }
                is TextLayerData -> {
                    if (!File(layerData.maskBitmap).exists() ||
                        !layerData.maskSaved
                    ) {
                        isComplete = false
                    }
                }
                is StickerLayerData -> {
                    if (!File(layerData.bitmap).exists() ||
                        !layerData.bitmapSaved
                    ) {
                        isComplete = false
                    }

                    if (!File(layerData.maskBitmap).exists() ||
                        !layerData.maskSaved
                    ) {
                        isComplete = false
                    }
                }
                is ClipboardLayerData -> {
                    if (!File(layerData.bitmap).exists() ||
                        !layerData.bitmapSaved
                    ) {
                        isComplete = false
                    }
                }
                is WatermarkLayerData -> {
                    if (!File(layerData.bitmap).exists() ||
                        !layerData.bitmapSaved
                    ) {
                        isComplete = false
                    }
                }
            }
        }

        return isComplete
    }

    /**
     * Rebuilds the four edge lines from the current zoom and pan, each spanning the full view. The
     * left and right lines are vertical at the view x of canvas x 0 and canvasWidth; the top and
     * bottom lines are horizontal.
     */
    fun updateGridLines() {
        gridLines.clear()
        val v = toViewX(0f)
        val h = toViewY(0f)

        val startPointY = PointF(v, 0F)
        val endPointY = PointF(v, height.toFloat())
        val lineY = Line(startPointY, endPointY)

        val startPointX = PointF(0F, h)
        val endPointX = PointF(width.toFloat(), h)
        val lineX = Line(startPointX, endPointX)

        val cv = toViewX(canvasWidth.toFloat())
        val ch = toViewY(canvasHeight.toFloat())

        val startPointYCenter =
            PointF(cv, 0F)
        val endPointYCenter =
            PointF(cv, height.toFloat())
        val lineYCenter = Line(startPointYCenter, endPointYCenter)

        val startPointXCenter =
            PointF(0F, ch)
        val endPointXCenter =
            PointF(width.toFloat(), ch)
        val lineXCenter = Line(startPointXCenter, endPointXCenter)

        //the edges
        gridLines.add(lineY)
        gridLines.add(lineX)
        gridLines.add(lineYCenter)
        gridLines.add(lineXCenter)
    }

    /**
     * Cancelling the job stops pending coroutines, such as the delayed hide in closeIndicator,
     * once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        job.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.run {
            drawLayers(this)
        }
    }

    /**
     * Saves the old mapping before resetCanvasLayout replaces it, so each layer can convert its
     * geometry from the old allScale to the new one. The canvas size is the same here; only the
     * view size changed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val oldCanvasWidth = canvasWidth.toFloat()
        val oldCanvasHeight = canvasHeight.toFloat()
        val oldAllScale = allScale
        if (!sized) {
            sized = true
        }
        resetCanvasLayout()
        if (layers.isNotEmpty()) {
            for (layer in layers) {
                layer.updateCoordinateSystem(
                    oldCanvasWidth, oldCanvasHeight,
                    oldAllScale
                )
            }
        }
    }

    /**
     * isEditMode is true for single-finger events and false during multi-touch. The detector for
     * currFun handles the event; defaultDetector is used only when the map has no entry.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        isEditMode = event.pointerCount < 2

        val detector = touchDetectors[currFun]
        if (detector != null) {
            return detector.onTouchEvent(event)
        }

        return defaultDetector.onTouchEvent(event)
    }

    /**
     * Switches between a hardware and a software layer for the whole view.
     */
    fun openHardwareAcc(open: Boolean) {
        if (open) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    fun openIndicator() {
        indicator = true
    }

    /**
     * Clears the user zoom and pan, then fits the canvas inside the view, keeping its aspect ratio
     * and centring it. The axis with the larger canvas-to-view ratio decides the scale. For
     * example, a 2000×1000 canvas in a 1000×1000 view gives nw 2 and nh 1, so centerScale is 0.5,
     * centerHeight is 500 and baseOffsetY is 250. It divides by the view size, so it only makes
     * sense after layout.
     */
    fun resetCanvasLayout() {
        _translationX = 0f
        _translationY = _translationX
        scale = 1f
        val nw = canvasWidth.toFloat() * 1f / width.toFloat()
        val nh =
            canvasHeight.toFloat() * 1f / height.toFloat()

        if (nw > nh) {
            centerScale = 1f / nw
            centerWidth = width.toFloat()
            centerHeight = canvasHeight * centerScale
        } else {
            centerScale = 1f / nh
            centerWidth = canvasWidth * centerScale
            centerHeight = height.toFloat()
        }

        timber.log.Timber.tag("EditorView")
            .d("nw:$nw, nh:$nh, width:$width,  centerScale:$centerScale, scale:$scale")

        baseOffsetX = (width - centerWidth) / 2f
        baseOffsetY = (height - centerHeight) / 2f

        // Moves the picker touch point to the view centre, so the loupe starts in the middle.
        touchX = width / 2f
        touchY = height / 2f
        updateGridLines()
    }

    /**
     * Samples the bitmap under the touch point into the selected layer. getPixel throws outside
     * the bitmap, and the catch then picks white. toInt truncates towards zero, so x values
     * between −1 and 0 still read column 0.
     */
    fun pickColor() {
        if (selectedLayer != null) {
            try {
                val x = toX(touchX)
                val y = toY(touchY)
                val pixel = bitmap.getPixel(x.toInt(), y.toInt())
                val color = Color.argb(
                    Color.alpha(pixel),
                    Color.red(pixel),
                    Color.green(pixel),
                    Color.blue(pixel)
                )
                selectedLayer?.pickedColor = color
            } catch (throwable: Throwable) {
                selectedLayer?.pickedColor = Color.WHITE
            }
        }
    }

    /**
     * Inverse of toX. For example, with allScale 0.5 and allTranX 100, canvas x 200 maps to view x
     * 200.
     */
    fun toViewX(x: Float): Float {
        return x * allScale + allTranX
    }

    fun toViewY(y: Float): Float {
        return y * allScale + allTranY
    }

    /**
     * Moves the newest redo step back onto undoStack and rebuilds every layer from its snapshot.
     * Returns 1 on success, 0 when there is nothing to redo, and −1 when the snapshot's files are
     * incomplete or an exception occurs.
     */
    fun redo(): Int {
        return try {
            if (redoStack.isEmpty()) {
                return 0
            }
            val stepItem = redoStack.last()
            redoStack.remove(stepItem)
            undoStack.add(stepItem)
            if (undoStack.isEmpty()) {
                return 0
            }
            val step = undoStack.last()
            if (!isStepComplete(step)) {
                return -1
            }
            // The layer list is replaced with new Layer objects built from the snapshot data.
            layers.clear()
            for (layerData in step.layersData) {
                layers.add(layerData.transform(this))
            }
            undoStackLiveData.postValue(undoStack)
            redoStackLiveData.postValue(redoStack)
            refresh()
            1
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * invalidate may only be called on the main thread, so other threads use postInvalidate.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /** The canvas size the layers are laid out in. */
    val baseWidth: Int get() = canvasWidth
    val baseHeight: Int get() = canvasHeight

    /** Releases and drops every layer, the background included. */
    fun clearAllLayer() = release(false)

    /** Makes bitmap the new background layer (and the canvas size), e.g. after flattening. */
    fun addImage(bitmap: Bitmap) {
        this.bitmap = bitmap
        addLayer(BackgroundLayer(this, bitmap).init())
        updateCanvasSize(bitmap.width, bitmap.height)
    }

    @JvmName("setOnLongPressListenerFn")
    fun setOnLongPressListener(listener: () -> Unit) {
        onLongPressListener = listener
    }

    @JvmName("setOnUpOrCancelListenerFn")
    fun setOnUpOrCancelListener(listener: () -> Unit) {
        onUpOrCancelListener = listener
    }

    @JvmName("setOnWatermarkClickListenerFn")
    fun setOnWatermarkClickListener(listener: () -> Unit) {
        onWatermarkClickListener = listener
    }

    /**
     * Releases and drops the layers. By default, the layer at index 0 is kept unreleased and put
     * back as the only entry. An empty list does nothing.
     */
    fun release(withoutFirst: Boolean = true) {
        if (layers.isEmpty()) {
            return
        }

        var topLayer: Layer? = null
        if (withoutFirst) {
            topLayer = layers.removeAt(0)
        }

        for (layer in layers) {
            layer.release()
        }
        layers.clear()

        topLayer?.run {
            layers.add(this)
        }
    }

    /**
     * Both foreground bitmaps are recycled and cleared, so any outside reference to them can no
     * longer be drawn.
     */
    fun removeForeground() {
        foregroundLayer.fSourceBitmap?.recycle()
        foregroundLayer.fSourceBitmap = null
        foregroundLayer.fBitmap?.recycle()
        foregroundLayer.fBitmap = null
        refresh()
    }

    /**
     * Removes only when at least one layer lies above the index. With three layers, indices 0 and
     * 1 are removed and index 2 is ignored.
     */
    fun removeLayer(index: Int) {
        if (layers.size > index + 1) {
            removeLayer(layers[index])
        }
    }

    /**
     * Clears the layer's selection flags, logs a delete analytics event for text and sticker
     * layers, and removes it. The selection is cleared even if another layer was selected.
     */
    fun removeLayer(layer: Layer) {
        if (layers.contains(layer)) {
            layer.isShowLocation = false
            layer.isShowQuadrilateral = false
            layer.isSelect = false
            when (layer) {
                is TextLayer -> {
                    context?.run {
                        analysis(
                            R.string.anal_editor,
                            R.string.anal_word,
                            R.string.anal_delete,
                            R.string.anal_click
                        )
                    }
                }
                is StickerLayer -> {
                    context?.run {
                        analysis(
                            R.string.anal_editor,
                            R.string.anal_sticker,
                            R.string.anal_delete,
                            R.string.anal_click
                        )
                    }
                }
            }
            layers.remove(layer)
            selectedLayer = null
        }
    }

    /**
     * Rotates the point (x, y) by rotation degrees around (px, py) and stores the result in coords.
     */
    fun rotatePoint(
        coords: PointF,
        rotation: Float,
        x: Float,
        y: Float,
        px: Float,
        py: Float
    ): PointF {
        // Multiples of 360, including 0 and negatives such as −720, skip the trigonometry and
        // return the point unchanged.
        if (rotation % 360 == 0f) {
            coords.x = x
            coords.y = y
            return coords
        }

        val dx = (x - px).toDouble()
        val dy = (y - py).toDouble()
        val rad =
            (rotation * Math.PI / 180).toFloat().toDouble()
        val c = cos(rad)
        val s = sin(rad)

        // Standard 2D rotation about the pivot. Because view y grows downward, positive angles
        // turn clockwise on screen.
        coords.x = (dx * c - dy * s + px).toFloat()
        coords.y = (dx * s + dy * c + py).toFloat()
        return coords
    }

    /**
     * Solves toViewX for the pan, so canvas point newX lands at view x. For example, with allScale
     * 2, baseOffsetX 50, newX 100 and x 300, the pan is 300 − 200 − 50 = 50.
     */
    fun translateX(x: Float, newX: Float): Float {
        return -newX * allScale + x - baseOffsetX
    }

    //保存
    fun save(withoutFirst: Boolean = false): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(
                canvasWidth, canvasHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            indicator = false
            canvas.drawColor(Color.TRANSPARENT)
            val count = layers.size
            var watermarkLayer: WatermarkLayer? = null
            var i = 0
            while (i < count) {
                val layer = layers[i++]
                if (withoutFirst) {
                    // i was already increased when the layer was read, so i − 1 is that layer's
                    // index.
                    if (i - 1 == 0) {
                        continue
                    }
                }
                if (layer is WatermarkLayer) {
                    watermarkLayer = layer
                    continue
                }
                val layerShowDelete = layer.isShowDelete
                val layerShowLocation = layer.isShowLocation
                val layerShowQuadrilateral = layer.isShowQuadrilateral

                layer.isShowLocation = false
                layer.isShowQuadrilateral = false
                layer.isShowDelete = false
                layer.draw(canvas)

                layer.isShowDelete = layerShowDelete
                layer.isShowLocation = layerShowLocation
                layer.isShowQuadrilateral = layerShowQuadrilateral
            }
            foregroundLayer.draw(canvas)
            if (showWatermark) {
                // When there is no watermark layer, these saved values go unused, because every
                // watermark call below is a safe call.
                val layerShowDelete =
                    if (watermarkLayer == null) true else watermarkLayer.isShowDelete
                val layerShowLocation =
                    if (watermarkLayer == null) false else watermarkLayer.isShowLocation

                watermarkLayer?.isShowDelete = false
                watermarkLayer?.isShowLocation = false
                watermarkLayer?.draw(canvas)

                watermarkLayer?.isShowDelete = layerShowDelete
                watermarkLayer?.isShowLocation = layerShowLocation
            }
            bitmap
        } catch (throwable: Throwable) {
            release()
            null
        }
    }

    /**
     * Follows the same steps as save: same layer order, flag hiding and restoring, watermark
     * handling and failure path.
     */
    fun saveWithFrame(withoutFirst: Boolean = false): Bitmap? {
        return try {
            val mergeBitmap = Bitmap.createBitmap(
                canvasWidth, canvasHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(mergeBitmap)
            canvas.drawColor(Color.TRANSPARENT)
            indicator = false
            val count = layers.size
            var watermarkLayer: WatermarkLayer? = null
            var i = 0
            while (i < count) {
                val layer: Layer = layers[i++]
                if (withoutFirst) {
                    if (i - 1 == 0) {
                        continue
                    }
                }
                if (layer is WatermarkLayer) {
                    watermarkLayer = layer
                    continue
                }
                val layerShowLocation = layer.isShowLocation
                val layerShowQuadrilateral = layer.isShowQuadrilateral
                val layerShowDelete = layer.isShowDelete
                layer.isShowDelete = false
                layer.isShowLocation = false
                layer.isShowQuadrilateral = false
                layer.draw(canvas)
                layer.isShowDelete = layerShowDelete
                layer.isShowLocation = layerShowLocation
                layer.isShowQuadrilateral = layerShowQuadrilateral
            }
            foregroundLayer.draw(canvas)
            if (showWatermark) {
                val layerShowDelete =
                    if (watermarkLayer == null) true else watermarkLayer.isShowDelete
                val layerShowLocation =
                    if (watermarkLayer == null) false else watermarkLayer.isShowLocation
                watermarkLayer?.isShowDelete = false
                watermarkLayer?.isShowLocation = false
                watermarkLayer?.draw(canvas)
                watermarkLayer?.isShowDelete = layerShowDelete
                watermarkLayer?.isShowLocation = layerShowLocation
            }
            return mergeBitmap
        } catch (throwable: Throwable) {
            release()
            null
        }
    }

    /**
     * Hit tests from the top layer down; the first layer with a matching region wins. Regions are
     * checked in this order: edit, flip, watermark delete, delete, copy, scale X, scale Y, rotate,
     * zoom, stretch, body. The matching region sets currentMode, and the method returns the
     * layer's type, or 0 when nothing was handled.
     */
    fun selectLayer(event: MotionEvent): Int {
        if (layers.isEmpty()) {
            return 0
        }
        val ex = toX(event.x)
        val ey = toY(event.y)

        var index = layers.size - 1
        while (index >= 0) {
            val layer =
                layers[index--]
            // When locked, every layer except the current selection is skipped.
            if (isLocked) {
                if (selectedLayer != layer) {
                    continue
                }
            }

            when {
                layer.detectInEditRect(ex, ey) -> {
                    if (!layer.isShowCopy) {
                        return 0
                    }
                    // moveLayerToTop changes the list being scanned, but each branch returns right
                    // away, so the scan never continues on the changed list.
                    moveLayerToTop(layer)
                    editLayer(layer)
                    currentMode =
                        MODE_EDIT
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInFlipRect(ex, ey) -> {
                    moveLayerToTop(layer)
                    flipLayer(layer)
                    currentMode =
                        MODE_FLIP
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInDeleteWatermarkRect(ex, ey) -> {
                    onWatermarkClickListener?.invoke()
                    return 0
                }

                layer.detectInDeleteRect(ex, ey) -> {
                    if (!layer.isShowDelete) {
                        return 0
                    }
                    onLayerRemoveListener?.invoke(layers.indexOf(layer))
                    removeLayer(layer)
                    currentMode =
                        MODE_DELETE
                    onLayerSelectListener?.invoke(0)
                    return layer.layerType
                }

                layer.detectInCopyRect(ex, ey) ->
                    run {
                        if (!layer.isShowCopy) {
                            return 0
                        }
                        // Copying is refused on low memory, or when the copy listener returns
                        // false. A missing listener counts as allowing the copy.
                        if (MemoryUtil.isLowMemory(context)) {
                            ToastUtil.longCenter(R.string.e_memory_low)
                            return 0
                        }
                        val result = onLayerCopyListener?.invoke() ?: true
                        if (!result) {
                            ToastUtil.longCenter(R.string.e_memory_low)
                            return 0
                        }
                        moveLayerToTop(copyLayer(layer))
                        currentMode =
                            MODE_COPY
                        return layer.layerType
                    }
                layer.detectInScaleXHandle(ex, ey) -> {
                    moveLayerToTop(layer)
                    selectLayer(layer)
                    currentMode =
                        MODE_SCALE_X
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInScaleYHandle(ex, ey) -> {
                    moveLayerToTop(layer)
                    selectLayer(layer)
                    currentMode =
                        MODE_SCALE_Y
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInRotateRect(ex, ey) -> {
                    moveLayerToTop(layer)
                    selectLayer(layer)
                    currentMode =
                        MODE_ROTATE
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInZoomRect(ex, ey) -> {
                    moveLayerToTop(layer)
                    selectLayer(layer)
                    currentMode =
                        MODE_ZOOM
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInStretchHandle(ex, ey) -> {
                    moveLayerToTop(layer)
                    selectLayer(layer)
                    currentMode =
                        MODE_STRETCH
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }

                layer.detectInLocationRect(ex, ey) -> {
                    moveLayerToTop(layer)
                    selectLayer(layer)
                    currentMode =
                        MODE_MOVE
                    onLayerSelectListener?.invoke(layers.indexOf(layer))
                    return layer.layerType
                }
                // A miss resets currentMode, and the scan goes on to the next lower layer.
                !isLocked -> {
                    currentMode =
                        MODE_IDLE
                }

                else -> {
                    layer.isShowLocation = true
                    currentMode =
                        MODE_IDLE
                }
            }
        }
        return 0
    }

    /**
     * Clears the current selection, then finds the layer whose name equals layerNames[layerIndex]
     * and calls its select(). selectedLayer stays null unless select() sets it. layerNames must
     * have an entry at layerIndex whenever the size check passes.
     */
    fun selectLayer(layerIndex: Int) {

        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer = null

        if (layers.size >= layerIndex + 1) {
            val layerName = layerNames[layerIndex]
            var i = 0
            val n = layers.size
            while (i < n) {
                if (layerName == layers[i].layerName) {
                    layers[i].select()
                    break
                }
                i++
            }
        }
        refresh()
    }

    /**
     * Passing null clears the selection and reports index −1 to the listener.
     */
    fun selectLayer(layer: Layer?) {

        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false

        selectedLayer = layer

        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
        onLayerSelectListener?.invoke(layers.indexOf(layer))
        refresh()
    }

    /**
     * Only replaces the reference: no selection flags are changed and no redraw is requested.
     */
    fun selectLayer(layer: Layer, invokeListener: Boolean) {
        selectedLayer = layer
        if (invokeListener) {
            onLayerSelectListener?.invoke(layers.indexOf(layer))
        }
    }

    /**
     * Hit tests from the top down for perspective editing. Touching a layer that is not yet
     * selected only selects it in MODE_IDLE. On the selected layer, a control point starts
     * MODE_PERSPECTIVE and the quadrilateral body starts MODE_MOVE. A control point result of 0
     * means no handle was hit.
     */
    fun selectPerspectiveLayer(event: MotionEvent) {
        if (layers.isEmpty()) {
            return
        }
        val ex = toX(event.x)
        val ey = toY(event.y)

        var index = layers.size - 1
        while (index >= 0) {
            val layer =
                layers[index--]
            if (isLocked) {
                if (selectedLayer != layer) {
                    continue
                }
            }
            val controlPoint: Int =
                layer.detectInControlPoint(ex, ey)
            if (controlPoint != 0) {
                currentMode =
                    if (selectedLayer == layer) {
                        MODE_PERSPECTIVE
                    } else {
                        MODE_IDLE
                    }
                selectLayer(layer)
                onLayerSelectListener?.invoke(layers.indexOf(layer))
                return
            }

            if (layer.detectInQuadrilateral(ex, ey)) {
                currentMode =
                    if (selectedLayer == layer) {
                        MODE_MOVE
                    } else {
                        MODE_IDLE
                    }
                selectLayer(layer)
                onLayerSelectListener?.invoke(layers.indexOf(layer))
                return
            } else {
                if (!isLocked) {
                    currentMode =
                        MODE_IDLE
                } else {
                    layer.isShowLocation = true
                    currentMode =
                        MODE_IDLE
                }
            }
        }
    }

    /**
     * Clamps the zoom, then moves the pan so the canvas point (newX, newY) stays under the same
     * view pixel. Its view position is taken before the scale changes, and translateX/translateY
     * solve for the new pan.
     */
    fun setScale(scale: Float, newX: Float, newY: Float) {
        var newScale = scale
        if (newScale < MIN_SCALE) {
            newScale =
                MIN_SCALE
        } else if (newScale > MAX_SCALE) {
            newScale =
                MAX_SCALE
        }
        val tx = toViewX(newX)
        val ty = toViewY(newY)
        this.scale = newScale
        _translationX =
            translateX(
                tx, newX
            )
        _translationY = translateY(
            ty, newY
        )
        refresh()
    }

    fun setTranslation(x: Float, y: Float) {
        _translationX = x
        _translationY = y
        refresh()
    }

    /**
     * Same centre-inside-canvas test as inLimitArea, but using the layer's shapeRect.
     */
    fun shapeInLimitArea(
        layer: Layer,
        start: PointF,
        end: PointF
    ): Boolean {
        val newLocationRect: RectF = layer.shapeRect
        val moveRedundanceX = end.x - start.x
        val moveRedundanceY = end.y - start.y

        //处理左右
        if (newLocationRect.centerX() + moveRedundanceX <= 0) {
            return false
        }
        //处理左右
        if (newLocationRect.centerX() + moveRedundanceX >= canvasWidth) {
            return false
        }
        //处理上下
        if (newLocationRect.centerY() + moveRedundanceY <= 0) {
            return false
        }
        //处理上下
        if (newLocationRect.centerY() + moveRedundanceY >= canvasHeight) {
            return false
        }
        return true
    }

    fun showUnSelectLayer() {
        for (layer in layers) {
            layer.isHide = false
        }
        refresh()
    }

    fun translateY(y: Float, newY: Float): Float {
        return -newY * allScale + y - baseOffsetY
    }

    /**
     * Inverse of toViewX. For example, view x 200 with allTranX 100 and allScale 0.5 gives canvas
     * x 200.
     */
    fun toX(x: Float): Float {
        return (x - allTranX) / allScale
    }

    fun toY(y: Float): Float {
        if (currFun == Fun.MASK) {
            return (y - allTranY - touchOffset) / allScale
        }
        return (y - allTranY) / allScale
    }

    /**
     * Selects layers[0] instead of clearing the selection, so the bottom layer becomes the
     * selection. Throws if there are no layers.
     */
    fun unSelectAll() {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false
        selectedLayer = layers[0]
        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
        onLayerSelectListener?.invoke(0)
        refresh()
    }

    /**
     * The argument is ignored. Unlike the other overload, no listener is called.
     */
    fun unSelectAll(maskSelected: Int) {
        selectedLayer?.isShowLocation = false
        selectedLayer?.isShowQuadrilateral = false
        selectedLayer?.isSelect = false

        val index = 0
        selectedLayer = layers[index]

        selectedLayer?.isShowLocation = true
        selectedLayer?.isShowQuadrilateral = true
        selectedLayer?.isSelect = true
        refresh()
    }

    /**
     * Pops the newest step onto redoStack and rebuilds the layers from the step now on top. At
     * least one step always stays. Returns 1 on success, 0 when there is only the base step, and
     * −1 for incomplete files or any Throwable.
     */
    fun undo(): Int {
        return try {
            if (undoStack.size <= 1) {
                return 0
            }
            val stepItem = undoStack.last()
            undoStack.remove(stepItem)
            redoStack.add(stepItem)
            if (undoStack.isEmpty()) {
                return 0
            }
            val step = undoStack.last()
            if (!isStepComplete(step)) {
                return -1
            }
            layers.clear()
            for (layerData in step.layersData) {
                layers.add(layerData.transform(this))
            }
            undoStackLiveData.postValue(undoStack)
            redoStackLiveData.postValue(redoStack)
            refresh()
            1
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            -1
        }
    }

    /**
     * Requires layers[0] to be a BackgroundLayer; the cast throws otherwise.
     */
    fun update3DBitmap(backgroundBitmap: Bitmap, foregroundBitmap: Bitmap) {
        if (layers.isEmpty()) {
            return
        }
        (layers[0] as BackgroundLayer).updateSourceBitmap(
            backgroundBitmap
        )
        foregroundLayer.updateSourceBitmap(foregroundBitmap)
        refresh()
    }

    /**
     * Saves the old size and mapping before assigning the new size, so each layer can convert its
     * coordinates into the new layout.
     */
    fun updateCanvas(width: Int, height: Int) {
        val oldCanvasWidth = canvasWidth.toFloat()
        val oldCanvasHeight = canvasHeight.toFloat()
        val oldAllScale = allScale
        canvasWidth = width
        canvasHeight = height


        resetCanvasLayout()
        for (layer in layers) {
            layer.updateCoordinateSystem(
                oldCanvasWidth, oldCanvasHeight,
                oldAllScale
            )
        }
        refresh()
    }

    /**
     * Same steps as updateCanvas. addImage calls this after adding the new background.
     */
    fun updateCanvasSize(width: Int, height: Int) {
        val oldCanvasWidth = canvasWidth.toFloat()
        val oldCanvasHeight = canvasHeight.toFloat()
        val oldAllScale = allScale
        canvasWidth = width
        canvasHeight = height

        resetCanvasLayout()
        for (layer in layers) {
            layer.updateCoordinateSystem(
                oldCanvasWidth, oldCanvasHeight,
                oldAllScale
            )
        }
        refresh()
    }

    /**
     * Samples the bitmap under the touch point like pickColor and also reports the colour. Points
     * outside the bitmap report white.
     */
    fun updateColor() {
        if (selectedLayer != null) {
            try {
                val x = toX(touchX)
                val y = toY(touchY)
                val pixel = bitmap.getPixel(x.toInt(), y.toInt())
                val color = Color.argb(
                    Color.alpha(pixel),
                    Color.red(pixel),
                    Color.green(pixel),
                    Color.blue(pixel)
                )
                selectedLayer?.pickedColor = color
                onColorChangeListener?.invoke(color)
            } catch (throwable: Throwable) {
                selectedLayer?.pickedColor = Color.WHITE
                onColorChangeListener?.invoke(Color.WHITE)
            }
        }
    }

    /**
     * Same sampling as updateColor(), and also passes the caller's selectedId with the colour to
     * the select listener.
     */
    fun updateColor(selectedId: Int) {
        if (selectedLayer != null) {
            try {
                val x = toX(touchX)
                val y = toY(touchY)
                val pixel = bitmap.getPixel(x.toInt(), y.toInt())
                val color = Color.argb(
                    Color.alpha(pixel),
                    Color.red(pixel),
                    Color.green(pixel),
                    Color.blue(pixel)
                )
                selectedLayer?.pickedColor = color
                onColorChangeListener?.invoke(color)
                onColorSelectListener?.invoke(selectedId, color)
            } catch (throwable: Throwable) {
                selectedLayer?.pickedColor = Color.WHITE
                onColorChangeListener?.invoke(Color.WHITE)
                onColorSelectListener?.invoke(selectedId, Color.WHITE)
            }
        }
    }

    /**
     * Only swaps the foreground bitmap reference and redraws; fSourceBitmap is not changed.
     */
    fun updateFgBitmap(projection: Bitmap?) {
        foregroundLayer.fBitmap = projection
        refresh()
    }

}
