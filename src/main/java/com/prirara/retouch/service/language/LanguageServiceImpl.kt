/*
 * Applies the user's chosen language to Android contexts for the LanguageService contract, handing
 * all locale work to LanguageUtil, LanguageSPUtil and AppUtil. It wraps base contexts, switches
 * the running app's language in the background, and reports the chosen code.
 */
package com.prirara.retouch.service.language

import android.content.Context

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import com.sysalor.component.service.language.LanguageService
import com.google.auto.service.AutoService
import com.prirara.retouch.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AutoService(LanguageService::class)
class LanguageServiceImpl : LanguageService {
    override fun attachBaseContext(context: Context): Context {
        // Updates the application-wide language first. It then returns a context that LanguageUtil
        // builds from the code LanguageSPUtil resolves for this device's underscored
        // language_country value. Callers must use the returned context, not the argument.
        LanguageUtil.updateApplicationLanguage(App.instanceDelegate);
        val languageCountryUnderline = AppUtil.getLanguageCountryUnderline(context);
        return LanguageUtil.attachBaseContext(
            context,
            LanguageSPUtil.getLanguageCode(context, languageCountryUnderline)
        )
    }

    override fun changeAppContext(context: Context) {
        // Runs on the IO dispatcher in GlobalScope and returns at once, so the language change
        // happens after this call has returned.
        GlobalScope.launch(Dispatchers.IO) {
            val languageCountryUnderline = AppUtil.getLanguageCountryUnderline(context);
            LanguageUtil.changeAppLanguage(
                context,
                LanguageSPUtil.getLanguageCode(context, languageCountryUnderline)
            )
        }

    }

    override fun getSetLanguageCode(): String {
        return AppUtil.getSetLanguageCode(App.instanceDelegate)
    }
}
