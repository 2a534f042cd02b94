package com.sysalor.common.util

/**
 * The export quality handler type for ExportActivity: which way an image of a size tier reaches
 * the chosen quality.
 * qualityLevel: 0 below 1080p, 1 up to 2160x2160, 2 above. qualityType: 1 (1080p), 2 (2K), 4 (4K).
 * Result: "0" save as it is, "-1" scale to 1080x1920, "-2" scale to 2160x2160, or the enhancement
 * (super-resolution) factor "2"/"4" for the AI service's handle_type.
 */
object QualityUtil {

    @JvmStatic
    fun qualitySize(qualityLevel: Int, qualityType: Int): String {
        return when (qualityType) {
            1 -> when (qualityLevel) {
                0 -> "0"
                else -> "-1"
            }
            2 -> when (qualityLevel) {
                0 -> "2"
                1 -> "0"
                else -> "-2"
            }
            4 -> when (qualityLevel) {
                0 -> "4"
                1 -> "2"
                else -> "0"
            }
            else -> "0"
        }
    }
}
