/*
 * When the watermark config enables it, adds a layer holding the configured icon to the editor
 * view, then redraws the view.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.watermark.wrap.WatermarkWrap
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.WatermarkLayer

suspend fun addEditorWatermark(ev: EditorView) {
    val watermarkConfig = WatermarkWrap.getWatermarkConfig()
    if (watermarkConfig.showEditorWatermark) {
        val watermarkLayer = watermarkConfig.watermarkIcon?.let {
            // The layer gets its own mutable copy of the icon, not the config's bitmap.
            val watermarkBitmap = it.copy(it.config, true)
            WatermarkLayer(ev, watermarkBitmap).init()
        }
        if (watermarkLayer != null) {
            ev.addLayer(watermarkLayer)
        }
        ev.refresh()
    }
}
