package com.sysalor.common.util

import android.content.Context
import java.io.File

object AssetsUtil {

    /**
     * The text of an asset file, "" when it can't be read.
     */
    @JvmStatic
    fun getAssetsFile(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Copies an asset folder (or single asset file) with everything in it to destPath on the
     * device. Returns false when something could not be copied.
     */
    @JvmStatic
    fun copyAssetsDirToPhone(context: Context, assetPath: String, destPath: String): Boolean {
        return try {
            val children = context.assets.list(assetPath)
            if (children.isNullOrEmpty()) {
                FileUtil.writeFile(context.assets.open(assetPath), File(destPath).let {
                    it.parentFile?.mkdirs()
                    it.outputStream()
                })
            } else {
                File(destPath).mkdirs()
                children.map {
                    copyAssetsDirToPhone(context, "$assetPath/$it", destPath + File.separator + it)
                }.all { it }
            }
        } catch (e: Exception) {
            false
        }
    }
}
