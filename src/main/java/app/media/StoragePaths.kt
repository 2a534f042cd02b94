/*
 * Holds fixed relative folders under "DCIM/PixeLeap/" and path helpers. buildPath joins its parts
 * with the separator, for example ("DCIM", "MyWorks") → "DCIM/PixeLeap/MyWorks".
 * getPublicDirectory ignores its context argument.
 */
package app.media

import android.content.Context
import android.os.Environment
import java.io.File

object StoragePaths {
    val rootDirectory = "DCIM/PixeLeap" + File.separator
    val workDirectory = rootDirectory + "MyWorks"
    val materialDirectory = rootDirectory + "Materials"
    val doutuDirectory = rootDirectory + "Doutu"
    val backgroundDirectory = rootDirectory + "Background"
    val idPhotoDirectory = rootDirectory + "IdPhoto"

    @Suppress("DEPRECATION")
    fun getPublicDirectory(context: Context, type: String): File? = Environment.getExternalStoragePublicDirectory(type)

    fun buildPath(context: Context, type: String, appFolder: String): String = type + File.separator + "PixeLeap" + File.separator + appFolder
}
