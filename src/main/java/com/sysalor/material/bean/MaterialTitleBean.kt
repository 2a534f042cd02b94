/*
 * A Serializable title entry that pairs a display name with its package id and category id.
 */
package com.sysalor.material.bean

import java.io.Serializable

data class MaterialTitleBean(
        var titleName:String,
        var themePackageId:String,
        var categoryId:Int
): Serializable
