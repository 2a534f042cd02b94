/*
 * Adapts the LanguageChangeListener interface to LanguageServiceWrap by forwarding both
 * base-context wrapping and app-context changes; SdkInitializer registers an instance with
 * MaterialManager.
 */
package app.setup

import android.content.Context
import com.sysalor.component.service.language.wrap.LanguageServiceWrap
import language.LanguageChangeListener

class LanguageContextWrapper : LanguageChangeListener {
    override fun attachBaseContext(context: Context): Context =
            LanguageServiceWrap.attachBaseContext(context)

    override fun changeAppContext(context: Context) =
            LanguageServiceWrap.changeAppContext(context)
}
