/*
 * Builds file paths from optional segments and creates folders under the app's internal files
 * directory.
 */
package com.sysalor.aiservice.util

import android.content.Context

import java.io.File

object EnvironmentUtil {
    fun joinPath(root: File?, vararg subPaths: String?): File? {
        // Null segments are skipped. When root is null, the first non-null segment starts a
        // relative path, so joinPath(null, "a", null, "b") gives a/b. The result is null only if
        // root and every segment are null.
        var res = root
        for (r in subPaths) {
            if (null != r) {
                res =
                    if (null == res) null else File(res, r)
                if (null == res) {
                    res = File(r)
                }
            }
        }
        return res
    }

    fun getInternalStorageDirectory(context: Context, path: String?): File? {
        val res = joinPath(context.filesDir, path)
        // A null path returns filesDir itself. The result of mkdirs is not checked, so the
        // returned File may not exist.
        res?.mkdirs()
        return res
    }
}
