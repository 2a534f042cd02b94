/*
 * Reads material packages from MaterialDbRepository by category or theme and returns them as plain
 * results, LiveData or RxJava Observables. It also holds one LiveData of material change events
 * that any caller can update. A single instance is created lazily and reached through the
 * companion. Some lookups clone a package and give the copy exactly one material, so each result
 * entry stands for one material.
 */
package com.sysalor.material.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.util.MaterialChangeStatus
import com.sysalor.material.util.UriUtil
import io.reactivex.Observable
import material.cache.MaterialPackageManager
import com.sysalor.material.bean.db.MaterialPackageBean

class MaterialCenterLocalDataRepository {

    private val materialChangeLiveData = MutableLiveData<MaterialChangeStatus>()

    companion object {
        // The instance is created on first access, and lazy synchronizes by default, so concurrent
        // first calls get the same object.
        val instance: MaterialCenterLocalDataRepository by lazy {
            MaterialCenterLocalDataRepository()
        }
    }

    fun getMaterialChangeLiveData() = materialChangeLiveData

    fun getMaterialList(categoryId: Int) =
        MaterialDbRepository.instance.getPackagesByCategory(categoryId)

    fun getMaterialListByLiveData(categoryId: Int): LiveData<List<MaterialPackageBean>> =
        MaterialDbRepository.instance.observePackagesByCategory(categoryId).switchMap { packageBeanList ->
            val result = MutableLiveData<List<MaterialPackageBean>>()
            result.value = packageBeanList
            result
        }

    fun getMaterialPackageBeanByThemeId(themeId: String) =
        MaterialDbRepository.instance.getPackagesByTheme(themeId)

    fun getMaterialPackageBeanByThemeIdAndPic(themeId: String, pic: String): MaterialPackageBean? {
        val packageBeanByThemeId = MaterialDbRepository.instance
            .getPackagesByTheme(themeId)

        // Matching compares the values UriUtil.getUrlFileName returns for the requested pic and
        // for each material's pic, with a null material pic treated as empty.
        val picFileName = UriUtil.getUrlFileName(pic)

        if (!packageBeanByThemeId.isNullOrEmpty()) {
            packageBeanByThemeId.forEach { packageBean ->
                packageBean.materialBeans?.forEach { materialBean ->
                    val materialPic = materialBean.pic ?: ""
                    val materialPicFileName = UriUtil.getUrlFileName(materialPic)
                    // A material whose name is empty is skipped, since an empty name would match
                    // any pic. Otherwise the requested name only has to contain the material's
                    // name.
                    if (materialPicFileName.isNotEmpty() && picFileName.contains(materialPicFileName)) {
                        // The first match in package order, then material order, wins and is
                        // returned as a clone holding only that material.
                        val newPackageBean = packageBean.clone()
                        newPackageBean.materialBeans = listOf(materialBean)
                        val packageBeans = listOf(newPackageBean)
                        return packageBeans[0]
                    }
                }
            }
        }
        return null
    }

    fun getMaterialPackageBeanByThemeIdLiveData(themeId: String): LiveData<List<MaterialPackageBean>> =
        MaterialDbRepository.instance.observePackagesByTheme(themeId).switchMap { packageBeanList ->
            val result = MutableLiveData<List<MaterialPackageBean>>()
            result.value = packageBeanList
            result
        }

    // Splits every package into copies that each hold a single material
    fun getMaterialPackageBeanTiledData(
        categoryIds: List<Int>,
        adLocks: List<Int>,
        pageIndex: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>> {
        // For example, package A with m1 and m2 and package B with m3 become three clones: A[m1],
        // A[m2] and B[m3]. A package with null materialBeans adds nothing.
        return getMaterialPackageBeans(categoryIds, adLocks, pageIndex, pageSize)
            .map {
                val tiled = arrayListOf<MaterialPackageBean>()
                it.forEach { packageBean ->
                    packageBean.materialBeans?.forEach { materialBean ->
                        val newPackage = packageBean.clone()
                        newPackage.materialBeans = mutableListOf(materialBean)
                        tiled.add(newPackage)
                    }
                }
                tiled
            }
    }

    // 多个分类一起请求
    fun getMaterialPackageBeans(
        categoryIds: List<Int>,
        adLocks: List<Int> = mutableListOf(0, 1, 2),
        pageIndex: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>> {
        // pageIndex starts at 1: with pageSize 20, page 1 gives offset 0 and page 3 gives offset
        // 40, while page 0 would give a negative offset.
        val offset = (pageIndex - 1) * pageSize
        // The query runs only on subscription, on the subscriber's scheduler. An exception from
        // queryPackages inside create reaches the subscriber through onError.
        return Observable.create<List<MaterialPackageBean>> { emitter ->
            val packageBeans =
                MaterialDbRepository.instance.queryPackages(categoryIds, adLocks, offset, pageSize)
            emitter.onNext(packageBeans)
            emitter.onComplete()
        }

    }

    fun setMaterialChange(materialChangeStatus: MaterialChangeStatus) {
        // setValue must be called on the main thread, and observers are notified right away.
        materialChangeLiveData.value = materialChangeStatus
    }

    fun postMaterialChange(materialChangeStatus: MaterialChangeStatus) {
        // postValue can be called from any thread and delivers on the main thread. If several
        // posts arrive before delivery, only the last one is kept.
        materialChangeLiveData.postValue(materialChangeStatus)
    }

    fun updateMaterialFreeData(themeId: String, pic: String) {
        // The free-period refresh is handled entirely by MaterialPackageManager, and this
        // repository's LiveData is not notified.
        MaterialPackageManager.getInstance()
            .refreshFreePeriod(themeId, pic)
    }
}
