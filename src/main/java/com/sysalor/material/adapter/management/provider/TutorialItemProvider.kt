/*
 * Binds tutorial rows (view type 102) in the management list, mostly from the package's first
 * material. That material supplies the favorite count, a rounded, center-cropped cover, and a
 * title and description split from themeDescription on '#'. The package's main picture fills the
 * difficulty image, and the download slot shows the delete icon.
 */
package com.sysalor.material.adapter.management.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TutorialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int
        get() = 102

    override val layoutId: Int
        get() = R.layout.material_rv_item_material_item_tutorial

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
        // With no package or no materials, the count, cover and texts are not set. The difficulty
        // image and delete icon below are still bound.
        item.materialPackageBean?.apply {
            materialBeans?.firstOrNull()?.apply {
                helper.setText(R.id.tv_favorite_count, favor.toString())
                Glide.with(context)
                    .load(iconPath)
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(context.resources.getDimension(R.dimen.x30).toInt(), 0)
                    )
                    .into(helper.getView<ImageView>(R.id.iv_image))
                // For example, "Basics#Cut clips" sets the title to "Basics" and shows the
                // description "Cut clips". "Basics" alone hides the description. A null
                // description gives an empty list, so neither text is updated.
                val split = themeDescription?.split("#") ?: listOf()
                if (split.isNotEmpty()) {
                    helper.setText(R.id.tv_title, split[0])
                    // Segments after the second one are ignored.
                    if (split.size >= 2) {
                        helper.setText(R.id.tv_desc, split[1])
                            .setVisible(R.id.tv_desc, true)
                    } else {
                        helper.setVisible(R.id.tv_desc, false)
                    }
                }


            }
        }
        //难度
        Glide.with(context)
            .load(item.materialPackageBean?.themePackageMainPic)
            .into(helper.getView<ImageView>(R.id.iv_level))
        // The delete icon is set for every row, with or without a package.
        helper.setImageResource(
            R.id.iv_download, R.drawable.material_ic_mange_delete
        )
    }
}
