/*
 * Collects app, device, locale, network and process facts for the running application through
 * stateless helpers on one object. Most helpers query a Context's PackageManager, ActivityManager,
 * TelephonyManager or WifiManager, or read Build and Runtime. Many of them report failure as null,
 * an empty string or 0 instead of throwing. Several helpers build on each other. IMSI parsing goes
 * through getIMSI, and the country and language helpers go through getCountry, getLanguage and
 * LanguageUtil. The foreground checks combine getPackageName with getTopActivityName. No state is
 * shared between calls, so they may be called in any order.
 */
package com.sysalor.common.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView

import com.sysalor.common.BaseContext

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

object AppUtil {
    fun intToIpString(i: Int): String {
        return (i and 0xFF).toString() + "." +
                (i shr 8 and 0xFF) + "." +
                (i shr 16 and 0xFF) + "." +
                (i shr 24 and 0xFF)
    }

    /**
     * A null or empty name returns false without querying. From API 24 it uses
     * MATCH_UNINSTALLED_PACKAGES, and before that the older GET_UNINSTALLED_PACKAGES flag. An
     * unknown package raises NameNotFoundException, which becomes false.
     */
    fun checkApkExist(context: Context, packageName: String?): Boolean {
        if (packageName == null || "" == packageName) return false
        return try {
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                context.packageManager
                    .getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            else
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            info != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun copyToClipboard(context: Context, text: String?) {
        val cmb = context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("label", text))
    }

    /**
     * Reads the ANDROID_ID key through the Settings.System table and may return null if no value
     * is stored.
     */
    fun getAndroidId(context: Context): String? {
        return Settings.System.getString(
            context.contentResolver,
            Settings.System.ANDROID_ID
        )
    }

    /**
     * Returns null when the package lookup fails, after printing the stack trace.
     */
    fun getAppIcon(context: Context): Drawable? {
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName, 0
                )
                return applicationInfo.loadIcon(packageManager)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Returns null only for a null context or a missing PackageManager. Otherwise it returns the
     * application label converted to a String.
     */
    fun getAppName(context: Context?): String? {
        if (context != null && context.packageManager != null) {
            val packageManager = context.packageManager
            val label = context.applicationInfo.loadLabel(packageManager)
            return context.applicationInfo.loadLabel(packageManager).toString()
        }
        return null
    }

    /**
     * 获取应用签名
     *
     * @param context
     * @return
     */
    fun getAppSignature(context: Context?): String? {
        // Returns the character form of the first signature only. Any further signatures are
        // ignored. A failed lookup gives null.
        if (context != null && context.packageManager != null && context.packageName != null) {
            try {
                return context.packageManager.getPackageInfo(
                    context.packageName, PackageManager.GET_SIGNATURES
                ).signatures[0]
                    .toCharsString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * get the version code of this application
     *
     * @param context context
     * @return application version code
     */
    fun getAppVersionCode(context: Context): Long {
        // From API 28 it returns longVersionCode, and on older releases the int versionCode
        // widened to Long. It returns 0 when the lookup fails.
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName, 0
                )
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * get the version name
     *
     * @param context
     * @return the String of version name, or null if an error
     */
    fun getAppVersionName(context: Context): String? {
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName, 0
                )
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * get system country code
     * @param context
     * @return
     */
    fun getCountry(context: Context): String {
        // Takes the first locale of the resource configuration. Before API 24 there is only the
        // single deprecated locale field, so that is used instead.
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        return locale.country
    }

    /**
     * get set done app country code
     *
     * @param context
     * @return
     */
    fun getCountryCode(context: Context): String {
        // The locale chosen in the app wins. When it carries no country, for example a bare "en",
        // the country of the resource configuration is used, so the result might be "US".
        val setLocale: Locale = LanguageUtil.getSetLanguageLocale(context)
        return if (TextUtils.isEmpty(setLocale.country)) {
            getCountry(context)
        } else setLocale.country
    }

    fun getCurProcessName(context: Context?): String? {
        // Finds the running process whose pid equals this process's pid. It returns null for a
        // null context or when no entry matches.
        context?.let {
            val activityManager = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = activityManager.runningAppProcesses
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName
                }
            }
        }
        return null
    }

    /**
     * 获取设备信息
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    fun getDeviceInfo(context: Context): String? {
        // Builds a JSON object with "mac" and "device_id" keys. Any exception, including failure
        // to open both address files, ends in null.
        try {
            val json = JSONObject()
            var mac: String? = null
            var fstream: FileReader? = null
            // Tries the wlan0 address file first and falls back to eth0. If eth0 is also missing,
            // that FileNotFoundException escapes to the outer catch.
            try {
                fstream = FileReader("/sys/class/net/wlan0/address")
            } catch (e: FileNotFoundException) {
                fstream = FileReader("/sys/class/net/eth0/address")
            }
            var `in`: BufferedReader? = null
            if (fstream != null) {
                try {
                    `in` = BufferedReader(fstream, 1024)
                    // Only the first line of the file is kept as the MAC. A read error leaves mac
                    // null and is silently ignored.
                    mac = `in`.readLine()
                } catch (ignored: IOException) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    if (`in` != null) {
                        try {
                            `in`.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            json.put("mac", mac)
            var device_id = mac
            // When no MAC was read, device_id falls back to the Secure ANDROID_ID, so the two keys
            // can then differ.
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            }
            json.put("device_id", device_id)
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * get the channel
     *
     * @param context
     * @return channel
     */
    fun getFactoryBatchId(context: Context): String? {
        // Reads a string from the application's manifest meta-data. It returns null when that key
        // is absent. It returns "" when any exception occurs, including null metaData.
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            return applicationInfo.metaData.getString("JOY7_CHANNEL")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String? {
        var ret: String? = null
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // From API 26 it uses the imei property, and before that the older deviceId. Both need
        // phone-state permission, which the annotation only silences for lint.
        ret = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            telephonyManager.imei
        } else {
            telephonyManager.deviceId
        }
        return ret
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMSI(context: Context): String? {
        var imsi: String? = null
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // May be null when no SIM is present or the permission is missing. getMCC, getMNC, getMSIN
        // and judgeOperator all depend on this value.
        imsi = telephonyManager.subscriberId
        return imsi
    }

    /**
     * 用的是移动数据流量
     */
    fun getIpByGPRS(): String? {
        // Walks every interface and address in the order the system enumerates them. It returns
        // the first IPv4 address that is not loopback, whichever interface it belongs to. A
        // SocketException gives null.
        try {
            val networkInterfaces: Enumeration<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val inetAddresses =
                    networkInterfaces.nextElement().inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
            return null
        } catch (e: SocketException) {
            e.printStackTrace()
            return null
        }
    }

    @SuppressLint("MissingPermission")
    fun getIpByWifi(context: Context?): String? {
        // Requires a non-null context and a WifiManager from the application context.
        if (context != null && context.applicationContext.getSystemService(Context.WIFI_SERVICE) != null) {
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wm.getConnectionInfo() != null) {
                // Switches Wi-Fi on if it is disabled before reading the address. This changes
                // device state as a side effect.
                if (!wm.isWifiEnabled) {
                    wm.isWifiEnabled = true
                }
                return intToIpString(wm.getConnectionInfo().ipAddress)
            }
        }
        return null
    }


    fun getLanguage(context: Context): String {
        // Uses the same locale choice as getCountry, so the language and the country always come
        // from one configuration locale.
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        return locale.language
    }

    fun getLanguageCountry(context: Context): String {
        // Joins the two with an underscore, for example "zh" and "CN" give "zh_CN".
        return getLanguage(context) + "_" + getCountry(context)
    }

    /**
     * get the language-country string with underline
     *
     * @param context
     */
    fun getLanguageCountryUnderline(context: Context?): String {
        // Despite its name this joins with a hyphen, giving for example "zh-CN". A null context
        // throws at the !! operator.
        return getLanguage(context!!) + "-" + getCountry(context)
    }

    /**
     * 获取移动国家码（MCC）
     */
    fun getMCC(context: Context): String? {
        // Takes the first three characters of the IMSI. For "310260000000000" that is "310". A
        // non-empty IMSI shorter than three characters makes substring throw.
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.length != 0) {
                return imsi.substring(0, 3)
            }
        }
        return null
    }

