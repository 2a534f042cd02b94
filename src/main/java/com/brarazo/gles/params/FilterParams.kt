/*
 * Holds a filter's type code, image path and strength, which defaults to 1. equals requires the
 * exact class and matches all three fields. hashCode combines the same three with the
 * multiply-by-31 pattern, and set copies them from another instance.
 */
package com.brarazo.gles.params

import java.io.Serializable

class FilterParams : Serializable {
    var type: Int = 0
    var path: String = "origin/ori_filter.png"
    var strength = 1f

    override fun equals(other: Any?): Boolean {
        if (FilterParams::class.java != other?.javaClass) {
            return false
        }
        val fParams = other as FilterParams

        if (this.path != fParams.path) {
            return false
        }

        if (this.type != fParams.type) {
            return false
        }

        // The float comparison is exact, so strengths that differ in the last bit make the
        // instances unequal.
        if (this.strength != fParams.strength) {
            return false
        }

        return true

    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + type
        result = 31 * result + strength.hashCode()

        return result

    }

    fun set(filterParams: FilterParams) {
        this.type = filterParams.type
        this.path = filterParams.path
        this.strength = filterParams.strength
    }
}
