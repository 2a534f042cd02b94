package com.prirara.retouch.repositorys.language

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import com.prirara.retouch.App
import com.prirara.retouch.bean.language.LanguageBean

/**
 * The languages the settings page offers and the chosen one, kept by LanguageSPUtil (which
 * LanguageServiceImpl applies to every activity's context).
 */
class LanguageRepository private constructor() {

    companion object {
        private val shared by lazy { LanguageRepository() }

        @JvmStatic
        fun getInstance(): LanguageRepository = shared
    }

    /**
     * Each language under its own name. "pt-BR", "zh-CN" and "zh-TW" carry a country.
     */
    private fun supportedLanguages(): List<LanguageBean> = listOf(
        LanguageBean(displayName = "English", language = "en"),
        LanguageBean(displayName = "简体中文", language = "zh", country = "CN"),
        LanguageBean(displayName = "繁體中文", language = "zh", country = "TW"),
        LanguageBean(displayName = "日本語", language = "ja"),
        LanguageBean(displayName = "한국어", language = "ko"),
        LanguageBean(displayName = "Español", language = "es"),
        LanguageBean(displayName = "Português", language = "pt", country = "BR"),
        LanguageBean(displayName = "Français", language = "fr"),
        LanguageBean(displayName = "Deutsch", language = "de"),
        LanguageBean(displayName = "Italiano", language = "it"),
        LanguageBean(displayName = "Русский", language = "ru"),
        LanguageBean(displayName = "Türkçe", language = "tr"),
        LanguageBean(displayName = "العربية", language = "ar"),
        LanguageBean(displayName = "हिन्दी", language = "hi"),
        LanguageBean(displayName = "Bahasa Indonesia", language = "in"),
        LanguageBean(displayName = "ไทย", language = "th"),
        LanguageBean(displayName = "Tiếng Việt", language = "vi")
    )

    /**
     * The list with the current language selected: the entry with the same tag, else the first
     * entry of the same language, else none.
     */
    fun getLanguages(): List<LanguageBean> {
        val context = App.instanceDelegate
        val current = LanguageSPUtil.getLanguageCode(context, AppUtil.getLanguageCountryUnderline(context))
            .replace('_', '-')
        val languages = supportedLanguages()
        val selected = languages.firstOrNull { it.code.equals(current, ignoreCase = true) }
            ?: languages.firstOrNull { it.language.equals(current.substringBefore('-'), ignoreCase = true) }
        selected?.select = true
        return languages
    }

    /**
     * Keeps the code and applies it to the application's resources at once; activities started
     * afterwards attach with it.
     */
    fun changeLanguage(languageCode: String) {
        val context = App.instanceDelegate
        LanguageSPUtil.setLanguageCode(context, languageCode)
        LanguageUtil.changeAppLanguage(context, languageCode)
    }
}
