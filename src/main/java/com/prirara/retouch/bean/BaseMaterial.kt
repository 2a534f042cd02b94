package com.prirara.retouch.bean

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.material.bean.db.MaterialPackageBean
import java.io.Serializable
import v8.ListItem

/**
 * Serializable list item for a material, holding its package, load states, corner badge,
 * selection, and download state and progress; itemType defaults to 2.
 */
open class BaseMaterial(
    override val itemType: Int = 2, open var materialPackageBean: MaterialPackageBean? = null,
    open var materialLoadSealed: MaterialLoadSealed? = null, open val iconMaterialLoadSealed: MaterialLoadSealed? = null,
    open var cornerType: CornerType = CornerType.NONE, open var isSelected: Boolean = false,open var exist : Boolean = false,
    open var isDownloading : Boolean = false,open var progress: Int = 0
) : Serializable, ListItem {

    /**
     * Only the first material in the package decides: an adLock of 1 or 2 counts as VIP, and a
     * null package or list gives false.
     */
    fun isVipMaterial(): Boolean {
        return materialPackageBean?.materialBeans?.get(0)?.adLock == 1 || materialPackageBean?.materialBeans?.get(0)?.adLock == 2
    }

}
