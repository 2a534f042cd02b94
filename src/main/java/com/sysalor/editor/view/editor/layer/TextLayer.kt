/*
 * Draws one editable text layer on the editor canvas and turns touch gestures into moves,
 * rotations, scales, stretches and perspective edits on it. Every draw starts in
 * updateLayoutRects. It wraps the raw text to limitWidth, splits it into lines or vertical columns
 * and measures them into textBounds, centred on layoutX/layoutY. From that box it builds the
 * location, frame and background rectangles, the quadrilateral and the mask matrix, which the draw
 * helpers then read. Each line is drawn glyph by glyph along an arc built from bendValue, with
 * underline and strike-through arcs rebuilt for each line. Most setters only update a field or
 * Paint and call editorView.refresh(), so the change shows on the next layout pass; transform()
 * copies the state into a TextLayerData.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.sysalor.common.BaseContext
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.layer.data.TypefaceFData
import com.sysalor.editor.view.editor.model.TypefaceData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil
import com.sysalor.editor.view.editor.util.TextUtil
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sqrt

/**
 * 文本图层
 */
class TextLayer(var editorView: EditorView) : Layer() {
    /**
     * textAlign's setter accepts only the three TEXT_ALIGN values. styleMode chooses between
     * line-based and column-based layout. TEXT_SIZE_DEFAULT is divided by editorView.allScale to
     * give the initial textSize.
     */
    companion object {
        const val TEXT_ALIGN_LEFT = 0
        const val TEXT_ALIGN_CENTER = 1
        const val TEXT_ALIGN_RIGHT = 2

        const val STYLE_HORIZONTAL = 0
        const val STYLE_VERTICAL = 1

        const val TEXT_SIZE_DEFAULT = 80f
    }

    /**
     * 当前功能 默认
     */
    enum class Fun {
        /**
         * Selects which property a picked colour is sent to in pickedColor. TEXT_PERSPECTIVE also
         * swaps the location box for the quadrilateral in currFun's setter, and it falls back to
         * recolouring the text.
         */
        DEFAULT,
        TEXT_UNDERLINE,
        TEXT_FRAME,
        TEXT_STROKE,
        TEXT_SHADOW,
        TEXT_PERSPECTIVE,
        TEXT_BG_COLOR,
    }

    /**
     * 当前功能
     */
    var currFun: Fun = Fun.DEFAULT
        set(value) {
            field = value
            // The field is assigned first because the isShowQuadrilateral and isShowLocation
            // setters read currFun. In perspective mode the location setter then forces its value
            // to false; in any other mode the quadrilateral setter forces its value to false.
            if (value == Fun.TEXT_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }
            editorView.refresh()
        }

    /**
     * 矩形
     */
    val frameRect = RectF()
    /**
     * frameRect, backgroundRect and the inherited locationRect are all rebuilt in
     * updateLayoutRects from the same padded and scaled box. The four RectFs below are arc ovals
     * rebuilt for every line while drawing.
     */
    val backgroundRect = RectF()
    val underLineRectF = RectF()
    val deleteLineRectF = RectF()
    val bendRectF = RectF()
    /**
     * Oval of baseLinePath. It does not depend on underlineMargin, because buildDeleteLinePath
     * subtracts the margin that buildUnderLinePath added.
     */
    val baseLineRectF = RectF()

    /**
     * 删除线路径
     */
    val deleteLinePath = Path()

    /**
     * 绘制文字沿着的路径
     */
    val textPath = Path()
    /**
     * Never drawn itself. It is rebuilt together with deleteLinePath for each line and read by
     * buildTextPath for that same line. updateLayoutRects reads it before any line is rebuilt, so
     * there it still holds the last line of the previous frame.
     */
    val baseLinePath = Path()
    /**
     * Rebuilt for every line by buildUnderLinePath. Its oval underLineRectF is the base from which
     * the strike-through and baseline ovals are derived, so it must be built first.
     */
    val underLinePath = Path()

    /**
     * 临时坐标点
     */
    val pointF = PointF(0f, 0f)

    /**
     * 翻转缩放值
     */
    var lastScale: Float = 1f

    /**
     * Text is drawn scaled by these around locationRect's centre, and their sign carries any
     * mirroring from flip(). Layout rects divide them by flipScale, so the flip factor cancels out
     * of the box size.
     */
    var scaleX: Float = 1f
    var scaleY: Float = 1f

    /**
     * 弯曲值，0和1都表示不弯曲，大于0向上弯曲，小于0向下弯曲
     */
    var bendValue: Float = 1f

    /**
     * 文字字体
     */
    var typefaceData = TypefaceData(Typeface.DEFAULT, "fontdefault0001", "", 0, false)

    /**
     * strokePaint and textPaint draw the same glyphs at the same offsets, stroke first so the fill
     * lands on top. Their text size, typeface and shadow are therefore always updated together.
     */
    private val backgroundPaint = Paint()
    private val locationPaint3 = Paint()
    private val handlePaint = Paint()
    private val strokePaint = Paint()
    private val textPaint = Paint()
    private val underlinePaint = Paint()
    private val deleteLinePaint = Paint()
    private val framePaint = Paint()
    private val textBackgroundPaint = Paint()

    /**
     * 被编辑的文字
     */
    private val originalTextContents = mutableListOf<String>()
    /**
     * originalTextContents holds the text split only at explicit newlines and bounds limitWidth.
     * textContents holds the wrapped lines that are actually drawn and is refilled on every layout
     * pass.
     */
    private val textContents = mutableListOf<String>()

    /**
     * 文本的包围盒
     */
    private val textBounds = RectF()

    /**
     * 文字内容
     */
    private var text: String = ""

    /**
     * 文字大小
     */
    var textSize: Float = TEXT_SIZE_DEFAULT / editorView.allScale
        set(value) {
            // Clamped to at least 20, so 12 becomes 20. The initializer does not run this setter,
            // which is why init copies textSize into both paints by hand.
            field = if (value < 20f) 20f else value
            strokePaint.textSize = field
            textPaint.textSize = field
            editorView.refresh()
        }

    /**
     * 文字颜色
     */
    private var textColor: Int = Color.WHITE

    /**
     * 文字透明度
     */
    private var textAlpha: Int = 255

    /**
     * 删除线颜色
     */
    private var deleteLineColor: Int = Color.BLACK

    /**
     * 删除线透明度
     */
    private var deleteLineAlpha: Int = 0

    /**
     * 删除线宽度
     */
    private var deleteLineWidth: Float = 1f

    /**
     * Pulls the strike-through arc inward from the baseline arc. A positive margin shrinks its
     * oval on a bulging bend and grows it on a sagging bend, as built in buildDeleteLinePath.
     */
    private var deleteLineMargin: Float = 0f

    /**
     * 文字边框内边距
     */
    private var framePadding: Int = 15
    /**
     * 文字边框颜色
     */
    private var frameColor: Int = Color.WHITE
    /**
     * 文字边框透明度
     */
    private var frameAlpha: Int = 0
    /**
     * 文本边框宽度
     */
    private var frameWidth: Float = 10f

    /**
     * 文字背景颜色
     */
    var textBackgroundColor: Int = Color.WHITE
        set(value) {
            // Paint.setColor also takes the colour's own alpha byte, so textBackgroundAlpha is
            // applied again right after it.
            field = value
            textBackgroundPaint.color = value
            textBackgroundPaint.alpha = textBackgroundAlpha
            editorView.refresh()
        }

    /**
     * 背景透明度
     */
    var textBackgroundAlpha: Int = 0
        set(value) {
            field = value
            textBackgroundPaint.alpha = value
            editorView.refresh()
        }

    /**
     * Corner radius shared by the background fill, the frame stroke and the selection outline.
     */
    var textBackgroundCorner: Int = 10
        set(value) {
            field = value;
            editorView.refresh()
        }

    /**
     * 描边颜色
     */
    var strokeColor: Int = Color.BLACK
        /**
         * Changed only through setTextStrokeColor, which also pushes the new colour into
         * strokePaint.
         */
        private set

    /**
     * 描边透明度
     */
    var textStrokeAlpha: Int = 255
        set(value) {
            field = value
            strokePaint.alpha = value
            editorView.refresh()
        }

    /**
     * 描边宽度
     */
    var textStrokeWidth: Float = 0f
        set(value) {
            // A width of exactly 0 also skips the stroke pass in both glyph-drawing loops.
            field = value
            strokePaint.strokeWidth = value
            editorView.refresh()
        }

    /**
     * 下划线颜色
     */
    internal var underlineColor: Int = Color.BLACK
    /**
     * 下划线透明度
     */
    internal var underlineAlpha: Int = 0

    /**
     * 下划线宽度
     */
    internal var underlineWidth: Float = 10f

    /**
     * 下划线边距
     */
    internal var underlineMargin: Float = 0f

    /**
     * 阴影
     */
    var isOpenShadow: Boolean = false
    /**
     * Shadow offsets and blur stay in these fields. They reach the paints only through the
     * setTextShadow* methods, setTextColor and setTextStrokeColor, which pass radius 0 while
     * isOpenShadow is false.
     */
    internal var shadowX: Float = 0f
    internal var shadowY: Float = 0f
    internal var shadowRadius: Float = 15f
    var shadowColor: Int = Color.BLACK
        private set

    /**
     * 对齐方式
     */
    var textAlign: Int = TEXT_ALIGN_CENTER
        set(value) {
            // Any value other than the three constants is stored as TEXT_ALIGN_LEFT, so 7 becomes
            // 0.
            field = when (value) {
                TEXT_ALIGN_LEFT -> TEXT_ALIGN_LEFT
                TEXT_ALIGN_CENTER -> TEXT_ALIGN_CENTER
                TEXT_ALIGN_RIGHT -> TEXT_ALIGN_RIGHT
                else -> TEXT_ALIGN_LEFT
            }
            editorView.refresh()
        }

    //行间距
    internal var rowSpacing: Float = 0f

    //列间距
    internal var colSpacing: Float = 0f

