/*
 * Binds font rows (view type 13) in the management list. convert first sets the tag from the first
 * material's adLock and the delete icon. It then takes one of two display paths. With an icon
 * path, loadIcon shows that image tinted and rounded. Without one, showFontTypeface shows a text
 * name, drawn in the font itself when the local font file exists. Because the text path finishes
 * asynchronously on a recycled holder, it stores the entity as a tag on tv_name and checks it with
 * isBound. loadIcon clears that tag, so a pending text job for an earlier entity sees the mismatch
 * and stops.
 */
package com.sysalor.material.adapter.management.provider

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialDrawableUtil
import com.sysalor.material.util.TTFParser
import config.AppConfig
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

class MangeFontMaterialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {

    override val itemViewType: Int
        get() = 13

    override val layoutId: Int
        get() = R.layout.material_e_rv_item_net_font_mange

    override fun convert(helper: BaseViewHolder, data: MaterialCenterMutipleEntity) {
        data.materialPackageBean?.apply {
            when (materialBeans?.get(0)?.adLock) {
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

            // A null or empty icon path sends the row to the text path instead of the image path.
            if (materialBeans?.get(0)?.iconPath.isNullOrEmpty()) {
                showFontTypeface(helper, data)
            } else {
                loadIcon(helper, data)
            }
        }
    }

    fun loadIcon(holder: BaseViewHolder, entity: MaterialCenterMutipleEntity) {
        // The text and icon views swap visibility, so only one of them shows per row.
        holder.setVisible(R.id.tv_name, false).setVisible(R.id.iv_icon, true)
        // Clearing the tag makes isBound false for any showFontTypeface job still pending on this
        // holder. That job then compares a null tag with its entity and skips its update.
        holder.getView<AppCompatTextView>(R.id.tv_name).setTag(R.id.tv_name, null)
        val imageView = holder.getView<AppCompatImageView>(R.id.iv_icon)
        // The theme color fills the background while the image loads. onResourceReady clears it
        // once the drawable is ready.
        val colorCode = AppConfig.getInstance().colorService.getColor()
        if (colorCode != 0) {
            imageView.setBackgroundResource(colorCode)
        }
        Glide.with(context)
            .load(entity.materialPackageBean?.materialBeans?.get(0)?.iconPath)
            .transform(RoundedCornersTransformation(context.resources.getDimension(R.dimen.x20).toInt(), 0))
            .into(object : ViewTarget<AppCompatImageView, Drawable>(imageView) {
                // A custom target lets the loaded drawable be tinted with material_text_color_4a
                // before it is shown. Glide does not set it directly.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    try {
                        val tintDrawable = MaterialDrawableUtil.tintDrawable(
                            context,
                            resource,
                            ContextCompat.getColor(context, R.color.material_text_color_4a)
                        )
                        imageView.setImageDrawable(tintDrawable)
                        imageView.setBackgroundResource(0)
                    } catch (e: Exception) {

                    }

                }
            })


    }

    fun showFontTypeface(holder: BaseViewHolder, entity: MaterialCenterMutipleEntity) {
        // The tag is set synchronously, before the coroutine starts. A later rebind with another
        // entity replaces it right away.
        holder.getView<AppCompatTextView>(R.id.tv_name).setTag(R.id.tv_name, entity)
        // The coroutine runs later on the main thread, in GlobalScope, so it is not tied to the
        // view's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            // This first check catches a rebind that happened before the coroutine got to run.
            if (!isBound(holder, entity)) return@launch
            holder.setVisible(R.id.tv_name, true).setVisible(R.id.iv_icon, false)
            var typeface: Typeface? = null
            val materialPackageBean = entity.materialPackageBean
            // The fallback label is the package description, or else the first material's
            // themeDescription.
            val themeDescription = materialPackageBean?.themePackageDescription ?: materialPackageBean?.materialBeans?.get(0)?.themeDescription
            // The file check and font parsing run on the Default dispatcher, off the main thread.
            val name = async(Dispatchers.Default) {
                // Only the Font category reads a file. Every other category shows the description
                // as plain text.
                return@async if (materialPackageBean?.categoryId == MaterialCategory.Font.categoryid) {
                    val path = materialPackageBean?.materialBeans?.get(0)?.pic
                    // A missing path or missing file falls back to the description, shown in the
                    // default typeface.
                    if (path.isNullOrEmpty() || !File(path).exists()) {
                        themeDescription ?: ""
                    } else {
                        //创建字体实例
                        val ttfParser = TTFParser()
                        ttfParser.parse(path)
                        try {
                            // The typeface is written from the background block into the captured
                            // var and read on the main thread after await. If creation throws, it
                            // stays null and Typeface.DEFAULT is used.
                            typeface = Typeface.createFromFile(path)
                        } catch (e: Exception) {
                        }
                        // The parsed font name is preferred, then the description, then an empty
                        // string.
                        ttfParser.fontName ?: (themeDescription ?: "")
                    }

                } else {
                    themeDescription ?: ""
                }
            }.await()
            // The holder may have been rebound while the file was parsed. If so, the computed name
            // and typeface are discarded.
            if (!isBound(holder, entity)) return@launch
            holder.setText(R.id.tv_name, name)
            holder.getView<AppCompatTextView>(R.id.tv_name).typeface = typeface ?: Typeface.DEFAULT
        }

    }

    /**
     * The identity check (===) means an equal but distinct entity object does not count as bound.
     */
    private fun isBound(holder: BaseViewHolder, entity: MaterialCenterMutipleEntity): Boolean =
        holder.getView<AppCompatTextView>(R.id.tv_name).getTag(R.id.tv_name) === entity

}
