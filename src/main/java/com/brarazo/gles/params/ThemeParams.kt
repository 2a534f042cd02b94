/*
 * Holds one optional Theme; equality and hash follow it, and a null theme hashes to 0.
 */
package com.brarazo.gles.params

import com.brarazo.gles.theme.data.Theme
import java.io.Serializable

class ThemeParams : Serializable {
    // 保存了整个Theme
    var theme: Theme? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (ThemeParams::class.java != other?.javaClass) return false
        val params = other as ThemeParams
        if (theme != params.theme) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return theme?.hashCode() ?: 0
    }

    /**
     * Shares the source's Theme object instead of copying it.
     */
    fun set(themeParams: ThemeParams) {
        theme = themeParams.theme
    }
}
