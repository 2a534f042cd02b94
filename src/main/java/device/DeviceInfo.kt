/*
 * Returns language, country, app version, package name, OS version and phone model as strings,
 * mostly taken from AppUtil with the caller's Context.
 */
package device

import android.content.Context
import com.sysalor.common.util.AppUtil

/**
 * Device and app facts sent with each verify request (ServerFunctionsImpl.buildCommonParams).
 */
object DeviceInfo {
    fun language(context: Context): String = AppUtil.getLanguage(context)

    fun country(context: Context): String = AppUtil.getCountry(context)

    /**
     * A null version name becomes an empty string, so a String is always returned.
     */
    fun versionName(context: Context): String = AppUtil.getAppVersionName(context) ?: ""

    fun packageName(context: Context): String = context.packageName

    fun osVersion(): String = AppUtil.oSVersion

    fun phoneModel(): String = AppUtil.oSModel
}
