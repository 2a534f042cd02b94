/*
 * Binds the views of common_banner_ad_layout to the holder's adView: the root view as content, a
 * title, a description and a media image. Images load through a new GlideImageLoader on each bind.
 */
package com.sysalor.common.ad

import android.content.Context

import com.sysalor.common.R

import ad.holder.BaseAdHolder
import ad.holder.ViewHolder

class BannerAdAdapter(context: Context) :
    BaseAdHolder(context, R.layout.common_banner_ad_layout) {
    override fun setAdViewConvert(baseViewHolder: ViewHolder) {
        adView.setContentView(baseViewHolder.itemView)
        adView.setTitleView(baseViewHolder.findView(R.id.tv_ad_title))
        adView.setTitleDescView(baseViewHolder.findView(R.id.tv_ad_desc))
        adView.setContentImage(baseViewHolder.findView(R.id.iv_media))
        adView.setImageLoader(GlideImageLoader())
    }
}
