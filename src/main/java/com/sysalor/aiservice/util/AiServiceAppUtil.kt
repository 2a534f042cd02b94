/*
 * Answers small app, device and image questions: the app's version code and name, its package
 * name, EXIF rotation of an image, screen size and density, RAM totals, and the last segment of a
 * URL. Failures are caught and turned into fallback values (0, null, an empty string, or 0
 * degrees) instead of being thrown. Some methods use the Context passed in, and others read
 * AIServiceLib.context.
 */
package com.sysalor.aiservice.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import com.sysalor.aiservice.AIServiceLib

import android.media.ExifInterface

object AiServiceAppUtil {

    /**
     * 统一返回 false
     */
    @JvmStatic
    fun isLowMemory(context: Context): Boolean {
        return false
    }

    fun getAppVersionCode(context: Context): Long {
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                // From API 28, longVersionCode is used because it holds the full 64-bit code.
                // Older releases widen the int versionCode.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // Reached when the package manager or name is null, or the package is not found.
        return 0
    }

    fun getAppVersionName(context: Context): String? {
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                // versionName may itself be null, so null does not always mean the lookup failed.
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getDegree(context: Context, uri: Uri): Int {
        var degree = 0
        try {
            // If openInputStream returns null, the !! throws. The catch below absorbs it, so the
            // result stays 0.
            context.contentResolver.openInputStream(uri)!!.use { inputStream ->
                when (ExifInterface(inputStream)
                    .getAttributeInt("Orientation", 0)) {
                    // EXIF orientation 6, 3 and 8 are the pure rotations. Mirrored values (2, 4,
                    // 5, 7), normal (1) and a missing tag (default 0) all give 0 degrees.
                    6 -> degree = 90
                    3 -> degree = 180
                    8 -> degree = 270
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return degree

    }

    fun getDegree(imagePath: String): Int {
        var degree = 0
        try {
            // Same mapping as the Uri overload. An unreadable path ends in the catch and returns
            // 0.
            val exifInterface = ExifInterface(imagePath)
            when (exifInterface
                .getAttributeInt("Orientation", 0)) {
                6 -> degree = 90
                3 -> degree = 180
                8 -> degree = 270
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return degree
    }

    fun getDensity(): Float {
        return AIServiceLib.context.resources.displayMetrics.density
    }

    /**
     * 获取屏幕的高度(px)
     *
     * `* `**有虚拟按键时获取到的屏幕高度可能不包括虚拟按键的区域**`
     *
     * @return 屏幕的高度(px)
     */
    fun getHeightInPx(context: Context): Float {
        return context.resources.displayMetrics.heightPixels.toFloat()
    }

    fun getPackageName(context: Context): String {
        return try {
            // On failure this returns an empty string, not null.
            context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 获取屏幕的高度
     *
     * `* `**有虚拟按键时获取到的屏幕高度可能不包括虚拟按键的区域**`
     *
     * @return 屏幕的高度
     */
    fun getScreenHeight(): Int {
        return AIServiceLib.context.resources.displayMetrics.heightPixels
    }

    /**
     * 获取屏幕的宽度
     *
     * `* `**有虚拟按键时获取到的屏幕宽度可能不包括虚拟按键的区域**`
     *
     * @return 屏幕的宽度
     */
    fun getScreenWidth(): Int {
        return AIServiceLib.context.resources.displayMetrics.widthPixels
    }

    fun getUrlFileName(url: String): String {
        if (!TextUtils.isEmpty(url)) {
            // Kotlin's split keeps trailing empty pieces, so "a/b/c.png" gives "c.png" and "a/b/"
            // gives "". A URL with no slash is returned whole. Query text stays attached, so
            // "x.png?v=1" comes back unchanged.
            val split = url.split("/").toTypedArray()
            return split[split.size - 1]
        }

        return ""
    }

    /**
     * 获取设备总内存
     *
     * @return 总内存(MB)
     */
    @JvmStatic
    fun getRamMemory(context: Context): Float {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)
        // totalMem is in bytes and divided twice by 1024. For example, 4294967296 bytes gives
        // 4096.0 MB.
        return (mi.totalMem / 1024f / 1024f)
    }

    @JvmStatic
    fun getMemoryInfo(context: Context): LongArray {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)
        // All three values are in bytes, in the order total, available, low-memory threshold.
        // Callers read them by position.
        return longArrayOf(mi.totalMem, mi.availMem, mi.threshold)
    }

    /**
     * 获取屏幕的宽度(px)
     *
     * `* `**有虚拟按键时获取到的屏幕宽度可能不包括虚拟按键的区域**`
     *
     * @return 屏幕的宽度(px)
     */
    fun getWidthInPx(context: Context): Float {
        return context.resources.displayMetrics.widthPixels.toFloat()
    }
}
