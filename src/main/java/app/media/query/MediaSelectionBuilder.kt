/*
 * Picks one SelectionStrategy once, by SDK level, and routes every path selection through it.
 * Android 10 and later match on RELATIVE_PATH; older versions match on the absolute DATA column.
 */
package app.media.query

import android.os.Build
import android.provider.MediaStore.MediaColumns

object MediaSelectionBuilder {

    private var strategy: SelectionStrategy =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            RelativePathStrategy()
        else DataPathStrategy()

    /**
     * 类型过滤
     *
     * @param mineType Array<String>
     * @return String
     */
    fun buildMimeTypeSelection(mineType: Array<String>): String {
        // Emits one placeholder per entry, joined by or; for example, two types give "mime_type =?
        // or mime_type =? ". The caller must pass that many selection arguments, and an empty
        // array yields an empty string.
        var filterMimeType = ""
        for ((index, _) in mineType.withIndex()) {
            filterMimeType += if (index != mineType.size - 1) {
                MediaColumns.MIME_TYPE + " =? or "
            } else {
                MediaColumns.MIME_TYPE + " =? "
            }
        }
        return filterMimeType
    }

    /**
     * 路径过滤 （不找这些目录下的图片）
     *
     * @param relativePaths List<String>
     * @return String
     */
    fun buildPathsSelection(
        relativePaths: List<String>
    ): String {
        return strategy.buildPathsSelection(relativePaths)
    }

    /**
     * 路径过滤（只查找目录）
     *
     * @param relativePath String
     * @return String
     */
    fun buildPathSelection(
        relativePath: String
    ): String {
        // Wraps the single path in an array so it takes the same route as buildPathArraySelection.
        return strategy.buildPathArraySelection(arrayOf(relativePath))
    }

    fun buildPathArraySelection(
        relativePath: Array<String>
    ): String {
        return strategy.buildPathArraySelection(relativePath)
    }

    fun buildDefaultSelection(): String {
        return strategy.buildDefaultSelection()
    }
}
