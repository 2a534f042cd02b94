package com.sysalor.material.adapter.provider

import com.sysalor.material.R

/**
 * A material package shown as a full-width image card (item type 2).
 */
class MaterialImageItemProvider : BaseMaterialItemProvider() {
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.material_rv_item_material_image
}
