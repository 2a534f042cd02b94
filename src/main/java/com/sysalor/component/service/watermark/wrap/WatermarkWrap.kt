package com.sysalor.component.service.watermark.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.watermark.WatermarkConfig
import com.sysalor.component.service.watermark.WatermarkService

object WatermarkWrap {

    /**
     * Loaded once on first access; a null result is cached too, so a missing service stays null.
     */
    val service by lazy {
        AutoServiceUtil.load(WatermarkService::class.java)
    }

    // Falls back to the default config when no service is registered or it returns none
    suspend fun getWatermarkConfig(): WatermarkConfig {
        return service?.getWatermarkConfig() ?: WatermarkConfig()
    }
}
