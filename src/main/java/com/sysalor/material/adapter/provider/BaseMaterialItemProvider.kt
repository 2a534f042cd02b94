/*
 * Binds one material package entry into a list row: it shows the theme image, title, item count
 * and lock badge, preloads the first material's banner and icon, then checks in the background
 * whether the package is stored and switches the download indicator to match. The entity is stored
 * as a tag on cl_download at the start of every bind. The coroutine compares that tag once the
 * check returns, so a holder recycled for another row is not given a stale result. The check's
 * result is cached on the bean's isDownload, while the entity's isDownloading decides whether the
 * Lottie animation runs.
 */
package com.sysalor.material.adapter.provider

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.getMaterialNameByCategoryId
import config.AppConfig
import material.cache.MaterialPackageManager
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class BaseMaterialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override fun convert(
        helper: BaseViewHolder,
        data: MaterialCenterMutipleEntity,
    ) {
        // The tag is set before the null check on materialPackageBean, so even a bind with no
        // package replaces the old tag and stops a pending check from a previous bind.
        helper.getView<ConstraintLayout>(R.id.cl_download).setTag(R.id.cl_download, data)
        data.materialPackageBean?.apply {
            // Both areas stay hidden until the background check finishes, so a recycled row never
            // shows the previous item's download state.
            helper.setVisible(R.id.cl_title_content, false)
                .setVisible(R.id.cl_download, false)

            // A value of 0 means no placeholder is configured, and then the image view's
            // background is left unchanged.
            val res = AppConfig.getInstance().getPlaceholderRes()
            if (res != 0)
                helper.setBackgroundResource(R.id.iv_image, res)

            Glide.with(context)
                .load(themeImage)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        context.resources.getDimension(R.dimen.x20).toInt(),
                        0
                    )
                )
                .into(helper.getView<ImageView>(R.id.iv_image))
            helper.setText(R.id.tv_title, themePackageDescription)
                .setGone(
                    R.id.tv_title,
                    themePackageDescription.isNullOrEmpty()
                )
                .setText(
                    R.id.tv_desc,
                    "${materialBeans?.size.toString()} ${getMaterialNameByCategoryId()}"
                )
            // Badge rules: 0 hides the badge, 1 shows the video tag and 2 shows the VIP tag. Any
            // other value leaves the badge as it was.
            when (adLock) {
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

            // With a null or empty material list there is no preload and no check, so the download
            // and title areas stay hidden from the earlier step.
            materialBeans?.firstOrNull()?.let { firstMaterial ->
                Glide.with(context)
                    .asBitmap()
                    .load(firstMaterial.banner)
                    .preload()
                Glide.with(context)
                    .asBitmap()
                    .load(firstMaterial.showIcon)
                    .preload()

                val clDownload = helper.getView<ConstraintLayout>(R.id.cl_download)
                val clTitleContent =
                    helper.getView<ConstraintLayout>(R.id.cl_title_content)
                // The views are captured before launch because the same holder may be rebound
                // before the coroutine resumes on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    // check on the IO dispatcher whether the package is already downloaded
                    val downloaded = async(Dispatchers.IO) {
                        MaterialPackageManager.getInstance().hasMaterialPackage(themeId, "")
                    }

                    val await = downloaded.await()
                    // The holder may have been rebound to another item while the check ran.
                    if (clDownload.getTag(R.id.cl_download) !== data) return@launch
                    val download_anim =
                        helper.getView<LottieAnimationView>(R.id.download_anim)
                    helper.setVisible(R.id.cl_title_content, true)
                        .setVisible(R.id.cl_download, true)
                    // The bean keeps the result, so other code reading isDownload sees the latest
                    // check.
                    this@apply.isDownload = await
                    // The download button shows only for packages that are not stored. The
                    // selected state on the title area marks the stored ones.
                    clDownload.isVisible = !this@apply.isDownload
                    clTitleContent.isSelected = this@apply.isDownload
                    // Stored packages never animate, and the icon view stays visible.
                    if (this@apply.isDownload) {
                        download_anim.isVisible = false
                        download_anim?.cancelAnimation()
                        helper.setVisible(R.id.iv_download, true)
                    } else {
                        // While a download is in progress, the animation takes the icon's place.
                        // Otherwise the icon shows and any running animation stops.
                        download_anim.isVisible = data.isDownloading
                        if (data.isDownloading) {
                            helper.setVisible(R.id.iv_download, false)
                            download_anim?.playAnimation()
                        } else {
                            helper.setVisible(R.id.iv_download, true)
                            download_anim?.cancelAnimation()
                        }
                    }
                }
            }
        }
    }
}