    /**
     * 是否加粗
     */
    var isBold: Boolean = false
        set(value) {
            // Rebuilds the style from typefaceData.typeface, not from the paint's current face,
            // and combines it with isItalic; bold plus italic gives BOLD_ITALIC. After setTypeface
            // with a different face, toggling this switches back to typefaceData's face unless
            // setTextTypefaceData was called too.
            field = value
            val typeface = if (value && this.isItalic) {
                Typeface.create(typefaceData.typeface, Typeface.BOLD_ITALIC)
            } else if (value) {
                Typeface.create(typefaceData.typeface, Typeface.BOLD)
            } else if (this.isItalic) {
                Typeface.create(typefaceData.typeface, Typeface.ITALIC)
            } else {
                Typeface.create(typefaceData.typeface, Typeface.NORMAL)
            }
            textPaint.typeface = typeface
            strokePaint.typeface = typeface
            editorView.refresh()
        }

    /**
     * 是否斜体
     */
    var isItalic: Boolean = false
        set(value) {
            // Mirror of isBold: combines the new italic flag with the current isBold over
            // typefaceData.typeface.
            field = value
            val typeface = if (this.isBold && value) {
                Typeface.create(typefaceData.typeface, Typeface.BOLD_ITALIC)
            } else if (this.isBold) {
                Typeface.create(typefaceData.typeface, Typeface.BOLD)
            } else if (value) {
                Typeface.create(typefaceData.typeface, Typeface.ITALIC)
            } else {
                Typeface.create(typefaceData.typeface, Typeface.NORMAL)
            }
            textPaint.typeface = typeface
            strokePaint.typeface = typeface
            editorView.refresh()
        }

    /**
     * 样式模式
     */
    private var styleMode: Int = STYLE_HORIZONTAL

    /**
     * 弯曲后限制宽度
     */
    var limitWidth: Float = 0f

    /**
     * Set by setStyleVertical. true means limitWidth was snapped to the widest single character,
     * and stretch then caps limitWidth at the whole text's single-line width instead of the widest
     * line.
     */
    private var isWidthFixed: Boolean = false

    /**
     * 文本中心坐标值
     */
    var layoutX = 0f
    /**
     * textBounds is re-centred on (layoutX, layoutY) on every layout pass, so moving the layer
     * only changes these two values. init() puts them at the canvas centre.
     */
    var layoutY = 0f

    /**
     * 文本宽度
     */
    var arcL: Float = 0f

    /**
     * path偏移
     */
    var pathOffsetX: Float = 0f
    /**
     * Shift applied to textPath, and to the underline and strike-through when drawn, so bent arcs
     * sit centred on textBounds. It is recomputed only for bent horizontal text.
     */
    var pathOffsetY: Float = 0f

    /**
     * 行列数量
     */
    var maxLength = 0
    /**
     * Written by the measure functions: maxLength is the longest line's character count and
     * lineSize the number of drawn lines. The draw functions divide arcL and textBounds' height by
     * them.
     */
    var lineSize = 0

    /**
     * edit() only forwards to this callback. While it is null, edit() does nothing.
     */
    internal var onTextNeedEditListener: ((TextLayer) -> Unit)? = null

    /**
     * 图层名称
     */
    override var layerName: String = editorView.run {
        // Runs at construction and increments editorView.layerIndex, so an index of 3 gives the
        // name TextLayer-4. The init block then adds the name to editorView.layerNames.
        layerIndex += 1
        "TextLayer-$layerIndex"
    }
    /**
     * 图层类型
     */
    override var layerType: Int = 2

