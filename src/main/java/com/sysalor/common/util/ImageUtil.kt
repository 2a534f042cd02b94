/*
 * Saves bitmaps and copies image content either into app storage folders resolved by
 * EnvironmentUtil or into the shared MediaStore image collection, and returns a Uri or path for
 * the result. Internal saves build a timestamped file path, create its parent folders, compress or
 * stream into a FileOutputStream, and return a FileProvider content Uri or a file Uri. Public
 * saves first insert a MediaStore row, then open an output stream on the inserted Uri. That row
 * carries RELATIVE_PATH on Android Q and above, or an absolute DATA path below Q. Below Q, some
 * public saves also broadcast a media scan so the gallery sees the file.
 */
package com.sysalor.common.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.core.content.contentValuesOf
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.min

/**
 * Relative to the external storage root: used directly as RELATIVE_PATH on Q and above, and
 * appended to the external storage directory below Q.
 */
const val IMAGE_SAVE_FOLDER = "DCIM/PixeLeap/MyWorks"

fun saveImageToInternalDirectory(context: Context, bitmap: Bitmap): Uri? {
    // Shortcut that always writes PNG at quality 100 into the DCIM/tempEdit subfolder of the
    // internal storage directory.
    return saveImageToInternalDirectory(
        context,
        Environment.DIRECTORY_DCIM + File.separator + "tempEdit",
        bitmap,
        Bitmap.CompressFormat.PNG,
        100
    )
}

/**
 * 保存图片到内部文件夹
 */
fun saveImageToInternalDirectory(
    context: Context,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
): Uri? {
    // Same target folder and quality 100 as the overload above, but the caller picks the format.
    return saveImageToInternalDirectory(
        context,
        Environment.DIRECTORY_DCIM + File.separator + "tempEdit",
        bitmap,
        compressFormat,
        100
    )
}

/**
 * 保存图片到内部文件夹
 */
fun saveImageToInternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    // 获取自定义路径
    val path = EnvironmentUtil.getInternalStorageDirectory(context, privateDirectory)
        ?.absolutePath + File.separator + "pixeleap_${System.currentTimeMillis()}.${compressFormat.name}"

    // 创建父目录
    val file = File(path)

    // The file name is pixeleap_<millis>.<enum name>, so PNG gives an upper-case ".PNG" extension.
    val folder = file.parentFile
    // mkdirs returns false when the folder already exists; the result is not checked.
    folder?.mkdirs()

    Log.e("ImageUtil", "保存路径：$path")
    // The stream is opened outside the try, so a FileNotFoundException reaches the caller instead
    // of producing null.
    val outputStream = FileOutputStream(File(path))
    return try {
        // PNG is lossless and ignores the quality value; JPEG and WEBP use it.
        bitmap.compress(compressFormat, quality, outputStream)
        outputStream.flush()
        outputStream.close()
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        // The returned Uri is a FileProvider content Uri with authority packageName +
        // ".fileprovider". FileProvider throws IllegalArgumentException when the path lies outside
        // its configured roots, and the catch turns that into null.
        getImageUriByPath(context, path)
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        // compress or flush may throw while the stream is still open, so it is closed here and any
        // close error is ignored.
        runCatching { outputStream.close() }
        null
    }
}

/**
 * 保存图片到内部文件夹
 */
fun saveImageToInternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    fileName: String,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    // The caller supplies the base name and the format enum name is appended; for example, "cover"
    // with JPEG gives "cover.JPEG".
    val path =
        EnvironmentUtil.getInternalStorageDirectory(context, privateDirectory)?.absolutePath +
                File.separator + fileName + '.' + compressFormat.name

    // 创建父目录
    val file = File(path).parentFile
    // Folders are created only when missing; a name collision overwrites the existing file.
    if (file != null && !file.exists()) {
        file.mkdirs()
    }

    val outputStream = FileOutputStream(File(path))
    return try {
        bitmap.compress(compressFormat, quality, outputStream)
        outputStream.flush()
        outputStream.close()
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        Uri.fromFile(File(path))
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        runCatching { outputStream.close() }
        null
    }
}


/**
 * Copies the raw bytes of any readable Uri into internal storage without decoding them.
 */
