package com.sysalor.component.service.analysis

/**
 * Uploads one analytics key (the keys joined by "_"); called through AnalysisWrap.
 */
interface AnalysisService {
    suspend fun uploadAnalysis(keyModel: String)
}
