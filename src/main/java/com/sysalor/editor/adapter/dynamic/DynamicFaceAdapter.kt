/*
 * Shows dynamic-face previews with a selected mark and a music badge, loading each item's path
 * through Glide with a center-crop applied to GIF drawables. convert also sets horizontal margins
 * from the binding position. Both select overloads set the item at the position and clear the
 * others. The first walks data and notifies each changed row. The second passes the same flag
 * changes to the shared select helper with a RecyclerView, so attached rows can be rebound through
 * convert. getSelectMedia and selectMedia read and write resultPath per position.
 */
package com.sysalor.editor.adapter.dynamic

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.material.adapter.select
import com.sysalor.editor.bean.dynamic.DynamicFaceInfoBean

class DynamicFaceAdapter(
    data: MutableList<DynamicFaceInfoBean>
) : BaseQuickAdapter<DynamicFaceInfoBean, BaseViewHolder>(R.layout.e_layout_dynamic_face_item, data) {

    override fun convert(holder: BaseViewHolder, item: DynamicFaceInfoBean) {
        val margin = R.dimen.x53.dimenToInt(context)
        val smallMargin = R.dimen.x18.dimenToInt(context)
        holder.setVisible(R.id.iv_selected, item.isSelect)
        holder.getView<AppCompatImageView>(R.id.iv_music).let {
            // Only "0" and "1" are handled; any other bgm value leaves iv_music as the recycled
            // view last had it.
            when (item.bgm) {
                "0" -> {
                    it.visibility = View.GONE
                }
                "1" -> {
                    it.visibility = View.VISIBLE
                }
            }
        }
        // The first item gets x53 before and x18 after, the last gets the reverse, and the others
        // get x18 on both sides. With a single item, position 0 matches the first branch.
        when (holder.bindingAdapterPosition) {
            0 -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = margin
                layoutParams.marginEnd = smallMargin
                holder.itemView.layoutParams = layoutParams
            }

            data.size - 1 -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginEnd = margin
                layoutParams.marginStart = smallMargin
                holder.itemView.layoutParams = layoutParams
            }

            else -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginEnd = smallMargin
                layoutParams.marginStart = smallMargin
                holder.itemView.layoutParams = layoutParams
            }
        }
        Glide.with(context)
            .load(item.path)
            .transform(
                GifDrawable::class.java,
                GifDrawableTransformation(CenterCrop())
            )
            .into(holder.getView<ImageView>(R.id.iv_dynamic_face))
    }

    /**
     * Changes and notifies only the items whose flag actually flips, so for position 1 with item 0
     * selected, exactly rows 0 and 1 are redrawn. An out-of-range position matches no index and
     * clears every selection.
     */
    fun select(position: Int) {
        data.forEachIndexed { index, dynamicFaceInfoBean ->
            if (index == position) {
                if (!dynamicFaceInfoBean.isSelect) {
                    dynamicFaceInfoBean.isSelect = true
                    notifyItemChanged(index)
                }
            } else {
                if (dynamicFaceInfoBean.isSelect) {
                    dynamicFaceInfoBean.isSelect = false
                    notifyItemChanged(index)
                }
            }
        }
    }
    /**
     * With no RecyclerView nothing happens. The first lambda marks the target and the second
     * rebinds a holder. The last clears any other selected item, rebinding its holder, or
     * notifying the adapter when the holder is null.
     */
    fun select(position: Int, view: RecyclerView?) {
        view ?: return
        select(this, view, position, { it.isSelect = true }, { t, viewHolder -> convert(viewHolder, t) }) { t, i, holder ->
            if (t.isSelect) {
                t.isSelect = false
                if (holder == null) {
                    notifyItemChanged(i)
                } else {
                    convert(holder, t)
                }
            }
        }
    }

    /**
     * Both accessors index data directly, so the position must lie in range or the list throws.
     */
    fun getSelectMedia(position: Int): String {
        return data[position].resultPath
    }

    fun selectMedia(position: Int, media: String) {
        data[position].apply {
            resultPath = media
        }
    }
}
