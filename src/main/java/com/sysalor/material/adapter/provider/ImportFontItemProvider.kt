/*
 * Supplies the list row of view type 14 by inflating the import-font layout; convert sets nothing
 * from the entity, so the row shows the layout as inflated.
 */
package com.sysalor.material.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity

class ImportFontItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {

    override val itemViewType: Int
        get() = 14

    override val layoutId: Int
        get() = R.layout.material_rv_item_import_font

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {

    }
}
