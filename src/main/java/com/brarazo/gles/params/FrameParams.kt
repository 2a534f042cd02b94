/*
 * Holds a frame's type code and image path. equals checks the exact class and both fields,
 * hashCode combines both fields, and set copies both from another instance.
 */
package com.brarazo.gles.params

import java.io.Serializable

class FrameParams : Serializable {
    var type: Int = 0
    var path: String = "origin/ori_frame.png"

    override fun equals(other: Any?): Boolean {
        if (FrameParams::class.java != other?.javaClass) {
            return false
        }
        val fParams = other as FrameParams
        if (this.path != fParams.path) {
            return false
        }
        if (this.type != fParams.type) {
            return false
        }

        return true

    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        // For example, type 3 adds 3 to 31 times the path hash.
        result = 31 * result + type
        return result

    }

    fun set(atmosphereParams: FrameParams) {
        this.type = atmosphereParams.type
        this.path = atmosphereParams.path
    }
}
