/*
 * Fetches a page of material packages from the given API through the package manager and maps each
 * emitted result to a JSON string with Gson.
 */
package com.sysalor.material.data.service

import com.google.gson.Gson
import material.cache.MaterialPackageManager
import io.reactivex.Observable

class MaterialServiceData {
    companion object {
        @get:JvmName("instance") val instance by lazy { MaterialServiceData() }
        fun getInstance() = instance
    }

    fun getPackagesFromApi(materialApi: String, page: Int, pageSize: Int): Observable<String> {
        return MaterialPackageManager.getInstance().fetchMaterialPackages(materialApi, page, pageSize).map {
            Gson().toJson(it)
        }
    }
}
