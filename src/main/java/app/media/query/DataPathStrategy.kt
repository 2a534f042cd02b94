/*
 * Builds SQL selection text on the absolute DATA column. Relative folder paths are either expanded
 * to full storage paths or matched as substrings before being passed to SelectionHelpers.
 */
package app.media.query

import android.os.Environment
import android.provider.MediaStore.MediaColumns
import java.io.File

class DataPathStrategy : SelectionStrategy {
    override fun buildDefaultSelection(): String {
        val key = MediaColumns.DATA
        return notEqualSelection(key, arrayOf(""))
    }

    override fun buildPathsSelection(relativePaths: List<String>): String {
        val key = MediaColumns.DATA
        val paths = relativePaths.map {
            // Example: "DCIM/Camera" and "/DCIM/Camera" both become the external storage root plus
            // "/DCIM/Camera", and each path is then excluded with NOT LIKE '%…%'.
            val rootPath = Environment.getExternalStorageDirectory().absolutePath
            val path = if (it.startsWith("/")) {
                it
            } else {
                "/$it"
            }
            rootPath + path
        }.toTypedArray()
        return notLikeSelection(key, paths)
    }

    override fun buildPathArraySelection(relativePath: Array<String>): String {
        val folderKey = MediaColumns.DATA
        val bucketKey = MediaColumns.BUCKET_DISPLAY_NAME
        // A row must contain one of the paths in DATA and have a bucket name equal to some path's
        // last segment; for example, "Pictures/Screenshots" needs bucket Screenshots. The
        // parentheses keep the equality's or-chain from binding to the and.
        return likeSelection(folderKey, relativePath) + " and " + "(" +
                equalSelection(bucketKey, relativePath
                    .map { File(it).name }.toTypedArray()) + ")"
    }

    fun equalSelection(key: String, value: Array<String>): String {
        return SelectionStrategy.SelectionHelpers.buildEqualSelection(
            this,
            key,
            value
        )
    }

    fun likeSelection(key: String, value: Array<String>): String {
        return SelectionStrategy.SelectionHelpers.buildLikeSelection(
            this,
            key,
            value
        )
    }

    fun notEqualSelection(key: String, value: Array<String>): String {
        return SelectionStrategy.SelectionHelpers.buildNotEqualSelection(
            this,
            key,
            value
        )
    }

    fun notLikeSelection(key: String, value: Array<String>): String {
        return SelectionStrategy.SelectionHelpers.buildNotLikeSelection(
            this,
            key,
            value
        )
    }
}
