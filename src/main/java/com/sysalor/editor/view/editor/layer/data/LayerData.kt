/*
 * Holds the serializable state of one editor layer: its transform matrix, rotation, tone, blend
 * and flip settings, location, perspective quadrilateral and adjust parameters, plus the file
 * paths of its images. Subclasses override transform to decode those paths and build a live Layer
 * for an EditorView. The base version returns an empty Layer. equals and hashCode compare layers
 * by their visible settings, with a 30-unit tolerance on location edges.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Color
import android.graphics.RectF
import android.util.Log
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.Quadrilateral
import com.sysalor.editor.view.editor.params.AdjustParams
import java.io.IOException
import java.io.Serializable
import kotlin.math.abs

open class LayerData : Serializable {
    open var layerType = 0
    var layerName = ""
    var mode = 3
    var pickedColor = 0

    /**
     * Transient fields are skipped by Java serialization, so this flag and the three saved flags
     * come back false after deserialization.
     */
    @Transient
    var isSelect = false

    var matrix = FloatArray(9)
    var rotateAngle = 0f
    var lastAngle = 0f

    var toneColor = Color.TRANSPARENT
    var toneValue = 0f

    var blendMode = -1
    var isShowLocation = false
    /**
     * These are the horizontal and vertical flip factors. Subclasses read indices 0 and 1, so the
     * array needs at least two entries.
     */
    var flipScale = floatArrayOf(1f, 1f)
    var isShowQuadrilateral: Boolean = false
    var enableSort = true

    /**
     * Subclasses decode this path with BitmapFactory.decodeFile and fall back to a small
     * placeholder when it cannot be read.
     */
    var bitmap = ""

    @Transient
    var sourceSaved = false

    var maskBitmap = ""

    @Transient
    var maskSaved = false

    var sourceBitmap: String = ""

    @Transient
    var bitmapSaved = false

    var locationRect = RectF()

    var perspectiveFlag = -1
    var quadrilateral = Quadrilateral()

    var resType = 0

    var adjustParams = AdjustParams()

    @Throws(IOException::class)
    open fun transform(editorView: EditorView): Layer {
        return Layer()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any two watermark layers count as equal whatever their fields hold, and hashCode returns
        // the class hash to stay consistent with this.
        if (this is WatermarkLayerData && other is WatermarkLayerData) return true
        if (other !is LayerData) return false

        // Each log line is written just before its check, so the last tag in the log names the
        // field whose comparison ended the call.
        Log.e("layer", "equals layerName")
        if (layerName != other.layerName) return false
        Log.e("layer", "equals layerType")
        if (layerType != other.layerType) return false
        Log.e("layer", "equals pickedColor")
        if (pickedColor != other.pickedColor) return false
        Log.e("layer", "equals rotateAngle")
        if (rotateAngle != other.rotateAngle) return false
        Log.e("layer", "equals lastAngle")
        if (lastAngle != other.lastAngle) return false
        Log.e("layer", "equals toneColor")
        if (toneColor != other.toneColor) return false
        Log.e("layer", "equals toneValue")
        if (toneValue != other.toneValue) return false
        Log.e("layer", "equals adjustParams")
        if (adjustParams != other.adjustParams) return false
        Log.e("layer", "equals blendMode")
        if (blendMode != other.blendMode) return false
        Log.e("layer", "equals flipScale")
        if (!flipScale.contentEquals(other.flipScale)) return false
        Log.e("layer", "equals ")
        // Text layers skip the matrix, location and quadrilateral checks, so they match on the
        // shared style fields alone.
        if (this !is TextLayerData) {
            if (!matrix.contentEquals(other.matrix)) return false

            // Each edge may differ by up to 30 units: a left of 100 still matches 125 but not 131.
            if (abs(locationRect.left - other.locationRect.left) > 30f) return false
            if (abs(locationRect.top - other.locationRect.top) > 30f) return false
            if (abs(locationRect.right - other.locationRect.right) > 30f) return false
            if (abs(locationRect.bottom - other.locationRect.bottom) > 30f) return false
            if (quadrilateral != other.quadrilateral) return false
        }
        Log.e("layer", "equals locationRect")


        return true
    }

    /**
     * Mixes with factor 31 the same fields that equals compares, leaving out matrix, locationRect
     * and quadrilateral, so layers whose rects differ within the tolerance still hash alike.
     * Floats enter through their bit patterns.
     */
    override fun hashCode(): Int {
        if (this is WatermarkLayerData) return WatermarkLayerData::class.hashCode()
        var result = layerName.hashCode()
        result = 31 * result + layerType
        result = 31 * result + pickedColor
        result = 31 * result + rotateAngle.toBits()
        result = 31 * result + lastAngle.toBits()
        result = 31 * result + toneColor
        result = 31 * result + toneValue.toBits()
        result = 31 * result + adjustParams.hashCode()
        result = 31 * result + blendMode
        result = 31 * result + flipScale.contentHashCode()
        return result
    }
}
