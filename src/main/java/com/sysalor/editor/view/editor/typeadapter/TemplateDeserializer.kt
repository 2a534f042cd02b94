/*
 * Builds TemplateData from template JSON. It picks each entry's concrete LayerData class by its
 * layerType and prefixes the stored relative file paths with rootPath so that they point at real
 * files.
 */
package com.sysalor.editor.view.editor.typeadapter

import com.sysalor.editor.view.editor.layer.data.BackgroundLayerData
import com.sysalor.editor.view.editor.layer.data.ImageLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.NinePatchLayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.template.text.TemplateData
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.io.File
import java.lang.reflect.Type

class TemplateDeserializer(var rootPath: String) : JsonDeserializer<TemplateData> {
    companion object {
        const val FIELD_NAME_LAYER_DATA = "layerData"
        const val FIELD_NAME_LAYER_TYPE = "layerType"
    }

    override fun deserialize(element: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TemplateData {
        val layerData = ArrayList<LayerData>()
        val templateData = TemplateData()
        templateData.layerData = layerData

        // A missing or non-array layerData field throws here, and Template catches that and
        // returns an empty list.
        val array = element.asJsonObject[FIELD_NAME_LAYER_DATA].asJsonArray
        for (item in array) {
            val objectJson = item.asJsonObject
            // An entry without an integer layerType throws in the same way.
            val type = objectJson[FIELD_NAME_LAYER_TYPE].asInt
            // 1: image, 2: text, -3: background, -11: nine-patch
            val data: LayerData = when (type) {
                1 -> {
                    // A plain Gson maps the object onto the chosen class, and only the path fields
                    // set below get rootPath; for example, rootPath /d and bitmap t1/a/current.png
                    // give /d/t1/a/current.png.
                    Gson().fromJson(objectJson, ImageLayerData::class.java).apply {
                        bitmap = "$rootPath${File.separator}$bitmap"
                    }
                }
                2 -> {
                    Gson().fromJson(objectJson, TextLayerData::class.java).apply {
                        maskBitmap = "$rootPath${File.separator}$maskBitmap"
                        typefaceFData.resourcePath = "$rootPath${File.separator}${typefaceFData.resourcePath}"
                        // Resource type 1 is forced because the prefixed path names a font file
                        // inside the template folder.
                        typefaceFData.resourceType = 1
                    }
                }
                -3 -> {
                    Gson().fromJson(objectJson, BackgroundLayerData::class.java).apply {
                        sourceBitmap = "$rootPath${File.separator}$sourceBitmap"
                        bitmap = "$rootPath${File.separator}$bitmap"
                    }
                }
                -11 -> {
                    Gson().fromJson(objectJson, NinePatchLayerData::class.java).apply {
                        bitmap = "$rootPath${File.separator}$bitmap"
                    }
                }
                else -> {
                    // An unknown type becomes a plain LayerData, so the list still has one entry
                    // per JSON item.
                    LayerData()
                }
            }

            layerData.add(data)
        }

        return templateData
    }
}
