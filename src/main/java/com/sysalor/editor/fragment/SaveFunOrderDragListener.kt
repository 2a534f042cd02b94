/*
 * Saves the function strip's order when a drag ends by passing the item types of the adapter's
 * current data, in list order, to mainViewModel.
 */
package com.sysalor.editor.fragment

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener

/*package*/ internal class SaveFunOrderDragListener(
    val fragment: EditorHomeFragment
) : OnItemDragListener {
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder,
        from: Int,
        target: RecyclerView.ViewHolder,
        to: Int
    ) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        // persist the new order of the function items
        val mainEditorFunBeans = fragment.funAdapter?.data
            ?.map {
                it.itemType
            }
        // A missing adapter or an empty list saves nothing, so this code never stores an empty
        // order.
        if (!mainEditorFunBeans.isNullOrEmpty()) {
            fragment.mainViewModel.saveOrderIds(mainEditorFunBeans)
        }
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
    }
}
