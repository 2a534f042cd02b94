/*
 * Builds a file path step by step. A base directory comes from external or internal storage, an
 * optional folder and child name can be added, and create() joins them into fullPath. exists,
 * mkDirs, file and getPath all read fullPath, so create() must run after the setters, and the
 * File-based calls need a non-null result.
 */
package com.sysalor.common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import java.io.File

class IOHelper {
    private var basePath: String? = null
    private var folderPath: String? = null
    private var childFileName: String? = null
    private var fullPath: String? = null


    fun getExternalFilesDir(context: Context, type: String): IOHelper {
        // getExternalFilesDir can return null, which leaves basePath null.
        basePath = context.getExternalFilesDir(type)?.absolutePath
        return this
    }

    fun getInternalStorageDirectory(context: Context): IOHelper {
        basePath = context.filesDir.absolutePath
        return this
    }

    fun setFolder(@AppFolder folder: String): IOHelper {
        // The leading separator lets create() append folderPath directly.
        folderPath = File.separator + folder
        return this
    }


    fun setChildFileName(child: String): IOHelper {
        childFileName = child
        return this
    }

    fun create() {
        fullPath = basePath
        // With no base, fullPath stays null and the folder and child are ignored.
        if (basePath == null) return
        if (!TextUtils.isEmpty(folderPath)) {
            // Example: base "/files", folder "logs", child "a.txt" gives "/files/logs/a.txt", or
            // "/files/a.txt" with no folder.
            fullPath = basePath + folderPath
        }
        if (!TextUtils.isEmpty(childFileName)) {
            fullPath = fullPath + File.separator + childFileName
        }
    }

    fun exists(): Boolean {
        return File(fullPath).exists()
    }

    fun mkDirs(): Boolean {
        return File(fullPath).mkdirs()
    }

    fun getPath(): String? {
        return fullPath
    }

    fun file(): File {
        return File(fullPath)
    }


    companion object {

        fun getPicturePath(
            context: Context,
            childFileName: String = "",
            fileName: String
        ): String? {
            val io = IOHelper()
            val directory = Environment.DIRECTORY_PICTURES
            io.getExternalFilesDir(context, directory)
            // The result is the Pictures external files directory joined with fileName, or null
            // when that directory is unavailable.
            io.setChildFileName(fileName)
            io.create()
            return io.getPath()
        }
    }



    override fun toString(): String {
        // The text "null" is returned before create() runs or when no base directory was found.
        return fullPath ?: "null"
    }
}