fun copyImageToInternalDirectory(
    context: Context,
    uri: Uri,
    privateDirectory: String = Environment.DIRECTORY_DCIM + File.separator + "tempEdit"
): Uri? {
    // The format chosen by BitmapUtil only sets the file extension; the bytes themselves are
    // copied unchanged.
    val format = BitmapUtil.getCompressFormat(context, uri)
    val imagePath = EnvironmentUtil.getInternalStorageDirectory(
        context,
        privateDirectory
    )?.absolutePath + File.separator + "editor_${System.currentTimeMillis()}.${format.name}"

    // 创建父目录
    val file = File(imagePath)
    val folder = file.parentFile
    folder?.mkdirs()

    // openFileDescriptor throws FileNotFoundException for a missing source, and nothing here
    // catches it.
    val document =
        context.contentResolver.openFileDescriptor(uri, "r")

    val inputStream = FileInputStream(document?.fileDescriptor)
    val outputStream = FileOutputStream(File(imagePath))
    val copied = FileUtil.writeFile(inputStream, outputStream)
    // The descriptor is closed after the copy whether or not the copy succeeded.
    document?.close()
    return if (copied) {
        // Returns a content Uri only when FileUtil.writeFile reports success.
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(imagePath))
    } else
        null
}

fun copyImageToPublicDirectory(context: Context, uri: Uri): Uri? {
    val path = FileUtil.getPath(context, uri)
    // Takes the text after the last dot of the resolved path; for ".../a.jpg" this is "jpg", which
    // becomes both the extension and the MIME type "image/jpg".
    val fileName = path.split(".").last()
    Log.e("复制图片", "$path,  $fileName")
    val values = ContentValues()
    values.apply {
        // DISPLAY_NAME and TITLE each read the clock separately, so their timestamps can differ by
        // a millisecond.
        put(MediaStore.Images.Media.DISPLAY_NAME, "pixeleap_${System.currentTimeMillis()}.$fileName")
        put(MediaStore.Images.Media.MIME_TYPE, "image/$fileName")

        put(MediaStore.Images.Media.TITLE, "pixeleap_${System.currentTimeMillis()}.$fileName")
        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    }

    // On Q and above MediaStore places the file from RELATIVE_PATH. Older versions need an
    // absolute DATA path whose folder must already exist, hence the mkdirs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, IMAGE_SAVE_FOLDER)
    } else {
        val imagePath =
            "${Environment.getExternalStorageDirectory()}${File.separator}${IMAGE_SAVE_FOLDER}${File.separator}pixeleap_${System.currentTimeMillis()}.$fileName"
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath)

        // 创建父目录
        val parentFile = File(imagePath).parentFile
        parentFile?.mkdirs()
    }
    // insert returns null on failure; the output stream is then null as well, and writeFile
    // receives it as null.
    val insertUri = context.contentResolver.insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        values
    )

    val contentResolver = context.contentResolver
    val document = contentResolver.openFileDescriptor(uri, "r")
    val inputStream = FileInputStream(document?.fileDescriptor)

    val outputStream = insertUri?.let {
        contentResolver.openOutputStream(it)
    }
    val copied = FileUtil.writeFile(inputStream, outputStream)
    document?.close()
    // The new MediaStore Uri is returned only when the copy succeeded.
    return if (copied) insertUri else null
}


//复制路径
fun copyImageToPublicDirectory(context: Context, path: String, mimeType: String = ""): Uri? {
    // Exits before any MediaStore row is inserted when the source path does not exist.
    if (!FileUtil.isFileExist(path)) {
        return null
    }
    val parseFileName = path.split(".").last()
    // A non-empty mimeType overrides the parsed extension and is used as a subtype; for example,
    // "png" gives "image/png" and ".png".
    val fileNameNotEmpty = if (mimeType.isEmpty()) {
        parseFileName
    } else {
        mimeType
    }
    val values = ContentValues()
    values.apply {
        put(
            MediaStore.Images.Media.DISPLAY_NAME,
            "pixeleap_${System.currentTimeMillis()}.${fileNameNotEmpty}"
        )
        put(MediaStore.Images.Media.MIME_TYPE, "image/$fileNameNotEmpty")

        put(
            MediaStore.Images.Media.TITLE,
            "pixeleap_${System.currentTimeMillis()}.${fileNameNotEmpty}"
        )
        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, IMAGE_SAVE_FOLDER)
    } else {
        val imagePath =
            "${Environment.getExternalStorageDirectory()}${File.separator}${IMAGE_SAVE_FOLDER}${File.separator}pixeleap_${System.currentTimeMillis()}.$fileNameNotEmpty"
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath)

        // 创建父目录
        val parentFile = File(imagePath).parentFile
        parentFile?.mkdirs()
    }
    val insertUri = context.contentResolver.insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        values
    )

    // Unlike the Uri overload, stream and copy failures here are caught and turned into null.
    return try {
        val contentResolver = context.contentResolver
        val inputStream = FileInputStream(path)
        val outputStream = insertUri?.let {
            contentResolver.openOutputStream(it)
        }
        if (FileUtil.writeFile(inputStream, outputStream)) insertUri else null
    } catch (throwable: Throwable) {
        null
    }
}


