/*
 * Shares images or text with other apps through chooser intents. A Bitmap is first saved as JPEG
 * to "Pictures/ShareImage/" with saveImageToInternalDirectory, and the resulting Uri is shared. A
 * single Uri goes in EXTRA_STREAM of ACTION_SEND; several are sent with ACTION_SEND_MULTIPLE. The
 * app-targeted variants check that the package is installed, show a toast and return false when it
 * is not. Otherwise they copy a "#" tag to the clipboard and restrict the intent to that package.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.brarazo.gles.R
import logging.AppLogger

object ShareHelper {
    /**
     * getPackageInfo throws NameNotFoundException for an absent package. That exception is caught
     * here and reported as false.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    fun shareBitmapToApp(
        context: Context,
        packageName: String,
        bitmap: Bitmap?
    ): Boolean {
        // The result reflects only whether the package is installed. A null bitmap or a failed
        // save still yields true.
        return if (isPackageInstalled(context, packageName)) {
            shareBitmapToPackage(context, packageName, bitmap)
            true
        } else {
            ToastUtil.shortTop(R.string.a114)
            false
        }
    }

    fun shareImagesToApp(
        context: Context,
        packageName: String,
        type: String = "image/png",
        imageUris: ArrayList<Uri>
    ): Boolean {
        return if (isPackageInstalled(context, packageName)) {
            shareUrisToPackage(context, packageName, type, imageUris)
            true
        } else {
            ToastUtil.shortTop(R.string.a114)
            false
        }
    }

    /**
     * Nothing happens when the bitmap is null or when the save returns no Uri.
     */
    fun shareBitmap(context: Context, bitmap: Bitmap?) {
        bitmap?.let {
            val uri = saveImageToInternalDirectory(
                context,
                "Pictures/ShareImage/",
                it,
                Bitmap.CompressFormat.JPEG
            )

            uri?.let {
                shareUris(context, list = arrayListOf(it))
            }
        }
    }

    /**
     * A null list sends ACTION_SEND without a stream. An empty list makes list[0] throw, and that
     * is swallowed by the Throwable catch below.
     */
    fun shareUris(
        context: Context,
        type: String = "image/*",
        list: ArrayList<Uri>?
    ) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (list != null) {
                if (list.size > 1) {
                    intent.action = Intent.ACTION_SEND_MULTIPLE
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, list[0])
                }
            }
            // FLAG_ACTIVITY_NEW_TASK is set on both the inner intent and the chooser, because
            // context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.type = type
            val shareIntent = Intent.createChooser(intent, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(shareIntent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike shareUris, this has no try/catch, so any exception from startActivity reaches the
     * caller.
     */
    fun shareText(context: Context, link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, link)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.type = "text/plain"
        val shareIntent = Intent.createChooser(intent, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }

    private fun shareBitmapToPackage(context: Context, packageName: String, bitmap: Bitmap?) {
        bitmap?.let {
            val startTimes = System.currentTimeMillis()
            val uri = saveImageToInternalDirectory(
                context,
                "Pictures/ShareImage/",
                it,
                Bitmap.CompressFormat.JPEG
            )
            uri?.let {
                shareUrisToPackage(
                    context,
                    packageName,
                    uris = arrayListOf(it)
                )

                // Logs the milliseconds spent from before the save until the chooser was launched.
                AppLogger.tag("分享图片保存时间").info((System.currentTimeMillis() - startTimes).toString())
            }
        }

    }

    /**
     * An empty uris list makes uris[0] throw, and it is not caught here.
     * FLAG_GRANT_READ_URI_PERMISSION lets the target app open the content Uris.
     */
    private fun shareUrisToPackage(
        context: Context,
        packageName: String,
        type: String = "image/png",
        uris: ArrayList<Uri>
    ) {
        // The clipboard receives "#" followed by the app name before the chooser opens, for
        // example "#MyApp".
        AppUtil.copyToClipboard(context, "#" + AppUtil.getAppName(context))
        val intent = Intent(Intent.ACTION_SEND)
        if (uris.size > 1) {
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.type = type
        intent.setPackage(packageName)
        context.startActivity(Intent.createChooser(intent, ""))
    }
}
