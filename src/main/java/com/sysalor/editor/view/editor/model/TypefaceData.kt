package com.sysalor.editor.view.editor.model

import android.graphics.Typeface

/**
 * The typeface a text layer uses and where it came from (resourceType 0: assets, else a file).
 */
data class TypefaceData(
    var typeface: Typeface,
    var typefaceId: String,
    var resourcePath: String,
    var resourceType: Int,
    var isVip: Boolean
)
