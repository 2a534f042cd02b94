/*
 * Builds a file Uri pointing at source.png inside the fragment's project directory.
 */
package com.sysalor.editor.fragment

import android.net.Uri
import java.io.File

internal fun EditorHomeFragment.jumpToScanImageUri(): Uri {
    val imagePath = projectDir + File.separator + "source.png"
    return Uri.fromFile(File(imagePath))
}
