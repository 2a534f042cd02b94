/*
 * Serializable list entry for an age option: a nullable type code, a title and an icon.
 */
package com.sysalor.editor.bean

import androidx.annotation.DrawableRes
import java.io.Serializable

data class ChangeAgeBean(
    var ageType: Int? = null,
    var title: String? = "",
    @DrawableRes var iconRes: Int,
) : Serializable {

    /**
     * Age type codes go from 0 for the original age up to 4.
     */
    companion object {
        const val AGE_TYPE_ORIGINAL = 0
        const val AGE_TYPE_CHILD = 1
        const val AGE_TYPE_YOUTH = 2
        const val AGE_TYPE_MIDDLE = 3
        const val AGE_TYPE_OLD = 4
    }
}
