/*
 * Passes an externally supplied project URI straight to the editor service without checking or
 * changing it.
 */
package com.prirara.retouch.ui.fragment.home

import android.content.Context
import android.net.Uri
import com.sysalor.component.service.editor.wrap.EditorServiceWrap

internal fun HomeFragment.startEditorFromUri(context: Context, projectUri: Uri) {
    EditorServiceWrap.startEditor(
        context,
        projectUri
    )
}
