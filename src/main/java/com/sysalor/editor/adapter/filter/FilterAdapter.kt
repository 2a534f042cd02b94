/*
 * Shows a row of filter choices split by item type. Type 1 is a separator that only gets margins,
 * type 3 loads a material image, type 5 is the unfiltered original, and every other type shows a
 * preview of sourceBitmap rendered through a lookup filter. When sourceBitmap is present, it is
 * handed to one shared GLImage at construction. Each preview swaps the lookup bitmap on the shared
 * filter before saving, then caches the result on the item so later binds skip rendering.
 * Selection is tracked by selectedKey, the chosen material's id and pic joined together. For type
 * 3 and the preview types, convert rewrites each material's isSelect from that key, so the key
 * decides what shows as selected there.
 */
package com.sysalor.editor.adapter.filter

import adapter.ImageAwareAdapter
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ColorUtil
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.common.bean.loadMaterial
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.bean.material.toIntColor
import com.sysalor.editor.extension.covertColor
import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLLookupFilter00

class FilterAdapter(ctx: Context, var sourceBitmap: Bitmap?, list: MutableList<FilterItemBean>) :
    BaseMultiItemQuickAdapter<FilterItemBean, BaseViewHolder>(list), ImageAwareAdapter {

    /**
     * One renderer is reused for every preview. It holds the source image and is switched to
     * lookupFilter before each save.
     */
    private val glImage = GLImage(ctx)

    private val lookupFilter = GLLookupFilter00()

    /**
     * This radius is passed to every rounded-corner transform and background drawable in convert.
     */
    private var cornerRadius = 20F

    /**
     * Key of the selected material, built as id followed by pic; convert compares each material's
     * buildKey against it.
     */
    private var selectedKey = ""

    init {
        sourceBitmap?.let {
            glImage.setImage(it)
        }

        addItemType(1, R.layout.e_crop_rv_material_line)

        addItemType(2, R.layout.e_editor_crop_rv_material_item)

        addItemType(4, R.layout.e_editor_crop_rv_material_item)

        addItemType(3, R.layout.e_editor_crop_rv_material_item)

        addItemType(5, R.layout.e_editor_crop_rv_material_item)
    }

    /**
     * Moves the selection by key and rebinds everything, since convert recomputes isSelect from
     * selectedKey.
     */
    fun setSelectItem(bean: FilterItemBean) {
        selectedKey = bean.materialDbBean?.id + bean.materialDbBean?.pic
        notifyDataSetChanged()
    }

    private fun buildKey(bean: MaterialDbBean): String {
        return bean.id + bean.pic
    }

    /**
     * Selects the item at position and clears any other selected item, rebinding only what
     * changed. An item that is already selected returns at once. Any failure, such as a position
     * outside data, is printed and swallowed.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        try {
            val oldItem = data[position]
            if (oldItem.materialDbBean?.isSelect == true) {
                return
            }
            oldItem.materialDbBean?.isSelect = true
            selectedKey = oldItem.materialDbBean?.id + oldItem.materialDbBean?.pic

            // The holder is null when the position has no laid-out view. In that case
            // notifyItemChanged lets the item rebind later instead of being drawn now.
            val findVh = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
            if (findVh != null) {
                convert(findVh, oldItem)
            } else {
                notifyItemChanged(position)
            }
            // Every other selected item is cleared the same way, so at most one isSelect flag
            // stays set after the loop.
            for (index in data.indices) {
                if (index != position) {
                    val item = data[index]
                    if (item.materialDbBean?.isSelect == true) {
                        item.materialDbBean?.isSelect = false
                        val unFindVh = recyclerView.findViewHolderForLayoutPosition(index) as BaseViewHolder?
                        if (unFindVh != null) {
                            convert(unFindVh, item)
                        } else {
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun convert(holder: BaseViewHolder, item: FilterItemBean) {
        // hPadding is in pixels from the x16 dimension. vPadding is a raw 10 pixels and is used as
        // the end margin between items.
        @Px
        val hPadding = context.resources.getDimension(R.dimen.x16).toInt()
        val vPadding = 10
        holder.itemView.layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
            // The edge checks come before the type check, so a separator at the first or last
            // position gets edge margins. Example: in a list of four, position 0 gets hPadding at
            // the start and 10 at the end, and position 3 gets 0 at the start and hPadding at the
            // end. A separator in the middle gets hPadding on both sides, while other middle items
            // get 0 at the start and 10 at the end.
            if (holder.adapterPosition == 0) {
                marginStart = hPadding
                marginEnd = vPadding
            } else if (holder.adapterPosition == data.size - 1) {
                marginStart = 0
                marginEnd = hPadding
            } else {
                if (item.itemType == 1) {
                    marginStart = hPadding
                    marginEnd = hPadding
                } else {
                    marginStart = 0
                    marginEnd = vPadding
                }
            }
        }
        when (item.itemType) {
            1 -> {
                // the separator line only needs its margins
            }
            3 -> {
                item.materialDbBean?.let {
                    // Overwrites the flag from selectedKey on every bind, so isSelect here always
                    // follows the last key set.
                    it.isSelect = selectedKey == buildKey(it)

                    it.materialLoadSealed?.let { materialLoadSealed ->
                        loadMaterial(context, materialLoadSealed)
                            .transform(
                                CenterCrop(),
                                getRoundedCorners(cornerRadius, it.cornerType)
                            )
                            .into(holder.getView<ImageView>(R.id.iv_icon))
                    }

                    // parseColor is given the accent color as its fallback.
                    val defaultTitleBgColor = ColorUtil.parseColor(
                        it.titleBgColor,
                        R.color.e_app_accent.toIntColor(context)
                    )

                    holder.setText(R.id.tv_title, it.themeName)
                    holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = it.isSelect

                    holder.setTextViewBackgroundDrawable(
                        R.id.tv_title_bg,
                        defaultTitleBgColor,
                        it.cornerType,
                        cornerRadius
                    )
                    holder.setBackgroundDrawable(
                        R.id.cl_status,
                        context.covertColor(R.color.e_black_4),
                        it.cornerType,
                        cornerRadius
                    )
                    // The status overlay shows only for the selected item.
                    holder.setVisible(R.id.cl_status, it.isSelect)
                }
            }
            // The original, unfiltered item keeps its own isSelect flag rather than reading
            // selectedKey. It swaps between two fixed drawables instead of rendering a preview.
            5 -> {
                //原图策略实现
                item.materialDbBean?.let {
                    Glide.with(context)
                        .load(if (it.isSelect) R.drawable.e_filter_original_select else R.drawable.e_filter_original_unselect)
                        .transform(
                            CenterCrop(),
                            getRoundedCorners(cornerRadius, it.cornerType)
                        )
                        .into(holder.getView<ImageView>(R.id.iv_icon))

                    holder.setText(R.id.tv_title, it.themeName)
                    holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = it.isSelect

                    val defaultTitleBgColor = ColorUtil.parseColor(
                        it.titleBgColor,
                        R.color.e_app_accent.toIntColor(context)
                    )
                    //原图没有background
                    holder.setTextViewBackgroundDrawable(
                        R.id.tv_title_bg,
                        if (it.isSelect) {
                            // A selected original gets a fixed hex color as its title background,
                            // with the accent color as the parse fallback.
                            ColorUtil.parseColor("#4086EC", R.color.e_app_accent.toIntColor(context))
                        } else {
                            defaultTitleBgColor
                        },
                        it.cornerType,
                        cornerRadius
                    )
                }
            }
            else -> {
                item.materialDbBean?.let {
                    // Same key check as type 3.
                    it.isSelect = selectedKey == buildKey(it)

                    // Preview types show themeDescription as the title, unlike types 3 and 5,
                    // which use themeName.
                    holder.setText(R.id.tv_title, it.themeDescription)
                    holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = it.isSelect

                    val defaultTitleBgColor = ColorUtil.parseColor(
                        it.titleBgColor,
                        R.color.e_app_accent.toIntColor(context)
                    )

                    holder.setTextViewBackgroundDrawable(
                        R.id.tv_title_bg,
                        defaultTitleBgColor,
                        it.cornerType,
                        cornerRadius
                    )
                    holder.setBackgroundDrawable(
                        R.id.cl_status,
                        context.covertColor(R.color.e_black_4),
                        it.cornerType,
                        cornerRadius
                    )

                    // the preview is rendered once through the lookup filter and cached on the item
                    item.materialDbBean?.materialLoadSealed?.let { materialLoadSealed ->
                        try {
                            // A cached preview from an earlier bind is reused. A new one is
                            // rendered only when it is missing or rejected by isUseful.
                            val filterIcon = if (BitmapUtil.isUseful(item.filterIcon)) {
                                item.filterIcon
                            } else {
                                val iconSize = context.resources.getDimension(R.dimen.x253).toInt()
                                // The lookup material is decoded as a square at the x253
                                // dimension. It is then set on the shared filter at full intensity
                                // (1F) and saved from glImage, which still holds sourceBitmap.
                                val bitmap = materialLoadSealed.getBitmap(context, iconSize, iconSize)
                                if (BitmapUtil.isUseful(bitmap)) {
                                    glImage.setFilter(lookupFilter)
                                    lookupFilter.setBitmap(bitmap)
                                    lookupFilter.setIntensity(1F)
                                    item.filterIcon = glImage.save()
                                    item.filterIcon
                                } else {
                                    // No preview is made when the lookup bitmap is not usable, and
                                    // null goes to Glide.
                                    null
                                }
                            }
                            Glide.with(context)
                                .load(filterIcon)
                                .transform(
                                    CenterCrop(),
                                    getRoundedCorners(cornerRadius, item.materialDbBean!!.cornerType)
                                )
                                .into(holder.getView<ImageView>(R.id.iv_icon))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Clearing the view keeps a recycled holder from showing another
                            // item's preview after a failure.
                            Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_icon))
                        }
                    }

                    holder.setVisible(R.id.cl_status, it.isSelect)

                    // showVipByAdLock picks one of three branches: hide the tag, show the
                    // play-video tag, or show the VIP tag.
                    it.showVipByAdLock(
                        {
                            holder.setVisible(R.id.iv_vip_tag, false)
                        },
                        {
                            holder.setVisible(R.id.iv_vip_tag, true)
                                .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
                        },
                        {
                            holder.setVisible(R.id.iv_vip_tag, true)
                                .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
                        }
                    )
                }
            }
        }
    }
}
