/*
 * Serializable data class carrying category, theme, package and material identifiers; pic defaults
 * to empty and needSelect to false.
 */
package com.sysalor.component.bean.material

import java.io.Serializable

/**
 * 素材选择商店 跳转数据
 */
data class EditorMaterialJumpData(
    var categoryId: Int,
    var themeId: String,
    var themePackageId: String,
    var materialDbBeanId: String,

    var pic:String = "",
    var needSelect: Boolean = false,
) : Serializable {
    companion object {
        const val MATERIAL_RESULT_DATA = "material_result_data"
    }
}
