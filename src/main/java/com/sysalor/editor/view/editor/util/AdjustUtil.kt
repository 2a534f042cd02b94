/*
 * Applies a chain of fourteen GPU image adjustments to one source bitmap and renders the result.
 * The constructor creates every filter and sets each from its slot of paramsData. It adds them to
 * one GLFilterGroup in a fixed order and attaches that group to a GLImage that holds the bitmap.
 * The update methods later change one filter's parameter in place and render again, so the order
 * stays fixed and the other adjustments keep their last values. Each slot or progress value maps
 * linearly onto its filter's range; for example, 0 to 1 on exposure gives -2.5 to 2.5.
 */
package com.sysalor.editor.view.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.brarazo.gles.GLImage
import com.brarazo.gles.filter.GLBrightnessFilter
import com.brarazo.gles.filter.GLContrastFilter
import com.brarazo.gles.filter.GLEmbossFilter
import com.brarazo.gles.filter.GLExposureFilter
import com.brarazo.gles.filter.GLFilterGroup
import com.brarazo.gles.filter.GLGammaFilter
import com.brarazo.gles.filter.GLHighlightShadowFilter
import com.brarazo.gles.filter.GLHueFilter
import com.brarazo.gles.filter.GLLightColorFilter
import com.brarazo.gles.filter.GLParticlesFilter
import com.brarazo.gles.filter.GLSaturationFilter
import com.brarazo.gles.filter.GLSharpenFilter
import com.brarazo.gles.filter.GLTemperatureFilter
import com.brarazo.gles.filter.GLVibranceFilter
import com.brarazo.gles.filter.GLVignetteFilter

/**
 * paramsData needs at least 14 values, indices 0 to 13, or the constructor throws
 * ArrayIndexOutOfBoundsException.
 */
class AdjustUtil(context: Context, sourceBitmap: Bitmap, paramsData: FloatArray) {
    val filterGroup: GLFilterGroup
    val exposureFilter: GLExposureFilter
    val brightnessFilter: GLBrightnessFilter
    val contrastFilter: GLContrastFilter
    val vibranceFilter: GLVibranceFilter
    val saturationFilter: GLSaturationFilter
    val highlightShadowFilter: GLHighlightShadowFilter
    val vignetteFilter: GLVignetteFilter
    val temperatureFilter: GLTemperatureFilter
    val lightColorFilter: GLLightColorFilter
    val hueFilter: GLHueFilter
    val gammaFilter: GLGammaFilter
    val embossFilter: GLEmbossFilter
    val sharpenFilter: GLSharpenFilter
    val particlesFilter: GLParticlesFilter
    /**
     * Holds the source bitmap and the filter group, and every render reads from it.
     */
    var glImage: GLImage

    init {
        glImage = GLImage(context)
        filterGroup = GLFilterGroup()
        exposureFilter = GLExposureFilter()
        brightnessFilter = GLBrightnessFilter()
        contrastFilter = GLContrastFilter()
        vibranceFilter = GLVibranceFilter()
        saturationFilter = GLSaturationFilter()
        highlightShadowFilter = GLHighlightShadowFilter()
        vignetteFilter = GLVignetteFilter()
        temperatureFilter = GLTemperatureFilter()
        lightColorFilter = GLLightColorFilter()
        hueFilter = GLHueFilter()
        gammaFilter = GLGammaFilter()
        embossFilter = GLEmbossFilter()
        sharpenFilter = GLSharpenFilter()
        particlesFilter = GLParticlesFilter()

        glImage.setImage(sourceBitmap)

        // Exposure: 0 gives -2.5, 0.5 gives 0, and 1 gives 2.5.
        exposureFilter.setExposure(-2.5f + 5.0f * paramsData[0])
        filterGroup.addFilter(exposureFilter)

        brightnessFilter.setBrightness(0.3f * paramsData[1])
        filterGroup.addFilter(brightnessFilter)

        // Contrast: 0 gives 0.25, 0.5 gives 1.0, and 1 gives 1.75.
        contrastFilter.setContrast(0.25f + 1.5f * paramsData[2])
        filterGroup.addFilter(contrastFilter)

        vibranceFilter.setVibrance(-10.0f + 20.0f * paramsData[3])
        filterGroup.addFilter(vibranceFilter)

        saturationFilter.setSaturation(2.0f * paramsData[4])
        filterGroup.addFilter(saturationFilter)

        // One slot drives both values: 0.5 gives highlights 1.0 and shadows 0.0, and 1 gives 2.0
        // and 1.0.
        val highlights = 2.0f * paramsData[5]
        val shadows = -1.0f + 2.0f * paramsData[5]
        highlightShadowFilter.setHighlights(highlights)
        highlightShadowFilter.setShadows(shadows)
        filterGroup.addFilter(highlightShadowFilter)

        // The vignette is black and centred on the image, and its start moves from 0.75 at 0 to 0
        // at 1.
        vignetteFilter.setVignetteColor(floatArrayOf(0.0f, 0.0f, 0.0f))
        vignetteFilter.setVignetteCenter(PointF(0.5f, 0.5f))
        vignetteFilter.setVignetteStart(0.75f - 0.75f * paramsData[6])
        filterGroup.addFilter(vignetteFilter)

        // Temperature spans 4000 to 6000, and 0.5 gives 5000.
        temperatureFilter.setTemperature(4000.0f + 2000.0f * paramsData[7])
        filterGroup.addFilter(temperatureFilter)

        lightColorFilter.setTint(-100.0f + 200.0f * paramsData[8])
        filterGroup.addFilter(lightColorFilter)

        // Hue spans -180 to 180, and 0.5 gives 0.
        hueFilter.setHue(-180.0f + 360.0f * paramsData[9])
        filterGroup.addFilter(hueFilter)

        // Gamma is 0.5 plus the value, so 0.5 gives 1.0.
        gammaFilter.setGamma(0.5f + paramsData[10])
        filterGroup.addFilter(gammaFilter)

        embossFilter.setIntensity(0.8f * paramsData[11])
        filterGroup.addFilter(embossFilter)

        sharpenFilter.setSharpness(-2.0f + 4.0f * paramsData[12])
        filterGroup.addFilter(sharpenFilter)

        particlesFilter.setSize(0.3f * paramsData[13])
        filterGroup.addFilter(particlesFilter)

        // The group is attached only after every filter has been added, so the first render
        // already runs the whole chain.
        glImage.setFilter(filterGroup)
    }

