/*
 * Binds gallery folder rows for a quick-adapter list: each row shows the folder cover loaded with
 * Glide from the folder's uri, its name and its image count. The count is hidden for the folder
 * whose name matches the localized recommend string.
 */
package com.prirara.retouch.adapter.gallery

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.App
import com.prirara.retouch.bean.gallery.GalleryFolder
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import adaptermodule.ImageAwareAdapter

class GalleryFolderAdapter(
    layoutResId: Int,
    list: MutableList<GalleryFolder>?
) : BaseQuickAdapter<GalleryFolder, BaseViewHolder>(layoutResId, list), ImageAwareAdapter {

    override fun convert(holder: BaseViewHolder, item: GalleryFolder) {
        Glide.with(context)
            .load(item.uri)
            .into(holder.getView<View>(R.id.iv_image) as ImageView)
        holder.setText(com.brarazo.gles.R.id.tv_title, item.name)
        // The count label is hidden only when the folder name equals the recommend string, so a
        // user folder with that exact name would also lose its count.
        holder.setVisible(
            R.id.tv_des,
            item.name != App.getInstanceDelegate().getString(com.brarazo.gles.R.string.recommend)
        )
        holder.setText(R.id.tv_des, item.count.toString())
    }
}
