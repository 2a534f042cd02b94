package initializer

import android.content.Context

/**
 * A module's start-up hook, found through ServiceLoader (AutoServiceUtil) by App.initSdks.
 */
interface ModuleInitializer {
    fun initialize(context: Context)
}
