/*
 * Keeps the material database behind one shared repository and offers blocking queries and
 * LiveData observers of packages, looked up by theme or by category, plus writes that either store
 * packages as given or first merge them with stored packages of the same theme. The database is
 * opened once, when instance is first read, so the manager's context must already be set by then.
 * Single-category lookups wrap the id in a one-element list and reuse the multi-id DAO queries.
 */
package com.sysalor.material.repositorys.material

import androidx.lifecycle.LiveData
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.db.MaterialDatabase
import com.sysalor.material.util.log

class MaterialDbRepository private constructor() {
    var database: MaterialDatabase

    init {
        database = MaterialDatabase.getDatabase(MaterialManager.instance.context)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
         * repository.
         */
        val instance by lazy { MaterialDbRepository() }
    }

    fun insertPackages(materialPackageBeans: List<MaterialPackageBean>) {
        database.materialDao().insertPackages(materialPackageBeans)
    }

    fun getPackagesByTheme(themeId: String): List<MaterialPackageBean> {
        return database.materialDao().getPackagesByThemeId(themeId)
    }

    fun observePackagesByTheme(themeId: String): LiveData<List<MaterialPackageBean>> {
        return database.materialDao().getPackagesLiveDataByThemeId(themeId)
    }

    fun getPackagesByCategory(categoryId: Int): List<MaterialPackageBean> {
        return database.materialDao().getPackagesByCategoryIds(arrayListOf(categoryId))
    }

    /**
     * Filters by both category ids and ad lock values; offset and limit go to the DAO unchanged
     * for paging.
     */
    fun queryPackages(categoryIds: List<Int>, adLocks: List<Int>, offset: Int, limit: Int): List<MaterialPackageBean> {
        return database.materialDao().getPackagesByCategoryAndAdLockPage(categoryIds, adLocks, offset, limit)
    }

    fun observePackagesByCategory(categoryId: Int): LiveData<List<MaterialPackageBean>> {
        return database.materialDao().getPackagesLiveDataByCategoryIds(arrayListOf(categoryId))
    }

    fun observePackagesByCategories(categoryIds: List<Int>): LiveData<List<MaterialPackageBean>> {
        return database.materialDao().getPackagesLiveDataByCategoryIds(categoryIds)
    }

    /**
     * With force the packages are written exactly as given. Otherwise each package is changed in
     * place before the single insert: an addTime of 0 gets the current time, and its materials are
     * merged with those of every stored package sharing its themeId, with the incoming materials
     * placed first.
     */
    fun savePackages(materialPackageBeans: List<MaterialPackageBean>, force: Boolean = false) {
        if (force) {
            database.materialDao().insertPackages(materialPackageBeans)
        } else {
            for (materialPackage in materialPackageBeans) {
                if (materialPackage.addTime == 0L) {
                    materialPackage.addTime = System.currentTimeMillis()
                }
                val newMaterialList = ArrayList<MaterialDbBean>()
                materialPackage.materialBeans?.let { newMaterialList.addAll(it) }

                log("素材中心", "themeId:${materialPackage.themeId}, 素材数量:${newMaterialList.size}")

                // merge with the materials already stored for the same theme
                val localMaterialPackages = getPackagesByTheme(materialPackage.themeId)
                if (!localMaterialPackages.isNullOrEmpty()) {
                    log("素材中心", "本地存在已经在下的相同 themeId 素材")
                    for (localMaterialPackage in localMaterialPackages) {
                        localMaterialPackage.materialBeans?.let { newMaterialList.addAll(it) }
                    }
                }
                // keep only the first material for each pic
                val pics = HashSet<String?>()
                // The set keeps the first material per pic, so incoming materials beat stored
                // ones. For example, incoming pics [a, b] and stored [b, c] give [a, b from the
                // incoming list, c]. A null pic counts as one key, so only the first material
                // without a pic survives.
                val finalNewMaterialList = ArrayList<MaterialDbBean>()
                for (materialsBean in newMaterialList) {
                    if (pics.add(materialsBean.pic)) {
                        finalNewMaterialList.add(materialsBean)
                    }
                }
                log("素材中心", "themeId:${materialPackage.themeId}, 最终素材数量:${finalNewMaterialList.size}")
                // The merged list replaces the package's own list, so the caller's beans carry the
                // merged materials after this call.
                materialPackage.materialBeans = finalNewMaterialList
            }
            database.materialDao().insertPackages(materialPackageBeans)
        }
    }
}
