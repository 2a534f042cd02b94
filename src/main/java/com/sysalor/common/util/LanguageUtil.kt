package com.sysalor.common.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Applies the app's chosen language (LanguageSPUtil) to contexts and resources.
 */
object LanguageUtil {

    private fun toLocale(languageCode: String): Locale {
        // Tags come as "zh-CN" (AppUtil.getLanguageCountryUnderline) or "zh_CN".
        val locale = Locale.forLanguageTag(languageCode.replace('_', '-'))
        return if (locale.language.isEmpty()) Locale.getDefault() else locale
    }

    private fun Configuration.applyLocale(locale: Locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setLocales(LocaleList(locale))
        } else {
            setLocale(locale)
        }
        setLayoutDirection(locale)
    }

    /**
     * The locale of the language chosen in the app; the context's own language when none was.
     */
    @JvmStatic
    fun getSetLanguageLocale(context: Context): Locale {
        val code = LanguageSPUtil.getLanguageCode(context, AppUtil.getLanguageCountryUnderline(context))
        return toLocale(code)
    }

    /**
     * A context whose resources use the given language, for Activity.attachBaseContext.
     */
    @JvmStatic
    fun attachBaseContext(context: Context, languageCode: String): Context {
        val locale = toLocale(languageCode)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.applyLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Switches the resources of context (and of its application) to the given language.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun changeAppLanguage(context: Context, languageCode: String) {
        val locale = toLocale(languageCode)
        Locale.setDefault(locale)
        listOfNotNull(context, context.applicationContext).distinct().forEach {
            val resources = it.resources
            val configuration = resources.configuration
            configuration.applyLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    /**
     * Applies the chosen language to the application's resources.
     */
    @JvmStatic
    fun updateApplicationLanguage(context: Context) {
        changeAppLanguage(context.applicationContext ?: context, getSetLanguageLocale(context).toLanguageTag())
    }
}
