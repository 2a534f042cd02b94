/*
 * Binds a template-text row from the first material bean of the entity's package. The icon and
 * lock tag are set at once. Whether the package is already stored is checked on the IO dispatcher
 * and applied on the main thread. The item view's tag under R.id.iv_download records which entity
 * the holder was last bound to, so a late result for a reused holder is not drawn.
 */
package com.sysalor.material.adapter.provider

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import config.AppConfig
import material.cache.MaterialPackageManager
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class TemplateTextItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {

    override val itemViewType: Int
        get() = 15

    override val layoutId: Int
        get() = R.layout.material_rv_item_template_text_item_provider

    override fun convert(helper: BaseViewHolder, bean: MaterialCenterMutipleEntity) {
        // Entities without a package or without material beans return here, leaving whatever the
        // recycled holder last showed.
        val materialPackageBean = bean.materialPackageBean ?: return
        val materialDbBean = materialPackageBean.materialBeans?.firstOrNull() ?: return
        val ivDownload = helper.getView<AppCompatImageView>(R.id.iv_download)
        // Stays hidden until the asynchronous check decides which download control to show.
        ivDownload.visibility = View.GONE

        // A zero id from the theme config means no placeholder, so the background is set only for
        // a real resource.
        AppConfig.themeConfigHolder.config().placeholderResId().takeIf { it != 0 }?.let {
            helper.setBackgroundResource(R.id.iv_image, it)
        }
        Glide.with(context)
            .load(materialDbBean.iconPath)
            .transforms(
                CenterCrop(),
                RoundedCornersTransformation(
                    context.resources.getDimension(R.dimen.x20).toInt(), 0
                )
            )
            .into(helper.getView<ImageView>(R.id.iv_image))

        // 0 hides the tag, 1 shows the video tag and 2 shows the VIP tag; any other value leaves
        // the tag as the recycled view had it.
        when (materialDbBean.adLock) {
            0 -> helper.setGone(R.id.iv_vip_tag, true)
            1 -> helper.setGone(R.id.iv_vip_tag, false)
                .setImageResource(R.id.iv_vip_tag, R.drawable.material_tag_video)
            2 -> helper.setGone(R.id.iv_vip_tag, false)
                .setImageResource(R.id.iv_vip_tag, R.drawable.material_tag_vip)
        }

        // Set before launching so the coroutine can compare by identity and tell whether the
        // holder was rebound in the meantime.
        helper.itemView.setTag(R.id.iv_download, bean)
        GlobalScope.launch(Dispatchers.Main) {
            val deferred = async(Dispatchers.IO) {
                MaterialPackageManager.getInstance()
                    .hasMaterialPackage(materialPackageBean.themeId, materialDbBean.pic.orEmpty())
            }
            // The result is kept on the package bean even when the identity check below then
            // returns without touching the views.
            materialPackageBean.isDownload = deferred.await()
            if (helper.itemView.getTag(R.id.iv_download) !== bean) return@launch

            /**
             * 显示下载view
             */
            val downloadAnim = helper.getView(R.id.download_anim) as LottieAnimationView
            // A stored package needs neither the download icon nor the progress animation.
            if (materialPackageBean.isDownload) {
                ivDownload.visibility = View.GONE
                downloadAnim.visibility = View.GONE
                downloadAnim?.cancelAnimation()
            } else { //未下载就显示下载、下载中
                ivDownload.visibility = View.VISIBLE
                // While bean.isDownloading, the animation plays in place of the icon; otherwise
                // the icon shows and the animation is cancelled.
                downloadAnim.visibility = if (bean.isDownloading) View.VISIBLE else View.GONE
                ivDownload.visibility = if (bean.isDownloading) View.GONE else View.VISIBLE
                if (bean.isDownloading) {
                    downloadAnim?.playAnimation()
                } else {
                    downloadAnim?.cancelAnimation()
                }
            }
        }
    }
}
