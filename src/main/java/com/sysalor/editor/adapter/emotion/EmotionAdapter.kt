/*
 * Binds EmotionBean items to cards that show a title, an image rounded only at the top, and a
 * status marker while the bean's isSelect flag is set. Selection state lives on the beans
 * themselves. resetAllSelect clears every flag and refreshes the whole list. select marks one
 * position and clears any other selected bean, rebinding holders it is given directly instead of
 * refreshing everything.
 */
package com.sysalor.editor.adapter.emotion

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.EmotionBean

class EmotionAdapter(list: MutableList<EmotionBean>) :
    BaseQuickAdapter<EmotionBean, BaseViewHolder>(R.layout.e_emotion_edit_item, list) {

    fun resetAllSelect() {
        data.forEach {
            if (it.isSelect) {
                it.isSelect = false
            }
        }
        notifyDataSetChanged()
    }

    fun select(position: Int, recyclerView: RecyclerView) {
        select(
            recyclerView,
            position,
            {
                it.isSelect = true
            },
            { t, viewHolder ->
                convert(viewHolder, t)
            },
            { t, i, holder ->
                if (t.isSelect) {
                    // This clears a previously selected item. When no holder is passed,
                    // notifyItemChanged is used instead, so the item picks up the change when it
                    // is next bound.
                    t.isSelect = false
                    if (holder == null) {
                        notifyItemChanged(i)
                    } else {
                        convert(holder, t)
                    }
                }
            }
        )
    }

    override fun convert(holder: BaseViewHolder, item: EmotionBean) {
        if (item.isSelect) {
            holder.setVisible(R.id.iv_status, true)
        } else {
            holder.setVisible(R.id.iv_status, false)
        }

        val roundingRadius = context.resources.getDimension(R.dimen.x30)

        holder.setText(R.id.tv_title, item.title)
        holder.setVisible(R.id.iv_status, item.isSelect)
        // Only the top-left and top-right corners get the radius; the bottom corners stay square.
        Glide.with(context)
            .load(item.image)
            .apply(RequestOptions.bitmapTransform(GranularRoundedCorners(roundingRadius, roundingRadius, 0F, 0F)))
            .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
