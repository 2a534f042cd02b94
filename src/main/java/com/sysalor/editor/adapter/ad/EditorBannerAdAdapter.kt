/*
 * Configures a banner ad adapter with its layout resource; setAdViewConvert wires the holder's
 * root, title, description and media views into adView and sets a Glide-based image loader.
 */
package com.sysalor.editor.adapter.ad

import android.content.Context
import android.view.View

import com.sysalor.editor.R
import com.sysalor.material.adapter.GlideImageLoader

import ad.AdViewHolder
import ad.BaseAdAdapter

class EditorBannerAdAdapter(context: Context) :
    BaseAdAdapter(
        context, R.layout.e_editor_activity_banner_ad_layout
    ) {
    override fun setAdViewConvert(baseViewHolder: AdViewHolder) {
        adView.setContentView(baseViewHolder.getView())
        adView.setTitleView(baseViewHolder.getView<View>(R.id.tv_ad_title))
        adView.setTitleDescView(baseViewHolder.getView<View>(R.id.tv_ad_desc))
        adView.setContentImage(baseViewHolder.getView<View>(R.id.iv_media))
        // A new loader is created on each conversion.
        adView.setImageLoader(GlideImageLoader())
    }
}
