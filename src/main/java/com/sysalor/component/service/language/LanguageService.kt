package com.sysalor.component.service.language

import android.content.Context

interface LanguageService {
    /**
     * Returns the context wrapped with the saved language, or null to keep the given one.
     */
    fun attachBaseContext(context: Context): Context?

    fun changeAppContext(context: Context)

    fun getSetLanguageCode(): String
}
