/*
 * Process-wide store of the material packages to return, with a map of theme id to category id
 * kept alongside. addResultData keeps one entry per theme with the latest pick last, and
 * clearResultData resets both collections. The status helpers post change notifications through
 * the local data repository when more than one theme is recorded.
 */
package com.sysalor.material.util

import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.service.MaterialCenterLocalDataRepository

object ResultData {

    /**
     * 用来记录需要回传的素材数据
     */
    var data = mutableListOf<MaterialPackageBean>()

    /**
     * 用来记录素材主题对应的categoryId
     */
    var statusList = hashMapOf<String, Int>()

    /**
     * A package whose themeId is already recorded is removed and re-added at the end, so picking
     * A, B, then A again leaves [B, A]. A null bean changes nothing but still logs the list.
     */
    fun addResultData(categoryId: Int, bean: MaterialPackageBean?) {
        bean?.let { materialPackageBean ->
            data.find {
                it.themeId == materialPackageBean.themeId
            }?.let {
                data.remove(it)
                statusList.remove(it.themeId)
            }
            data.add(materialPackageBean)
            statusList.put(materialPackageBean.themeId, categoryId)
        }
        data.forEach {
            log("ResultData", it.themeId + " " + it.themePackageDescription)
        }
    }

    fun clearResultData() {
        data.clear()
        statusList.clear()
    }

    fun getMaterialRequestData() : MaterialRequestData {
        // Throws NoSuchElementException when data is empty. The first, oldest entry is used, and
        // id and pic become empty strings when materialBeans is null.
        val bean = data.first()
        return MaterialRequestData(
            bean.categoryId ?: 0,
            bean.themeId,
            bean.themePackageId,
            bean.materialBeans?.get(0)?.id ?: "",
            bean.materialBeans?.get(0)?.pic ?: "",
            false
        )
    }

    /**
     * 当记录的状态数量大于1时返回true
     */
    fun needChangeStatusToUpdate(): Boolean {
        // The map holds one entry per recorded themeId, so this counts distinct themes.
        return statusList.size > 1
    }

    fun updateMaterialChangeStatusToUpdate() {
        // Falls back to category 0 when there are no result options or ids.
        val categoryId = MaterialManager.instance.materialResult?.categoryIds?.firstOrNull() ?: 0
        MaterialCenterLocalDataRepository.instance.run {
            // The normal status is posted first, so observers return to the default state before
            // they receive the update for this category.
            postMaterialChange(MaterialChangeStatus.NormalStatus())
            postMaterialChange(MaterialChangeStatus.UpdateStatus(categoryId))
        }
    }

}
