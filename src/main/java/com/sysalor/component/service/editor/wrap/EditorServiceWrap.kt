/*
 * Forwards image-editor launch requests to an EditorService that AutoServiceUtil resolves on first
 * use; when it yields null, startEditor silently does nothing.
 */
package com.sysalor.component.service.editor.wrap

import android.content.Context
import android.net.Uri
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.editor.EditorService

object EditorServiceWrap {
    private val editorService: EditorService? by lazy {
        AutoServiceUtil.load(EditorService::class.java)
    }

    fun startEditor(
        context: Context,
        imageUri: Uri
    ) {
        editorService?.startEditorActivity(context, imageUri)
    }
}
