/*
 * Lists crop ratios and divider lines in a row whose two ends get wide outer margins. convert sets
 * each row's margins from its position and type, stops there for dividers, and otherwise draws the
 * title, the selection overlay and the icons. singleSelect moves isSelect to one position in data.
 * It rebinds each changed row directly when its holder is attached, and falls back to
 * notifyItemChanged when it is not.
 */
package com.sysalor.editor.adapter.crop

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.bean.CropRatioBean

class CropRatioAdapter(data: MutableList<CropRatioBean>?) :
    BaseMultiItemQuickAdapter<CropRatioBean, BaseViewHolder>(data) {

    init {
        // 10: ratio item, 11: divider line
        addItemType(10, R.layout.e_editor_crop_item)
        addItemType(11, R.layout.e_crop_rv_material_line)
    }

    override fun convert(holder: BaseViewHolder, item: CropRatioBean) {
        // Outer margin for the two ends of the list; the fixed 5 values below are raw pixels,
        // since layout margins are set in pixels.
        val margin = R.dimen.x60.dimenToInt(context)
        // Position is checked before type, so a divider at either end gets the end margins. With a
        // single item only this first branch runs, and its end margin stays 5.
        if (holder.adapterPosition == 0) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginStart = margin
            layoutParams.marginEnd = 5
            holder.itemView.layoutParams = layoutParams
        } else if (holder.adapterPosition == data.size - 1) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginEnd = margin
            layoutParams.marginStart = 5
            holder.itemView.layoutParams = layoutParams
        } else {
            // Dividers between ratios get x6 on both sides instead of the 5 px spacing used
            // between ratio items.
            if (item.itemType == 11) {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = R.dimen.x6.dimenToInt(context)
                layoutParams.marginEnd = R.dimen.x6.dimenToInt(context)
                holder.itemView.layoutParams = layoutParams
            } else {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = 5
                layoutParams.marginEnd = 5
                holder.itemView.layoutParams = layoutParams
            }
        }
        // Divider rows take only the margins.
        if (item.itemType == 11) {
            return
        }
        holder.setText(R.id.tv_title, item.title)
            .setVisible(R.id.cl_status, item.isSelect)
        // cropType 0 always shows iv_select, loaded with the item's own selectIconResId. Other
        // types show a fixed white tick only when the item is both selected and canRotate.
        if (item.cropType == 0) {
            holder.setVisible(R.id.iv_select, true)
            Glide.with(context).load(item.selectIconResId).into(holder.getView<ImageView>(R.id.iv_select))
        } else {
            holder.setVisible(R.id.iv_select, item.isSelect && item.canRotate).setImageResource(
                R.id.iv_select,
                R.drawable.e_ic_white_selected
            )
        }
        Glide.with(context).load(item.normalIconResId).into(holder.getView<ImageView>(R.id.iv_icon))
    }

    /**
     * Does nothing when the target is already selected. Example: with item 2 selected,
     * singleSelect(4) sets item 4 and rebinds it, then clears item 2 and rebinds it; rows without
     * an attached holder get notifyItemChanged instead. Any exception, for instance from an
     * out-of-range position, is caught and dropped.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        try {
            val t = data[position]
            if (t.isSelect) {
                return
            }
            t.isSelect = true
            // A holder found by layout position is rebound in place through convert; a null result
            // means the row has no attached view, so the adapter is notified instead.
            recyclerView.findViewHolderForLayoutPosition(position).let {
                it as BaseViewHolder?
            }?.apply {
                convert(this, t)
            } ?: run {
                notifyItemChanged(position)
            }
            // Clears every other selected item, not just the first one found, so several stale
            // selections all end up cleared.
            data.forEachIndexed { index, baseMaterial ->
                if (index != position) {
                    if (baseMaterial.isSelect) {
                        baseMaterial.isSelect = false
                        recyclerView.findViewHolderForLayoutPosition(index).let {
                            it as BaseViewHolder?
                        }?.apply {
                            convert(this, baseMaterial)
                        } ?: run {
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
