/*
 * Saves a Bitmap into the shared image collection through MediaStore. saveBitmap builds a
 * time-based file name, and insertImageRecord inserts a row describing it. The bitmap is then
 * compressed into that row's output stream. Below Android Q the row carries an absolute DATA path
 * and a media-scan broadcast follows the write; from Q on, RELATIVE_PATH is used instead. If
 * writing fails, the inserted row is deleted and null is returned. On success the saved file's
 * path is logged.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.contentValuesOf
import java.io.File
import logging.AppLogger

object MediaSaver {
    private fun tag() = javaClass.simpleName

    fun saveToMyWorks(context: Context, bitmap: Bitmap): Uri? =
        saveBitmap(context, bitmap = bitmap)

    /**
     * The default publicDirectory comes from StoragePaths.buildPath, giving
     * "DCIM/PixeLeap/MyWorks". On Q and later it is stored as RELATIVE_PATH; below Q it is
     * resolved through getExternalStoragePublicDirectory. For PNG the platform ignores quality.
     */
    fun saveBitmap(
        context: Context,
        publicDirectory: String = StoragePaths.buildPath(context, Environment.DIRECTORY_DCIM, "MyWorks"),
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
        quality: Int = 100
    ): Uri? {
        // The name is "magicut_<millis>.<ext>", so two saves in the same millisecond produce the
        // same display name.
        val saveTo = System.currentTimeMillis()
        // Every format other than PNG and JPEG, including the WEBP variants, gets the "webp"
        // extension.
        val extension = when (compressFormat) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.JPEG -> "jpeg"
            else -> "webp"
        }
        val fileName = "magicut_$saveTo.$extension"
        // If the MediaStore insert returns null, nothing is written and null is returned.
        val imageUri = createImageUri(context, fileName, publicDirectory) ?: return null
        return try {
            val outputStream = context.contentResolver.openOutputStream(imageUri)
            try {
                bitmap.compress(compressFormat, quality, outputStream)
                outputStream?.flush()
            } finally {
                outputStream?.close()
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Rebuilds the same absolute path that insertImageRecord put in DATA, so the
                // scanner is pointed at the file just written.
                val path = StoragePaths.getPublicDirectory(context, publicDirectory)?.absolutePath + File.separator + fileName
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            }
            imageUri.logSavedFile(context)
            imageUri
        } catch (e: Exception) {
            e.printStackTrace()
            // Deletion is wrapped in runCatching so a failing cleanup cannot replace the null
            // result with a new exception.
            runCatching { context.contentResolver.delete(imageUri, null, null) }
            null
        }
    }

    fun createImageUri(context: Context, fileName: String, publicDirectory: String): Uri? {
        return insertImageRecord(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileName, publicDirectory)
    }

    private fun insertImageRecord(context: Context, directoryUri: Uri, fileName: String, relativePath: String): Uri? {
        // The text after the last dot (for example "png") is mapped by MediaFileUtil.toMimeSubtype
        // and prefixed with "image/".
        val fileType = MediaFileUtil.toMimeSubtype(fileName.split(".").last())
        // MediaStore date columns are in seconds, hence the division of the millisecond clock by
        // 1000.
        val currentTime = System.currentTimeMillis() / 1000
        val contentValues = contentValuesOf(
            MediaStore.MediaColumns.DISPLAY_NAME to fileName,
            MediaStore.MediaColumns.MIME_TYPE to "image/$fileType",
            MediaStore.MediaColumns.DATE_ADDED to currentTime,
            MediaStore.MediaColumns.DATE_MODIFIED to currentTime,
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, currentTime)
            // IS_PENDING set to 0 leaves the item visible to other apps as soon as the row exists.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        } else {
            @Suppress("DEPRECATION")
            val path = StoragePaths.getPublicDirectory(context, relativePath)?.absolutePath + File.separator + fileName
            contentValues.put(MediaStore.MediaColumns.DATA, path)
            val parentFile = File(path)
            // File(path).parentFile is the target directory. Below Q it is created here because
            // the file is written to that absolute path.
            parentFile.parentFile.mkdirs()
        }
        return context.contentResolver.insert(directoryUri, contentValues)
    }

    /**
     * Failures while resolving or logging the path are caught and logged, so they never affect the
     * Uri that saveBitmap returns.
     */
    fun Uri.logSavedFile(context: Context) {
        try {
            val filePath = MediaFileUtil.getFilePath(context, this)
            AppLogger.tag(tag()).info(filePath)
        } catch (e: Exception) {
            AppLogger.tag(tag()).error(e)
        }
    }
}
