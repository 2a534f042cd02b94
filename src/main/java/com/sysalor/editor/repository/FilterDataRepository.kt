package com.sysalor.editor.repository

import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.util.toBean
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

/**
 * The filters the user has downloaded from the material centre, read from the local material
 * store and turned into filter-list items: the filters of each package, then a line.
 */
class FilterDataRepository private constructor() {

    companion object {
        private val instance: FilterDataRepository by lazy { FilterDataRepository() }

        @JvmStatic
        fun getInstance(): FilterDataRepository = instance
    }

    /** One page of filter packages (free, rewarded and VIP ones), as list items. */
    fun getLocalMaterials(page: Int, pageSize: Int): Observable<MutableList<FilterItemBean>> {
        return Observable.fromCallable {
            val json = MaterialLocalData.getInstance().getNormalData().getPackagesJson(
                listOf(MaterialCategory.Filter.categoryid), listOf(0, 1, 2), page, pageSize
            )
            val items = mutableListOf<FilterItemBean>()
            json.toBeanList(MaterialPackageBean::class.java).forEach { items.addAll(toItems(it)) }
            items
        }
    }

    /** The items of one downloaded package, or null when it isn't in the store. */
    fun getMaterialPackageByThemeId(themeId: String): MutableList<FilterItemBean>? {
        val json = MaterialLocalData.getInstance().getNormalData().getPackageJson(themeId)
        val packageBean = json.toBean(MaterialPackageBean::class.java) ?: return null
        return toItems(packageBean)
    }

    /** Whether the package's material with this id may be used without a lock. */
    fun materialDbIsFree(themeId: String, materialDbId: String): Boolean {
        val json = MaterialLocalData.getInstance().getNormalData().getPackageJson(themeId)
        val packageBean = json.toBean(MaterialPackageBean::class.java) ?: return false
        return packageBean.materialBeans?.firstOrNull { it.id == materialDbId }?.materialIsFree() ?: false
    }

    private fun toItems(packageBean: MaterialPackageBean): MutableList<FilterItemBean> {
        val items = mutableListOf<FilterItemBean>()
        packageBean.materialBeans?.forEach { materialDbBean ->
            items.add(
                FilterItemBean(
                    FilterItemBean.ITEM_FILTER,
                    materialDbBean,
                    100,
                    packageBean.themeId,
                    packageBean.themePackageDescription
                )
            )
        }
        if (items.isNotEmpty()) {
            items.add(FilterItemBean.lineItem())
        }
        return items
    }
}
