/*
 * Builds the RxJava streams that load material packages, either from one page of a theme list or
 * from the package manager, and reshapes them into package lists ready for display.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.db.MaterialPackageBean
import material.cache.MaterialPackageManager
import io.reactivex.Observable

class MaterialListRepository {
    companion object {
        val instance by lazy { MaterialListRepository() }
    }

    fun getThemePackages(
        themePackageId: String,
        pageStart: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>> {
        return MaterialApi
            .getThemeList(themePackageId, pageStart, pageSize)
            .flatMap(ThemeListFlatMapper)
    }

    /**
     * toList waits for the fetch to complete, then emits one list holding only the packages that
     * have materials. Packages in a text template category are split into one package per
     * material.
     */
    fun getMaterialPackages(materialTypeApi: String, pageStart: Int, pageSize: Int): Observable<List<MaterialPackageBean>> {
        return MaterialPackageManager
            .getInstance()
            .fetchMaterialPackages(materialTypeApi, pageStart, pageSize)
            .flatMap(PackageListFlattener)
            .filter(NonEmptyPackageFilter)
            .map(IdentityPackageMapper)
            .toList()
            .map(ResultPackageSplitter)
            .toObservable()
    }
}
