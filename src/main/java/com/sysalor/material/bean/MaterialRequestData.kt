/*
 * Carries a material selection as a Serializable data class. result reads it back from the Intent
 * extra stored under MATERIAL_RESULT_DATA, and returns null if the intent is null, the extra is
 * missing or the extra has another type.
 */
package com.sysalor.material.bean

import android.content.Intent
import java.io.Serializable

data class MaterialRequestData(
        var categoryId: Int,

        var themeId: String,

        var themePackageId: String,

        var materialDbBeanId: String,

        var pic: String = "",

        var needSelect: Boolean = false,
): Serializable {
    companion object {
        const val MATERIAL_RESULT_DATA = "material_result_data"

        fun result(intent: Intent?): MaterialRequestData? {
            return intent?.getSerializableExtra(MATERIAL_RESULT_DATA) as? MaterialRequestData
        }


    }
}
