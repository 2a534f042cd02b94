/*
 * Reads filter packages as JSON from the local material store and parses them into
 * MaterialPackageBean. It turns each package's materials into FilterItemBean rows through
 * toFilterItems, which all three public methods share. The repository holds no fields of its own;
 * the one lazy instance only passes calls on to MaterialLocalData.
 */
package com.sysalor.editor.repository

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.toBean
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

/**
 * The filter materials downloaded from the material centre (the local material database), as rows
 * of the filter page: each package's filters, then a separator line.
 */
class FilterDataRepository private constructor() {
    companion object {
        private val INSTANCE by lazy { FilterDataRepository() }

        @JvmStatic
        fun getInstance(): FilterDataRepository = INSTANCE

        /** Every lock kind: free, rewarded and VIP filters are all listed; the page gates them. */
        private val ALL_AD_LOCKS = (0..9).toList()
    }

    fun getLocalMaterials(page: Int, pageSize: Int): Observable<MutableList<FilterItemBean>> =
        Observable.fromCallable {
            val json = MaterialLocalData.instance.getNormalData()
                .getPackagesJson(listOf(MaterialCategory.Filter.categoryid), ALL_AD_LOCKS, page, pageSize)
            val items = mutableListOf<FilterItemBean>()
            json.toBeanList(MaterialPackageBean::class.java).forEach { packageBean ->
                val filters = toFilterItems(packageBean)
                // A package with no filters adds no rows and no separator, and every other package
                // ends with one. Packages of 3 and 2 filters give 3 rows, a line, 2 rows and a
                // line: 7 rows.
                if (filters.isNotEmpty()) {
                    items.addAll(filters)
                    items.add(FilterItemBean.lineItem())
                }
            }
            items
        }

    fun getMaterialPackageByThemeId(themeId: String): List<FilterItemBean>? {
        val json = MaterialLocalData.instance.getNormalData().getPackageJson(themeId)
        // Null when the theme's JSON doesn't parse to a package, and an empty list when the
        // package has no materials.
        return json.toBean(MaterialPackageBean::class.java)?.let { toFilterItems(it) }
    }

    fun materialDbIsFree(themeId: String, materialDbId: String): Boolean {
        val json = MaterialLocalData.instance.getNormalData().getPackageJson(themeId)
        // False when the package is missing, has no materials, or has no material with this id.
        return json.toBean(MaterialPackageBean::class.java)?.materialBeans
            ?.firstOrNull { it.id == materialDbId }?.materialIsFree() ?: false
    }

    private fun toFilterItems(packageBean: MaterialPackageBean): MutableList<FilterItemBean> {
        val materialBeans = packageBean.materialBeans ?: return mutableListOf()
        // Changes each parsed material in place. Its corner type comes from its index in this
        // package's list. A missing loader becomes a file loader on its pic, with an empty path
        // when pic is null, and a loader already set is kept.
        return materialBeans.mapIndexed { index, materialDbBean ->
            materialDbBean.cornerType = getCornerType(index, materialBeans)
            if (materialDbBean.materialLoadSealed == null) {
                materialDbBean.materialLoadSealed = MaterialLoadSealed.FileMaterial(materialDbBean.pic ?: "")
            }
            FilterItemBean(
                FilterItemBean.ITEM_FILTER, materialDbBean, 100,
                packageBean.themeId, packageBean.themePackageDescription
            )
        }.toMutableList()
    }
}
