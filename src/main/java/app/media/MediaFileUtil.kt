package app.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * File helpers of the media saver: the MIME subtype of an image file name and the file path
 * behind a saved media Uri.
 */
object MediaFileUtil {

    /** "photo.png" or "png" -> "png"; jpg/jpeg and unknown names -> "jpeg". */
    fun toMimeSubtype(name: String): String {
        return when (name.substringAfterLast('.').lowercase()) {
            "png" -> "png"
            "webp" -> "webp"
            "gif" -> "gif"
            "bmp" -> "bmp"
            "heic" -> "heic"
            else -> "jpeg"
        }
    }

    /** The file path of a file:// Uri or of a MediaStore row (its DATA column); "" when unknown. */
    fun getFilePath(context: Context, uri: Uri): String {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        @Suppress("DEPRECATION")
        val column = MediaStore.MediaColumns.DATA
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index >= 0) return cursor.getString(index) ?: ""
            }
        }
        return ""
    }
}
