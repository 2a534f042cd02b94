/*
 * Works like the horizontal load-more footer but inflates the white variant layout. The
 * constructor padding is applied to its root, and the loading, fail and end states map to child
 * containers by id, with complete reusing the end container.
 */
package com.sysalor.common.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.R

class HorizontalMaterialLoadMoreWhiteView(
    val leftPadding: Int = 0,
    val topPadding: Int = 0,
    val rightPadding: Int = 0,
    val bottomPadding: Int = 0
) : BaseLoadMoreView() {

    /**
     * Inflates without attaching, leaving placement to the adapter, then applies the padding.
     */
    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.lib_common_material_load_more_horizontal_white, parent, false).apply {
                setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
            }
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_loading_layout_load_more)

    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_fail_layout_load_more)
    }

    override fun getLoadEndView(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_end_layout_load_more)

    /**
     * The complete state reuses the end container, so both states show the same view.
     */
    override fun getLoadComplete(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_end_layout_load_more)

}