    /**
     * Fixed 500x500 mask. The matrix built in updateLayoutRects stretches it over locationRect
     * plus a margin, so its resolution does not follow the layer's size.
     */
    override var maskBitmap: Bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)

    /**
     * Every assignment rebuilds blendPaint's xfermode through BlendUtil. drawContent composites
     * the whole layer through blendPaint.
     */
    override var blendMode: Int = -1
        set(value) {
            field = value
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    /**
     * 提取的颜色
     */
    override var pickedColor: Int = 0
        set(value) {
            // Sends the colour to whichever property the current Fun edits. DEFAULT,
            // TEXT_PERSPECTIVE and any other unmatched value all recolour the text.
            field = value
            when (currFun) {
                Fun.DEFAULT -> setTextColor(value)
                Fun.TEXT_UNDERLINE -> setTextUnderlineColor(pickedColor)
                Fun.TEXT_FRAME -> setTextFrameColor(pickedColor)
                Fun.TEXT_STROKE -> setTextStrokeColor(pickedColor)
                Fun.TEXT_SHADOW -> setTextShadowColor(pickedColor)
                Fun.TEXT_BG_COLOR -> textBackgroundColor = pickedColor
                else -> setTextColor(value)
            }
        }

    /**
     * 是否显示位置框
     */
    override var isShowLocation: Boolean = false
        set(value) {
            // In perspective mode the location box is always hidden; in any other mode, setting
            // this always hides the quadrilateral. The two setters cannot recurse into each other,
            // because each calls the other only in the branch where the other's setter makes no
            // further call.
            var show = value
            if (currFun == Fun.TEXT_PERSPECTIVE) {
                show = false
            } else {
                isShowQuadrilateral = false
            }
            field = show
        }

    /**
     * 是否显示透视框
     */
    override var isShowQuadrilateral: Boolean = false
        set(value) {
            // Only perspective mode can show the quadrilateral, and in that mode the location box
            // is cleared.
            var show = value
            if (currFun == Fun.TEXT_PERSPECTIVE) {
                isShowLocation = false
            } else {
                show = false
            }
            field = show
        }

    /**
     * Hit areas for the handle icons, laid out during drawing and read by the detect* methods. Tap
     * tests therefore use positions from the most recent draw.
     */
    private val editRect = Rect()
    private val deleteRect = Rect()
    private val zoomRect = Rect()
    private val rotateRect = Rect()
    private val scaleXRect = Rect()
    private val scaleYRect = Rect()
    private val stretchRect = Rect()
    private val shapeDeleteRect = Rect()
    private val shapeRotateRect = Rect()
    private val shapeZoomRect = Rect()

    /**
     * 是否显示删除
     */
    var enableDelete: Boolean = true

    /**
     * 按钮图标
     */
    private val editBitmap: Bitmap
    private val closeBitmap: Bitmap
    private val rotateBitmap: Bitmap
    private val zoomBitmap: Bitmap
    private val flipHorizontalBitmap: Bitmap
    private val flipVerticalBitmap: Bitmap
    private val stretchBitmap: Bitmap

    val fontIsVip get() = typefaceData.isVip

    /**
     * Returns 1 - lastScale when lastScale is above 1, so 1.4 gives -0.4; otherwise it returns 1.
     */
    val lastScaleValue: Float
        get() = if (lastScale > 1f) 1 - lastScale else 1f

    val typeFace: Typeface?
        get() = textPaint.typeface

    val typefaceId get() = typefaceData.typefaceId

    init {
        // The Paint setup below repeats the property defaults, because property initializers do
        // not run their custom setters.
        editorView.layerNames.add(layerName)

        textPaint.apply {
            color = textColor
            textSize = this@TextLayer.textSize
            isAntiAlias = true
            // Left alignment matters: drawTextChars and drawVerticalChars compute each glyph's
            // path offset from its left edge.
            textAlign = Paint.Align.LEFT
            isDither = true
        }

        strokePaint.apply {
            // FILL_AND_STROKE widens each glyph by the stroke width, giving an outline behind the
            // fill that is drawn later.
            style = Paint.Style.FILL_AND_STROKE
            color = strokeColor
            alpha = textStrokeAlpha
            textSize = this@TextLayer.textSize
            strokeWidth = this@TextLayer.textStrokeWidth
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
        }

        underlinePaint.apply {
            color = underlineColor
            style = Paint.Style.STROKE
            alpha = underlineAlpha
            strokeWidth = underlineWidth
            isAntiAlias = true
        }

        deleteLinePaint.apply {
            color = deleteLineColor
            style = Paint.Style.STROKE
            alpha = deleteLineAlpha
            strokeWidth = deleteLineWidth
            isAntiAlias = true
        }

        framePaint.apply {
            color = frameColor
            style = Paint.Style.STROKE
            alpha = frameAlpha
            strokeWidth = frameWidth
            isAntiAlias = true
            isDither = true
        }

        textBackgroundPaint.apply {
            color = textBackgroundColor
            style = Paint.Style.FILL
            alpha = textBackgroundAlpha
            isAntiAlias = true
        }

        locationPaint3.apply { color = ContextCompat.getColor(BaseContext.instance.context, R.color.e_app_accent); style = Paint.Style.FILL; isAntiAlias = true }
        handlePaint.apply { color = ContextCompat.getColor(BaseContext.instance.context, R.color.e_app_accent); style = Paint.Style.FILL; isAntiAlias = true }
        backgroundPaint.apply { color = Color.WHITE; alpha = 128; style = Paint.Style.FILL; isAntiAlias = true }

        // Points the inherited canvas at maskBitmap. A newly created ARGB_8888 bitmap starts fully
        // transparent.
        canvas.setBitmap(maskBitmap)
        canvas.drawColor(Color.TRANSPARENT)

        // Each icon is decoded once here and shared by the text handles and the shape handles.
        editBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_edit)
        closeBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
        rotateBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
        flipHorizontalBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_h)
        flipVerticalBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_v)
        stretchBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_stretch)
    }

    /**
     * Any size change puts the layer back at the new canvas centre. updateCoordinateSystem is the
     * path that keeps its position proportional instead.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * 初始化文字图层
     */
    override fun init(): TextLayer {
        layoutX = editorView.canvasWidth / 2f
        layoutY = editorView.canvasHeight / 2f
        return this
    }

    /**
     * 绘制图层内容
     */
    override fun draw(canvas: Canvas) {
        // Layout is rebuilt before every draw, so setters only need to request a refresh.
        if (isHide) return
        updateLayoutRects()

        drawContent(canvas)
    }

    private fun drawContent(canvas: Canvas) {
        // Two nested layers are used. The outer one is composited with blendPaint and the inner
        // one with layerPaint, so background, text, mask and shape blend as one image. The
        // quadrilateral and the handles are drawn after both layers are restored, so blend mode,
        // mask and layer paint never touch them.
        val saveLayer = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)
        drawBlendBackground(canvas)//图层混合背景要放在内部
        val saveLayer1 = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        drawBackground(canvas)
        drawTextContent(canvas)
        drawMask(canvas)
        drawShape(canvas)
        canvas.restoreToCount(saveLayer1)
        canvas.restoreToCount(saveLayer)

        drawQuadrilateral(canvas)
        drawLocationHandles(canvas)//定位选择框
        drawShapeHandles(canvas)
    }

    private fun drawTextContent(canvas: Canvas) {
        // Transform order: clip to the canvas, rotate around locationRect's centre, apply
        // updateMatrix, then scale around the same centre. Text laid out in unscaled textBounds
        // coordinates thus matches locationRect, which updateLayoutRects has already scaled.
        canvas.save()
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        canvas.scale(scaleX, scaleY, locationRect.centerX(), locationRect.centerY())
        drawText(canvas)
        canvas.restore()
    }

    private fun drawBlendBackground(canvas: Canvas) {
        // Only when blendMode equals 13: paints opaque white inside the outer blend layer, before
        // the content layer is opened.
        if (blendMode == 13) {
            val saveLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            updateMatrix(canvas)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(saveLayer)
        }
    }

    private fun drawMask(canvas: Canvas) {
        // Uses the same rotation as the text but not scaleX/scaleY, because matrix already maps
        // the mask onto the scaled locationRect plus its margin.
        canvas.save()
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        canvas.drawBitmap(maskBitmap, matrix, maskPaint)
        canvas.restore()
    }

    /**
     * 绘制背景
     */
    private fun drawBackground(canvas: Canvas) {
        // Rotates around frameRect's centre. That centre matches locationRect's, since both are
        // set from the same padded box and scaled by the same ratios.
        canvas.save()
        canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
        canvas.rotate(rotateAngle, frameRect.centerX(), frameRect.centerY())
        updateMatrix(canvas)
        canvas.drawRoundRect(backgroundRect, textBackgroundCorner.toFloat(), textBackgroundCorner.toFloat(), textBackgroundPaint)
        canvas.drawRoundRect(frameRect, textBackgroundCorner.toFloat(), textBackgroundCorner.toFloat(), framePaint)
        canvas.restore()
    }

    fun flip(scaleX: Float, scaleY: Float) {
        // Multiplies flipScale and scaleX/scaleY by the same factor; flip(-1f, 1f) mirrors
        // horizontally. Layout rects use scaleX / flipScale[0], so the box keeps its size while
        // the drawn text is mirrored.
        flipScale[0] *= scaleX
        flipScale[1] *= scaleY
        this.scaleX *= scaleX
        this.scaleY *= scaleY
        editorView.refresh()
    }

    /**
     * 画图层外框，按钮图标
     */
    private fun drawLocationHandles(canvas: Canvas) {
        // The outline is drawn inside updateMatrix's transform with stroke 1/allScale. The icons
        // below get only the rotation, with sizes divided by allScale.
        if (!isShowLocation) return//未激活直接返回
        canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        locationPaint.strokeWidth = 1f / editorView.allScale
        canvas.drawRoundRect(locationRect, textBackgroundCorner.toFloat(), textBackgroundCorner.toFloat(), locationPaint)
        canvas.restore()

        val saveLayerCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        // Icon size is 20dp and the gap 4dp, each divided by allScale. If dp2px returns 60, an
        // allScale of 2 gives 30 canvas units.
        val pixelGap = (DimenUtil.dp2px(editorView.context, 20f) / editorView.allScale).toInt()
        val pixelMargin = (DimenUtil.dp2px(editorView.context, 4f) / editorView.allScale).toInt()
        deleteRect.set(0, 0, pixelGap, pixelGap)
        // The corner icons sit just outside the quadrilateral's corners: delete at top-left, edit
        // at bottom-left, rotate at top-right, zoom at bottom-right.
        deleteRect.offsetTo((quadrilateral.leftTopPoint.x - pixelGap - pixelMargin).toInt(), (quadrilateral.leftTopPoint.y - pixelGap - pixelMargin).toInt())
        editRect.set(0, 0, pixelGap, pixelGap)
        editRect.offsetTo((quadrilateral.leftBottomPoint.x - pixelGap - pixelMargin).toInt(), (quadrilateral.leftBottomPoint.y + pixelMargin).toInt())
        rotateRect.set(0, 0, pixelGap, pixelGap)
        rotateRect.offsetTo((quadrilateral.rightTopPoint.x + pixelMargin).toInt(), (quadrilateral.rightTopPoint.y - pixelGap - pixelMargin).toInt())
        zoomRect.set(0, 0, pixelGap, pixelGap)
        zoomRect.offsetTo((quadrilateral.rightBottomPoint.x + pixelMargin).toInt(), (quadrilateral.rightBottomPoint.y + pixelMargin).toInt())
        scaleXRect.set(0, 0, pixelGap, pixelGap)
        // Flip and stretch icons go at the midpoint of two corner icons' top-left positions:
        // horizontal flip on the left edge, vertical flip on the top edge, stretch on the right
        // edge.
        scaleXRect.offsetTo(((deleteRect.left + editRect.left) / 2f).toInt(), ((deleteRect.top + editRect.top) / 2f).toInt())
        scaleYRect.set(0, 0, pixelGap, pixelGap)
        scaleYRect.offsetTo(((deleteRect.left + rotateRect.left) / 2f).toInt(), ((deleteRect.top + rotateRect.top) / 2f).toInt())
        stretchRect.set(0, 0, pixelGap, pixelGap)
        stretchRect.offsetTo(((rotateRect.left + zoomRect.left) / 2f).toInt(), ((rotateRect.top + zoomRect.top) / 2f).toInt())
        canvas.drawBitmap(editBitmap, null, editRect, null)
        canvas.drawBitmap(zoomBitmap, null, zoomRect, null)
        canvas.drawBitmap(rotateBitmap, null, rotateRect, null)
        canvas.drawBitmap(flipHorizontalBitmap, null, scaleXRect, null)
        canvas.drawBitmap(flipVerticalBitmap, null, scaleYRect, null)

        // Bent text gets no stretch icon, and detectInStretchHandle rejects taps under the same
        // condition.
        if (bendValue == 1f) {//弯曲时不显示
            canvas.drawBitmap(stretchBitmap, null, stretchRect, null)
        }
        if (enableDelete) {//不能删除就不显示了
            canvas.drawBitmap(closeBitmap, null, deleteRect, null)
        }
        canvas.restoreToCount(saveLayerCount)
    }

    /**
     * 画透视框
     */
    private fun drawQuadrilateral(canvas: Canvas) {
        // The perspective corners are drawn only under rotation. quadrilateral.draw receives
        // allScale.
        if (!isShowQuadrilateral) return//未激活直接返回
        canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        quadrilateral.draw(canvas, editorView.allScale)
        canvas.restore()
    }

    /**
     * 绘制文字
     */
    private fun drawText(canvas: Canvas) {
        // Any unknown styleMode draws horizontally, as measureLayout and fillTextLines also do.
        when (styleMode) {
            STYLE_VERTICAL -> drawVerticalText(canvas)
            STYLE_HORIZONTAL -> drawHorizontalText(canvas)
            else -> drawHorizontalText(canvas)
        }
    }

    /**
     * 水平文字
     */
    private fun drawHorizontalText(canvas: Canvas) {
        // Every line gets an equal slot, textBounds height / lineSize. Example: font top+bottom of
        // 100, rowSpacing 20 and two lines give a height of 240 and a slot of 120, so the first
        // baseLine is top + 110. Each baseLine is then moved up by the font's bottom before the
        // paths are built.
        val metrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        val descent = abs(metrics.bottom.toFloat())//下降度量值
        val ascent = abs(metrics.ascent.toFloat())//上升度量值
        val singleHeight = textBounds.height() / lineSize

        var baseLine = textBounds.top + singleHeight - rowSpacing / 2//每行正确的基线位置

        textContents.forEachIndexed { index, s ->
            val widthF = textPaint.measureText(s) + s.length * colSpacing
            var relativeStartX = 0f
            when (textAlign) {
                TEXT_ALIGN_LEFT -> relativeStartX = 0f
                TEXT_ALIGN_CENTER -> relativeStartX = arcL / 2f - widthF / 2f
                TEXT_ALIGN_RIGHT -> relativeStartX = arcL - widthF
            }

            // The paths are built in this order because buildDeleteLinePath derives its ovals from
            // underLineRectF, and buildTextPath reads the baseLinePath that buildDeleteLinePath
            // just rebuilt. The local deleteLineMargin shadows the field only inside this lambda.
            val baselineY = baseLine - descent
            val deleteLineMargin = baseLine - singleHeight / 2
            buildUnderLinePath(baselineY, ascent)
            buildDeleteLinePath(deleteLineMargin, ascent)
            buildTextPath(baselineY, ascent)
            drawTextChars(canvas, textContents[index], relativeStartX, ascent)
            drawUnderLine(canvas)
            drawDeleteLine(canvas)

            baseLine += singleHeight
        }
    }

    /**
     * 单个字符绘制
     */
    private fun drawTextChars(canvas: Canvas, string: String, currentStartX: Float, ascent: Float) {
        // Draws one character at a time so colSpacing can be inserted: the first character gets
        // half a gap, and each later one a full gap after the previous glyph's width. With gap 10
        // and glyphs 40 wide, offsets are start+5, start+55 and start+105.
        if (TextUtils.isEmpty(string))
            return
        var textStartPoint = currentStartX
        for (i in string.indices) {
            val ch = string[i]
            val measureText = textPaint.measureText(ch.toString())

            val needAddGap = if (i == 0) colSpacing / 2 else colSpacing

            //strokePaint绘制描边
            if (textStrokeWidth != 0f) {
                // On a bulging arc the vertical offset is 0. For negative bend it is ascent, which
                // offsets the ascent that buildTextPath subtracts from the concave oval.
                canvas.drawTextOnPath(ch.toString(), textPath, textStartPoint + needAddGap, if (bendValue > 0) 0f else ascent, strokePaint)
            }
            canvas.drawTextOnPath(ch.toString(), textPath, textStartPoint + needAddGap, if (bendValue > 0) 0f else ascent, textPaint)

            textStartPoint += needAddGap + measureText
        }
    }

    /**
     * Each column row uses equal cells of width arcL / maxLength, and a maxLength of 0 gives
     * zero-width cells instead of dividing. Centring example: arcL 400, maxLength 4 and a
     * 2-character line start at 200 - 100 = 100.
     */
    private fun drawVerticalText(canvas: Canvas) {
        val metrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        val descent = abs(metrics.bottom.toFloat())
        val ascent = abs(metrics.ascent.toFloat())
        val singleWidth = if (maxLength == 0) 0f else arcL / maxLength
        val singleHeight = textBounds.height() / lineSize

        var currentStartY = textBounds.top + singleHeight - rowSpacing / 2f

        textContents.forEachIndexed { lineIndex, lineString ->
            val currentStartX: Float = when (textAlign) {
                TEXT_ALIGN_LEFT -> colSpacing / 2f
                TEXT_ALIGN_CENTER -> (arcL / 2f) - ((lineString.length * singleWidth) / 2f)
                TEXT_ALIGN_RIGHT -> arcL - (lineString.length * singleWidth) - colSpacing / 2f
                else -> colSpacing / 2f
            }

            val baselineY = currentStartY - descent
            val deleteLineY = currentStartY - singleHeight / 2

            buildUnderLinePath(baselineY, ascent)
            buildDeleteLinePath(deleteLineY, ascent)
            buildTextPath(baselineY, ascent)
            drawVerticalChars(canvas, textContents[lineIndex], currentStartX, singleWidth, ascent)
            drawUnderLine(canvas)
            drawDeleteLine(canvas)

            currentStartY += singleHeight
        }
    }

    /**
     * Advances by the fixed cell width, not the glyph width, and places each glyph inside its cell
     * by textAlign. With cell 100 and glyph 60, the offset is 20 when centred and 40 when
     * right-aligned.
     */
    private fun drawVerticalChars(canvas: Canvas, string: String, currentStartX: Float, cellWidth: Float, ascent: Float) {
        if (TextUtils.isEmpty(string))
            return
        var currentStartY = currentStartX
        for (i in 0 until string.length) {
            val ch = string[i]
            val measureTextWidth = textPaint.measureText(ch.toString())
            val needAddWidth = when (textAlign) {
                TEXT_ALIGN_LEFT -> 0f
                TEXT_ALIGN_CENTER -> (cellWidth - measureTextWidth) / 2
                TEXT_ALIGN_RIGHT -> cellWidth - measureTextWidth
                else -> 0f
            }

            if (textStrokeWidth != 0f) {
                canvas.drawTextOnPath(ch.toString(), textPath, currentStartY + needAddWidth, if (bendValue > 0) 0f else ascent, strokePaint)
            }

            canvas.drawTextOnPath(ch.toString(), textPath, currentStartY + needAddWidth, if (bendValue > 0) 0f else ascent, textPaint)
            currentStartY += cellWidth
        }
    }

    /**
     * Applies the path offset only while bent, matching the shift applied to textPath. An unbent
     * arc is drawn where it was built.
     */
    private fun drawUnderLine(canvas: Canvas) {
        canvas.save()
        if (bendValue != 1f && bendValue != 0f)
            canvas.translate(pathOffsetX, pathOffsetY)
        canvas.drawPath(underLinePath, underlinePaint)
        canvas.restore()
    }

    private fun drawDeleteLine(canvas: Canvas) {
        canvas.save()
        if (bendValue != 1f && bendValue != 0f)
            canvas.translate(pathOffsetX, pathOffsetY)
        canvas.drawPath(deleteLinePath, deleteLinePaint)
        canvas.restore()
    }

    /**
     * 绘制形状
     */
    private fun drawShape(canvas: Canvas) {
        // The shape bitmap is optional. It is positioned by shapeMatrix in canvas coordinates and
        // rotated around shapeRect's centre, separately from the text's rotation and scale.
        val bitmap = shapeBitmap ?: return
        canvas.save()
        canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
        canvas.drawBitmap(bitmap, shapeMatrix, shapePaint)
        canvas.restore()
    }

    private fun drawShapeHandles(canvas: Canvas) {
        // Close, zoom and rotate icons are centred on shapeRect's top-left, bottom-right and
        // top-right corners. The detectInShape* methods test those same corners.
        shapeBitmap ?: return
        val save = canvas.save()
        canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
        locationPaint.strokeWidth = 1f / editorView.allScale
        canvas.drawRoundRect(shapeRect, 10f, 10f, locationPaint); //调整点的界限
        //关闭
        val imageSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()
        shapeDeleteRect.set(0, 0, imageSize, imageSize)
        shapeDeleteRect.offsetTo((shapeRect.left - imageSize / 2).toInt(), (shapeRect.top - imageSize / 2).toInt())
        //缩放
        shapeZoomRect.set(0, 0, imageSize, imageSize)
        shapeZoomRect.offsetTo((shapeRect.right - imageSize / 2).toInt(), (shapeRect.bottom - imageSize / 2).toInt())
        //旋转
        shapeRotateRect.set(0, 0, imageSize, imageSize)
        shapeRotateRect.offsetTo((shapeRect.right - imageSize / 2).toInt(), (shapeRect.top - imageSize / 2).toInt())

        canvas.drawBitmap(closeBitmap, null, shapeDeleteRect, null)
        canvas.drawBitmap(zoomBitmap, null, shapeZoomRect, null)
        canvas.drawBitmap(rotateBitmap, null, shapeRotateRect, null)
        canvas.restoreToCount(save)
    }

    /**
     * 打散被折行后的文字
     */
    private fun splitWrappedText() {
        // Wrapping starts again from the raw text on every frame, so limitWidth changes made by
        // stretch show on the next draw.
        val wrappedText = wrapText(text, limitWidth)
        fillTextLines(textContents, wrappedText)
    }

    /**
     * 更新文字宽高
     */
    private fun measureLayout() {
        when (styleMode) {
            STYLE_VERTICAL -> measureVerticalText()
            STYLE_HORIZONTAL -> measureHorizontalText()
            else -> measureHorizontalText()
        }
    }

    /**
     * 全部布局属性统一更新
     */
    private fun updateLayoutRects() {
        //折行
        splitWrappedText()
        // Cleared before measuring because measureHorizontalText only ever raises it.
        maxLength = 0
        //计算文本占用区域
        measureLayout()
        //文本自动偏移，保持中心位置不变
        textBounds.offset(layoutX - (textBounds.width() / 2), layoutY - (textBounds.height() / 2))

        // When bent, the bounds of baseLinePath from the previous frame are merged in, and the
        // result is passed to EditorUtil.scaleRect with 1.2 horizontally and 1.5 vertically.
        if (bendValue != 1f && !baseLinePath.isEmpty) {
            val rectF = RectF()
            baseLinePath.computeBounds(rectF, true)
            EditorUtil.addRectF(textBounds, rectF)
            EditorUtil.scaleRect(textBounds, 1.2f, 1.5f)
        }

        //更新定位矩阵
        locationRect.set(textBounds.left - framePadding, textBounds.top - framePadding, textBounds.right + framePadding, textBounds.bottom + framePadding)
        // Dividing by flipScale cancels the sign that flip() added, so the box is scaled by
        // magnitude only. A scaleX of -1.5 with flipScale[0] of -1 gives 1.5.
        EditorUtil.scaleRect(locationRect, scaleX / flipScale[0], scaleY / flipScale[1])
        //更新边框
        frameRect.set(textBounds.left - framePadding, textBounds.top - framePadding, textBounds.right + framePadding, textBounds.bottom + framePadding)
        EditorUtil.scaleRect(frameRect, scaleX / flipScale[0], scaleY / flipScale[1])
        //更新背景
        backgroundRect.set(textBounds.left - framePadding, textBounds.top - framePadding, textBounds.right + framePadding, textBounds.bottom + framePadding)
        EditorUtil.scaleRect(backgroundRect, scaleX / flipScale[0], scaleY / flipScale[1])
        //更新定位点坐标
        quadrilateral.set(perspectiveFlag, locationRect)

        //更新mask
        matrix.reset()
        // Maps the 500x500 mask onto locationRect grown by gap (200/allScale) in each dimension
        // and centred on it. A 400x200 locationRect at allScale 1 gives scales 600/500 = 1.2 and
        // 400/500 = 0.8, translated to left-100, top-100.
        val gap = 200 / editorView.allScale
        val maskScaleX: Float = (locationRect.width() + gap) / maskBitmap.width
        val maskScaleY: Float = (locationRect.height() + gap) / maskBitmap.height
        matrix.postScale(maskScaleX, maskScaleY)
        matrix.postTranslate(locationRect.left - gap / 2f, locationRect.top - gap / 2f)

        // perspectiveFlag is used once. After quadrilateral.set reads it, later passes pass -1
        // until setTextPerspective is called again.
        perspectiveFlag = -1
    }

    /**
     * 水平测量
     */
    private fun measureHorizontalText() {
        // Line height uses the font's top and bottom, not ascent and descent, plus rowSpacing.
        // Italic adds 6 per character of the longest line, so maxLength 5 adds 30. arcL is the
        // widest line plus maxLength * colSpacing, and the widest line and the longest line can be
        // different lines.
        textBounds.set(0f, 0f, 0f, 0f)
        val fontMetricsInt = textPaint.fontMetricsInt
        val ascent = abs(fontMetricsInt.top).toFloat()
        val descent = abs(fontMetricsInt.bottom).toFloat()
        lineSize = textContents.size
        var maxWidth = 0f
        for (i in 0 until lineSize) {
            val line = textContents[i]
            val width = textPaint.measureText(line)
            if (line.length >= maxLength) {
                maxLength = line.length
            }
            if (width >= maxWidth) {
                maxWidth = width
            }
        }

        //斜体时加宽
        if (isItalic) {
            maxWidth += 6 * maxLength
        }

        val maxHeight = (ascent + descent + rowSpacing) * lineSize
        arcL = maxWidth + maxLength * colSpacing
        textBounds.set(0f, 0f, arcL, maxHeight)
    }

    /**
     * 竖直测量
     */
    private fun measureVerticalText() {
        // Width is per character: the value from TextUtil.measureMaxWidth for the widest row, plus
        // 6 if italic, plus colSpacing, times the longest row's character count. Example: 50 + 10
        // spacing with maxLength 4 gives arcL 240.
        textBounds.set(0f, 0f, 0f, 0f)

        //逐字
        val fontMetricsInt = textPaint.fontMetricsInt
        val h = abs(fontMetricsInt.top).toFloat() + abs(fontMetricsInt.bottom)
        maxLength = 0
        val rowSize = textContents.size
        lineSize = rowSize
        var maxWidth = 0f

        for (i in 0 until rowSize) {
            //逐行开始算
            val s = textContents[i]
            maxLength = if (s.length >= maxLength) s.length else maxLength
            val width = TextUtil.measureMaxWidth(s, textPaint)
            if (width >= maxWidth) {
                maxWidth = width//寻找最大宽度
            }
        }

        //斜体时加宽
        if (isItalic) {
            maxWidth += 6f
        }

        maxWidth += colSpacing
        arcL = maxWidth * maxLength

        textBounds.set(0f, 0f, arcL, (h + rowSpacing) * lineSize)
    }

    /**
     * 环形path
     */
    private fun buildTextPath(baseline: Float, ascent: Float) {
        // The radius makes an arc of bendValue degrees as long as arcL: r = arcL·180/(π·|bend|),
        // so arcL 314 and bend 90 give r ≈ 200. The arc is centred on 270° (top of the oval) for
        // positive bend and 90° (bottom) for negative bend. Unbent text uses a 1° sweep, so arcL
        // 300 gives r ≈ 17189, which is practically a straight line.
        textPath.reset()
        val r = (arcL * 180 / abs(bendValue * Math.PI)).toFloat()
        val sweepangle: Float
        if (bendValue > 0) {
            //凸
            sweepangle = 270f
            bendRectF.set(textBounds.centerX() - r, baseline, textBounds.centerX() + r, 2 * r + baseline)
        } else {
            //凹
            bendRectF.set(textBounds.centerX() - r, baseline - 2 * r - ascent, textBounds.centerX() + r, baseline - ascent)
            sweepangle = 90f
        }
        // Starts half the sweep before the centre angle. A negative sweep on the lower arc still
        // runs left to right, so glyphs keep their reading order.
        textPath.arcTo(bendRectF, sweepangle - bendValue * 1f / 2, bendValue)

        //校正偏移
        if (baseLinePath.isEmpty || bendValue == 1f || styleMode != STYLE_HORIZONTAL) return
        val thisRectF = RectF()
        baseLinePath.computeBounds(thisRectF, true)
        pathOffsetX = textBounds.centerX() - thisRectF.centerX()
        pathOffsetY = textBounds.centerY() - thisRectF.centerY()
        textPath.offset(pathOffsetX, pathOffsetY)
    }

    /**
     * 环形删除线path
     */
    private fun buildDeleteLinePath(baseline: Float, ascent: Float) {
        // Both ovals are derived from underLineRectF, so buildUnderLinePath must run first for the
        // same line. Adding ascent/2 and removing underlineMargin moves the baseline arc half an
        // ascent toward the glyphs; deleteLineMargin then moves the strike-through arc on from
        // there.
        deleteLinePath.reset()
        baseLinePath.reset()
        val sweepangle: Float
        if (bendValue > 0) {
            //凸
            sweepangle = 270f
            deleteLineRectF.set(
                underLineRectF.left - ascent / 2 - underlineMargin + deleteLineMargin,
                underLineRectF.top - ascent / 2 - underlineMargin + deleteLineMargin,
                underLineRectF.right + ascent / 2 + underlineMargin - deleteLineMargin,
                underLineRectF.bottom + ascent / 2 + underlineMargin - deleteLineMargin
            )
            baseLineRectF.set(
                underLineRectF.left - ascent / 2 - underlineMargin,
                underLineRectF.top - ascent / 2 - underlineMargin,
                underLineRectF.right + ascent / 2 + underlineMargin,
                underLineRectF.bottom + ascent / 2 + underlineMargin
            )
        } else {
            //凹
            sweepangle = 90f
            deleteLineRectF.set(
                underLineRectF.left + ascent / 2 + underlineMargin - deleteLineMargin,
                underLineRectF.top + ascent / 2 + underlineMargin - deleteLineMargin,
                underLineRectF.right - ascent / 2 - underlineMargin + deleteLineMargin,
                underLineRectF.bottom - ascent / 2 - underlineMargin + deleteLineMargin
            )
            baseLineRectF.set(
                underLineRectF.left + ascent / 2 + underlineMargin,
                underLineRectF.top + ascent / 2 + underlineMargin,
                underLineRectF.right - ascent / 2 - underlineMargin,
                underLineRectF.bottom - ascent / 2 - underlineMargin
            )
        }
        deleteLinePath.arcTo(deleteLineRectF, sweepangle - bendValue * 1f / 2, bendValue)
        baseLinePath.arcTo(baseLineRectF, sweepangle - 1f * bendValue / 2, bendValue)
    }

    /**
     * 环形下划线path
     */
    private fun buildUnderLinePath(baseline: Float, ascent: Float) {
        // Same radius and centre angles as textPath. underlineMargin moves the arc's apex down,
        // below the baseline, for both bend directions.
        underLinePath.reset()
        //半径
        val radius = (arcL * 180 / abs(bendValue * Math.PI)).toFloat()
        val sweepangle: Float
        if (bendValue > 0) {
            //凸
            sweepangle = 270f
            underLineRectF.set(textBounds.centerX() - radius + underlineMargin, baseline + underlineMargin, textBounds.centerX() + radius - underlineMargin, baseline + 2 * radius - underlineMargin)
        } else {
            //凹
            underLineRectF.set(textBounds.centerX() - radius - ascent - underlineMargin, baseline - 2 * (radius + ascent) - underlineMargin, textBounds.centerX() + radius + ascent + underlineMargin, baseline + underlineMargin)
            sweepangle = 90f
        }
        underLinePath.arcTo(underLineRectF, sweepangle - 1f * bendValue / 2, bendValue)
    }

    /**
     * 获取折行文字
     */
    private fun wrapText(txt: String, width: Float): String {
        //单个字符的最大宽度
        var realAddWidth = textPaint.measureText("1")
        // realAddWidth is the widest single character in the text property, and at least the width
        // of "1". It acts as a floor, so every wrapped line keeps at least one character: a width
        // of 0 wraps to one character per line instead of looping forever.
        for (ch in text) {
            val measureText = textPaint.measureText(ch.toString())
            if (measureText > realAddWidth) {
                realAddWidth = measureText
            }
        }

        // Carriage returns are dropped and the text is split at newlines; lines that fit within
        // width are copied whole.
        val newText = txt.replace("\r".toRegex(), "")
        val strings = newText.split("\n".toRegex()).toTypedArray()
        val sb = StringBuilder()
        for (thisString in strings) {
            val measureText = textPaint.measureText(thisString)
            if (measureText <= width) {
                sb.append(thisString)
            } else {
                var totalWidth = 0f
                var i = 0
                while (i != thisString.length) {
                    val c = thisString[i]
                    totalWidth += textPaint.measureText(c.toString())
                    // Example: width 100 and characters 40 wide each. Totals of 40 and 80 are
                    // appended; 120 exceeds it, so a newline is emitted and i-- makes that same
                    // character start the next line.
                    if (!(totalWidth <= width) && !(totalWidth <= realAddWidth)) {
                        //超出宽度则换行，并重新处理当前字符
                        sb.append("\n")
                        i--
                        totalWidth = 0f
                    } else {
                        sb.append(c)
                    }
                    i++
                }
            }
            // Each source line ends with a newline. The last one is removed unless the input
            // itself ended with one, so empty input gives empty output.
            sb.append("\n")
        }
        //不显示最后一个换行
        if (!txt.endsWith("\n")) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * The list is cleared first, so it always mirrors content. String.split always returns at
     * least one element, so horizontal layout never ends up with zero lines. An unknown styleMode
     * is reset to horizontal here.
     */
    private fun fillTextLines(list: MutableList<String>, content: String) {
        list.clear()
        when (styleMode) {
            STYLE_HORIZONTAL -> {
                val split = content.split("\n")
                list.addAll(split)
            }
            STYLE_VERTICAL -> {
                val stringList = TextUtil.converTextVertical(content)
                list.addAll(stringList)
            }
            else -> {
                styleMode = STYLE_HORIZONTAL
                val split = content.split("\n")
                list.addAll(split)
            }
        }
    }

    /**
     * The touch point is rotated by -rotateAngle about locationRect's centre so it can be tested
     * against unrotated shapes; every detect* below does the same. The returned index is also
     * stored as the selected point that changePerspective moves.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val whichPoint = quadrilateral.inControlPoint(pointF.x, pointF.y, editorView.allScale)
        quadrilateral.selectControlPoint(whichPoint)
        return whichPoint
    }

    /**
     * Hits count within a radius of 40/allScale around the icon centre, which is 20 at allScale 2.
     * This is off while the box is hidden or deletion is disabled.
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        if (!enableDelete) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, deleteRect.centerX().toFloat(), deleteRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    override fun detectInEditRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, editRect.centerX().toFloat(), editRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    /**
     * Location hits and perspective hits both use the quadrilateral's area, not locationRect.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(pointF.x, pointF.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(pointF.x, pointF.y)
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, rotateRect.centerX().toFloat(), rotateRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    /**
     * 是否点击在水平翻转处
     */
    override fun detectInScaleXHandle(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, scaleXRect.centerX().toFloat(), scaleXRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    /**
     * 是否点击在垂直翻转处
     */
    override fun detectInScaleYHandle(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, scaleYRect.centerX().toFloat(), scaleYRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    /**
     * Shape hits use a radius of 15dp/allScale around the corner points themselves, where
     * drawShapeHandles centres the icons.
     */
    override fun detectInShapeDeleteRect(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val touchSize = DimenUtil.dp2px(editorView.context, 15) / editorView.allScale
        return EditorUtil.pointToPoint(pointF.x, pointF.y, shapeRect.left, shapeRect.top) <= touchSize
    }

    override fun detectInShapeRect(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        return shapeRect.contains(pointF.x, pointF.y)
    }

    override fun detectInShapeRotateRect(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val touchSize = DimenUtil.dp2px(editorView.context, 15) / editorView.allScale
        return EditorUtil.pointToPoint(pointF.x, pointF.y, shapeRect.right, shapeRect.top) <= touchSize
    }

    override fun detectInShapeZoomRect(x: Float, y: Float): Boolean {
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val touchSize = DimenUtil.dp2px(editorView.context, 15) / editorView.allScale
        return EditorUtil.pointToPoint(pointF.x, pointF.y, shapeRect.right, shapeRect.bottom) <= touchSize
    }

    /**
     * Stretching is refused on bent text, matching the hidden stretch icon.
     */
    override fun detectInStretchHandle(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        if (bendValue != 1f) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, stretchRect.centerX().toFloat(), stretchRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    /**
     * 是否点击在缩放处
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        pointF.set(x, y)
        EditorUtil.rotatePoint(pointF, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(pointF.x, pointF.y, zoomRect.centerX().toFloat(), zoomRect.centerY().toFloat()) <= 40 / editorView.allScale
    }

    /**
     * Only the delta end − start, after both points are rotated, is used. It moves whichever point
     * detectInControlPoint last selected.
     */
    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        quadrilateral.updateSelectControlPoint(end.x - start.x, end.y - start.y)
    }

    /**
     * Per-axis ratio of distances from the centre. A start.x 20 right of centre moving to 30 gives
     * 1.5; the matrix and shapeRect are scaled by the same ratios.
     */
    override fun scaleShape(start: PointF, end: PointF) {
        val centerX = shapeRect.centerX()
        val centerY = shapeRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -shapeRotateAngle)
        val scaleX = (end.x - centerX) / (start.x - centerX) * 1f
        val scaleY = (end.y - centerY) / (start.y - centerY) * 1f
        shapeMatrix.postScale(scaleX, scaleY, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, scaleX, scaleY)
        editorView.refresh()
    }

    /**
     * Since cos(acos(h/(2·old))) = h/(2·old), the ratio reduces to new/old distance from the
     * centre: dragging from 100 to 120 scales by 1.2. A start nearer than half the height makes
     * acos return NaN, and then the scale stays unchanged. The scale is also left unchanged if
     * either scaled side would be at most 80/allScale.
     */
    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        //旋转sp减少误差
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val oldDiagonalLength = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)//原长
        val newDiagonalLength = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)//现长

        val angle = acos(locationRect.height() / 2f / oldDiagonalLength)//计算sp与y轴夹角

        var scaleRatio = cos(angle) * newDiagonalLength * 2 / locationRect.height()//sp距离在y轴上的距离除以原距离,就是缩放倍数
        //限制最小缩放距离
        val minSize = 80 / editorView.allScale
        if (scaleRatio.isNaN() || abs(locationRect.width() * scaleX * scaleRatio) <= minSize || abs(locationRect.height() * scaleY * scaleRatio) <= minSize) {
            scaleRatio = 1f
        }

        scaleX *= scaleRatio
        scaleY *= scaleRatio
    }

    /**
     * Ratio of signed distances along one axis; moving from 50 to 75 right of centre gives 1.5.
     * Crossing the centre gives a negative ratio, which mirrors the text.
     */
    override fun scale(start: PointF, end: PointF, horizontal: Boolean) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        //旋转sp减少误差
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        if (horizontal) {
            val scaleX = (end.x - centerX) / (start.x - centerX)
            this.scaleX *= scaleX
        } else {
            val scaleY = (end.y - centerY) / (start.y - centerY)
            this.scaleY *= scaleY
        }
    }

    /**
     * Changes limitWidth by the drag length. The sign comes from the horizontal direction and from
     * whether the layer is mirrored, so a rightward drag of 30 on an unflipped layer adds 30. The
     * result is then clamped to [0, widest original line]; with a widest line of 400, a limitWidth
     * of 380 plus 50 becomes 400.
     */
    override fun stretch(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val moveDistance = sqrt(((end.x - start.x) * (end.x - start.x) +
                (end.y - start.y) * (end.y - start.y)).toDouble()).toFloat()

        if (end.x - start.x >= 0) {
            limitWidth = if (scaleX / flipScale[0] > 0) {
                limitWidth + moveDistance
            } else {
                limitWidth - moveDistance
            }
        } else {
            limitWidth = if (scaleX / flipScale[0] > 0) {
                limitWidth - moveDistance
            } else {
                limitWidth + moveDistance
            }
        }

        if (bendValue != 1f) {
            // Bent text is kept on one line, so newlines are removed from the stored text
            // permanently.
            text = text.replace("\n".toRegex(), "")
        }
        fillTextLines(originalTextContents, text)
        //重新计算最小拉伸边界
        val textLines = originalTextContents.size
        var minLimitWidth = 0f
        // With isWidthFixed, the upper bound is the whole text measured as one line instead of the
        // widest explicit line.
        if (isWidthFixed) {
            minLimitWidth = textPaint.measureText(text.replace("\n".toRegex(), ""))
        } else {
            for (i in 0 until textLines) {
                val line = originalTextContents[i]
                val width = textPaint.measureText(line)
                if (width >= minLimitWidth) {
                    minLimitWidth = width
                }
            }
        }
        if (limitWidth <= 0f) {
            limitWidth = 0f
        } else if (limitWidth > minLimitWidth) {
            limitWidth = minLimitWidth
        }

        editorView.refresh()
    }

    /**
     * Adds the angle directly, with none of the snapping used by rotateAndScale.
     */
    fun rotate(angle: Float) {
        rotateAngle += angle
        editorView.refresh()
    }

    /**
     * The law of cosines on the triangle centre–start–end gives the unsigned angle, and the sign
     * of the cross product gives its direction. Cosine is clamped to [-1, 1] because rounding can
     * push it just outside, where acos returns NaN. Start (100,0) and end (0,100) relative to the
     * centre give cos 0 and a cross product of 10000, so +90°.
     */
    override fun rotate(start: PointF, end: PointF) {
        val centerPoint = PointF(locationRect.centerX(), locationRect.centerY())
        //旋转临界点
        val distanceA = (start.x - centerPoint.x) * (start.x - centerPoint.x) + (start.y - centerPoint.y) * (start.y - centerPoint.y)
        val distanceB = (end.x - centerPoint.x) * (end.x - centerPoint.x) + (end.y - centerPoint.y) * (end.y - centerPoint.y)
        val clockwise = (start.x - centerPoint.x) * (end.y - centerPoint.y) - (start.y - centerPoint.y) * (end.x - centerPoint.x) > 0
        var computeCosa = (distanceA + distanceB - ((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y))) / (2 * sqrt(distanceA.toDouble()) * sqrt(distanceB.toDouble()))
        if (computeCosa > 1) {
            computeCosa = 1.0
        } else if (computeCosa < -1) {
            computeCosa = -1.0
        }
        val computeAngle = Math.acos(computeCosa)
        val cur = if (clockwise) Math.toDegrees(computeAngle) else -Math.toDegrees(computeAngle)
        rotateAngle += cur.toFloat()
    }

    /**
     * Scales as scale() does, then rotates from the same unrotated points; a rotation delta does
     * not change when both points are rotated together.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val oldDiagonalLength = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)//原长
        val newDiagonalLength = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)//现长

        val angle = acos(locationRect.height() / 2f / oldDiagonalLength)//计算锚点到y轴夹角

        var curScale = cos(angle) * newDiagonalLength * 2 / locationRect.height()//锚点距离在y轴上的距离除以原距离
        //限制最小缩放距离
        val minSize = 80 / editorView.allScale
        if (curScale.isNaN() || abs(locationRect.width() * scaleX * curScale) <= minSize || abs(locationRect.height() * scaleY * curScale) <= minSize) {
            curScale = 1f
        }
        scaleX *= curScale
        scaleY *= curScale

        PointF(centerX, centerY).apply {//旋转
            val distanceA = (start.x - x) * (start.x - x) + (start.y - y) * (start.y - y)
            val distanceB = (end.x - x) * (end.x - x) + (end.y - y) * (end.y - y)
            val clockwise = (start.x - x) * (end.y - y) - (start.y - y) * (end.x - x) > 0
            var computeCosa = (distanceA + distanceB - ((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y))) / (2 * sqrt(distanceA.toDouble()) * sqrt(distanceB.toDouble()))
            if (computeCosa > 1) {
                computeCosa = 1.0
            } else if (computeCosa < -1) {
                computeCosa = -1.0
            }
            val computeAngle = Math.toDegrees(Math.acos(computeCosa))
            val cur = (if (clockwise) computeAngle else -computeAngle).toFloat()
            //接近0/90/180/270度时吸附
            if (rotateAngle < 0) rotateAngle += 360
            if (abs((rotateAngle + cur) % 360) <= 2.5f) {
                rotateAngle = 0f
            } else if (abs((rotateAngle + cur) % 360 - 90) <= 2.5f) {
                rotateAngle = 90f
            } else if (abs((rotateAngle + cur) % 360 - 180) <= 2.5f) {
                rotateAngle = 180f
            } else if (abs((rotateAngle + cur) % 360 - 270) <= 2.5f) {
                rotateAngle = 270f
            } else {
                rotateAngle += cur
            }
        }
    }

    /**
     * The scale comes from the caller. Rotation is the angle of the line through the two points,
     * from atan of its slope and truncated to whole degrees, minus lastAngle from the previous
     * call.
     */
    override fun rotateAndScale(start: PointF, end: PointF, curScale: Float) {
        //限制最小缩放距离
        val minSize = 80 / editorView.allScale
        if (curScale.isNaN() || abs(locationRect.width() * scaleX * curScale) <= minSize || abs(locationRect.height() * scaleY * curScale) <= minSize) {
            scaleX *= 1f
            scaleY *= 1f
        } else {
            scaleX *= curScale
            scaleY *= curScale
        }

        val angle = (atan((start.y - end.y).toDouble() / (start.x - end.x)) * 180 / Math.PI).toInt().toFloat()
        var computeAngle = angle - lastAngle
        //限制最大旋转距离
        if (computeAngle > 45) {
            computeAngle = -5f
        } else if (computeAngle < -45) {
            computeAngle = 5f
        }

        lastAngle = angle
        //接近0/90/180/270度时吸附
        if (rotateAngle < 0) rotateAngle += 360
        if (abs((rotateAngle + computeAngle) % 360) <= 2.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + computeAngle) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + computeAngle) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + computeAngle) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += computeAngle
        }
    }

    /**
     * Same scale and rotation maths as rotateAndScale, applied to shapeMatrix, shapeRect and
     * shapeRotateAngle, without snapping.
     */
    override fun rotateAndScaleShape(start: PointF, end: PointF) {
        val centerX = shapeRect.centerX()
        val centerY = shapeRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -shapeRotateAngle)

        val oldDiagonalLength = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)//原长
        val newDiagonalLength = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)//现长

        val angle = acos(shapeRect.height() / 2f / oldDiagonalLength)//计算锚点到y轴夹角

        var curScale = cos(angle) * newDiagonalLength * 2 / shapeRect.height()//锚点距离在y轴上的距离除以原距离
        //限制最小缩放距离
        val minSize = 80 / editorView.allScale
        if (curScale.isNaN() || shapeRect.width() * curScale <= minSize || shapeRect.height() * curScale <= minSize) {
            curScale = 1f
        }
        shapeMatrix.postScale(curScale, curScale, shapeRect.centerX(), shapeRect.centerY())
        EditorUtil.scaleRect(shapeRect, curScale)

        PointF(centerX, centerY).apply {//旋转
            val distanceA = (start.x - x) * (start.x - x) + (start.y - y) * (start.y - y)
            val distanceB = (end.x - x) * (end.x - x) + (end.y - y) * (end.y - y)
            val clockwise = (start.x - x) * (end.y - y) - (start.y - y) * (end.x - x) > 0
            var computeCosa = (distanceA + distanceB - ((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y))) / (2 * sqrt(distanceA.toDouble()) * sqrt(distanceB.toDouble()))
            if (computeCosa > 1) {
                computeCosa = 1.0
            } else if (computeCosa < -1) {
                computeCosa = -1.0
            }
            val computeAngle = Math.acos(computeCosa)
            val cur = if (clockwise) Math.toDegrees(computeAngle) else -Math.toDegrees(computeAngle)

            shapeRotateAngle += cur.toFloat()
        }
    }

    /**
     * Maps a 0–100 slider to a scale. Above 50 it is 1 + (p−50)/25, so 100 gives 3; 50 gives 1;
     * below 50 it is p/50 with a floor of 0.2. The previous slider scale in lastScale is divided
     * out first, so gesture scaling is kept: scaleX 2, progress 75 gives 4, and then progress 50
     * gives 2.
     */
    fun scaleTextLayer(progress: Int) {
        val pivotX = scaleX
        val pivotY = scaleY
        if (progress > 50) {
            val scale = 1 + (progress - 50) / 25f
            scaleX = pivotX * (scale / lastScale)
            scaleY = pivotY * (scale / lastScale)
            lastScale = scale
        } else if (progress == 50) {//中立
            scaleX = pivotX * (1f / lastScale)
            scaleY = pivotY * (1f / lastScale)
            lastScale = 1f
        } else {
            val scale = max(0.2f, progress / 50f)
            scaleX = pivotX * (scale / lastScale)
            scaleY = pivotY * (scale / lastScale)
            lastScale = scale
        }
        editorView.refresh()
    }

    /**
     * Removing the shape leaves shapeMatrix and shapeRect as they were. setShapeMask then treats
     * the next bitmap as a first placement.
     */
    override fun deleteShape() {
        this.shapeBitmap = null
        editorView.refresh()
    }

    /**
     * The first shape is placed fresh at the canvas centre; a replacement keeps the previous
     * shape's centre and width. A null bitmap clears the shape in either branch.
     */
    override fun setShapeMask(bitmap: Bitmap?) {
        if (shapeBitmap == null) {
            shapeBitmap = bitmap
            bitmap?.run { placeShapeBitmap(this) }
        } else {
            shapeBitmap = bitmap
            bitmap?.run { fitShapeBitmap(this) }
        }
        editorView.refresh()
    }

    /**
     * 首次贴图摆放
     */
    private fun placeShapeBitmap(bitmap: Bitmap) {
        // Width is canvas width / 3.5 and height keeps the bitmap's aspect, centred on the canvas.
        // A 1050x1400 canvas with a 200x100 bitmap gives 300x150 at (375, 625). The scale pivots
        // on the already translated corner, so the top-left stays at (transX, transY).
        shapeMatrix.reset()
        shapeRotateAngle = 0f
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()
        val targetWidth = canvasWidth / 3.5f
        val targetHeight = bitmap.height * 1F * (targetWidth / bitmap.width)
        val transX = (canvasWidth - targetWidth) / 2f
        val transY = (canvasHeight - targetHeight) / 2f
        shapeMatrix.postTranslate(transX, transY)
        shapeMatrix.postScale(targetWidth / bitmap.width, targetHeight / bitmap.height, transX, transY)
        shapeRect.set(transX, transY, targetWidth + transX, targetHeight + transY)
    }

    /**
     * 替换贴图，保持原有位置和宽度
     */
    private fun fitShapeBitmap(bitmap: Bitmap) {
        // The old centre is kept as a fraction of the canvas size. The matrix scales from the
        // origin before translating, so the top-left ends at (transX, transY). shapeRotateAngle is
        // left as it is, unlike in placeShapeBitmap.
        val toCompareStartX = shapeRect.centerX() / editorView.canvasWidth
        val toCompareStartY = shapeRect.centerY() / editorView.canvasHeight
        val targetWidth = shapeRect.width()
        shapeMatrix.reset()
        val canvasWidth = editorView.canvasWidth.toFloat()
        val canvasHeight = editorView.canvasHeight.toFloat()
        val targetHeight = bitmap.height * targetWidth / bitmap.width
        shapeMatrix.postScale(targetWidth / bitmap.width, targetHeight / bitmap.height, 0f, 0f)
        val transX = canvasWidth * toCompareStartX - targetWidth / 2
        val transY = canvasHeight * toCompareStartY - targetHeight / 2
        shapeMatrix.postTranslate(transX, transY)
        shapeRect.set(transX, transY, targetWidth + transX, targetHeight + transY)
    }

    /**
     * Only the layout centre moves; textBounds and the rects derived from it follow on the next
     * layout pass.
     */
    override fun translate(start: PointF, end: PointF) {
        val translateX = end.x - start.x
        val translateY = end.y - start.y
        layoutX += translateX
        layoutY += translateY
    }

    /**
     * shapeMatrix and shapeRect move together so that hit tests match what is drawn.
     */
    override fun translateShape(start: PointF, end: PointF) {
        val translateX = end.x - start.x
        val translateY = end.y - start.y
        shapeMatrix.postTranslate(translateX, translateY)
        shapeRect.offset(translateX, translateY)
    }

    override fun edit() {
        onTextNeedEditListener?.invoke(this)
    }

    /**
     * Moves this layer to the top in editorView and shows its handles. In perspective mode the
     * isShowLocation setter still keeps the box hidden.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    fun getText(): String {
        return text
    }

    /**
     * 设置文字内容
     */
    fun setText(text: String) {
        // updateTextWidth resets limitWidth to the widest explicit line, so new text starts with
        // no extra wrapping.
        this.text = text
        updateTextWidth(text)
        editorView.refresh()
    }

    fun getTextColor(): Int {
        return textColor
    }

    /**
     * 设置文字颜色
     */
    fun setTextColor(color: Int) {
        // Paint.setColor overwrites alpha, so textAlpha is applied again. The shadow is rebuilt on
        // both paints from the current fields, with radius 0 while shadows are off.
        textColor = color
        textPaint.color = color
        textPaint.alpha = textAlpha
        textPaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, shadowY, shadowColor)
        editorView.refresh()
    }

    /**
     * 设置文字颜色和透明度
     */
    fun setTextColor(color: Int, alpha: Int) {
        // Also updates the stored textAlpha, unlike the single-argument overload, and does not
        // touch the shadow layers.
        textColor = color
        textAlpha = alpha
        textPaint.color = color
        textPaint.alpha = alpha
        editorView.refresh()
    }

    /**
     * 设置文字透明度
     */
    fun setTextAlpha(alpha: Int) {
        textAlpha = alpha
        textPaint.alpha = alpha
        editorView.refresh()
    }

    /**
     * 设置文字弧度(圆圈)
     */
    fun setTextBendValue(bundValue: Float) {
        // 0 is stored as 1, because both mean unbent and the layout checks for 1. Bending switches
        // to horizontal style, removes newlines from the stored text, and sets limitWidth to the
        // whole single-line width so wrapText keeps it on one line.
        this.bendValue = if (bundValue == .0f) 1f else bundValue
        if (bendValue != 1f) {
            if (styleMode == STYLE_VERTICAL) {
                styleMode = STYLE_HORIZONTAL
            }

            text = text.replace("\n".toRegex(), "")
            limitWidth = textPaint.measureText(text)
        }
        editorView.refresh()
    }

    /**
     * 切换竖直样式时重新计算限制宽度
     */
    fun setStyleVertical(vertical: Boolean) {
        // Resets bend, then sets limitWidth to whichever candidate is farther from its current
        // value: the widest character or the widest explicit line. With a widest character of 60
        // and a widest line of 400, a limitWidth of 400 becomes 60 with isWidthFixed true, and
        // calling again returns it to 400.
        bendValue = 1f
        val singleLineText = text.replace("\n".toRegex(), "")
        var maxLineWidth = 0f
        var maxCharWidth = 0f
        for (ch in singleLineText) {
            val measureText = textPaint.measureText(ch.toString())
            if (measureText > maxCharWidth) {
                maxCharWidth = measureText
            }
        }
        for (line in originalTextContents) {
            val measureText = textPaint.measureText(line)
            if (measureText >= maxLineWidth) {
                maxLineWidth = measureText
            }
        }
        if (abs(limitWidth - maxCharWidth) > abs(limitWidth - maxLineWidth)) {
            isWidthFixed = true
            limitWidth = maxCharWidth
        } else {
            isWidthFixed = false
            limitWidth = maxLineWidth
        }
        editorView.refresh()
    }

    /**
     * 设置文字边框内边距
     */
    fun setTextFramePadding(padding: Int) {
        // Padding is added on every side of textBounds before the location, frame and background
        // rects are scaled.
        this.framePadding = padding
        editorView.refresh()
    }

    /**
     * 设置文字边框颜色
     */
    fun setTextFrameColor(color: Int) {
        // Reapplies frameAlpha, because setting the colour overwrites the paint's alpha.
        this.frameColor = color
        framePaint.color = frameColor
        framePaint.alpha = frameAlpha
        editorView.refresh()
    }

    /**
     * 设置文字边框透明度
     */
    fun setTextFrameAlpha(alpha: Int) {
        this.frameAlpha = alpha
        framePaint.alpha = frameAlpha
        // The selection outline follows the frame alpha, except that 0 keeps the outline fully
        // opaque, so an invisible frame still leaves a visible box.
        locationPaint.alpha = if (alpha == 0) 255 else alpha
        editorView.refresh()
    }

    /**
     * 设置文字边框宽度
     */
    fun setTextFrameWidth(thickness: Float) {
        this.frameWidth = thickness
        framePaint.strokeWidth = frameWidth
        editorView.refresh()
    }

    /**
     * 设置描边颜色
     */
    fun setTextStrokeColor(color: Int) {
        // Reapplies the stroke alpha after the colour, then refreshes the shadow layer on both
        // paints.
        this.strokeColor = color
        strokePaint.color = strokeColor
        strokePaint.alpha = textStrokeAlpha
        textPaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, shadowY, shadowColor)
        editorView.refresh()
    }

    /**
     * 设置下划线颜色
     */
    fun setTextUnderlineColor(color: Int) {
        // Reapplies underlineAlpha, because setting the colour overwrites the paint's alpha.
        this.underlineColor = color
        this.underlinePaint.color = this.underlineColor
        this.underlinePaint.alpha = this.underlineAlpha
        editorView.refresh()
    }

    /**
     * 设置下划线透明度
     */
    fun setTextUnderlineAlpha(alpha: Int) {
        underlineAlpha = alpha
        underlinePaint.alpha = underlineAlpha
        editorView.refresh()
    }

    /**
     * 设置下划线宽度
     */
    fun setTextUnderlineWidth(width: Float) {
        underlineWidth = width
        underlinePaint.strokeWidth = underlineWidth
        editorView.refresh()
    }

    /**
     * 设置下划线边距
     */
    fun setTextUnderlineMargin(margin: Float) {
        // Read while the underline and strike-through ovals are built. The baseline arc cancels it
        // out.
        this.underlineMargin = margin
        editorView.refresh()
    }

    /**
     * 设置删除线颜色
     */
    fun setTextDeleteLineColor(color: Int) {
        // Reapplies deleteLineAlpha, because setting the colour overwrites the paint's alpha.
        this.deleteLineColor = color
        this.deleteLinePaint.color = this.deleteLineColor
        this.deleteLinePaint.alpha = this.deleteLineAlpha
        editorView.refresh()
    }

    /**
     * 设置删除线透明度
     */
    fun setTextDeleteLineAlpha(alpha: Int) {
        this.deleteLineAlpha = alpha
        deleteLinePaint.alpha = deleteLineAlpha
        editorView.refresh()
    }

    /**
     * 设置删除线宽度
     */
    fun setTextDeleteLineWidth(width: Float) {
        this.deleteLineWidth = width
        deleteLinePaint.strokeWidth = deleteLineWidth
        editorView.refresh()
    }

    /**
     * 设置删除线边距
     */
    fun setTextDeleteLineMargin(margin: Float) {
        // Read only in buildDeleteLinePath, where it moves the strike-through arc from the
        // baseline arc.
        this.deleteLineMargin = margin
        editorView.refresh()
    }

    /**
     * 设置透视角度
     */
    fun setTextPerspective(flag: Int) {
        // Stored only until the next layout pass, which passes it to quadrilateral.set and then
        // resets it to -1.
        this.perspectiveFlag = flag
        editorView.refresh()
    }

    /**
     * 设置阴影状态
     */
    fun setTextShadowState(state: Boolean) {
        // Switching off keeps the offsets and colour but passes radius 0 to both paints.
        this.isOpenShadow = state
        textPaint.setShadowLayer(if (state) shadowRadius else 0f, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, shadowY, shadowColor)
        editorView.refresh()
    }

    /**
     * 设置阴影X轴偏移
     */
    fun setTextShadowX(shadowX: Float) {
        this.shadowX = shadowX
        textPaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0F, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, this.shadowX, shadowY, shadowColor)
        editorView.refresh()
    }

    /**
     * 设置阴影Y轴偏移
     */
    fun setTextShadowY(shadowY: Float) {
        this.shadowY = shadowY
        textPaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0F, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, this.shadowY, shadowColor)
        editorView.refresh()
    }

    /**
     * 设置阴影半径
     */
    fun setTextShadowRadius(shadowRadius: Float) {
        // Negative radii are stored as positive; -8 becomes 8.
        this.shadowRadius = abs(shadowRadius)
        textPaint.setShadowLayer(if (isOpenShadow) this.shadowRadius else 0F, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) this.shadowRadius else 0f, shadowX, shadowY, shadowColor)
        editorView.refresh()
    }

    /**
     * 设置阴影颜色
     */
    fun setTextShadowColor(shadowColor: Int) {
        this.shadowColor = shadowColor
        textPaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0F, shadowX, shadowY, shadowColor)
        strokePaint.setShadowLayer(if (isOpenShadow) shadowRadius else 0f, shadowX, shadowY, this.shadowColor)
        editorView.refresh()
    }

    /**
     * Only stores the data. The paints change through setTypeface, and isBold/isItalic rebuild
     * from this typeface, so a font switch needs both calls.
     */
    fun setTextTypefaceData(typefaceData: TypefaceData) {
        this.typefaceData = typefaceData
    }

    /**
     * Applies the current bold and italic state to the given face, then recomputes limitWidth
     * because glyph widths change with the font.
     */
    fun setTypeface(typeface: Typeface) {
        val tf = if (isBold && isItalic) {
            Typeface.create(typeface, Typeface.BOLD_ITALIC)
        } else if (isBold) {
            Typeface.create(typeface, Typeface.BOLD)
        } else if (isItalic) {
            Typeface.create(typeface, Typeface.ITALIC)
        } else {
            Typeface.create(typeface, Typeface.NORMAL)
        }

        textPaint.typeface = tf
        strokePaint.typeface = tf
        textPaint.typeface = tf
        strokePaint.typeface = tf
        updateTextWidth(this.text)
        editorView.refresh()
    }

    /**
     * 折行更新文本宽度
     */
    private fun updateTextWidth(text: String): Float {
        if (text.isBlank()) return 0f
        var currWidth = 0f
        if (bendValue != 1f && bendValue != 0f) {
            this.text = text.replace("\n".toRegex(), "")
        }
        fillTextLines(originalTextContents, this.text)
        for (thisText1 in originalTextContents) {
            val text1 = textPaint.measureText(thisText1)
            if (text1 >= currWidth) {
                currWidth = text1
            }
        }

        limitWidth = currWidth
        return currWidth
    }

    /**
     * 设置行距
     */
    fun setRowSpacing(rowSpacing: Float) {
        // Added once per line to the measured height and split into half gaps above and below each
        // baseline.
        this.rowSpacing = rowSpacing
        editorView.refresh()
    }

    /**
     * 设置列距
     */
    fun setColsSpacing(colsSpacing: Float) {
        // Each character gets one gap in both measuring and drawing, with half a gap before the
        // first one.
        this.colSpacing = colsSpacing
        editorView.refresh()
    }

    /**
     * Only the mask bitmap is passed to BitmapUtil.recycle.
     */
    override fun release() {
        BitmapUtil.recycle(this.maskBitmap)
    }

    /**
     * Keeps the layout centre at the same fraction of the canvas: 300 on an old width of 600
     * becomes 500 on a new width of 1000. Both scales are multiplied by
     * (newWidth/oldWidth)·canvasScaleRatio/allScale, so the aspect ratio is kept and only the
     * width ratio matters.
     */
    override fun updateCoordinateSystem(oldWidth: Float, oldHeight: Float, canvasScaleRatio: Float) {
        layoutX = (layoutX / oldWidth) * editorView.canvasWidth
        layoutY = (layoutY / oldHeight) * editorView.canvasHeight

        val newWidth = editorView.canvasWidth / oldWidth
        val newHeight = editorView.canvasHeight / oldHeight
        if (scaleX > scaleY) {
            val temp = newWidth * canvasScaleRatio
            scaleX *= temp / editorView.allScale
            scaleY *= temp / editorView.allScale
        } else {
            val tempTextBoundSpaceScaleRatio = newWidth * canvasScaleRatio
            scaleX *= tempTextBoundSpaceScaleRatio / editorView.allScale
            scaleY *= tempTextBoundSpaceScaleRatio / editorView.allScale
        }
    }

    /**
     * Snapshot for saving. Handle visibility is always written as false, flipScale is copied into
     * a new array, and the mask matrix is flattened through MatrixUtil.
     */
    override fun transform(): LayerData {
        val layerData = TextLayerData()
        layerData.layerName = layerName
        layerData.layerType = layerType
        layerData.pickedColor = pickedColor
        layerData.isShowLocation = false
        layerData.isShowQuadrilateral = false
        layerData.matrix = MatrixUtil.matrixToArray(matrix)
        layerData.blendMode = blendMode

        layerData.lastScale = lastScale
        layerData.scaleX = scaleX
        layerData.scaleY = scaleY
        layerData.flipScale = flipScale.run { floatArrayOf(this[0], this[1]) }
        layerData.rotateAngle = rotateAngle
        layerData.lastAngle = lastAngle

        layerData.layoutX = layoutX
        layerData.layoutY = layoutY
        layerData.isBold = isBold
        layerData.isItalic = isItalic
        layerData.textAlign = textAlign
        layerData.colSpacing = colSpacing
        layerData.rowSpacing = rowSpacing
        // Only the typeface's resource path, type, VIP flag and id are stored, not the Typeface
        // object.
        layerData.typefaceFData = TypefaceFData(typefaceData.resourcePath, typefaceData.resourceType, typefaceData.isVip, typefaceData.typefaceId)
        layerData.text = text
        layerData.textSize = textSize
        layerData.textColor = textColor
        layerData.textAlpha = textAlpha
        layerData.underlineColor = underlineColor
        layerData.underlineAlpha = underlineAlpha
        layerData.underlineWidth = underlineWidth
        layerData.underlineMargin = underlineMargin
        layerData.deleteLineColor = deleteLineColor
        layerData.deleteLineAlpha = deleteLineAlpha
        layerData.deleteLineWidth = deleteLineWidth
        layerData.deleteLineMargin = deleteLineMargin
        layerData.framePadding = framePadding
        layerData.frameColor = frameColor
        layerData.frameAlpha = frameAlpha
        layerData.frameWidth = frameWidth
        layerData.backgroundColor = textBackgroundColor
        layerData.backgroundAlpha = textBackgroundAlpha
        layerData.backgroundCorner = textBackgroundCorner
        layerData.strokeColor = strokeColor
        layerData.strokeAlpha = textStrokeAlpha
        layerData.strokeWidth = textStrokeWidth
        layerData.isOpenShadow = isOpenShadow
        layerData.shadowX = shadowX
        layerData.shadowY = shadowY
        layerData.shadowRadius = shadowRadius
        layerData.shadowColor = shadowColor
        layerData.bendValue = bendValue
        layerData.perspectiveFlag = perspectiveFlag
        layerData.quadrilateral.set(quadrilateral)
        layerData.limitWidth = limitWidth
        // Records editorView's density with the snapshot, next to sizes stored in canvas units.
        layerData.referDpi = editorView.getDensityDpi()

        layerData.enableSort = enableSort

        return layerData
    }
}
