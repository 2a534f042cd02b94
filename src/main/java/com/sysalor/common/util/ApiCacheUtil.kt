/*
 * Keeps API response text as files in an "API/cache" folder under the app's internal files
 * directory, one file per key, named by passing the key through Md5Util.encoder. saveApi writes a
 * key's file and getApiCache reads it back while the file's last-modified time is under five
 * minutes old, or at any age for special caches. Both methods share cacheDir, which is created
 * when the object first loads and again before each write.
 */
package com.sysalor.common.util

import android.util.Log
import com.sysalor.common.BaseContext
import logging.AppLogger
import java.io.File

/**
 * API文件缓存
 *
 */
object ApiCacheUtil {

    private val cacheDirName = "API/cache"
    /**
     * buildPath returns a nullable File, so every use of cacheDir goes through a safe call.
     */
    private val cacheDir = EnvironmentUtil.buildPath(BaseContext.getInstance().getContext().filesDir, cacheDirName)
    // 缓存内容的失效期: 默认5分钟
    private val cacheExpiryMillis: Int = 5 * 60 * 1000


    /**
     * Saving and reading both name the file through this function, so the same key always reaches
     * the same file.
     */
    fun getMD5FileName(fileName: String): String = Md5Util.encoder(fileName)

    init {
        cacheDir?.mkdirs()
    }

    /**
     * 保存api缓存
     */
    fun saveApi(fileName: String, content: String): Boolean {
        // Creating the directory again lets a write succeed even if the folder was removed after
        // init.
        cacheDir?.mkdirs()
        val md5FileName = getMD5FileName(fileName)
        val writeResult = FileUtil.writeFile(
            File(ApiCacheUtil.cacheDir, md5FileName).absolutePath, content
        )
        AppLogger.log( "保存api缓存：${if (writeResult) "成功" else "失败"}")
        return writeResult
    }


    /**
     * @param isSpecialCache 是否是特殊缓存， 标识这种缓存是一直存在的，不受时效期的判断影响
     */
    fun getApiCache(fileName: String, isSpecialCache: Boolean = false): String {
        val md5FileName = getMD5FileName(fileName)
        try {
            val file = FileUtil.getFilePath(cacheDir?.absolutePath + "/", md5FileName)
            if (file != null && file.exists()) {
                // Example: a file last modified at time T is served until T+299999 ms and treated
                // as expired from T+300000 ms.
                val expiryTime = file.lastModified() + cacheExpiryMillis
                //判断是否在有效时间内
                if (System.currentTimeMillis() < expiryTime || isSpecialCache) {
                    AppLogger.log( "在缓存有效时间内")
                    // The read uses the same directory and name as the write in saveApi.
                    val cacheFile = File(ApiCacheUtil.cacheDir, md5FileName)
                    val builder = FileUtil.readFile(
                        cacheFile.absolutePath,
                        "utf-8"
                    )
                    if (builder != null) {
                        AppLogger.log( "缓存存在--->")
                        return builder.toString()
                    } else {
                        AppLogger.log( "缓存不存在--->")
                    }

                }
            } else {
                AppLogger.log( "缓存不存在")
            }
        } catch (e: Exception) {
            Log.e("获取接口缓存数据异常", e.message ?: "")
        }
        // A miss, an expired file, a failed read and an exception all return the empty string.
        return ""
    }
}
