/*
 * Binds FunItemBean entries into a draggable quick-adapter list. convert first picks the image
 * tint mode by item type, then fills the title, the VIP tag and the image. For type 21 these come
 * from the nested recommendAppBean, and for every other type from the item's own title and
 * iconRes. Any earlier Glide request on the image view is cleared before a local resource is set,
 * so a recycled row keeps the new icon.
 */
package com.sysalor.editor.adapter.main

import android.graphics.PorterDuff
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.editor.R
import com.sysalor.editor.bean.FunItemBean

import com.chad.library.adapter.base.module.DraggableModule

class MainEditorFunAdapter(
    layoutResId: Int, data: MutableList<FunItemBean>?
) : BaseQuickAdapter<FunItemBean, BaseViewHolder>(layoutResId, data), DraggableModule {

    var recommendAppBean: RecommendAppBean? = null

    override fun convert(holder: BaseViewHolder, item: FunItemBean) {
        val iv_image = holder.getView<AppCompatImageView>(R.id.iv_image)

        // These item types show their image without the tint applied
        if (item.itemType == 21 ||
            item.itemType == 107 ||
            item.itemType == 110
        ) {
            iv_image.imageTintMode = PorterDuff.Mode.DST
        } else {
            // SRC_ATOP draws the tint colour over the image's opaque pixels, so every other item
            // type shows a tinted icon.
            iv_image.imageTintMode = PorterDuff.Mode.SRC_ATOP
        }

        // Type 21 takes its description and picture from item.recommendAppBean, not from
        // item.title or item.iconRes.
        if (item.itemType == 21) {
            holder.setText(R.id.tv_title, item.recommendAppBean?.themePackageDescription)
                .setVisible(R.id.iv_vip_tag, item.isVipFun)
            if (!item.recommendAppBean?.themePackageMainPic.isNullOrEmpty()) {

                Glide.with(context)
                    .load(item.recommendAppBean?.themePackageMainPic)
                    .into(holder.getView<ImageView>(R.id.iv_image))
            } else {
                // If neither is present, the view is left without a drawable.
                Glide.with(context).clear(iv_image)
                // The picture URL is null or empty here, so the view is emptied first and then
                // falls back to the recommend bean's iconRes when there is one.
                iv_image.setImageDrawable(null)
                item.recommendAppBean?.iconRes?.let {
                    holder.setImageResource(R.id.iv_image, it.toInt())
                }
            }
        } else {
            // Clearing cancels a pending remote load from an earlier binding of this recycled
            // holder, which could otherwise finish later and overwrite the resource icon.
            Glide.with(context).clear(iv_image)
            holder.setImageResource(R.id.iv_image, item.iconRes)
                .setText(R.id.tv_title, item.title)
                ?.setVisible(R.id.iv_vip_tag, item.isVipFun)
        }
    }
}
