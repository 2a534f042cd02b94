/*
 * Saves editor layers as a template folder and reads such folders back as LayerData lists. A
 * template is a directory with a data.json file and one subfolder per layer, named by layerName,
 * that holds the layer's image or font file. Both parse methods pass data.json to Gson with
 * TemplateDeserializer registered for TemplateData, and any parse failure gives an empty list.
 * saveToFile writes the layer files first and data.json last, and stores paths that begin with
 * folderName, so passing the same rootPath to parseToLayer rebuilds full paths.
 */
package com.sysalor.editor.view.editor.template

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.ImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.NinePatchLayer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.layer.data.TypefaceFData
import com.sysalor.editor.view.editor.template.text.TemplateData
import com.sysalor.editor.view.editor.typeadapter.TemplateDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File

object Template {
    fun parseAssetsTemplateToLayer(assetsRootPath: String, folderName: String): ArrayList<LayerData> {
        // The text comes from assetsRootPath/folderName/data.json, but the deserializer gets only
        // assetsRootPath, because each stored path already begins with folderName.
        val jsonContent = FileUtil.readAssetsFile("$assetsRootPath${File.separator}$folderName${File.separator}data.json").toString()
        val data = try {
            GsonBuilder()
                .registerTypeAdapter(TemplateData::class.java, TemplateDeserializer(assetsRootPath))
                .create()
                .fromJson(jsonContent, TemplateData::class.java)
        } catch (e: Throwable) {
            // Any Throwable, such as malformed JSON or a missing layerData array, ends in an empty
            // TemplateData, so callers get an empty list and no exception.
            TemplateData()
        }
        return data.layerData
    }

    fun parseToLayer(rootPath: String, folderName: String): ArrayList<LayerData> {
        val jsonContent = FileUtil.readJsonFile("$rootPath${File.separator}$folderName${File.separator}data.json")
        val data = try {
            GsonBuilder()
                .registerTypeAdapter(TemplateData::class.java, TemplateDeserializer(rootPath))
                .create()
                .fromJson(jsonContent, TemplateData::class.java)
        } catch (e: Throwable) {
            TemplateData()
        }
        return data.layerData
    }

    fun saveToFile(layers: ArrayList<Layer>, rootPath: String, folderName: String) {
        val templateData = TemplateData()
        val root = "$rootPath${File.separator}$folderName"
        val file = File(root)

        if (!file.exists()) {
            file.mkdirs()
        }

        // data.json keeps the layers in list order; layers with the same layerName write into one
        // subfolder, so a later layer's files replace an earlier one's.
        for (layer in layers) {
            val layerPath = "$root${File.separator}${layer.layerName}"
            val layerFile = File(layerPath)
            if (!layerFile.exists()) {
                layerFile.mkdirs()
            }

            val bitmapPath = "$layerPath${File.separator}current.png"

            val layerData = layer.transform()
            // All three paths are relative to rootPath and are set for every layer type; for
            // example, folderName t1 and layerName a give t1/a/current.png.
            layerData.bitmap = "$folderName${File.separator}${layer.layerName}${File.separator}current.png"
            layerData.maskBitmap = "$folderName${File.separator}${layer.layerName}${File.separator}mask.png"
            layerData.sourceBitmap = "$folderName${File.separator}${layer.layerName}${File.separator}source.png"
            if (layer is TextLayer) {
                val typefaceId = layer.typefaceData.typefaceId
                val resourcePath = layer.typefaceData.resourcePath
                // The cast needs transform() on a TextLayer to return a TextLayerData, or it
                // throws ClassCastException.
                layerData as TextLayerData
                // An empty resourcePath stores a default TypefaceFData, and no font file is
                // copied.
                layerData.typefaceFData = if (resourcePath.isEmpty()) {
                    TypefaceFData()
                } else {
                    // 0: font from assets, 1: font file on storage
                    when (layer.typefaceData.resourceType) {
                        0 -> {
                            // The file name is the second segment after splitting on a slash, so
                            // fonts/a.ttf gives a.ttf; a path with no slash throws
                            // IndexOutOfBoundsException.
                            val fileName = resourcePath.split("/")[1]
                            FileUtil.copyAssetsFile(
                                EditorLib.getContext(),
                                resourcePath,
                                layerPath,
                                fileName
                            )
                            // The saved entry points at the copy inside the layer folder and uses
                            // resource type 1, so the font loads from storage whatever its source
                            // was.
                            TypefaceFData(
                                "$folderName${File.separator}${layer.layerName}${File.separator}$fileName",
                                1,
                                false,
                                typefaceId
                            )
                        }
                        1 -> {
                            val targetFile = File(resourcePath)
                            if (targetFile.exists() && targetFile.isFile) {
                                FileUtil.copyFile(
                                    resourcePath,
                                    "$layerPath${File.separator}${targetFile.name}"
                                )
                                TypefaceFData(
                                    "$folderName${File.separator}${layer.layerName}${File.separator}${targetFile.name}",
                                    1,
                                    false,
                                    typefaceId
                                )
                            } else {
                                TypefaceFData()
                            }
                        }
                        else -> {
                            TypefaceFData()
                        }
                    }
                }
            } else if (layer is ImageLayer) {
                // Image, background and nine-patch layers write their bitmap to current.png; text
                // layers and other types save no bitmap in this branch.
                BitmapUtil.saveBitmap(layer.bitmap, bitmapPath)
            } else if (layer is BackgroundLayer) {
                BitmapUtil.saveBitmap(layer.bitmap, bitmapPath)
            } else if (layer is NinePatchLayer) {
                BitmapUtil.saveBitmap(layer.bitmap, bitmapPath)
            }

            templateData.layerData.add(layerData)
        }

        val json = Gson().toJson(templateData)
        FileUtil.writeJsonFile("$root${File.separator}data.json", json)
    }
}
