/*
 * Builds file paths from optional segments and resolves app-internal, public external and private
 * external storage directories. It can also place a .nomedia marker file in a folder.
 */
package com.sysalor.material.util

import android.content.Context
import android.os.Environment
import java.io.File

internal object EnvironmentUtil {

    /**
     * Null segments are skipped, and a null base starts from the first non-null segment. For
     * example, buildPath(null, "a", null, "b") gives "a/b", and all-null input gives null.
     */
    fun buildPath(base: File?, vararg segments: String?): File? {
        var cur = base
        for (segment in segments) {
            if (segment == null) continue
            cur = if (cur == null) {
                File(segment)
            } else {
                File(cur, segment)
            }
        }
        return cur
    }

    /**
     * Creates the directory tree under filesDir when it is missing; a null name yields filesDir
     * itself.
     */
    fun getInternalStorageDirectory(context: Context, directoryName: String?) = buildPath(context.filesDir, directoryName)?.apply { mkdirs() }

    fun getExternalStoragePublicDirectory(context: Context, type: String) = Environment.getExternalStoragePublicDirectory(type)

    fun getExternalStoragePrivateDirectory(context: Context, type: String) = context.getExternalFilesDir(type)

    fun createNoMedia(path: String) {
        // An existing .nomedia file is left untouched.
        buildPath(File(path), ".nomedia")?.let {
            if (!it.exists()) {
                it.createNewFile()
            }
        }
    }

}
