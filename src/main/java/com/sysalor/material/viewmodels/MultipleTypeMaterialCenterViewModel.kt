package com.sysalor.material.viewmodels

import androidx.lifecycle.ViewModel
import com.sysalor.material.MaterialOptions
import com.sysalor.material.repositorys.management.ManagementDataRepository
import com.sysalor.material.repositorys.material.MultipleTypeMaterialCenterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MultipleTypeMaterialCenterViewModel : ViewModel() {

    fun getMaterialCountFlow(materialApiType: String) =
        MultipleTypeMaterialCenterRepository.instance
            .observeFirstCategoryId(materialApiType)

    fun getMaterialOptions(isShop: Boolean) =
        MultipleTypeMaterialCenterRepository.instance
            .buildShopOptions(isShop)

    /**
     * The repository call runs on the context from Dispatchers.IO rather than the caller's. The caller
     * suspends until the options are returned.
     */
    suspend fun getAllManageMaterialOptions(): List<MaterialOptions> = withContext(Dispatchers.IO) {
        ManagementDataRepository.getInstance().getDefaultOptions()
    }
}
