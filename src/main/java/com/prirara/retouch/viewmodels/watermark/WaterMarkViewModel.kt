/*
 * Gives the UI access to the watermark repository. The path is read synchronously, and a missing
 * watermark is requested in the background.
 */
package com.prirara.retouch.viewmodels.watermark

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.prirara.retouch.repositorys.watermark.WaterMarkRepository
import com.prirara.retouch.viewmodels.LifecycleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WaterMarkViewModel(application: Application) : LifecycleViewModel(application) {

    /**
     * Returns the repository's existing watermark path, not text, and passes a null through
     * unchanged.
     */
    fun getWatermarkText(): String? {
        return WaterMarkRepository.getInstanceLazy().getExistingWatermarkPath()
    }

    fun checkWatermarkImage() {
        // The IO dispatcher keeps the repository call off the main thread, and viewModelScope ties
        // it to this view model.
        viewModelScope.launch(Dispatchers.IO) {
            WaterMarkRepository.getInstanceLazy().downloadWatermarkIfMissing()
        }
    }
}
