/*
 * A mutable, serializable set of cutout flags and directory paths, defaulting to false or empty
 * strings.
 */
package com.sysalor.component.service.editor

import java.io.Serializable

data class CutoutOptions(
    var autoCutout: Boolean = false,
    var showExitDialog: Boolean = false,
    var saveImageToInternalDirectory: Boolean = false,
    var internalDirectory: String = "",
    var externalPublicDirectory: String = ""
) : Serializable
