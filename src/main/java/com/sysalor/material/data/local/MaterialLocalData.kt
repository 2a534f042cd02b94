/*
 * Gives callers one lazily created shared entry point to the material data helpers and to the
 * repository's change-status LiveData. The two observe methods register lifecycle-bound observers
 * that match each posted change by category id and status type, run the callback, and then may
 * post a normal status back to the repository.
 */
package com.sysalor.material.data.local

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialChangeStatus

class MaterialLocalData {
    companion object {
        /**
         * JvmName makes the Java getter instance() instead of getInstance(), which would clash
         * with the companion function below.
         */
        @get:JvmName("instance") val instance by lazy { MaterialLocalData() }
        fun getInstance() = instance
    }

    fun getNormalData() = MaterialLocalDataByNormal.getInstance()

    fun getObservableData() = MaterialLocalDataByObservable.getInstance()

    fun getChangeStatusLiveData(): LiveData<MaterialChangeStatus?> {
        return MaterialCenterLocalDataRepository.instance.getMaterialChangeLiveData()
    }

    fun observeCategoryChanges(
        owner: LifecycleOwner,
        materialCategoryIds: Array<MaterialCategory>,
        changeStatus: Array<Int>,
        function: (() -> Unit)
    ) {
        // The ids are read from the categories once, when the observer is registered, not on each
        // change.
        val categoryIds = mutableListOf<Int>()
        materialCategoryIds.forEach {
            categoryIds.add(it.categoryid)
        }

        getChangeStatusLiveData().observe(owner, Observer {
            // A null status is ignored; the observer stops receiving values once the owner's
            // lifecycle is destroyed.
            it?.let {
                if (categoryIds.contains(it.categoryId) && changeStatus.contains(it.type)) {
                    function.invoke()
                    // Always posts the normal status after a match, replacing the matched value
                    // held by the repository.
                    postNormalStatus()
                }
            }
        })
    }

    fun observeStatusChanges(
        owner: LifecycleOwner,
        categoryIds: Array<Int>,
        changeStatus: Array<Int>,
        notifyChange: Boolean,
        function: ((Int) -> Unit)
    ) {
        getChangeStatusLiveData().observe(owner, Observer {
            it?.let {
                if (categoryIds.contains(it.categoryId) && changeStatus.contains(it.type)) {
                    function.invoke(it.type)

                    // Unlike observeCategoryChanges, posting the normal status is optional here,
                    // and the callback receives the matched type.
                    if (notifyChange) {
                        postNormalStatus()
                    }
                }
            }
        })
    }

    fun postNormalStatus() {
        MaterialCenterLocalDataRepository.instance
            .postMaterialChange(MaterialChangeStatus.NormalStatus())
    }

    fun updateFreeMaterialData(themeId: String, pic: String) {
        MaterialCenterLocalDataRepository.instance.updateMaterialFreeData(themeId, pic)
    }
}
