/*
 * Binds VIP subscription options in a list and manages which one is selected. convert fills one
 * row with the title, the selected state of the row and its check icon, and the price block.
 * select passes a shared selection helper three callbacks: one marks the tapped item, one rebinds
 * it, and one clears every other item it reports.
 */
package com.prirara.retouch.adapter.vip

import app.corner.selectItemExclusively
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.retouch.bean.vip.VipSubItemBean
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

class VipMainSubAdapter(list: MutableList<VipSubItemBean>) : BaseQuickAdapter<VipSubItemBean,BaseViewHolder> (R.layout.rv_item_vip_sub_item,list){
    public override fun convert(holder: BaseViewHolder, item: VipSubItemBean) {
        holder.setText(com.brarazo.gles.R.id.tv_title,item.title)

        holder.getView<ConstraintLayout>(R.id.cl_vip_item).isSelected = item.select
        holder.getView<AppCompatImageView>(R.id.iv_vip_select).isSelected = item.select

        // With no guide price, only the current price shows. With one, it appears as the struck
        // original price beside an arrow and a discount badge, so a percentage of 30 shows as
        // 30%OFF.
        if(item.guideVipPrice.isNullOrEmpty()){
            holder.setText(R.id.tv_price,item.product.price)
            holder.setVisible(R.id.tv_original_price,false)
                .setVisible(R.id.iv_to,false)
                .setVisible(R.id.tv_sale,false)
        } else {
            holder.setText(R.id.tv_price,item.product.price)
            holder.setVisible(R.id.tv_original_price,true)
                .setVisible(R.id.iv_to,true)
                .setText(R.id.tv_original_price,item.guideVipPrice)
                .setVisible(R.id.tv_sale,true)
            holder.setText(R.id.tv_sale,"${item.getGuideVipProductSalePercentage()}%OFF")
        }

    }
    fun select(recyclerView: RecyclerView, position: Int) {
        selectItemExclusively(recyclerView, position,{it.select = true},{ t, viewHolder -> convert(viewHolder, t) }) { bean,ad,holder ->
            if (bean.select) {
                bean.select = false
                if (holder == null) {
                    notifyItemChanged(ad)
                } else {
                    convert(holder, bean)
                }
            }
        }
    }
}
