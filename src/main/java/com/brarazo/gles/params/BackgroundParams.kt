/*
 * Carries the settings of a background layer: a source flag, image path, type code, blur and
 * feather radii, tone color and mix, brightness and translation. equals and hashCode both cover
 * all nine fields. set copies all nine from another instance, so a copy compares equal to its
 * source.
 */
package com.brarazo.gles.params

import java.io.Serializable

class BackgroundParams : Serializable {

    var isSource: Boolean = true
    var path: String = "-1"
    var type: Int = -1
    var blurRadius: Float = 0f
    var featherRadius: Float = 0f

    var toneColor: Int = 0
    var toneMix: Float = 0f
    var brightness: Float = 0f
    var translate: Float = 0f

    override fun equals(other: Any?): Boolean {

        // The identity shortcut skips the nine field comparisons when the same instance is passed.
        if (this === other) {
            return true
        }
        if (BackgroundParams::class.java != other?.javaClass) {
            return false
        }

        val otherInfo = other as BackgroundParams
        if (this.path != otherInfo.path) {
            return false
        }
        if (this.type != otherInfo.type) {
            return false
        }

        if (this.blurRadius != otherInfo.blurRadius) {
            return false
        }
        if (this.featherRadius != otherInfo.featherRadius) {
            return false
        }
        if (this.toneColor != otherInfo.toneColor) {
            return false
        }
        if (this.toneMix != otherInfo.toneMix) {
            return false
        }
        if (this.brightness != otherInfo.brightness) {
            return false
        }
        if (this.translate != otherInfo.translate) {
            return false
        }
        if (this.isSource != otherInfo.isSource) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        // Each step multiplies the running total by 31 and adds the next field's hash, so field
        // order affects the result; with the default type of -1, this step subtracts one after the
        // multiply.
        result = 31 * result + type
        result = 31 * result + blurRadius.hashCode()
        result = 31 * result + featherRadius.hashCode()
        // toneColor is an Int, so it is added directly rather than through hashCode().
        result = 31 * result + toneColor
        result = 31 * result + toneMix.hashCode()
        result = 31 * result + brightness.hashCode()
        result = 31 * result + translate.hashCode()
        result = 31 * result + isSource.hashCode()
        return result

    }

    fun set(backgroundParams: BackgroundParams) {
        this.isSource = backgroundParams.isSource
        this.type = backgroundParams.type
        this.path = backgroundParams.path
        this.blurRadius = backgroundParams.blurRadius
        this.featherRadius = backgroundParams.featherRadius
        this.toneColor = backgroundParams.toneColor
        this.toneMix = backgroundParams.toneMix
        this.brightness = backgroundParams.brightness
        this.translate = backgroundParams.translate
    }
}
