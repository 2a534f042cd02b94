/*
 * Declares one call opening the editor screen for an image Uri.
 */
package com.sysalor.component.service.editor

import android.content.Context
import android.net.Uri

interface EditorService {
    fun startEditorActivity(context: Context, imageUri: Uri)
}
