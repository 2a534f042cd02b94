/*
 * Moves a selection to one position of a BaseQuickAdapter list. It first calls selectItemFirst on
 * the chosen item. Next it updates that item's visible holder through selectBlock or asks the
 * adapter to rebind it. Finally it passes every other item to resetSelectBlock together with its
 * holder.
 */
package com.sysalor.material.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun <T> select(
    adapter: BaseQuickAdapter<T, BaseViewHolder>,
    recyclerView: RecyclerView,
    groupPosition: Int,
    selectItemFirst: (item: T) -> Unit,
    selectBlock: (item: T, helper: BaseViewHolder) -> Unit,
    resetSelectBlock: (item: T, position: Int, helper: BaseViewHolder?) -> Unit
) {
    val data = adapter.data
    val selectItem = data[groupPosition]
    selectItemFirst(selectItem)
    // The layout position is treated as the data index. A null holder means the row is not laid
    // out, so notifyItemChanged lets it be bound later.
    val holder = recyclerView.findViewHolderForLayoutPosition(groupPosition) as BaseViewHolder?
    holder?.let {
        selectBlock(selectItem, it)
    } ?: kotlin.run {
        adapter.notifyItemChanged(groupPosition)
    }

    for (position in data.indices) {
        if (position != groupPosition) {
            val item = data[position]
            // Rows that are off screen get a null holder, so resetSelectBlock has to update only
            // the item in that case.
            val holder = recyclerView.findViewHolderForLayoutPosition(position) as? BaseViewHolder
            resetSelectBlock(item, position, holder)
        }
    }
}
