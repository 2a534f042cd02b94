/*
 * Binds a native-ad layout to the ad view that BaseAdHolder owns. When the holder is converted,
 * the root view and the call-to-action, icon, media container, title and description views found
 * in it are assigned to adView, and images are loaded through Glide.
 */
package app.ads

import ad.holder.BaseAdHolder
import ad.holder.ViewHolder
import android.content.Context
import android.view.ViewGroup
import com.sysalor.editor.R
import com.sysalor.common.ad.GlideImageLoader

class AdViewAdapter : BaseAdHolder {
    constructor(context: Context, layoutId: Int) : super(context, layoutId) {

    }

    override fun setAdViewConvert(holder: ViewHolder) {
        adView.contentView = holder.itemView
        adView.callActionView = holder.findView(R.id.btn_call_action)
        adView.iconView = holder.findView(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.id.iv_media_icon)
        adView.mediaViewContent = holder.findView(R.id.fl_ad_media_container) as ViewGroup
        adView.titleView = holder.findView(com.brarazo.gles.R.id.tv_ad_title)
        adView.titleDescView = holder.findView(R.id.tv_ad_title_desc)
        // A new GlideImageLoader is created on every convert call.
        adView.imageLoader = GlideImageLoader()
    }
}
