package language

import android.content.Context

/**
 * Lets the material library's screens follow the app's language (MaterialManager.setLanguageChange).
 */
interface LanguageChangeListener {
    /** The context an Activity attaches, with the app's chosen locale applied. */
    fun attachBaseContext(context: Context): Context?

    /** Applies the chosen locale to the given (Activity) context. */
    fun changeAppContext(context: Context)
}
