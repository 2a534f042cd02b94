/*
 * Serializable course card data, stored as string and drawable resource ids to be resolved when
 * shown.
 */
package com.sysalor.editor.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable

/**
 * Every field is an id, not resolved text or images.
 */
data class CourseBean(
        @StringRes
        var title: Int,
        @StringRes
        var courseTitle: Int,

        @StringRes
        var flag_1: Int,
        @StringRes
        var flag_2: Int,
        @StringRes
        var flag_3: Int,

        @StringRes
        var analStr: Int,
        @DrawableRes
        var iconSource: Int,
        @DrawableRes
        var iconCompare: Int
) : Serializable
