/*
 * Binds gallery image thumbnails in the fixed rv_item_gallery_image layout and toggles a zoom icon
 * on every row from one shared flag.
 */
package com.prirara.retouch.adapter.gallery

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.bean.gallery.GalleryImage
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import adaptermodule.ImageAwareAdapter

class GalleryImageAdapter(
    list: MutableList<GalleryImage>?,
    var showZoom: Boolean
) : BaseQuickAdapter<GalleryImage, BaseViewHolder>(
    R.layout.rv_item_gallery_image,
    list
), ImageAwareAdapter {

    override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        Glide.with(context)
            .load(item.uri)
            .override(300, 300)
            .into(holder.getView<ImageView>(R.id.iv_image))

        // showZoom is read at bind time, so after changing it, rows already on screen keep the old
        // state until the adapter rebinds them.
        holder.setVisible(R.id.iv_zoom, showZoom)
    }
    
}