    /**
     * Returns what GLImage.save produces with the current filter settings; every update method
     * ends here.
     */
    fun renderBitmap(): Bitmap {
        return glImage.save()
    }

    /**
     * Resets all fourteen filters with the constructor's formulas and adds no filters again; a
     * changed formula has to change here, in init and in the matching single-value method.
     */
    fun updateParamsData(paramsData: FloatArray): Bitmap {
        exposureFilter.setExposure(-2.5f + 5.0f * paramsData[0])
        brightnessFilter.setBrightness(0.3f * paramsData[1])
        contrastFilter.setContrast(0.25f + 1.5f * paramsData[2])
        vibranceFilter.setVibrance(-10.0f + 20.0f * paramsData[3])
        saturationFilter.setSaturation(2.0f * paramsData[4])
        val highlights = 2.0f * paramsData[5]
        val shadows = -1.0f + 2.0f * paramsData[5]
        highlightShadowFilter.setHighlights(highlights)
        highlightShadowFilter.setShadows(shadows)
        vignetteFilter.setVignetteColor(floatArrayOf(0.0f, 0.0f, 0.0f))
        vignetteFilter.setVignetteCenter(PointF(0.5f, 0.5f))
        vignetteFilter.setVignetteStart(0.75f - 0.75f * paramsData[6])
        temperatureFilter.setTemperature(4000.0f + 2000.0f * paramsData[7])
        lightColorFilter.setTint(-100.0f + 200.0f * paramsData[8])
        hueFilter.setHue(-180.0f + 360.0f * paramsData[9])
        gammaFilter.setGamma(0.5f + paramsData[10])
        embossFilter.setIntensity(0.8f * paramsData[11])
        sharpenFilter.setSharpness(-2.0f + 4.0f * paramsData[12])
        particlesFilter.setSize(0.3f * paramsData[13])
        return renderBitmap()
    }

    /**
     * Each single-value method sets one filter from progress, using the same mapping as its
     * paramsData slot, and then renders the whole chain.
     */
    fun updateExposure(progress: Float): Bitmap {
        exposureFilter.setExposure(-2.5f + 5.0f * progress)
        return renderBitmap()
    }

    fun updateLight(progress: Float): Bitmap {
        brightnessFilter.setBrightness(0.3f * progress)
        return renderBitmap()
    }

    fun updateContrast(progress: Float): Bitmap {
        contrastFilter.setContrast(0.25f + 1.5f * progress)
        return renderBitmap()
    }

    /**
     * Drives the vibrance filter over -10 to 10.
     */
    fun updateVibration(progress: Float): Bitmap {
        vibranceFilter.setVibrance(-10.0f + 20.0f * progress)
        return renderBitmap()
    }

    fun updateSaturation(progress: Float): Bitmap {
        saturationFilter.setSaturation(2.0f * progress)
        return renderBitmap()
    }

    /**
     * Uses the shared mapping of slot 5, so highlights and shadows move together.
     */
    fun updateShadow(progress: Float): Bitmap {
        val highlights = 2.0f * progress
        val shadows = -1.0f + 2.0f * progress
        highlightShadowFilter.setHighlights(highlights)
        highlightShadowFilter.setShadows(shadows)
        return renderBitmap()
    }

    /**
     * Colour and centre are set again before the start value, which keeps the constructor's black,
     * centred vignette.
     */
    fun updateVignette(progress: Float): Bitmap {
        vignetteFilter.setVignetteCenter(PointF(0.5f, 0.5f))
        vignetteFilter.setVignetteColor(floatArrayOf(0.0f, 0.0f, 0.0f))
        vignetteFilter.setVignetteStart(0.75f - 0.75f * progress)
        return renderBitmap()
    }

    fun updateTemperature(progress: Float): Bitmap {
        temperatureFilter.setTemperature(4000.0f + 2000.0f * progress)
        return renderBitmap()
    }

    fun updateLightColor(progress: Float): Bitmap {
        lightColorFilter.setTint(-100.0f + 200.0f * progress)
        return renderBitmap()
    }

    /**
     * Drives the hue filter with the same mapping as slot 9.
     */
    fun updateTone(progress: Float): Bitmap {
        hueFilter.setHue(-180.0f + 360.0f * progress)
        return renderBitmap()
    }

    /**
     * Drives the gamma filter, as slot 10 does.
     */
    fun updateStructure(progress: Float): Bitmap {
        gammaFilter.setGamma(0.5f + progress)
        return renderBitmap()
    }

    /**
     * Drives the emboss filter: 0 gives intensity 0, and 1 gives 0.8.
     */
    fun updateDepth(progress: Float): Bitmap {
        embossFilter.setIntensity(0.8f * progress)
        return renderBitmap()
    }

    fun updateSharpen(progress: Float): Bitmap {
        sharpenFilter.setSharpness(-2.0f + 4.0f * progress)
        return renderBitmap()
    }

    /**
     * Particle size runs from 0 to 0.3.
     */
    fun updateParticles(progress: Float): Bitmap {
        particlesFilter.setSize(0.3f * progress)
        return renderBitmap()
    }
}
