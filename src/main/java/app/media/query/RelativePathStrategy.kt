/*
 * Builds SQL selection text on MediaStore's RELATIVE_PATH column, passing paths unchanged to
 * SelectionHelpers.
 */
package app.media.query

import android.provider.MediaStore.MediaColumns

class RelativePathStrategy : SelectionStrategy {

    override fun buildDefaultSelection(): String {
        val key = MediaColumns.RELATIVE_PATH
        return notEqualSelection(key, arrayOf(""))
    }

    override fun buildPathsSelection(relativePaths: List<String>): String {
        val key = MediaColumns.RELATIVE_PATH
        // Each path is excluded by substring, so "DCIM" also drops rows under "DCIM/Camera".
        val paths = relativePaths.toTypedArray()
        return notLikeSelection(key, paths)
    }

    override fun buildPathArraySelection(relativePath: Array<String>): String {
        val key = MediaColumns.RELATIVE_PATH
        // Uses exact equality, unlike the DATA strategy's substring match, so each path must equal
        // the stored value character for character; several paths are joined with or.
        return equalSelection(key, relativePath)
    }

    fun equalSelection(key: String, value: Array<String>): String {
        return SelectionStrategy.SelectionHelpers.buildEqualSelection(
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
