/*
 * Binds a font material row, view type 13, with its own layout, using only the package's first
 * material. It loads that material's icon through TintedDrawableTarget, so the icon is tinted and
 * the placeholder is cleared when it arrives. The lock badge comes from the first material's
 * adLock. A background check, keyed by the theme id and the first material's pic, decides whether
 * to show an add icon, a download icon or the progress animation. The entity is tagged on
 * iv_download just before the coroutine starts and compared after it resumes, so a recycled holder
 * is not given a stale result.
 */
package com.sysalor.material.adapter.provider

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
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

class FontMaterialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int
        get() = 13
    override val layoutId: Int
        get() = R.layout.material_e_rv_item_net_font

    override fun convert(
        helper: BaseViewHolder,
        data: MaterialCenterMutipleEntity,
    ) {
        data.materialPackageBean?.apply {
            val iv_icon = helper.getView<AppCompatImageView>(R.id.iv_icon)

            val res = AppConfig.getInstance().getPlaceholderRes()
            // The old image is cleared and the placeholder shown as the background. The target
            // removes that background once the tinted icon is ready.
            if (res != 0) {
                iv_icon.setImageDrawable(null)
                iv_icon.setBackgroundResource(res)
            }

            // With no materials the load is given null, so the tinted target is never called and
            // the placeholder stays.
            Glide.with(context)
                .load(materialBeans?.firstOrNull()?.iconPath)
                .transform(
                    RoundedCornersTransformation(
                        context.resources.getDimension(R.dimen.x20).toInt(),
                        0
                    )
                )
                .into(TintedDrawableTarget(iv_icon, this@FontMaterialItemProvider, helper, data))
            // The badge reads the first material's adLock, not the package's. A null list gives
            // null, and null, like any value other than 0, 1 or 2, leaves the badge untouched.
            when (materialBeans?.firstOrNull()?.adLock) {
                0 ->
                    helper.setGone(R.id.iv_material_tag, true)

                1 -> {
                    helper.setGone(R.id.iv_material_tag, false)
                        .setImageResource(
                            R.id.iv_material_tag,
                            R.drawable.material_tag_video
                        )
                }

                2 -> {
                    helper.setGone(R.id.iv_material_tag, false)
                        .setImageResource(
                            R.id.iv_material_tag,
                            R.drawable.material_tag_vip
                        )
                }
            }

            val iv_download = helper.getView<AppCompatImageView>(R.id.iv_download)
            // This tag is the value compared after the check returns.
            iv_download.setTag(R.id.iv_download, data)
            GlobalScope.launch(Dispatchers.Main) {
                // check on the IO dispatcher whether the font is already downloaded
                val downloaded = async(Dispatchers.IO) {
                    MaterialPackageManager.getInstance().hasMaterialPackage(
                        themeId,
                        materialBeans?.firstOrNull()?.pic?:""
                    )
                }

                val await = downloaded.await()
                // The bean is updated before the stale-row check, so it records the result even
                // when the row has since been rebound.
                isDownload = await
                if (iv_download.getTag(R.id.iv_download) !== data) return@launch

                val download_anim =
                    helper.getView<LottieAnimationView>(R.id.download_anim)
                if (isDownload) {
                    download_anim?.isVisible = false
                    download_anim?.cancelAnimation()
                    // A stored font shows the add icon in place of the download icon.
                    iv_download.setImageResource(R.drawable.material_ic_add)
                    iv_download.isVisible = true
                } else {
                    iv_download.setImageResource(R.drawable.material_list_item_ic_download)
                    // While downloading, only the animation shows. Otherwise the download icon
                    // shows and the animation is stopped.
                    download_anim?.isVisible = data.isDownloading
                    if (data.isDownloading) {
                        iv_download.isVisible = false
                        download_anim?.playAnimation()
                    } else {
                        iv_download.isVisible = true
                        download_anim?.cancelAnimation()
                    }
                }
            }
        }
    }
}
