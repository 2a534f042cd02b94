/*
 * Binds material items into a RecyclerView. Each bind first sets start and end margins from the
 * row's position and item type. Then, for items of type 2 only, it binds the icon, title,
 * selection overlay, download and progress state, and corner backgrounds. All view state is read
 * from the item's fields on every bind, so the extension functions in this package change flags
 * such as isSelected and then rerun convert or notify the adapter. The icon transformation and
 * both backgrounds share the item's cornerType and a radius of 20.
 */
package com.prirara.retouch.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.i_2
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.loadMaterial
import com.brarazo.gles.R
import com.prirara.retouch.bean.BaseMaterial
import compat.ColorCompat
import corner.createCornerTransformation
import corner.setHolderCornerBackground
import corner.setHolderCornerBackgroundAlt
import module.ImageAwareAdapter
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R as AppR

/**
 * Open and generic over BaseMaterial; the multi-item base picks a row layout by each item's
 * itemType, which convert also reads.
 */
open class MaterialAdapter<M : BaseMaterial> : BaseMultiItemQuickAdapter<M, BaseViewHolder>(), ImageAwareAdapter {

    public override fun convert(holder: BaseViewHolder, item: M) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // 获取自定义的尺寸
        val marginH10 = context.resources.getDimensionPixelSize(R.dimen.x10)
        val marginH16 = context.resources.getDimensionPixelSize(R.dimen.x16)
        val marginH30 = context.resources.getDimensionPixelSize(R.dimen.x30)
        //第一个
        when (holder.adapterPosition) {
            0 -> {
                layoutParams.apply {
                    marginStart = marginH30
                    marginEnd = marginH10
                }
            }
            data.size - 1 -> {
                layoutParams.apply {
                    marginStart = marginH10
                    marginEnd = marginH30
                }
            }
            else -> {
                // Interior rows: type 1 gets the x16 margins on both sides, while type 0 and every
                // other type get the x10 margins.
                when (item.itemType) {
                    0 -> {
                        layoutParams.apply {
                            marginStart = marginH10
                            marginEnd = marginH10
                        }
                    }
                    1 -> {
                        layoutParams.apply {
                            marginStart = marginH16
                            marginEnd = marginH16
                        }
                    }
                    else -> {
                        layoutParams.apply {
                            marginStart = marginH10
                            marginEnd = marginH10
                        }
                    }
                }
            }
        }
        // Assigning the params back makes the view apply the changed margins; mutating the object
        // alone does not request a new layout.
        holder.itemView.layoutParams = layoutParams
        // Only type 2 rows have their content bound; for other types convert only sets margins.
        if (item.itemType == 2) {
            val assetsIconIv = holder.getView<AppCompatImageView>(AppR.id.iv_icon)
            item.iconMaterialLoadSealed?.let {
                loadMaterial(context, it)
                    .placeholder(AppR.drawable.bg_placeholder)
                    .transform(
                        i_2(),
                        createCornerTransformation(holder, 20F, item.cornerType)
                    )
                    .into(assetsIconIv)
            }
            holder
                .setText(
                    R.id.tv_title,
                    item.materialPackageBean?.materialBeans?.getOrNull(0)?.themeDescription ?: "NONE"
                )
                .setVisible(AppR.id.cl_status, item.isSelected)
                .setTextColor(
                    R.id.tv_title, if (item.isSelected) {
                        Color.WHITE
                    } else {
                        Color.BLACK
                    }
                )
                .setVisible(
                    AppR.id.iv_download,
                    if (item.isDownloading || item.exist) {
                        false
                    } else {
                        true
                    }
                )
                .setVisible(R.id.progress_bar, item.isDownloading)
                .setVisible(AppR.id.tv_progress, item.isDownloading)
                .setText(AppR.id.tv_progress, item.progress.toString())
                .setVisible(AppR.id.iv_vip_tag, false)
                .setHolderCornerBackground(
                    AppR.id.cl_status,
                    if (item.isSelected) {
                        ColorCompat.getColor(context, AppR.color.color_A6000000)
                    } else {
                        ColorCompat.getColor(context, AppR.color.color_00000000)
                    },
                    item.cornerType,
                    20F
                ).setHolderCornerBackgroundAlt(
                    AppR.id.tv_title_bg,
                    try {
                        Color.parseColor(
                            item.materialPackageBean?.materialBeans?.get(0)?.titleBgColor ?: "#FC5730"
                        )
                    } catch (e: Exception) {
                        Color.GRAY
                    },
                    item.cornerType,
                    20F
                )
        }
    }
}
