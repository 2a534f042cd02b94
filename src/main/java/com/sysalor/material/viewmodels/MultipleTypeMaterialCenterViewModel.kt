package com.sysalor.material.viewmodels

import androidx.lifecycle.ViewModel
import com.sysalor.material.MaterialOptions
import com.sysalor.material.repositorys.management.ManagementDataRepository
import com.sysalor.material.repositorys.material.MultipleTypeMaterialCenterRepository
import kotlinx.coroutines.b1_2
import kotlinx.coroutines.withContext

class MultipleTypeMaterialCenterViewModel : ViewModel() {

    fun getMaterialCountFlow(materialApiType: String) =
        MultipleTypeMaterialCenterRepository.getInstanceHolder()
            .observeFirstCategoryId(materialApiType)

    fun getMaterialOptions(isShop: Boolean) =
        MultipleTypeMaterialCenterRepository.getInstanceHolder()
            .buildShopOptions(isShop)

    /**
     * The repository call runs on the context from b1_2.b() rather than the caller's. The caller
     * suspends until the options are returned.
     */
    suspend fun getAllManageMaterialOptions(): List<MaterialOptions> = withContext(b1_2.b()) {
        ManagementDataRepository.getInstanceLazy().getDefaultOptions()
    }
}
