package app.colorpicker

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import ad.holder.BaseAdHolder
import ad.holder.ViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.ad.AdLoad
import com.sysalor.common.ad.GlideImageLoader
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity

/**
 * A list row that shows the native ad an entity carries (adRequest): the ad is laid out once in
 * adLayoutId (title, description, action button, media) and put into the row's fl_ad_container;
 * the built view is kept on the entity so a rebind reuses it.
 */
class NativeAdProvider(
    override val itemViewType: Int,
    @LayoutRes override val layoutId: Int,
    @LayoutRes private val adLayoutId: Int
) : BaseItemProvider<MaterialCenterMutipleEntity>() {

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
        val container = helper.getView<ViewGroup>(R.id.fl_ad_container)
        val ad = item.adRequest
        if (ad == null) {
            AdLoad.removeAdView(container)
            return
        }
        val adView = item.adView
            ?: AdLoad.getNativeAdView(ad, AdContentHolder(context, adLayoutId).adView)?.also { item.adView = it }
        AdLoad.addAdView(container, adView)
    }

    private class AdContentHolder(context: Context, layoutId: Int) : BaseAdHolder(context, layoutId) {
        override fun setAdViewConvert(viewHolder: ViewHolder) {
            adView.run {
                setTitleView(viewHolder.findView(R.id.tv_ad_title))
                setTitleDescView(viewHolder.findView(R.id.tv_ad_title_desc))
                setCallActionView(viewHolder.findView(R.id.btn_call_action))
                setContentView(viewHolder.itemView)
                setMediaViewContent(viewHolder.findView(R.id.fl_ad_media_container))
                setImageLoader(GlideImageLoader())
            }
        }
    }
}
