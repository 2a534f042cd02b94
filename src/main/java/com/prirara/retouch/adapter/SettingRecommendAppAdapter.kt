/*
 * Binds recommended-app rows. Each row shows the package main picture cropped and rounded, the
 * package description as its title, an optional description from the first material bean, and a
 * divider on every row but the last.
 */
package com.prirara.retouch.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.RecommendAppBean
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import module.RecommendAware

class SettingRecommendAppAdapter(
    layoutResId: Int,
    data: MutableList<RecommendAppBean>?
) :
    BaseQuickAdapter<RecommendAppBean, BaseViewHolder>(
        layoutResId,
        data
    ), RecommendAware {
    public override fun convert(holder: BaseViewHolder, item: RecommendAppBean) {
        val vDes = holder.getView<AppCompatTextView>(R.id.tv_des)
        // CenterCrop runs before the rounding, so corners fall on the cropped image; the x20
        // dimension is the radius and 0 is the margin.
        Glide.with(context)
            .load(item.themePackageMainPic)
            .transform(
                CenterCrop(),
                RoundedCornersTransformation(
                    context.resources.getDimension(com.brarazo.gles.R.dimen.x20).toInt(),
                    0
                )
            ).into(holder.getView<ImageView>(R.id.iv_image))
        holder.setText(com.brarazo.gles.R.id.tv_title, item.themePackageDescription)
        // With no material beans, the description view is cleared and hidden.
        if ((item.materialBeans?.size ?: 0) > 0) {
            // Even with beans present, an empty or null first description hides the view, though
            // the text is still set.
            vDes.visibility = if (item.materialBeans?.get(0)?.themeDescription.isNullOrEmpty()) View.GONE else View.VISIBLE
            vDes.text = item.materialBeans?.get(0)?.themeDescription
        } else {
            vDes.visibility = View.GONE
            vDes.text = null
        }
        // layoutPosition is compared with the last data index, so only the final row hides its
        // divider line.
        if (holder.layoutPosition == data.size - 1) {
            holder.setVisible(R.id.view_line, false)
        } else {
            holder.setVisible(R.id.view_line, true)
        }
    }
}
