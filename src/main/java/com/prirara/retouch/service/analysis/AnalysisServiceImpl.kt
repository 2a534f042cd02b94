package com.prirara.retouch.service.analysis

import com.google.auto.service.AutoService
import com.prirara.retouch.api.UploadAnalysisApi
import com.sysalor.component.service.analysis.AnalysisService

/**
 * The editor's own analytics (EditorLib.selfAnalysis): one joined key sent to the analytics route.
 */
@AutoService(AnalysisService::class)
class AnalysisServiceImpl : AnalysisService {
    override suspend fun uploadAnalysis(keyModel: String) {
        UploadAnalysisApi.uploadAnalysis(keyModel)
    }
}
