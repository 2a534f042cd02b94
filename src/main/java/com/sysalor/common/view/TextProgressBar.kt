/*
 * Draws centered text, optionally preceded by a bitmap icon, on top of the normal ProgressBar
 * drawing. Each constructor reads styled attributes that set the text, colors, sizes and icon. The
 * public setters change the same fields and request a redraw. At draw time the text color is
 * chosen from the progress fraction, and the text shifts right to make room when the icon is
 * shown.
 */
package com.sysalor.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.sysalor.common.R

class TextProgressBar : ProgressBar {
    private var progressText: String = ""

    /**
     * Text color used when progress is above half of max.
     */
    private var textColor: Int? = 0xFFFFFFFF.toInt()

    /**
     * Text color used when progress is at or below half of max.
     */
    private var secondColor: Int? = 0xFFFFFFFF.toInt()

    /**
     * Icon width and height in pixels; when styled attributes are present, it is replaced by their
     * value, whose default is 20.
     */
    private var iconSize: Int = 40

    private var textSize: Int? = 20
    private var textPaint: Paint = Paint()
    private var textBounds: Rect = Rect()
    private var iconVisible: Boolean = false
    private var icon: Bitmap? = null
    private var iconBounds: Rect = Rect()
    private var iconPadding: Int = 10

    constructor(context: Context?) : super(context) {
        val attributes = context?.obtainStyledAttributes(0, R.styleable.TextProgressBar)
        applyAttributes(attributes)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val attributes = context?.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0)
        applyAttributes(attributes)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val attributes = context?.obtainStyledAttributes(
            attrs,
            R.styleable.TextProgressBar,
            defStyleAttr,
            0
        )
        applyAttributes(attributes)
    }

    /**
     * Reads each styled value with its default, copies the color and size into the paint, and
     * recycles the array at the end.
     */
    private fun applyAttributes(array: TypedArray?) {
        val text = array?.getString(R.styleable.TextProgressBar_android_text)
        if (text != null) {
            this.progressText = text
        }

        val iconId = array?.getResourceId(R.styleable.TextProgressBar_icon, 0)

        this.textColor = array?.getColor(
            R.styleable.TextProgressBar_android_textColor,
            0xFFFFFFFF.toInt()
        )
        this.secondColor = array?.getColor(
            R.styleable.TextProgressBar_textSecondColor,
            ContextCompat.getColor(
                context,
                R.color.common_colorAccent
            )
        )
        this.textSize =
            array?.getDimensionPixelSize(R.styleable.TextProgressBar_android_textSize, 20)
        if (array != null) {
            iconSize = array.getDimensionPixelSize(R.styleable.TextProgressBar_iconSize, 20)
        }
        if (array != null) {
            iconPadding = array.getDimensionPixelSize(R.styleable.TextProgressBar_iconTextPadding, 10)
        }
        if (array != null) {
            this.iconVisible = array.getBoolean(R.styleable.TextProgressBar_showIcon, false)
        }
        this.textPaint.color = textColor!!
        this.textPaint.textSize = textSize!!.toFloat()
        this.textPaint.isAntiAlias = true

        if (iconId != null) {
            icon = BitmapFactory.decodeResource(resources, iconId)
        }
        array?.recycle()
    }

    private fun updateTextColor() {
        // Converting to float before dividing keeps the fraction: progress 60 of max 100 gives 0.6
        // and picks textColor, while exactly 50 gives 0.5 and picks secondColor.
        val percentage: Float = progress.toFloat() / max
        if (percentage > 0.5f) {
            textPaint.color = textColor ?: 0xFFFFFFFF.toInt()
        } else {
            textPaint.color = secondColor ?: 0xFFFFFFFF.toInt()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // When the icon flag is set but no bitmap is loaded, this branch draws nothing, not even
        // the text.
        if (iconVisible) {
            icon?.let {
                textPaint.getTextBounds(progressText, 0, progressText.length, textBounds)
                // Centers the text, then shifts it right by half the icon size: width 200, text
                // centerX 30 and iconSize 40 give x = 90, and the icon then spans 40 to 80, ending
                // iconPadding 10 before the text.
                val x = (width.toFloat() / 2) - textBounds.centerX() + iconSize / 2
                // Text bounds are measured from the baseline, so subtracting centerY (negative for
                // normal text) places the text's middle at the view's middle.
                val y = height / 2f - textBounds.centerY()
                updateTextColor()
                canvas?.drawText(
                    progressText,
                    x, y, textPaint
                )
                // 计算icon位置
                iconBounds.set(
                    (x - iconSize - iconPadding).toInt(),
                    (height / 2f - iconSize / 2).toInt(),
                    (x - iconPadding).toInt(),
                    (height / 2f + iconSize / 2).toInt()
                )
                // 绘制图标
                canvas?.apply {
                    updateTextColor()
                    drawBitmap(it, null, iconBounds, null)
                }
            }
        } else {
            textPaint.getTextBounds(progressText, 0, progressText.length, textBounds)
            val x = (width / 2f) - textBounds.centerX()
            val y = height / 2f - textBounds.centerY()
            canvas?.apply {
                updateTextColor()
                drawText(progressText, x, y, textPaint)
            }
        }
    }

    fun setIcon(iconId: Int) {
        icon = BitmapFactory.decodeResource(resources, iconId)
        invalidate() // 请求重新绘制 View
    }

    fun setIconSize(size: Int) {
        iconSize = size
        invalidate() // 请求重新绘制 View
    }

    fun setText(text: String) {
        progressText = text
        invalidate() // 请求重新绘制 View
    }

    /**
     * The paint takes this color on the next draw, and only while progress is above half.
     */
    fun setTextColor(color: Int) {
        textColor = color
        invalidate() // 请求重新绘制 View
    }

    fun showIcon(visible: Boolean) {
        iconVisible = visible
        invalidate() // 请求重新绘制 View
    }
}
