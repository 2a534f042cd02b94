/*
 * Downloads resources into a per-type subfolder of the app's internal Downloads directory and
 * computes where each finished resource should live. downloadResource has RetouchApi write to a
 * timestamped .temp file, then renames it to the resource name plus a type-specific extension.
 * getResourcePath and isResourceExist build that same final name, so a completed download can be
 * found later. One lazily created instance is shared through the companion.
 */
package com.prirara.retouch.repositorys

import android.os.Environment
import com.sysalor.common.util.EnvironmentUtil
import com.sysalor.common.util.FileUtil
import com.prirara.retouch.App
import com.prirara.retouch.api.RetouchApi
import io.reactivex.Observable
import timber.log.Timber
import java.io.File

/**
 * 后台资源下载基础仓库
 *
 * 提供资源下载和管理的核心功能
 * 支持不同类型资源（视频、模型等）的下载和存储
 */
class AppDownloadResourceRepository {
    /**
     * Both accessors return the same lazily created object, built on first access.
     */
    companion object {
        /**
         * 单例实例的懒加载委托
         */
        @get:JvmName("instanceHolder")
        private val instance by lazy { AppDownloadResourceRepository() }

        /**
         * 获取单例实例
         */
        fun getInstance() = instance

        fun getInstanceLazy() = instance
    }

    /**
     * 下载目录
     *
     * 获取应用内部存储中的下载目录
     */
    val downloadDirectory: File =
        EnvironmentUtil.getInternalStorageDirectory(App.getInstanceDelegate(), Environment.DIRECTORY_DOWNLOADS)!!

    /**
     * 下载资源文件
     *
     * 将临时文件重命名为正式的资源文件
     *
     * @param resourcesName 资源名称
     * @param resourceType 资源类型
     * @param downloadUrl 下载URL
     * @return 下载完成的文件流
     */
    fun downloadResource(resourcesName: String, resourceType: String, downloadUrl: String): Observable<File> {
        // 生成唯一的临时文件名
        val tempFileName = "${resourcesName}_${System.currentTimeMillis()}.temp"

        // The millisecond suffix keeps repeated downloads of one name from sharing a temp file.
        // The `!!` throws when getResourceDir returns null.
        return RetouchApi.downloadFile(downloadUrl, getResourceDir(resourceType)?.absolutePath!!, "/$tempFileName")
            .map { downloadedFile ->
                // 生成最终的文件名
                val tempFile = File(getResourceDir(resourceType), tempFileName)
                // The file emitted by the download is not used; both paths are rebuilt from the
                // type folder. Examples: "intro"/"video" becomes intro.mp4, and "face"/"model"
                // becomes face.tflite.
                var finalFile = File(getResourceDir(resourceType), "$resourcesName${getFileExtension(resourcesName, resourceType)}")
                // 重命名文件
                if (tempFile.renameTo(finalFile)) {
                    finalFile.let {
                        Timber.tag("资源下载").d("重命名成功:${it.name}")
                    }
                } else {
                    // If the rename fails, the .temp file is emitted instead, and getResourcePath
                    // and isResourceExist will not point at it.
                    finalFile = tempFile
                }
                finalFile
            }
    }

    /**
     * 获取资源存储目录
     *
     * @param childPath 子路径
     * @return 资源存储目录的File对象
     */
    fun getResourceDir(vararg childPath: String): File? {
        // getResourceDir(type) gives the type's subfolder, for example Downloads/video.
        return EnvironmentUtil.buildPath(downloadDirectory, *childPath)
    }

    /**
     * 检查资源是否存在
     *
     * @param resourcesName 资源名称
     * @param resourceType  资源类型
     * @return 资源是否存在
     */
    fun isResourceExist(resourcesName: String, resourceType: String): Boolean {
        return FileUtil.isFileExist(getResourcePath(resourcesName, resourceType))
    }

    /**
     * 获取资源文件路径
     *
     * @param resourcesName 资源名称
     * @param resourceType  资源类型
     * @return 资源文件的完整路径
     */
    fun getResourcePath(resourcesName: String, resourceType: String): String {
        // This must build the same name as downloadResource, or finished downloads are not found.
        return File(getResourceDir(resourceType), "$resourcesName${getFileExtension(resourcesName, resourceType)}").absolutePath
    }

    /**
     * 根据资源类型确定文件扩展名
     *
     * @param resourcesName 资源名称
     * @param resourceType 资源类型
     * @return 文件扩展名
     */
    fun getFileExtension(resourcesName: String, resourceType: String): String {
        // The comparison is exact and case-sensitive. The "mp4" suffix is checked without a dot,
        // so "clip.mp4" keeps its name. Any type other than video or model gets no extension.
        val extension = if (resourceType == "video") {
            if (resourcesName.endsWith("mp4")) "" else ".mp4"
        } else if (resourceType == "model") {
            ".tflite"
        } else {
            ""
        }
        return extension
    }
}
