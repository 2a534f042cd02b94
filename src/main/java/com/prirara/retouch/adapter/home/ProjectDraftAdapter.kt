package com.prirara.retouch.adapter.home

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.R
import com.prirara.retouch.bean.home.ProjectDraftBean
import java.io.File

/**
 * The home draft grid: the add-photos tile (type 1), the user's drafts (type 2) and the demo
 * drafts (type 3). In select mode drafts show their check mark (iv_choose).
 */
class ProjectDraftAdapter(data: MutableList<ProjectDraftBean>?) :
    BaseMultiItemQuickAdapter<ProjectDraftBean, BaseViewHolder>(data) {

    init {
        addItemType(ProjectDraftBean.ITEM_ADD_PHOTOS, R.layout.home_rv_item_project_add)
        addItemType(ProjectDraftBean.ITEM_PROJECT_DRAFT, R.layout.home_rv_item_project_draft)
        addItemType(ProjectDraftBean.ITEM_PROJECT_DEMO, R.layout.home_rv_item_project_draft)
    }

    override fun convert(holder: BaseViewHolder, item: ProjectDraftBean) {
        val cover = holder.getView<ImageView>(R.id.iv_draft_cover)
        when (item.itemType) {
            ProjectDraftBean.ITEM_ADD_PHOTOS -> cover.setImageResource(item.resId)
            else -> {
                val preview = File(item.previewImage)
                // A demo whose workspace was not written yet shows its bundled picture.
                if (item.itemType == ProjectDraftBean.ITEM_PROJECT_DEMO && !preview.exists()) {
                    Glide.with(cover).load(item.resId).into(cover)
                } else {
                    // The same path is saved again after editing, so the file time keys the cache.
                    Glide.with(cover).load(preview).signature(ObjectKey(preview.lastModified()))
                        .into(cover)
                }
                holder.setGone(R.id.iv_choose, !item.isSelectMode)
                holder.getView<ImageView>(R.id.iv_choose).isSelected = item.select
            }
        }
    }

    /** Kotlin form of the inherited isUseEmpty setter, as the home screen calls it. */
    @JvmName("setUseEmptyView")
    fun setUseEmpty(useEmpty: Boolean) {
        isUseEmpty = useEmpty
    }

    /** True when the list holds no draft (at most the add-photos tile). */
    fun isDraftEmpty(): Boolean = data.none { it.itemType != ProjectDraftBean.ITEM_ADD_PHOTOS }

    /** Puts every row in or out of select mode; leaving it clears the selection. */
    fun switchSelectMode(recyclerView: RecyclerView, isSelectMode: Boolean) {
        data.forEach {
            it.isSelectMode = isSelectMode
            if (!isSelectMode) it.select = false
        }
        refresh(recyclerView) { notifyItemRangeChanged(headerLayoutCount, data.size) }
    }

    /** Flips the selection of the draft at position (a data position) and then calls onToggled. */
    fun toggleItemSelect(recyclerView: RecyclerView, position: Int, onToggled: () -> Unit) {
        val item = data.getOrNull(position) ?: return
        item.select = !item.select
        refresh(recyclerView) { notifyItemChanged(position + headerLayoutCount) }
        onToggled()
    }

    private fun refresh(recyclerView: RecyclerView, update: () -> Unit) {
        // The list may not be told of changes while it lays itself out.
        if (recyclerView.isComputingLayout) recyclerView.post { update() } else update()
    }
}
