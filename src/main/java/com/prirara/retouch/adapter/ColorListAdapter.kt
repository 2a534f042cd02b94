/*
 * Builds each swatch in code: convert makes a new oval GradientDrawable filled with the item's
 * parsed colour and ringed with a thin light-grey stroke, and sets it as the background of
 * iv_color.
 */
package com.prirara.retouch.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

/**
 * The colour picker's preset palette: one round swatch per hex string ("#RRGGBB").
 */
class ColorListAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val swatch = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
            // one without the leading '#'.
            setColor(Color.parseColor(item))
            setStroke(1, Color.LTGRAY)
        }
        holder.getView<android.view.View>(R.id.iv_color).background = swatch
    }
}
