/*
 * Lists music materials separated by divider rows, with load-more support through LoadMoreModule.
 * convert spaces every row vertically by position. For music rows it then shows the select icon,
 * the name, a download or progress indicator, and a translucent status overlay when selected.
 * select and selectItem both move the selection. select walks data and notifies the changed rows,
 * while selectItem goes through the shared select helper with a RecyclerView and reports whether
 * it acted.
 */
package com.sysalor.editor.adapter.dynamic

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R
import com.sysalor.material.adapter.select
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.repository.material.BaseMaterial
import com.chad.library.adapter.base.module.LoadMoreModule

class MusicSelectAdapter(data: MutableList<BaseMaterial>?) :
    BaseMultiItemQuickAdapter<BaseMaterial, BaseViewHolder>(data), LoadMoreModule {

    init {
        // 1: divider line, 2: music item
        addItemType(1, R.layout.e_music_rv_material_line)
        addItemType(2, R.layout.e_music_rv_material_item)
    }

    override fun convert(holder: BaseViewHolder, item: BaseMaterial) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // x14 is truncated to whole pixels. The first row drops its top margin and the last its
        // bottom margin, and between two inner rows the gap is twice x14.
        val padding = context.resources.getDimension(R.dimen.x14).toInt()
        when (holder.bindingAdapterPosition) {
            0 -> {
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = padding
            }
            data.size - 1 -> {
                layoutParams.topMargin = padding
                layoutParams.bottomMargin = 0
            }
            else -> {
                layoutParams.topMargin = padding
                layoutParams.bottomMargin = padding
            }
        }
        holder.itemView.layoutParams = layoutParams
        // Divider rows get only this spacing.
        if (item.itemType == 1) {
            return
        }
        val backgroundColor = ContextCompat.getColor(
            context,
            if (item.isSelected) R.color.e_translucent_50 else R.color.e_transparent
        )
        holder.setBackgroundResource(
            R.id.iv_music_icon,
            if (item.isSelected) R.drawable.e_ic_music_select else R.drawable.e_ic_music_unselect
        )
            .setText(R.id.tv_music_name, item.materialPackageBean?.materialBeans?.get(0)?.idName)
            .setVisible(
                R.id.iv_music_download,
                !(item.exist || item.isDownloading)
            )
            .setVisible(
                R.id.progress_bar,
                item.isDownloading
            )
        // The overlay colour follows selection, though the overlay itself is hidden right after
        // when the item is not selected.
        holder.setBackgroundDrawable(
            R.id.cl_status,
            backgroundColor,
            CornerType.NONE,
            0f
        )
        holder.setVisible(
            R.id.cl_status,
            item.isSelected
        )
    }

    /**
     * Works like DynamicFaceAdapter.select: only rows whose flag flips are notified, and an
     * out-of-range position clears every selection.
     */
    fun select(position: Int) {
        data.forEachIndexed { index, baseMaterial ->
            if (index == position) {
                if (!baseMaterial.isSelected) {
                    baseMaterial.isSelected = true
                    notifyItemChanged(index)
                }
            } else {
                if (baseMaterial.isSelected) {
                    baseMaterial.isSelected = false
                    notifyItemChanged(index)
                }
            }
        }
    }
    /**
     * Returns true only when it changed the selection. It returns false for a null view, an
     * out-of-range position or an already selected item. Example: with three items, selectItem(3,
     * view) returns false and changes nothing.
     */
    fun selectItem(position: Int, view: RecyclerView?): Boolean {
        view ?: return false
        return when {
            position in data.indices && data[position].isSelected -> false
            position in data.indices -> {
                select(this, view, position, { it.isSelected = true }, { t, viewHolder -> convert(viewHolder, t) }) { t, i, holder ->
                    if (t.isSelected) {
                        t.isSelected = false
                        if (holder == null) {
                            notifyItemChanged(i)
                        } else {
                            convert(holder, t)
                        }
                    }
                }
                true
            }
            else -> false
        }
    }
}
