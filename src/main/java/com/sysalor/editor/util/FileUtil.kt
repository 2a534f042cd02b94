/*
 * Deletes a file or a whole directory tree, emptying each directory depth-first through recursive
 * calls before removing it; the first child that fails to delete stops the walk with false.
 */
package com.sysalor.editor.util

import java.io.File

class FileUtil {
    companion object {
        @JvmStatic
        fun deleteDirectory(folderPath: String): Boolean {
            var flag = false
            val dirFile = File(folderPath)
            // 目录需先递归删除其中的内容，文件则直接删除
            if (dirFile.exists() && dirFile.isDirectory) {
                val files = dirFile.listFiles()
                files?.let {
                    if (files.isNotEmpty()) {
                        for (file in files) {
                            val fileAbsolutePath = file.absolutePath
                            flag = deleteDirectory(fileAbsolutePath)
                            // Remaining siblings are left in place once one deletion fails.
                            if (!flag) return false
                        }
                    }
                }
            }
            // File.delete also returns false for a path that does not exist.
            return dirFile.delete()
        }
    }
}
