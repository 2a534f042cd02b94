/*
 * Only deselects: a selected item is cleared and redrawn, through its holder when one is given,
 * else by notifyItemChanged; unselected items are untouched.
 */
package com.prirara.retouch.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.bean.BaseMaterial

fun MaterialAdapter<BaseMaterial>.selectItemToggle(
    item: BaseMaterial, position: Int, viewHolder: BaseViewHolder?
) {
    if (item.isSelected) {
        item.isSelected = false
        viewHolder?.apply { 
            convert(this, item) 
        } ?: notifyItemChanged(position)
    }
}
