/*
 * Serializable recommendation entry whose pic field holds a local file path that is checked on
 * disk.
 */
package com.sysalor.component.bean

import java.io.File
import java.io.Serializable

data class RecommendData(
    var cacheFileName: String = "",
    var showRecommendData: Boolean = false,
    var appListBeanId: String = "",
    var pic: String = "",
    var vipMaterial: Boolean = false
) : Serializable {
    fun localImageExists(): Boolean {
        // An empty path returns false without touching the file system.
        if (pic.isEmpty()) {
            return false
        }
        val f = File(pic)
        return f.exists()
    }
}
