/*
 * Joins analysis keys with underscores and hands the result to the lazily loaded AnalysisService.
 * Nothing happens if no service is registered.
 */
package com.sysalor.component.service.analysis

import com.sysalor.component.service.AutoServiceUtil

object AnalysisWrap {
    private val serviceLazy = lazy {
        AutoServiceUtil.load(AnalysisService::class.java)
    }

    private fun getService(): AnalysisService? = serviceLazy.value

    suspend fun uploadAnalysis(vararg keys: String) {
        // 用"_"连接所有key
        val keyModel = buildString {
            // Example: the keys a, b, c give a_b_c. A single key is used as is, and no keys give
            // an empty string, which is still sent.
            for (i in keys.indices) {
                if (i != keys.size - 1) {
                    append(keys[i])
                    append("_")
                } else {
                    append(keys[i])
                }
            }
        }
        getService()?.uploadAnalysis(keyModel)
    }
}
