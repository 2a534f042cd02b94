/*
 * Lets callers adjust a Context through a LanguageService obtained via AutoServiceUtil. With no
 * implementation, attachBaseContext returns its input and changeAppContext does nothing.
 */
package com.sysalor.component.service.language.wrap

import android.content.Context
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.language.LanguageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LanguageServiceWrap {
    val service by lazy {
        AutoServiceUtil.load(LanguageService::class.java)
    }

    fun attachBaseContext(context: Context): Context {
        var tempContext = context
        service?.let {
            // A null from the service also falls back to the original context.
            tempContext = it.attachBaseContext(context) ?: context
        }
        return tempContext
    }

    fun changeAppContext(context: Context) {
        // Runs on Dispatchers.Default and returns before the service call finishes.
        GlobalScope.launch(Dispatchers.Default) {
            service?.changeAppContext(context)
        }
    }
}
