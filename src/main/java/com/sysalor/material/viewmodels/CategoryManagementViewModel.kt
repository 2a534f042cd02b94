/*
 * Gives the category management screen its data from the ManagementDataRepository singleton: a
 * LiveData of list entities for given category ids, and a pass-through that hands a package bean
 * to the repository.
 */
package com.sysalor.material.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.management.ManagementDataRepository

class CategoryManagementViewModel(application: Application,
                                  /**
                                   * 一开始的分类id列表
                                   */
                                  val categoryIds: List<Int>) : AndroidViewModel(application) {

    /**
     * Uses the ids passed here, not the categoryIds property, and each call asks the repository
     * anew.
     */
    fun observeMaterialEntities(categoryIds: List<Int>): LiveData<List<MaterialCenterMutipleEntity>> =
        ManagementDataRepository.getInstance().getCenterData(categoryIds)

    fun saveMaterialPackage(materialPackageBean: MaterialPackageBean) {
        ManagementDataRepository.getInstance().deleteMaterialPackage(materialPackageBean)
    }
}
