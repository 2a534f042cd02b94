/*
 * Bundles eight parameter groups into one serializable value. Each group is a val created once, so
 * copying goes through each group's own set and overwrites contents in place. equals and hashCode
 * delegate to the groups.
 */
package com.brarazo.gles.params

import android.util.Log
import java.io.Serializable

class Params @JvmOverloads constructor(params: Params? = null) : Serializable {
    val faceParams: FaceParams = FaceParams()
    val adjustParams: AdjustParams = AdjustParams()
    val backgroundParams: BackgroundParams = BackgroundParams()
    val filterParams: FilterParams = FilterParams()
    val atmosphereParams: AtmosphereParams = AtmosphereParams()
    val frameParams: FrameParams = FrameParams()
    val themeParams: ThemeParams = ThemeParams()
    val cropParams: CropParams = CropParams()

    /**
     * The property initializers above have already built the groups, so this only copies the
     * source into them.
     */
    init {
        if (params?.faceParams != null) faceParams.set(params.faceParams)
        if (params?.adjustParams != null) adjustParams.set(params.adjustParams)
        if (params?.backgroundParams != null) backgroundParams.set(params.backgroundParams)
        if (params?.filterParams != null) filterParams.set(params.filterParams)
        if (params?.atmosphereParams != null) atmosphereParams.set(params.atmosphereParams)
        if (params?.frameParams != null) frameParams.set(params.frameParams)
        if (params?.themeParams != null) themeParams.set(params.themeParams)
        if (params?.cropParams != null) cropParams.set(params.cropParams)
    }

    /**
     * Checks groups in a fixed order and returns false at the first mismatch; each matched group
     * from face through frame writes an error-level log line, six lines for a full match.
     */
    override fun equals(other: Any?): Boolean {
        if (Params::class.java != other?.javaClass) return false
        val params = other as Params
        if (faceParams != params.faceParams) {
            return false
        } else Log.e("params>>>>>", "face ==")
        if (adjustParams != params.adjustParams) {
            return false
        } else Log.e("params>>>>>", "adjust ==")
        if (backgroundParams != params.backgroundParams) {
            return false
        } else Log.e("params>>>>>", "background ==")
        if (filterParams != params.filterParams) {
            return false
        } else Log.e("params>>>>>", "filter ==")
        if (atmosphereParams != params.atmosphereParams) {
            return false
        } else Log.e("params>>>>>", "atmosphere ==")
        if (frameParams != params.frameParams) {
            return false
        } else Log.e("params>>>>>", "frame ==")
        if (themeParams != params.themeParams) {
            return false
        }
        if (cropParams != params.cropParams) return false
        return true
    }

    /**
     * Uses the usual multiply-by-31 fold; the order differs from equals, but equal Params have
     * equal groups and so equal hashes.
     */
    override fun hashCode(): Int {
        var result = faceParams.hashCode()
        result = 31 * result + adjustParams.hashCode()
        result = 31 * result + backgroundParams.hashCode()
        result = 31 * result + filterParams.hashCode()
        result = 31 * result + atmosphereParams.hashCode()
        result = 31 * result + frameParams.hashCode()
        result = 31 * result + cropParams.hashCode()
        result = 31 * result + themeParams.hashCode()
        return result
    }

    /**
     * Group objects are kept, so references taken to them earlier see the copied values.
     */
    fun set(params: Params) {
        faceParams.set(params.faceParams)
        adjustParams.set(params.adjustParams)
        backgroundParams.set(params.backgroundParams)
        filterParams.set(params.filterParams)
        atmosphereParams.set(params.atmosphereParams)
        frameParams.set(params.frameParams)
        themeParams.set(params.themeParams)
        cropParams.set(params.cropParams)
    }
}
