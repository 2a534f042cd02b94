/*
 * Shared binding for package rows in the management list. The abstract class does not define
 * itemViewType or layoutId, so subclasses supply those. From the entity's package it sets a cover
 * image, a title, a count line, a tag chosen by the package's adLock, and a delete icon. A null
 * package leaves the row untouched.
 */
package com.sysalor.material.adapter.management.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.getMaterialNameByCategoryId
import config.AppConfig
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

abstract class MaterialPackageItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override fun convert(helper: BaseViewHolder, data: MaterialCenterMutipleEntity) {
        data.materialPackageBean?.apply {
            // Only a nonzero color code is applied. With 0 the image view keeps its previous
            // background.
            val colorCode = AppConfig.getInstance().colorService.getColor()
            if (colorCode != 0) {
                helper.setBackgroundResource(R.id.iv_image, colorCode)
            }
            var iconPath: String? = ""
            // The theme image is preferred. If it is null or empty, the first material's icon is
            // used. That icon is null when there are no materials.
            if (themeImage.isNullOrEmpty()) {
                iconPath = materialBeans?.firstOrNull()?.iconPath
            } else {
                iconPath = themeImage
            }
            Glide.with(context)
                .load(iconPath)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(context.resources.getDimension(R.dimen.x20).toInt(), 0)
                )
                .into(helper.getView<ImageView>(R.id.iv_image))
            // The title is hidden when the package description is null or empty.
            helper.setText(R.id.tv_title, themePackageDescription)
                .setGone(R.id.tv_title, themePackageDescription.isNullOrEmpty())
                .setText(
                    R.id.tv_desc,
                    "${materialBeans?.size} ${getMaterialNameByCategoryId()}"
                )

            // Unlike the single-item providers, this reads adLock from the package itself: 0 hides
            // the tag, 1 shows the video tag and 2 the VIP tag.
            when (adLock) {
                0 -> helper.setGone(R.id.iv_material_tag, true)
                1 -> helper.setGone(R.id.iv_material_tag, false).setImageResource(
                    R.id.iv_material_tag,
                    R.drawable.material_tag_video
                )
                2 -> helper.setGone(R.id.iv_material_tag, false).setImageResource(
                    R.id.iv_material_tag,
                    R.drawable.material_tag_vip
                )
                // other values leave the tag as it is
            }
            helper.setImageResource(
                R.id.iv_download, R.drawable.material_ic_mange_delete
            )
        }
    }
}
