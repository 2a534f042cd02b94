/*
 * Holds the list of LayerData entries that make up one template.
 */
package com.sysalor.editor.view.editor.template.text

import com.sysalor.editor.view.editor.layer.data.LayerData
import java.io.Serializable

class TemplateData(
    var layerData: ArrayList<LayerData> = ArrayList()
) : Serializable
