/*
 * Exposes the dynamic face material list to the UI by delegating to the shared
 * DynamicFaceRepository singleton, so getDynamicAssets must be called from a coroutine.
 */
package com.sysalor.editor.viewmodel.dynamic

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.dynamic.DynamicFaceInfoBean
import com.sysalor.editor.repository.dynamic.DynamicFaceRepository

class DynamicFaceViewModel(application: Application) : AndroidViewModel(application) {
    val repository: DynamicFaceRepository = DynamicFaceRepository.instance


    suspend fun getDynamicAssets(): List<DynamicFaceInfoBean> {
        return repository.getDynamicFaceMaterial()
    }
}
