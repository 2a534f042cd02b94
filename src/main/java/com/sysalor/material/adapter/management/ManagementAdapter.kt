/*
 * A multi-type list adapter in which each row's itemType selects the registered provider that
 * inflates and binds it. Providers are registered once in the constructor; getItemType reads the
 * type straight from the entity.
 */
package com.sysalor.material.adapter.management

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.sysalor.material.adapter.management.provider.ManageMaterialImageItemProvider
import com.sysalor.material.adapter.management.provider.ManageMaterialTileItemProvider
import com.sysalor.material.adapter.management.provider.MangeFontMaterialItemProvider
import com.sysalor.material.adapter.management.provider.ManageTemplateTextItemProvider
import com.sysalor.material.adapter.management.provider.TutorialItemProvider
import com.sysalor.material.bean.MaterialCenterMutipleEntity

/**
 * The grid of downloaded materials on the manage page; each entity's itemType (from
 * MaterialPackageBean.getItemProvider) picks the row.
 */
class ManagementAdapter : BaseProviderMultiAdapter<MaterialCenterMutipleEntity>() {

    /**
     * Each provider is registered under its itemViewType. The manage image row, tile row and
     * template-text row claim 2, 6 and 15.
     */
    init {
        addItemProvider(ManageMaterialImageItemProvider())
        addItemProvider(ManageMaterialTileItemProvider())
        addItemProvider(MangeFontMaterialItemProvider())
        addItemProvider(ManageTemplateTextItemProvider())
        addItemProvider(TutorialItemProvider())
    }

    /**
     * The position must be in range of data. The returned type has to match a registered
     * provider's itemViewType.
     */
    override fun getItemType(data: List<MaterialCenterMutipleEntity>, position: Int): Int {
        return data[position].itemType
    }
}
