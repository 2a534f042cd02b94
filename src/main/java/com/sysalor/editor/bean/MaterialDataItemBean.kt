/*
 * Wraps an optional material package as a multi-type list entry, together with its item type and a
 * download flag. It also gives the entry a group name.
 */
package com.sysalor.editor.bean

import com.sysalor.common.interfaces.QuickArtGroupName
import com.sysalor.editor.bean.material.MaterialPackageBean
import java.io.Serializable
import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem

data class MaterialDataItemBean(
        override val itemType: Int,
        var materialPackageBean: MaterialPackageBean? = null,
        var isDownloading: Boolean
) : Serializable, ListItem, QuickArtGroupName {

    companion object {
        /**
         * Builds an entry of item type 1 with no package that is not downloading.
         */
        fun LineItem(): MaterialDataItemBean {
            return MaterialDataItemBean(1, null, false)
        }
    }

    /**
     * Returns "" when there is no package or the package has no description.
     */
    override fun groupName(): String {
        return materialPackageBean?.themePackageDescription ?: ""
    }
}
