package com.sysalor.material.adapter.provider

import com.sysalor.material.R

/**
 * A material package shown as a three-column tile (item type 6, packages of style 4).
 */
class MaterialTextItemProvider : BaseMaterialItemProvider() {
    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = R.layout.material_rv_item_material_text
}
