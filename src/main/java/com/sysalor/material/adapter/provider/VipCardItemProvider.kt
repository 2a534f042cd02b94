/*
 * Supplies the VIP card row of view type 1 in the material center list; convert binds nothing from
 * the entity.
 */
package com.sysalor.material.adapter.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity

class VipCardItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.material_material_center_vip_card

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {

    }

    /**
     * Only forwards child clicks to the base provider's handling, adding no behaviour of its own.
     */
    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: MaterialCenterMutipleEntity,
        position: Int
    ) {
        super.onChildClick(helper, view, data, position)
    }
}
