/*
 * Feeds the material center screens: Rx observables load paged packages or theme packages from
 * MaterialListRepository and wrap each one in a MaterialCenterMutipleEntity, and
 * materialListTransformer can then splice one cached native ad into each page. Other methods pass
 * through to singletons for titles, downloads and favoriting, or expose the first database package
 * for a theme as LiveData. The view model holds no state of its own; each call goes to a
 * repository or manager.
 */
package com.sysalor.material.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.sysalor.ad.AdManager
import com.sysalor.material.MaterialManager
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.getItemProvider
import com.sysalor.material.bean.db.getItemSpanByCategoryId
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.repositorys.material.MaterialListRepository
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import material.cache.MaterialPackageManager
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import kotlinx.coroutines.launch

class MaterialCenterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Returns a mapper that works only on a non-empty list when the "material_list_native" slot
     * allows a cached ad. It takes that ad and inserts one entity for it at the middle index, for
     * example index 2 for a 5-item list or index 3 for a 6-item list.
     */
    fun getNativeAdMapper(): Function<List<MaterialCenterMutipleEntity>, List<MaterialCenterMutipleEntity>> =
        Function {
            if (it.isNotEmpty() && AdManager.getInstance().canUseCachedAd("material_list_native")) {
                val ad = AdManager.getInstance()
                    .takeCachedAd("material_list_native")
                // If no ad is taken, the list passes through unchanged.
                if (ad != null) {
                    // The cast relies on the input being a mutable list, as
                    // materialListTransformer supplies; the insert changes that list in place, and
                    // that same list is what the mapper returns.
                    it as MutableList<MaterialCenterMutipleEntity>
                    //插入原生广告
                    it.add(
                        it.size / 2,
                        MaterialCenterMutipleEntity(
                            if (it.first().gridSpan == 6 || it.first().gridSpan == 2) {
                                101
                            } else {
                                100
                            },
                            adRequest = ad,
                            gridSpan = it.first().gridSpan
                        )
                    )
                }
            }
            it
        }

    /**
     * A page of list entities, made mutable for the fragment's VIP card and import entries, with
     * the cached native ad inserted by getNativeAdMapper.
     */
    fun materialListTransformer(): ObservableTransformer<List<MaterialCenterMutipleEntity>, MutableList<MaterialCenterMutipleEntity>> =
        ObservableTransformer { upstream ->
            upstream.map { getNativeAdMapper().apply(it.toMutableList()).toMutableList() }
        }

    /**
     * The request runs in viewModelScope, so it is cancelled when the view model is cleared, and
     * its result is not used.
     */
    fun favorMaterial(themeId: String) {
        viewModelScope.launch {
            MaterialApi.favorMaterial(themeId)
        }
    }

    /**
     * Maps each database emission to its first package, or to null when the theme has none.
     */
    fun observePackage(themeId: String): LiveData<MaterialPackageBean?> {
        return MaterialDbRepository.instance.observePackagesByTheme(themeId).map {
            if (it.isNullOrEmpty()) null else it[0]
        }
    }

    /**
     * Each bean becomes an entity whose provider and span come from the bean itself; pages default
     * to 6 items.
     */
    fun loadMaterialsByType(
        materialTypeApi: String,
        page: Int,
        pageSize: Int = 6
    ): Observable<List<MaterialCenterMutipleEntity>> {
        return MaterialListRepository.instance
            .getMaterialPackages(materialTypeApi, page, pageSize)
            .map {
                it.map {
                    MaterialCenterMutipleEntity(
                        it.getItemProvider(),
                        it,
                        it.getItemSpanByCategoryId()
                    )
                }.toMutableList()
            }
    }

    fun loadThemePackageMaterials(
        themePackageId: String,
        page: Int,
        pageSize: Int
    ): Observable<List<MaterialCenterMutipleEntity>> {
        return MaterialListRepository.instance
            .getThemePackages(themePackageId, page, pageSize)
            .map {
                it.map {
                    MaterialCenterMutipleEntity(
                        it.getItemProvider(),
                        it,
                        it.getItemSpanByCategoryId()
                    )
                }.toMutableList()
            }
    }


    fun loadMaterialTitles(apiType: String): Observable<List<MaterialTitleBean>> {
        return MaterialPackageManager.getInstance().getPackageTitles(apiType)
    }

    /**
     * The builder gets a clone rather than the caller's bean, plus a Config with the manager's
     * analPrefix and giveFreeUseDate set to false.
     */
    fun downloadPackage(materialPackageBean: MaterialPackageBean): Observable<Int> {
        return MaterialDownloadManager.newBuilder()
            .setMaterialPackageBean(materialPackageBean.clone())
            .setConfig(Config().apply {
                analPrefix = MaterialManager.getInstance().analPrefix
                giveFreeUseDate = false
            })
            .startDownload()
    }

    fun createPlaceholderEntity(): MaterialCenterMutipleEntity {
        return MaterialCenterMutipleEntity(1)
    }

}