    /**
     * 获取移动网络号码（MNC）
     */
    fun getMNC(context: Context): String? {
        // Takes characters 3 and 4, so "310260000000000" gives "26". This needs at least five
        // characters.
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.length != 0) {
                return imsi.substring(3, 5)
            }
        }
        return null
    }

    /**
     * 获取移动用户识别码（MSIN）
     */
    fun getMSIN(context: Context): String? {
        // Takes everything from index 5, capped at index 15. A 15-digit IMSI gives its last ten
        // digits, for example "0000000000".
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.length != 0) {
                return imsi.substring(5, minOf(15, imsi.length))
            }
        }
        return null
    }

    //----------------MAC-----------------------------------------
    fun getMac(): String? {
        var macSerial = ""
        try {
            // Runs a shell cat of the wlan0 address file and reads the first line of its output.
            val pp = Runtime.getRuntime().exec(
                "cat /sys/class/net/wlan0/address"
            )
            val ir = InputStreamReader(pp.inputStream)
            val input = LineNumberReader(ir)
            // No output line yields "". Otherwise the line is trimmed of whitespace and control
            // characters, that is, every character up to and including a space.
            macSerial = input.readLine() ?: return ""
            if (macSerial.isNotEmpty()) {
                return macSerial.trim { it <= ' ' }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return macSerial
    }

    fun getMemoryData(): Map<String, String> {
        val map = HashMap<String, String>()
        // All values are reported in kilobytes. MaxMemory is the VM heap ceiling, while FreeMemory
        // is the free part of the heap allocated so far.
        val maxMemory = Runtime.getRuntime().maxMemory() / 1024
        val freeMemory = Runtime.getRuntime().freeMemory() / 1024
        // For example, a total of 65536 KB with 16384 KB free reports UsedMemory as 49152KB.
        map["MaxMemory"] = "${maxMemory}KB"
        // Computed as the allocated heap minus the free part of it.
        map["UsedMemory"] = "${Runtime.getRuntime().totalMemory() / 1024 - freeMemory}KB"
        map["FreeMemory"] = "${freeMemory}KB"
        return map
    }

    //----------------操作系统逻辑信息--------------------------------------------------------------
    /**
     * 获取手机操作系统版本  例:7.1.1
     */
    val oSVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * 获取手机系统 SDK 版本号
     *
     * @return 如25
     */
    val oSSdk: String
        get() = Build.VERSION.SDK_INT.toString() + ""

    /**
     * 获取操作系统版本
     *
     * @return 如4.1.2
     */
    val oSRelease: String
        get() = Build.VERSION.RELEASE

    /**
     * 获取手机品牌
     *
     * @return 如HUAWEI
     */
    val oSBrand: String
        get() = Build.BRAND

    /**
     * Returns the raw Build.MANUFACTURER value.
     */
    val oSManufacturer: String
        get() = Build.MANUFACTURER

    /**
     * 获取手机型号  例如：HUAWEI VNS-AL00
     */
    val oSModel: String
        get() = Build.MODEL

    /**
     * Looks up this app's own PackageInfo and returns its packageName, or "" if any exception
     * occurs.
     */
    fun getPackageName(context: Context): String {
        var applicationName = ""
        try {
            applicationName = (context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).packageName)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return applicationName
    }

    /**
     * Ignores the context and returns the process default locale. From API 24 it takes the first
     * entry of the default LocaleList.
     */
    fun getSystemLocal(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    /**
     * get app set language local country
     *
     * @param context
     * @return
     */
    fun getSetLanguageCountry(context: Context): String {
        // getCountryCode already falls back to the configuration country, so countryCode is empty
        // only when both sources lack a country.
        val setLocale: Locale = LanguageUtil.getSetLanguageLocale(context)
        var countryCode: String? = getCountryCode(context)
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountry(context)
        }
        // Produces for example "en_US". When no country is found it produces only the language
        // code, such as "en".
        return if (countryCode != null && countryCode.isNotEmpty()) {
            getSetLanguageCode(context) + "_" + getCountryCode(context)
        } else {
            getSetLanguageCode(context)
        }
    }

    /**
     * get app set language code
     *
     * @param context
     * @return
     */
    fun getSetLanguageCode(context: Context): String {
        // Returns only the language part of the locale chosen in the app, such as "zh" or "en".
        return LanguageUtil.getSetLanguageLocale(context)
            .language
    }

    /**
     * SIM卡号
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSimSerialNumber(context: Context): String? {
        // Needs phone-state permission, which the annotation only silences for lint. It may return
        // null.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.simSerialNumber
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun getLauncherPackageNames(context: Context): List<String> {
        val packageNames = mutableListOf<String>()
        //设备上所有应用程序信息
        val packageManager = context.packageManager
        //根据指定的过滤条件获取当前手机所有安装的的应用
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // Resolves every activity that handles the HOME intent. One package name is added per
        // resolved activity, so a package with several home activities appears more than once.
        val resolveInfoList =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        //遍历过程
        for (info in resolveInfoList) {
            packageNames.add(info.activityInfo.packageName)
        }
        return packageNames
    }

    /**
     * 获取应用程序栈顶activity名称
     */
    fun getTopActivityName(context: Context): String? {
        var topActivityClassName: String? = null
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks only for the most recent task. On newer releases the system limits this list to the
        // caller's own tasks.
        val runningTaskInfos = activityManager.getRunningTasks(1)
        // No task of this app (a push started the process in the background) means no top activity.
        val f = !runningTaskInfos.isNullOrEmpty()
        if (f) {
            val activityComponent = runningTaskInfos!![0].topActivity
            // Throws if the task reports no top activity, because of the !! operator.
            topActivityClassName = activityComponent!!.className
        }
        return topActivityClassName
    }

    /**
     * 用于检测app是否处于后台
     *
     * @param context
     * @return true为在后台，false为在前台运行
     */
    fun isAppIsInBackground(context: Context): Boolean {
        // The app counts as being in the background unless a process of foreground importance
        // lists this package.
        var isInBackground = true
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) { //前台程序
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a null process list, makes the app count as being in the
            // foreground.
            isInBackground = false
        }
        return isInBackground
    }

    /**
     * 判断当前应用是否是前台进程
     */
    fun isCurAppTop(context: Context?): Boolean {
        // Returns true only when both the top activity and the base activity of the newest task
        // belong to this package.
        context ?: return false
        val packageName = context.packageName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val task = activityManager.getRunningTasks(1)
        if (task != null && task.isNotEmpty()) {
            val name = task[0].topActivity!!.packageName
            val baseName = task[0].baseActivity!!.packageName
            return name == packageName && baseName == packageName
        }
        return false
    }

    /**
     * Detects the system by loading a platform class by reflection. A load failure means false.
     */
    fun isHarmonyOs(): Boolean {
        return try {
            Class.forName("ohos.utils.system.SystemCapability")
            true
        } catch (ex: Exception) {
            false
        }
    }

    fun isRtl(): Boolean {
        // Uses the locale chosen in the app, obtained through the BaseContext singleton, rather
        // than the device locale.
        val locale = LanguageUtil.getSetLanguageLocale(BaseContext.instance.context)
        val directionality: Int = TextUtils.getLayoutDirectionFromLocale(locale)
        return directionality == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * 判断应用是否运行在前台  true 前台  false 后台
     * */
    fun isRunningForeground(context: Context): Boolean {
        // 获取包名
        val packageName = getPackageName(context)
        // 获取正在运行的栈顶activity名称
        val topActivityClassName = getTopActivityName(context)
        // If getPackageName fails it returns "". Any string contains the empty string, so every
        // non-null top activity name then counts as being in the foreground.
        Log.d("TAG", "packageName=$packageName,topActivityClassName=$topActivityClassName")
        // Matches by substring of the top activity class name. Classes containing
        // "com.sysalor.quickart" also count as foreground.
        if (packageName != null && topActivityClassName != null && (topActivityClassName.contains(
                packageName
            ) || topActivityClassName.contains(
                "com.sysalor.quickart"
            ))
        ) {
            Log.d("TAG", "---> isRunningForeGround")
            return true
        }
        Log.d("TAG", "---> isRunningBackGround")
        return false
    }

    fun isHome(context: Context?): Boolean {
        // Although the parameter is nullable, a null context makes the cast to ActivityManager
        // throw.
        val mActivityManager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val rti = mActivityManager.getRunningTasks(1)

        // Returns true only when launcher packages exist, a task is running, and that task's top
        // activity belongs to one of the launcher packages. The launcher list is queried twice.
        return !ListUtil.isEmpty(getLauncherPackageNames(context!!)) &&
                !ListUtil.isEmpty(rti) &&
                getLauncherPackageNames(context).contains(rti[0].topActivity!!.packageName)
    }

    fun judgeOperator(context: Context) {
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.length != 0) {
                // Matches with contains, not as a prefix, so a code appearing anywhere in the IMSI
                // matches. Each matched group only writes a log line, and any other IMSI logs
                // nothing.
                if (imsi.contains("46000") || imsi.contains("46002")) {
                    Log.e("", "中国移动>>>>>>>>>>")
                } else if (imsi.contains("46001")) {
                    Log.e("", "中国联通>>>>>>>>>>")
                } else if (imsi.contains("46003")) {
                    Log.e("", "中国电信>>>>>>>>>>")
                }
            }
        }
    }

    /**
     * 是否是默认语言
     * @param context 上下文
     * @return result={true:是中文, false:不是中文}
     */
    fun languageIsCN(context: Context): Boolean {
        // Compares only the language, so every Chinese locale gives true, whatever its region.
        val langCode = getSetLanguageCode(context)
        return "zh" == langCode
    }

    fun openApkByPackageName(context: Context?, packageName: String?) {
        if (context != null &&
            context.packageManager != null &&
            packageName != null &&
            packageName.isNotEmpty()
        ) {
            // Starts the package's launch intent through the given context. It does nothing for a
            // null context, a null PackageManager, or a null or empty package name.
            context.startActivity(context.packageManager.getLaunchIntentForPackage(packageName))
        }
    }

    /**
     * webView的默认参数
     * @param webView webView对象
     */
    fun setDefaultWebSettings(webView: WebView) {
        val webSetting = webView.settings
        webSetting.javaScriptEnabled = true
        // useWideViewPort is set twice in this method. The later false assignment is the one that
        // takes effect.
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = false
        webSetting.displayZoomControls = false
        webSetting.useWideViewPort = false
        // Local file access is turned off, while JavaScript, automatic window opening by
        // JavaScript and DOM storage are turned on.
        webSetting.allowFileAccess = false
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.domStorageEnabled = true
    }
}
