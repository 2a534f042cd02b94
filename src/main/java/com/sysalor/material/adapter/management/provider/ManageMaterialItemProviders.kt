package com.sysalor.material.adapter.management.provider

import com.sysalor.material.R

/** A downloaded package with a delete button, as a full-width card (item type 2). */
class ManageMaterialImageItemProvider : MaterialPackageItemProvider() {
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.material_rv_item_manage_material
}

/** A downloaded package with a delete button, as a three-column tile (item type 6). */
class ManageMaterialTileItemProvider : MaterialPackageItemProvider() {
    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = R.layout.material_rv_item_manage_material
}
