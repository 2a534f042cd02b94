package com.prirara.retouch.adapter.language

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.R
import com.prirara.retouch.bean.language.LanguageBean

/**
 * The language list of the settings; the selected language shows its check mark.
 */
class SettingLanguageAdapter(layoutResId: Int, data: MutableList<LanguageBean>?) :
    BaseQuickAdapter<LanguageBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: LanguageBean) {
        holder.setText(R.id.tv_language, item.displayName)
        holder.getView<AppCompatImageView>(R.id.iv_select_language).isSelected = item.select
        holder.setVisible(R.id.iv_select_language, item.select)
    }

    /**
     * Makes the item at position the only selected one.
     */
    fun select(position: Int) {
        data.forEachIndexed { index, bean -> bean.select = index == position }
        notifyDataSetChanged()
    }
}
