/*
 * Shows face thumbnails for a list of FaceBean items: each row loads the item's bitmap with Glide,
 * center-cropped and rounded, and sets a selected or unselected state icon from isSelect.
 */
package com.sysalor.editor.adapter.changeage

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.face.FaceBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class FaceAdapter(
    layoutResId: Int,
    data: MutableList<FaceBean>?
) : BaseQuickAdapter<FaceBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: FaceBean) {
        // CenterCrop runs before the rounding, so the corners are cut from the already cropped
        // image; the radius is 100 with a margin of 0 on all corners.
        Glide.with(context)
            .load(item.bitmap)
            .transforms(
                CenterCrop(),
                RoundedCornersTransformation(
                    100, 0,
                    RoundedCornersTransformation.CornerType.ALL
                )
            )
            .into(holder.getView<ImageView>(R.id.iv_age_face))

        // Both branches set the state icon, so a recycled holder never keeps the previous item's
        // state.
        if (item.isSelect) {
            holder.setImageResource(R.id.iv_age_face_state, R.drawable.e_age_face_select)
        }else {
            holder.setImageResource(R.id.iv_age_face_state, R.drawable.e_age_face_unselect)
        }
    }
}
