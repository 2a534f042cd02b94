/*
 * Describes one entry of a folder-or-font listing, with constants for the two fileType values and
 * counts of contained folders and font files. It is Serializable and can be held in an
 * UndoRedoLinkedList.
 */
package com.sysalor.material.bean

import android.net.Uri
import com.sysalor.material.util.UndoRedoLinkedList
import java.io.Serializable

data class FileDirectoryBean(
        var fileType: Int,

        /**
         * 这是个文件父路径
         */
        var path: String,

        /**
         * 可以是路径，也可以是字体名
         */
        var titleName: String,

        var uri: Uri? = null,

        var folderCount: Int = 0,

        var typefaceFileCount: Int = 0) : Serializable, UndoRedoLinkedList.Entry {
    /**
     * The entry holds no resources, so there is nothing to release when the list discards it.
     */
    override fun onDestroy() {
    }

    companion object {
        const val FILE_TYPE_FOLDER = 0
        const val FILE_TYPE_TYPEFACE = 1
    }
}
