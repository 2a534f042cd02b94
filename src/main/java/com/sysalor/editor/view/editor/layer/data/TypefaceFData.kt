/*
 * Serializable font reference; resourceType 0 means an asset, 1 a file, and any other value the
 * default typeface.
 */
package com.sysalor.editor.view.editor.layer.data

import java.io.Serializable

class TypefaceFData(
    var resourcePath: String="",
    var resourceType: Int = -1,
    var isVip: Boolean = false,
    var resourceId: String = "fontdefault0001",
) : Serializable
