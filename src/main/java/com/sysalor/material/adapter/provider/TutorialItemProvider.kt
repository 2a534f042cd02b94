/*
 * Binds a tutorial row of view type 102 from the first material bean of the entity's package:
 * favourite count, rounded icon, and title and description split from one string. When that bean
 * is missing, every one of those fields is reset so a recycled holder shows nothing stale. The
 * level image always comes from the package's main picture.
 */
package com.sysalor.material.adapter.provider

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
        val materialPackageBean = item.materialPackageBean
        // This is null when the package is null, its bean list is null or empty.
        val materialDbBean = materialPackageBean?.materialBeans?.getOrNull(0)
        materialDbBean?.let {
            helper.setText(R.id.tv_favorite_count, it.favor.toString())
            Glide.with(context)
                .load(it.iconPath)
                .transforms(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        context.resources.getDimension(R.dimen.x30).toInt(), 0
                    )
                )
                .into(helper.getView<ImageView>(R.id.iv_image))
            // A null description gives an empty list, which clears the title and hides the
            // description.
            val list = it.themeDescription?.split("#") ?: emptyList()
            // For example, "Spring#Soft colours" gives the title "Spring" and the shown
            // description "Soft colours"; "Spring" alone hides the description; pieces after the
            // second are ignored.
            if (list.isNotEmpty()) {
                helper.setText(R.id.tv_title, list[0])
                if (list.size >= 2) {
                    helper.setText(R.id.tv_desc, list[1])
                        .setVisible(R.id.tv_desc, true)
                } else {
                    helper.setVisible(R.id.tv_desc, false)
                }
            } else {
                helper.setText(R.id.tv_title, "")
                    .setVisible(R.id.tv_desc, false)
            }
        }
        // Clears the text and the icon request left over from the holder's previous binding.
        if (materialDbBean == null) {
            helper.setText(R.id.tv_favorite_count, "")
                .setText(R.id.tv_title, "")
                .setVisible(R.id.tv_desc, false)
            Glide.with(context).clear(helper.getView<ImageView>(R.id.iv_image))
        }

        // Loaded outside the null check, so it runs even when there is no material bean.
        Glide.with(context)
            .load(materialPackageBean?.themePackageMainPic)
            .into(helper.getView<ImageView>(R.id.iv_level))
    }
}
