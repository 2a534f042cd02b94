package com.prirara.retouch.service.watermark

import com.google.auto.service.AutoService
import com.prirara.retouch.repositorys.watermark.WaterMarkRepository
import com.sysalor.component.service.watermark.WatermarkConfig
import com.sysalor.component.service.watermark.WatermarkService

/**
 * The editor's watermark: the downloaded (or bundled) mark and the remote switch, from WaterMarkRepository.
 */
@AutoService(WatermarkService::class)
class WatermarkServiceImpl : WatermarkService {
    override suspend fun getWatermarkConfig(): WatermarkConfig? = WaterMarkRepository.getInstanceLazy().getWatermarkConfig()
}
