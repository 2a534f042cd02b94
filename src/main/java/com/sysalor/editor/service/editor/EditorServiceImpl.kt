/*
 * Registers an EditorService implementation through AutoService so that other modules can open the
 * editor; it passes the context and image URI straight to EditorActivity.
 */
package com.sysalor.editor.service.editor

import android.content.Context
import android.net.Uri
import com.sysalor.component.service.editor.EditorService
import com.sysalor.editor.activity.EditorActivity
import com.google.auto.service.AutoService

@AutoService(EditorService::class)
class EditorServiceImpl:EditorService {
    override fun startEditorActivity(context: Context, imageUri: Uri) {
        EditorActivity.startActivity(context, imageUri)
    }
}
