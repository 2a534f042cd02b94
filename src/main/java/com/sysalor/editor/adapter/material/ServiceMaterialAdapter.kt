/*
 * Shows a list of material packages with two row types: a line layout (type 1) and a material item
 * (type 2). convert first sets start and end margins from the row's position. For type 2 it then
 * draws either the "none" entry, which uses bundled drawables, or a loadable material with a
 * status overlay, a download icon and a progress bar. Selection is kept on the first material bean
 * of each package. resetAllSelect clears it everywhere, and singleSelect hands the shared select
 * helper callbacks that mark, rebind and unmark rows.
 */
package com.sysalor.editor.adapter.material

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.util.ColorUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.material.adapter.select
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.common.bean.loadMaterial
import com.sysalor.editor.bean.material.toIntColor

import com.chad.library.adapter.base.module.LoadMoreModule

@SuppressLint("CheckResult")
open class ServiceMaterialAdapter(
    list: MutableList<MaterialDataItemBean>?
) : BaseMultiItemQuickAdapter<MaterialDataItemBean, BaseViewHolder>(list),
    LoadMoreModule {


    /** Corner radius of the item images and title backgrounds, as in the filter list. */
    private val itemRoundRadius = 20f

    /**
     * Outer margin in pixels, applied at the start of the first row and the end of the last one;
     * the x40 dimension is truncated to an Int.
     */
    var margin = BaseContext.getInstance().getContext().resources.getDimension(R.dimen.x40).toInt()

    /**
     * The margin argument is a dimension resource id, not pixels, and is resolved through the
     * shared context.
     */
    constructor(
        list: MutableList<MaterialDataItemBean>?, @DimenRes margin: Int
    ) : this(list) {
        this.margin = BaseContext.getInstance().getContext().resources.getDimension(margin).toInt()
    }

    init {
        // Each item's itemType must be 1 or 2 to map to one of these layouts.
        addItemType(1, R.layout.e_crop_rv_material_line)
        addItemType(2, R.layout.e_editor_crop_rv_material_item)
    }

    /**
     * CenterCrop runs before the rounding, so the corners are cut from the already cropped bitmap;
     * subclasses can override this to change what the material icons get.
     */
    open fun glideTransform(
        @Dimension(unit = Dimension.DP) radius: Float, cornerType: CornerType
    ): Array<Transformation<Bitmap>> {
        return arrayOf(
            CenterCrop(), getRoundedCorners(radius, cornerType)
        )
    }

    fun resetAllSelect() {
        data.forEach {
            // Only the first bean of each package holds the selection flag, so that is the only
            // one cleared.
            it.materialPackageBean?.materialBeans?.get(0)?.run {
                if (isSelect) {
                    isSelect = false
                }
            }
        }
        // A full refresh is used because any row may have been deselected.
        notifyDataSetChanged()
    }

    /**
     * In the callbacks below, the first marks the chosen package's first bean selected, the second
     * rebinds a row through convert, and the third clears other selected rows.
     */
    fun singleSelect(mPosition: Int, recyclerView: RecyclerView) {
        select(this,
            recyclerView,
            mPosition,
            {
                it.materialPackageBean?.materialBeans?.get(0)?.isSelect = true
            },
            { item, holder ->
                convert(holder, item)
            },
            { item, position, holder ->
                val selectItem = item.materialPackageBean?.materialBeans?.get(0)
                // Rows that were not selected are left alone, so they cost no rebind.
                if (selectItem?.isSelect == true) {
                    selectItem.isSelect = false
                    // With a holder available, convert redraws the row at once; otherwise
                    // notifyItemChanged has the adapter rebind that position later.
                    if (holder != null) {
                        convert(holder, item)
                    } else {
                        notifyItemChanged(position)
                    }
                }
            }
        )
    }


    override fun convert(holder: BaseViewHolder, item: MaterialDataItemBean) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        val padding = context.resources.getDimension(R.dimen.x16).toInt()
        // Branches are tried in order, so in a one-item list position 0 gets margin at the start
        // and 5 px at the end, and the last-row branch is never reached.
        when (holder.adapterPosition) {
            0 -> {
                layoutParams.marginStart = margin
                layoutParams.marginEnd = 5
            }
            data.size - 1 -> {
                layoutParams.marginStart = 5
                layoutParams.marginEnd = margin
            }
            else -> {
                if (item.itemType == 1) {
                    layoutParams.marginStart = padding
                    layoutParams.marginEnd = padding
                } else {
                    layoutParams.marginStart = 5
                    layoutParams.marginEnd = 5
                }
            }
        }
        // Assigning the params back makes the view lay out again with the new margins.
        holder.itemView.layoutParams = layoutParams
        if (item.itemType != 1) {
            val selectRes = R.color.e_black_4
            val unselectRes = R.color.e_transparent
            val packageBean = item.materialPackageBean
            // The entry whose themeId is "none" draws a bundled select or unselect drawable and
            // never shows download state.
            if (packageBean?.themeId == "none") {
                // This local data shadows the adapter's data list inside this block.
                val data = packageBean?.materialBeans?.get(0)
                data?.run {
                    val icon = if (isSelect) R.drawable.e_filter_original_select
                    else R.drawable.e_filter_original_unselect
                    Glide.with(context)
                        .load(icon)
                        .transform(
                            CenterCrop(),
                            getRoundedCorners(itemRoundRadius, cornerType)
                        )
                        .into(holder.getView<ImageView>(R.id.iv_icon))
                    holder.setText(R.id.tv_title, data.themeName)
                    holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = isSelect
                    holder.setVisible(R.id.iv_download, false)
                    holder.setVisible(R.id.cl_status, false)
                    holder.setVisible(R.id.progress_bar, false)
                    holder.setVisible(R.id.iv_vip_tag, false)
                    val defaultColor = R.color.e_app_accent.toIntColor(context)
                    // The title background uses titleBgColor, falling back to the accent colour.
                    // While the entry is selected, a fixed colour replaces it.
                    ColorUtil.parseColor(data.titleBgColor, defaultColor).also { titleColor ->
                        holder.setTextViewBackgroundDrawable(R.id.tv_title_bg, when {
                                isSelect -> ColorUtil.parseColor("#4086EC", defaultColor)
                                else -> titleColor
                            }, data.cornerType, itemRoundRadius
                        )
                    }
                }
            } else {
                // A missing package or first bean ends binding here, so none of the views below
                // are updated for this row.
                packageBean ?: return
                val data = packageBean.materialBeans?.get(0)
                data ?: return
                // The status overlay is black_4 when selected and transparent otherwise.
                val color = ContextCompat.getColor(
                    context, if (data.isSelect) selectRes else unselectRes
                )
                // The image is loaded only when materialLoadSealed is set, with transformations
                // taken from glideTransform so a subclass's override applies.
                data.materialLoadSealed?.run {
                    loadMaterial(context, this).transform(
                        *glideTransform(
                            20f, data.cornerType
                        )
                    ).into(holder.getView<ImageView>(R.id.iv_icon))
                }
                holder.setText(R.id.tv_title, data.themeDescription)
                holder.setTextViewBackgroundDrawable(R.id.tv_title_bg,
                    when {
                        // A null or empty titleBgColor uses the accent colour directly; otherwise
                        // parseColor gets the accent colour as its fallback.
                        data.titleBgColor.isNullOrEmpty() -> R.color.e_app_accent.toIntColor(context)
                        else -> ColorUtil.parseColor(data.titleBgColor, R.color.e_app_accent.toIntColor(context))
                    }, data.cornerType, 20f
                )
                holder.setBackgroundDrawable(R.id.cl_status, color, data.cornerType, 20f
                )


                // The overlay shows for packages not yet downloaded or for the selected one; a
                // downloaded, unselected package hides it.
                holder.setVisible(R.id.cl_status, !packageBean.isDownload || data.isSelect)
                // The download icon appears only when the package is neither downloaded nor
                // downloading; while downloading, the progress bar takes its place.
                holder.setVisible(
                    R.id.iv_download,
                    when {
                        packageBean.isDownload -> false
                        item.isDownloading -> false
                        else -> true
                    }
                )
                holder.setVisible(R.id.progress_bar, item.isDownloading)
                // The VIP tag is hidden for every type-2 row, in both branches.
                holder.setVisible(R.id.iv_vip_tag, false)
            }
        }
    }
}
