/*
 * A placeholder layer that only adds its name to the editor's layerNames list when created.
 */
package com.sysalor.editor.view.editor.layer

import com.sysalor.editor.view.editor.EditorView

class EmptyLayer(var editorView: EditorView) : Layer() {
    override var layerName: String = "EmptyLayer"

    init {
        this.editorView.layerNames.add(layerName)
    }
}
