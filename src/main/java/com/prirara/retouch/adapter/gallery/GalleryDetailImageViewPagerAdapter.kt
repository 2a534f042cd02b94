/*
 * Binds each GalleryImage to the iv_image of its page by loading the image's uri with Glide;
 * fitCenter scales it to fit entirely inside the view, keeping its aspect ratio.
 */
package com.prirara.retouch.adapter.gallery

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.bean.gallery.GalleryImage
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

/**
 * The pages of GalleryDetailActivity's ViewPager2: one whole image per page, fitted to the screen.
 */
class GalleryDetailImageViewPagerAdapter(
    list: MutableList<GalleryImage>?
) : BaseQuickAdapter<GalleryImage, BaseViewHolder>(
    R.layout.rv_item_gallery_detail_image,
    list
) {

    override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        // Loading into the same ImageView replaces its earlier request, so a recycled page never
        // shows an image from before.
        Glide.with(context)
            .load(item.uri)
            .fitCenter()
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
