/*
 * Binds a management-list row of view type 15 from the first material in the entity's package. The
 * row gets a themed background color, an icon loaded by Glide with center crop and rounded
 * corners, a tag chosen by adLock, and a delete icon on the download button. If the package or its
 * material list is null or empty, nothing is set, so the row keeps whatever an earlier binding
 * left in it.
 */
package com.sysalor.material.adapter.management.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import config.AppConfig
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ManageTemplateTextItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int
        get() = 15

    override val layoutId: Int
        get() = R.layout.material_rv_item_manage_template_text_item

    override fun convert(helper: BaseViewHolder, bean: MaterialCenterMutipleEntity) {
        bean.materialPackageBean?.materialBeans?.firstOrNull()?.let { materialBean ->
            val colorCode = AppConfig.getInstance().colorService.getColor()
            // Only a nonzero color code is applied as a background resource. With 0 the image view
            // keeps its current background.
            if (colorCode != 0) {
                helper.setBackgroundResource(R.id.iv_image, colorCode)
            }
            Glide.with(context)
                .load(materialBean.iconPath)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(context.resources.getDimension(R.dimen.x20).toInt(), 0)
                )
                .into(helper.getView<ImageView>(R.id.iv_image))


            // adLock 0 hides the tag, 1 shows the video tag and 2 shows the VIP tag.
            when (materialBean.adLock) {
                0 -> helper.setGone(R.id.iv_vip_tag, true)
                1 -> helper.setGone(R.id.iv_vip_tag, false).setImageResource(
                    R.id.iv_vip_tag,
                    R.drawable.material_tag_video
                )
                2 -> helper.setGone(R.id.iv_vip_tag, false).setImageResource(
                    R.id.iv_vip_tag,
                    R.drawable.material_tag_vip
                )
              // other values leave the tag as it is
            }
            // In this management list the download slot shows the delete icon for every bound row.
            helper.setImageResource(
                R.id.iv_download, R.drawable.material_ic_mange_delete
            )

        }

    }
}
