/*
 * Holds the state of one row in a multi-type list of material packages: its row kind through
 * itemType, the package bean, load states for content and icon, corner style, selection and
 * download progress.
 */
package com.sysalor.editor.repository.material

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.material.bean.db.MaterialPackageBean
import com.chad.library.adapter.base.entity.MultiItemEntity as ListItem
import java.io.Serializable

class BaseMaterial(
    override val itemType: Int = 0,
    var materialPackageBean: MaterialPackageBean? = null,
    var materialLoadSealed: MaterialLoadSealed? = null,
    var iconMaterialLoadSealed: MaterialLoadSealed? = null,
    var cornerType: CornerType = CornerType.NONE,
    var isSelected: Boolean = false,
    var exist: Boolean = false,
    var isDownloading: Boolean = false,
    var progress: Int = 0,
) : Serializable, ListItem {
    /**
     * The row kinds are MATERIAL_ITEM_LINE and MATERIAL_ITEM_MATERIAL; the default itemType of 0
     * matches neither.
     */
    companion object {
        const val MATERIAL_ITEM_LINE = 1
        const val MATERIAL_ITEM_MATERIAL = 2
    }

    // A material is VIP when the first material bean is ad-locked with level 1 or 2.
    val isVipMaterial: Boolean
        get() {
            // A null package or a null bean list gives a null adLock, which counts as not VIP.
            val adLock = materialPackageBean?.materialBeans?.get(0)?.adLock
            return adLock == 1 || adLock == 2
        }
}
