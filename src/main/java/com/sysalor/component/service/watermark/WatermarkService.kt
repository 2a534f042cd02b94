package com.sysalor.component.service.watermark

interface WatermarkService {
    /**
     * Null means: use the default WatermarkConfig.
     */
    suspend fun getWatermarkConfig(): WatermarkConfig?
}
