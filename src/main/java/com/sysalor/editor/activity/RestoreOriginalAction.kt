/*
 * Callable action that turns off original-only drawing on the first layer, if it is a
 * BackgroundLayer, and redraws the editor.
 */
package com.sysalor.editor.activity

import com.sysalor.editor.view.editor.layer.BackgroundLayer

class RestoreOriginalAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        (activity.editorView?.layers?.get(0) as? BackgroundLayer)?.isJustDrawOriginal = false
        activity.editorView?.refresh()
    }
}