/**
 * 复制图片到内部文件夹，返回目标文件的绝对路径
 */
fun copyImageUriToInternalDirectory(
    context: Context,
    imageUri: Uri,
    destPath: String,
    fileName: String
): String? {
    // destPath must already exist; otherwise FileOutputStream throws, and the catch returns null.
    return try {
        val contentResolver = context.contentResolver
        if (FileUtil.writeFile(
                contentResolver.openInputStream(imageUri),
                FileOutputStream(File(destPath, fileName))
            )
        ) {
            // This returns from the whole function with the absolute path of the copied file.
            return File(destPath, fileName).absolutePath
        } else null
    } catch (e: Throwable) {
        null
    }
}

/**
 * 保存图片到外部共有空间
 */
@SuppressLint("NewApi")
fun saveImageToExternalPublicDirectory(
    context: Context,
    publicDirectory: String = IMAGE_SAVE_FOLDER,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    // Any Exception from insert, open, compress or the broadcast makes the function return null.
    return try {
        //1. 创建文件名
        val fileName =
            "pixeleap_${System.currentTimeMillis()}.${compressFormat.name}"

        // Inserts the MediaStore row first; if the insert yields null, nothing is written.
        val uri = createExternalPublicDirectoryImageUri(context, fileName, publicDirectory)
            ?: return null

        val outputStream = context.contentResolver.openOutputStream(uri)
        // use closes the stream even if compress throws. openOutputStream is nullable, hence
        // it?.flush.
        outputStream.use {
            bitmap.compress(compressFormat, quality, it)
            it?.flush()
        }

        // Below Q, the path is rebuilt the same way createExternalPublicDirectoryImageUri set
        // DATA, so the scan broadcast points at the written file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val path = EnvironmentUtil.getExternalStoragePublicDirectory(
                context,
                publicDirectory
            )?.absolutePath + File.separator + fileName
            //通知相册更新
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )
        }
        uri
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 保存图片到外部共有空间
 */
fun saveImageToExternalPublicDirectory(
    context: Context,
    bitmap: Bitmap,
    destImageUri: Uri,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Boolean {

    // The destination Uri must already exist; exceptions from openOutputStream or compress
    // propagate to the caller.
    val outputStream = context.contentResolver.openOutputStream(destImageUri)
    bitmap.compress(compressFormat, quality, outputStream)
    outputStream?.flush()
    outputStream?.close()

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val path = FileUtil.getPath(context, destImageUri)
        //通知相册更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://$path")
            )
        )
    }
    // Success means only that the destination Uri can be opened for reading afterwards.
    return destImageUri.uriIsExists(context)
}

/**
 * 判断文件是否存在
 */
fun Uri.uriIsExists(context: Context): Boolean {
    // Returns true when openInputStream does not throw, even if it returns null.
    return try {
        val inputStream = context.contentResolver.openInputStream(this)
        inputStream?.close()
        true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        false
    }
}

/**
 * 保存到外部公共目录
 */
fun saveImageToExternalPublicDirectory(
    context: Context,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
) =
    saveImageToExternalPublicDirectory(
        context,
        IMAGE_SAVE_FOLDER,
        bitmap,
        compressFormat,
        100
    )

/**
 * 保存图片到外部私有空间
 */
