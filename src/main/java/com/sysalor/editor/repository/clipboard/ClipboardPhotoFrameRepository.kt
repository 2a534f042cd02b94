/*
 * Serves the clipboard photo-frame feature: it lists and downloads frame materials by delegating
 * to ServiceMaterialRepository, and loads a frame's layout description from a FrameInfo.json file.
 * getFrameInfoBean picks where to read that file from the first material's pic value: either a
 * downloaded package's directory or the app assets. It returns the folder holding the file
 * together with the parsed FrameInfoBean, or null when nothing usable is found.
 */
package com.sysalor.editor.repository.clipboard

import android.text.TextUtils
import com.sysalor.common.BaseContext
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.data.local.MaterialLocalData
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.File

class ClipboardPhotoFrameRepository {
    companion object {
        val instance: ClipboardPhotoFrameRepository by lazy { ClipboardPhotoFrameRepository() }
    }

    fun getServiceMaterialDatas(
        materialClassId: Int,
        api: String
    ): Observable<List<MaterialDataItemBean>> {
        return ServiceMaterialRepository.instance.getServiceMaterialDatas(
            materialClassId,
            api
        )
    }

    fun downloadPhotoFrame(materialDataItemBean: MaterialDataItemBean): Observable<Int> {
        // The second argument is the text of a string resource, resolved through BaseContext on
        // each call.
        return ServiceMaterialRepository.instance.downloadMaterials(
            materialDataItemBean,
            BaseContext.instance.getString(R.string.anal_clipboard_photo_frame)
        )
    }

    suspend fun getFrameInfoBean(bean: MaterialDataItemBean?): Pair<String?, FrameInfoBean>? {
        try {
            // The first material's pic serves as the package id. An empty materialBeans list makes
            // get(0) throw, and the catch below turns that into a null result.
            val packageId = bean?.materialPackageBean?.materialBeans?.get(0)?.pic
            // Ids containing "editorFrame" are read from assets in the else branch; all other ids
            // are looked up in local material data by theme id and package id.
            if (packageId?.contains("editorFrame") == false) {
                val packageJson = MaterialLocalData.instance.getNormalData().getPackageJson(
                    bean?.materialPackageBean?.themeId ?: "",
                    packageId ?: ""
                )
                val packageBean = GsonUtil.fromJson(packageJson, MaterialPackageBean::class.java)
                // The first material's picBgImage is treated as a directory that is searched for
                // FrameInfo.json. The returned pair's first value is the folder that holds the
                // file.
                packageBean?.materialBeans?.get(0)?.picBgImage?.let { picBgImage ->
                    FileUtil.searchFile1(File(picBgImage), "FrameInfo.json")?.let { file ->
                        val frameInfoJson = FileUtil.readFile(file.absolutePath, "UTF-8")
                        if (!TextUtils.isEmpty(frameInfoJson)) {
                            return Pair(
                                file.parent,
                                Gson().fromJson(
                                    frameInfoJson.toString(),
                                    FrameInfoBean::class.java
                                )
                            )
                        }
                    }
                }
            } else {
                val frameInfoJson =
                    FileUtil.readAssetsFile("$packageId${File.separator}FrameInfo.json")
                // Here the pair's first value is the package id itself, which is also the asset
                // folder name. A missing or empty asset file falls through to the null return.
                if (!TextUtils.isEmpty(frameInfoJson)) {
                    return Pair(
                        packageId,
                        Gson().fromJson(
                            frameInfoJson.toString(),
                            FrameInfoBean::class.java
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
        // Reached when no FrameInfo.json was found, when its content was empty, or when any step
        // above threw.
        return null
    }
}
