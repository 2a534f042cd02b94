/*
 * Redraws one row in place by rerunning convert on its holder, without notifying the adapter.
 */
package com.prirara.retouch.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.bean.BaseMaterial

fun MaterialAdapter<BaseMaterial>.selectItemRebind(
    item: BaseMaterial,
    viewHolder: BaseViewHolder
) {
    convert(viewHolder, item)
}
