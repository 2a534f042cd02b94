/*
 * Registers this ModuleInitializer through AutoService so a service-loader lookup can find it. Its
 * initialize method passes the context and the payment, Firebase and Firebase Remote SDK
 * initializers to SdkInitializer.initAll in that order.
 */
package app.startup

import android.content.Context
import com.google.auto.service.AutoService
import com.prirara.retouch.init.FirebaseRemoteSdkInit
import com.prirara.retouch.init.FirebaseSdkInit
import com.prirara.retouch.init.PaySdkInit
import com.prirara.retouch.init.SdkInitializer
import initializer.ModuleInitializer

@AutoService(ModuleInitializer::class)
class AppInitializer : ModuleInitializer {
    override fun initialize(context: Context) {
        SdkInitializer.initAll(
            context,
            PaySdkInit(),
            FirebaseSdkInit(),
            FirebaseRemoteSdkInit()
        )
    }
}
