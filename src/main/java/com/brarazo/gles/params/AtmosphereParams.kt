/*
 * Holds the settings for an atmosphere layer: a type code, an image path and three float values,
 * all written by default Java serialization. equals and hashCode cover the same five fields, so
 * equal instances hash alike and can serve as map keys or change checks. set copies another
 * instance's values field by field.
 */
package com.brarazo.gles.params

import java.io.Serializable

class AtmosphereParams : Serializable {
    var type: Int = 0
    var path: String = "origin/ori_atmosphere.png"
    var alpha = 1f
    var hue: Float = 0f
    var portrait: Float = 1f


    override fun equals(other: Any?): Boolean {
        // Requires the exact class, so a subclass instance never equals this one; a null other
        // also fails here.
        if (AtmosphereParams::class.java != other?.javaClass) {
            return false
        }
        val aParms = other as AtmosphereParams

        if (this.path != aParms.path) {
            return false
        }
        if (this.type != aParms.type) {
            return false
        }
        if (this.alpha != aParms.alpha) {
            return false
        }
        if (this.hue != aParms.hue) {
            return false
        }
        if (this.portrait != aParms.portrait) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + type
        result = 31 * result + alpha.hashCode()
        result = 31 * result + hue.hashCode()
        result = 31 * result + portrait.hashCode()
        return result

    }

    fun set(atmosphereParams: AtmosphereParams) {
        this.type = atmosphereParams.type
        this.path = atmosphereParams.path
        this.alpha = atmosphereParams.alpha
        this.hue = atmosphereParams.hue
        this.portrait = atmosphereParams.portrait
    }
}
