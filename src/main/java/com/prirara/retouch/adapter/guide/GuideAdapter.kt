/*
 * Binds guide rows that pair a correct example image with an incorrect one, each loaded by Glide
 * from its own url, plus a content line and a tips line taken straight from the GuideItem.
 */
package com.prirara.retouch.adapter.guide

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import guide.GuideItem

class GuideAdapter(list: MutableList<GuideItem>?):
    BaseQuickAdapter<GuideItem, BaseViewHolder>(R.layout.rv_item_guide, list)  {

    override fun convert(holder: BaseViewHolder, item: GuideItem) {
        // The two images load independently, so one may show before the other or stay empty if its
        // url fails.
        Glide.with(context).load(item.rightUrl).into(holder.getView<ImageView>(R.id.iv_right))
        Glide.with(context).load(item.wrongUrl).into(holder.getView<ImageView>(R.id.iv_wrong))
        holder.setText(com.brarazo.gles.R.id.tv_content, item.content)
        holder.setText(com.brarazo.gles.R.id.tv_tips, item.tips)
    }

}
