/*
 * A ProgressBar that draws a centred text label over itself, optionally with a bitmap icon to its
 * left. Styled attributes are read once in the constructors through applyAttributes, which also
 * configures the shared textPaint. Setters store a value and call invalidate, so changes appear on
 * the next onDraw. Each draw re-measures the text and picks its colour from the current progress.
 */
package com.sysalor.material.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ProgressBar
import com.sysalor.material.R
import androidx.core.content.ContextCompat

class TextProgressBar : ProgressBar {

    private var text = ""
    /**
     * Colour used while progress is above half of max.
     */
    private var textColor: Int? = Color.WHITE
    /**
     * Colour used while progress is at or below half of max.
     */
    var textSecondColor: Int? = Color.WHITE
    var textSize: Int? = 20
    private var showIcon = false
    /**
     * Side length in pixels of the square box the icon is scaled into.
     */
    private var iconSize = 40
    var iconBitmap: Bitmap? = null
    var textPaint = Paint()
    var textBounds = Rect()
    var iconBounds = Rect()
    var iconTextPadding = 10

    constructor(context: Context?) : super(context) {
        applyAttributes(context?.obtainStyledAttributes(0, R.styleable.TextProgressBar))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(
            context?.obtainStyledAttributes(
                attrs,
                R.styleable.TextProgressBar,
                defStyleAttr,
                0
            )
        )
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(
            context?.obtainStyledAttributes(
                attrs,
                R.styleable.TextProgressBar,
                0,
                0
            )
        )
    }

    /**
     * Reads every attribute before recycle(), since the TypedArray must not be used afterwards. It
     * then pushes the colour and size into textPaint. Without an android:textSize attribute, the
     * size defaults to 20 pixels.
     */
    fun applyAttributes(attrArray: TypedArray?) {
        attrArray?.getString(R.styleable.TextProgressBar_android_text)?.let { text = it }
        val iconResId = attrArray?.getResourceId(R.styleable.TextProgressBar_icon, 0)
        textColor = attrArray?.getColor(R.styleable.TextProgressBar_android_textColor, Color.WHITE)
        textSecondColor = attrArray?.getColor(R.styleable.TextProgressBar_textSecondColor, ContextCompat.getColor(context, R.color.material_colorAccent))
        textSize = attrArray?.getDimensionPixelSize(R.styleable.TextProgressBar_android_textSize, 20)
        iconSize = attrArray?.getDimensionPixelSize(R.styleable.TextProgressBar_iconSize, 20) ?: iconSize
        iconTextPadding = attrArray?.getDimensionPixelSize(R.styleable.TextProgressBar_iconTextPadding, 10) ?: 10
        showIcon = attrArray?.getBoolean(R.styleable.TextProgressBar_showIcon, false) ?: false
        attrArray?.recycle()

        // textSize reaches the paint only through this assignment; onDraw never re-reads it.
        textPaint.color = textColor!!
        textPaint.textSize = textSize!!.toFloat()
        textPaint.isAntiAlias = true

        if (iconResId != null) {
            iconBitmap = BitmapFactory.decodeResource(resources, iconResId)
        }
    }

    fun updateProgressColor() {
        // For example, progress 60 of max 100 gives 0.6, which selects textColor, while exactly 50
        // gives 0.5 and selects textSecondColor.
        val rate = progress.toFloat() / max
        if (rate > 0.5) {
            textPaint.color = textColor ?: Color.WHITE
        } else {
            textPaint.color = textSecondColor ?: Color.WHITE
        }
    }

    fun setIcon(iconResId: Int) {
        iconBitmap = BitmapFactory.decodeResource(resources, iconResId)
        invalidate()
    }

    fun setIconSize(iconSize: Int) {
        this.iconSize = iconSize
        invalidate()
    }

    fun setText(value: String) {
        this.text = value
        invalidate()
    }

    /**
     * The new colour is not applied to textPaint here; updateProgressColor picks it up during the
     * next draw.
     */
    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        invalidate()
    }

    fun setShowIcon(showIcon: Boolean) {
        this.showIcon = showIcon
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // With showIcon set but no bitmap, this branch draws neither icon nor text.
        if (showIcon) {
            if (iconBitmap != null) {
                textPaint.getTextBounds(text, 0, text.length, textBounds)
                // Shifts the text right by half the icon size so text and icon sit centred
                // together. For example, width 200, bounds centreX 30 and iconSize 40 give 100 -
                // 30 + 20 = 90.
                val textX = width / 2f - textBounds.centerX() + (iconSize / 2)
                // Subtracting the bounds' centreY, which is negative above the baseline, centres
                // the glyphs vertically rather than the baseline.
                val textY = height / 2f - textBounds.centerY()
                updateProgressColor()
                canvas?.drawText(text, textX, textY, textPaint)

                // The icon box ends iconTextPadding left of the text start and is vertically
                // centred. For example, textX 90, padding 10 and size 40 give left 40 and right
                // 80.
                iconBounds.set(
                    (textX - iconSize - iconTextPadding).toInt(), (height / 2f - iconSize / 2).toInt(),
                    (textX - iconTextPadding).toInt(), (height / 2f + iconSize / 2).toInt()
                )

                canvas?.let {
                    updateProgressColor()
                    // A null source rect scales the whole bitmap into iconBounds.
                    canvas.drawBitmap(iconBitmap!!, null, iconBounds, null);
                }
            }
        } else {
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // Without an icon the text is centred on the view's full width.
            val textX = width / 2f - textBounds.centerX()
            val textY = height / 2f - textBounds.centerY()
            canvas?.let {
                updateProgressColor()
                canvas.drawText(text, textX, textY, textPaint)
            }
        }
    }
}
