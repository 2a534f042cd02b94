/*
 * Builds a LinearLayout that inflates layout_export and shows either an icon or a text label,
 * never both at once. Each constructor reads text, src, textColor and textSize from the
 * ExportItemView styleable and passes them to applyAttributes. applyAttributes stores them,
 * inflates the children and calls updateVisibility. showIcon later changes which child is visible,
 * reusing the stored text, icon and colour.
 */
package com.sysalor.common.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.R

class ExportItemView : LinearLayout {
    lateinit var imageView: AppCompatImageView
    lateinit var textView: AppCompatTextView
    /**
     * Cached attribute values. They stay null when the context was null and no TypedArray was
     * obtained.
     */
    private var text: String? = null
    private var iconRes: Int? = null
    private var textColor: Int? = null
    /**
     * Starts true, so a view with a src shows its icon until showIcon(false) is called.
     */
    private var iconShown = true

    constructor(context: Context?) : super(context) {
        val a: TypedArray? = context?.obtainStyledAttributes(0, R.styleable.ExportItemView)
        applyAttributes(a)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val a: TypedArray? =
            context?.obtainStyledAttributes(attrs, R.styleable.ExportItemView, 0, 0)
        applyAttributes(a)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        val a: TypedArray? = context?.obtainStyledAttributes(
            attrs,
            R.styleable.ExportItemView,
            defStyle,
            0
        )
        applyAttributes(a)
    }

    /**
     * Run once per instance. The inflate attaches the layout children to this view, so a second
     * call would add a second icon and label.
     */
    fun applyAttributes(a: TypedArray?) {
        text = a?.getString(R.styleable.ExportItemView_android_text)
        iconRes =
            a?.getResourceId(R.styleable.ExportItemView_android_src, 0);
        // -0x1 is 0xFFFFFFFF as an ARGB int, so the colour falls back to opaque white.
        textColor =
            a?.getColor(R.styleable.ExportItemView_android_textColor, -0x1);
        // textSize is null when the attribute is absent, so the layout's own size is kept. The 20
        // fallback is never reached because hasValue is checked first.
        val textSize = a?.takeIf { it.hasValue(R.styleable.ExportItemView_android_textSize) }
            ?.getDimensionPixelSize(R.styleable.ExportItemView_android_textSize, 20)
        // Recycled before inflating, since every needed value has already been copied out.
        a?.recycle()
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_export, this, true)
        imageView = inflate.findViewById(R.id.iv_export)
        textView = inflate.findViewById(R.id.tv_export)
        textSize?.let {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
        updateVisibility()
    }

    /**
     * The icon branch is taken when icons are allowed and the src id is not 0; getResourceId
     * returns 0 when no src was given. For example, iconShown false or iconRes 0 shows the text in
     * the stored colour.
     */
    fun updateVisibility() {
        if (iconShown && (iconRes == null || iconRes != 0)) {
            textView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(iconRes ?: return)
        } else {
            imageView.visibility = View.GONE
            textView.visibility = View.VISIBLE
            textView.text = text
            textColor?.let {
                textView.setTextColor(it)
            }
        }
    }

    /**
     * Passing true shows the icon only if a src resource exists; otherwise the text stays visible.
     */
    fun showIcon(show: Boolean) {
        iconShown = show
        updateVisibility()
    }

}
