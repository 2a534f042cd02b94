/*
 * Binds each ChangeAgeBean into the item layout passed to the constructor, showing its icon
 * resource in iv_age_image and its title in tv_age_title.
 */
package com.sysalor.editor.adapter.changeage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.ChangeAgeBean

class ChangeAgeAdapter(
    layoutResId: Int,
    data: MutableList<ChangeAgeBean>?
) : BaseQuickAdapter<ChangeAgeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ChangeAgeBean) {
        holder.setImageResource(R.id.iv_age_image, item.iconRes)
            .setText(R.id.tv_age_title, item.title)
    }
}
