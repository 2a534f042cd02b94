/*
 * Serializable holder for recommended-app data with a list of nested material entries; every field
 * is nullable and starts as null.
 */
package com.sysalor.common.bean

import com.google.gson.Gson
import java.io.Serializable

class RecommendAppBean : Serializable {
    var resultTest: String? = null
    var iconRes: Int? = null
    var themePackageMainPic: String? = null
    var themePackageDescription: String? = null
    var materialBeans: List<MaterialBean>? = null

    /**
     * Gson leaves out null fields by default, so toString shows only the values that have been
     * set.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    class MaterialBean : Serializable {
        var themeDescription: String? = null
        var themeWebLink: String? = null

        override fun toString(): String {
            return Gson().toJson(this)
        }
    }
}
