/*
 * Loads filter lists from FilterDataRepository and keeps listFilterMap, a map from themeId to list
 * position that marks which themes are already shown. getDownloadFilter drops items whose theme is
 * already in the map and then records the rest, and the observable package lookup records its
 * themes as well, so the order of calls shapes the results. clearFilterMap starts over.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.FilterDataRepository
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FilterViewModel(application: Application) : AndroidViewModel(application) {
    // 这个保存的是适配器list的position，不是package包裹层的position
    var listFilterMap: HashMap<String, Int> = HashMap()

    /**
     * Only the first index seen for a theme is kept, and items with an empty themeId are skipped;
     * a filterIndex other than -1 is stored for every new theme instead. For example, themes A, A,
     * B give A=0 and B=2.
     */
    fun applyFirstFilterToMap(list: List<FilterItemBean>, filterIndex: Int = -1) {
        list.forEachIndexed { index, item ->
            if (!TextUtils.isEmpty(item.themeId)) {
                if (!listFilterMap.containsKey(item.themeId)) {
                    if (filterIndex != -1) {
                        listFilterMap[item.themeId] = filterIndex
                    } else {
                        listFilterMap[item.themeId] = index
                    }
                }
            }
        }
    }

    fun clearFilterMap() {
        listFilterMap.clear()
    }

    fun getDownloadFilter(
        page: Int,
        pageSize: Int
    ): Observable<List<FilterItemBean>> {
        return FilterDataRepository.getInstance().getLocalMaterials(page = page, pageSize = pageSize)
            .map {
                // Walking backwards keeps the indices of items not yet visited valid while items
                // are removed.
                var i = it.size - 1
                while (i >= 0) {
                    val bean = it[i]
                    if (listFilterMap.containsKey(bean.themeId)) {
                        it.removeAt(i)
                        if (i + 1 < it.size && it[i + 1].itemType == 1) {
                            it.removeAt(i)
                        }
                    }
                    --i
                }

                // The remaining themes are now recorded, so a later call removes them unless
                // clearFilterMap runs first.
                applyFirstFilterToMap(it)

                // If a single item of type 1 is all that is left, it is removed, which leaves an
                // empty list.
                if (it.size == 1 && it[0].itemType == 1) {
                    it.removeAt(0)
                }
                it
            }
    }

    fun containsKey(themeId: String): Boolean {
        return listFilterMap.containsKey(themeId)
    }

    fun getMaterialPackageByThemeIdObservable(themeId: String): Observable<List<FilterItemBean>> {
        // Emits one list, empty when the repository gives null or nothing, and never calls
        // onComplete.
        return Observable.create {
            val materialListBeans = FilterDataRepository.getInstance().getMaterialPackageByThemeId(themeId)
            if (materialListBeans.isNullOrEmpty()) {
                it.onNext(mutableListOf())
            } else {
                applyFirstFilterToMap(materialListBeans)
                it.onNext(materialListBeans)
            }
        }
    }

    /**
     * Unlike the observable version, this records nothing into listFilterMap.
     */
    suspend fun getMaterialPackageByThemeId(
        themeId: String
    ): List<FilterItemBean>? = withContext(Dispatchers.IO) {
        FilterDataRepository.getInstance().getMaterialPackageByThemeId(themeId)
    }

    suspend fun materialDbIsFree(
        themeId: String,
        materialDbId: String
    ) = withContext(Dispatchers.IO) {
        FilterDataRepository.getInstance().materialDbIsFree(themeId, materialDbId)
    }

    suspend fun updateMaterialFreeDate(
        item: FilterItemBean
    ) = withContext(Dispatchers.IO) {
        // Parses the package JSON for the theme and pic, using an empty pic when it is null, and
        // copies the first material's freePeriodDate onto the item; any null along the chain
        // leaves the item unchanged.
        val filterMapData = MaterialLocalData.getInstance().getNormalData()
            .getPackageJson(item.themeId, item.materialDbBean?.pic ?: "")
        filterMapData.toBean(MaterialPackageBean::class.java)
            ?.materialBeans
            ?.get(0)
            ?.freePeriodDate?.run {
                item.materialDbBean?.freePeriodDate = this
            }
    }
}
