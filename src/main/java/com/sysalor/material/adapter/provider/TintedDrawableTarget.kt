/*
 * Receives the font icon loaded by Glide, tints it with the material_text_color_4a colour, puts it
 * into the image view and removes the placeholder background that FontMaterialItemProvider set.
 * The provider supplies the Context for both the tint and the colour lookup. Any exception during
 * tinting is swallowed, so the row keeps its placeholder.
 */
package com.sysalor.material.adapter.provider

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.util.MaterialDrawableUtil
import androidx.core.content.ContextCompat

class TintedDrawableTarget(
    private val imageView: AppCompatImageView,
    private val provider: FontMaterialItemProvider,
    helper: BaseViewHolder,
    entity: MaterialCenterMutipleEntity
) : SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        try {
            val drawable = MaterialDrawableUtil.tintDrawable(
                provider.context, resource,
                ContextCompat.getColor(provider.context, R.color.material_text_color_4a)
            )
            imageView.setImageDrawable(drawable)
            // Background resource 0 removes the placeholder, so it no longer shows around or
            // behind the rounded icon.
            imageView.setBackgroundResource(0)
        } catch (e: Exception) {
            // a failed tint leaves the placeholder in place
        }
    }
}
