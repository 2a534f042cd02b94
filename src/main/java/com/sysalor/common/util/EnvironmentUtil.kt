/*
 * Builds File paths from a base and segments, and returns the app-private, public or internal
 * storage directories, creating the internal one.
 */
package com.sysalor.common.util

import android.content.Context
import android.os.Environment
import java.io.File

object EnvironmentUtil{

    /**
     * Null segments are skipped, and a null base is replaced by the first real segment, so ("a",
     * "b") on a null base gives File("a/b"). The result is null only when the base is null and
     * every segment is null.
     */
    fun buildPath(path: File?, vararg segments: String?): File? {
        var path = path
        for (segment in segments) {
            if (segment == null) continue
            path = if (path == null) null else File(path, segment)
            if (path == null) {
                path = File(segment)
            }
        }
        return path
    }

    fun getExternalStoragePrivateDirectory(context: Context, type: String): File? {
        return context.getExternalFilesDir(type)
    }

    fun getExternalStoragePublicDirectory(context: Context, type: String): File? {
        return Environment.getExternalStoragePublicDirectory(type)
    }

    fun getInternalStorageDirectory(context: Context, segment: String?): File? {
        val file = buildPath(context.filesDir, segment)
        if(null != file) {
            // The result of mkdirs is ignored, so an existing or uncreatable directory is still
            // returned.
            file.mkdirs()
        }
        return file
    }

}