@SuppressLint("NewApi")
fun saveImageToExternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    // Unlike the other savers, the extension is lower-cased: JPEG gives ".jpeg".
    val path = EnvironmentUtil.getExternalStoragePrivateDirectory(
        context,
        privateDirectory
    )?.absolutePath + File.separator + "pixeleap_${System.currentTimeMillis()}.${compressFormat.name.lowercase()}"

    val file = File(path)
    val folder = file.parentFile
    folder?.mkdirs()

    val outputStream = FileOutputStream(File(path))
    return try {
        bitmap.compress(compressFormat, quality, outputStream)
        outputStream.flush()
        outputStream.close()
        // Returns a FileProvider content Uri; a FileProvider rejection is caught and becomes null.
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        null
    }
}

/**
 * Only the exact strings "PNG" and "png" map to PNG; anything else, including null, "Png" or
 * "webp", falls back to JPEG.
 */
fun String?.stringToFormat(): Bitmap.CompressFormat {
    return when (this) {
        "PNG", "png" -> Bitmap.CompressFormat.PNG
        "JPEG", "jpeg" -> Bitmap.CompressFormat.JPEG
        else -> Bitmap.CompressFormat.JPEG
    }
}

@SuppressLint("NewApi")
fun createExternalPublicDirectoryImageUri(
    context: Context,
    fileName: String = "pixeleap_${System.currentTimeMillis()}.png",
    publicDirectory: String = IMAGE_SAVE_FOLDER
): Uri? {
    // The extension after the last dot goes through FileUtil.checkImageMineType, and its result
    // becomes the MIME subtype.
    var format = fileName.split(".").last()
    format = FileUtil.checkImageMineType(format)
    // MediaStore date columns are in seconds, hence the division by 1000.
    val time: Long = System.currentTimeMillis() / 1000
    val image = contentValuesOf(
        MediaStore.Images.ImageColumns.DISPLAY_NAME to fileName,
        MediaStore.Images.ImageColumns.MIME_TYPE to "image/$format",
        MediaStore.Images.ImageColumns.DATE_ADDED to time,
        MediaStore.Images.ImageColumns.DATE_MODIFIED to time
    )

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time)
        // IS_PENDING 0 makes the row visible to other apps right away, while the file is still
        // being written.
        image.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
        image.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, publicDirectory)
    } else {
        // Below Q the row needs an absolute DATA path inside the public directory, and its folder
        // is created beforehand.
        val path = EnvironmentUtil.getExternalStoragePublicDirectory(
            context,
            publicDirectory
        )?.absolutePath + File.separator + fileName
        image.put(MediaStore.Images.ImageColumns.DATA, path)
        //make sure the path is exist
        val file = File(path)
        val dir = file.parentFile
        dir?.mkdirs()
    }

    // Returns the new row's content Uri, or null when the insert fails.
    return context.contentResolver.insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        image
    )
}

fun delete(context: Context, uri: Uri): Boolean {
    val rows = context.contentResolver.delete(uri, null, null)
    // True only when exactly one row was removed; zero rows, or several for a broad Uri, give
    // false.
    return rows == 1
}

fun getImageUriByPath(context: Context, path: String): Uri {
    return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
}

/**
 * 判断 源uri 是否存在
 */
fun Uri?.exists(context: Context): Boolean {
    // A null receiver counts as not existing.
    this ?: return false
    val contentResolver = context.contentResolver
    var fileDescriptor: ParcelFileDescriptor? = null
    return try {
        // A missing or unreadable target throws FileNotFoundException or SecurityException, both
        // caught below as false.
        fileDescriptor = contentResolver.openFileDescriptor(this, "r")
        if (fileDescriptor != null) {
            fileDescriptor.close()
            true
        } else {
            false
        }
    } catch (e: Exception) {
        fileDescriptor?.close()
        e.printStackTrace()
        false
    } finally {
        fileDescriptor?.close()
    }
}


/**
 * Scales uniformly so the result fits inside width × heigth while keeping the aspect ratio.
 */
fun getScaleImage(srcBitmap: Bitmap, width: Int, heigth: Int): Bitmap {
    val bmpWidth = srcBitmap.width
    val bmpHeight = srcBitmap.height
    val matrix = Matrix()
    // For example, fitting 400×200 into 100×100 gives min(0.25, 0.5) = 0.25, so the result is
    // 100×50.
    val scale = min(width / bmpWidth.toFloat(), heigth / bmpHeight.toFloat())
    matrix.postScale(scale, scale)
    // Passing true enables bilinear filtering while scaling.
    return Bitmap.createBitmap(srcBitmap, 0, 0, bmpWidth, bmpHeight, matrix, true)
}
