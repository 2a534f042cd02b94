/*
 * Turns material package data into JSON strings: one package found by theme id and pic through the
 * package manager, or one page of packages queried from the database repository by category and
 * ad-lock filters.
 */
package com.sysalor.material.data.local

import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.google.gson.Gson
import material.cache.MaterialPackageManager

class MaterialLocalDataByNormal {
    companion object {
        @get:JvmName("instance") val instance by lazy { MaterialLocalDataByNormal() }
        fun getInstance() = instance
    }

    fun getPackageJson(themeId: String, pic: String = ""): String {
        val packageBean = MaterialPackageManager.getInstance().findPackageByPic(themeId, pic)
        // Returns an empty string when no package matches or Gson returns null.
        packageBean?.let {
            Gson().toJson(it)?.let {
                return it
            }
        }
        return ""
    }

    fun getPackagesJson(categoryIds: List<Int>, adLocks: List<Int>, page: Int, pageSize: Int): String {
        // Pages are 1-based: page 3 with pageSize 20 skips 40 rows.
        val list = MaterialDbRepository.instance
            .queryPackages(categoryIds, adLocks, (page - 1) * pageSize, pageSize)
        return Gson().toJson(list)
    }
}
