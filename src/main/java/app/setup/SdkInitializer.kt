/*
 * Runs the SDK start-up sequence. It initializes the MaterialManager singleton, fills AppConfig
 * with fixed settings and placeholder images, then hands MaterialManager an analytics entity and a
 * language listener.
 */
package app.setup

import android.app.Application
import android.content.Context
import analytics.RetouchAnalytics
import com.sysalor.material.MaterialManager
import com.brarazo.gles.R
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.init.SdkInit
import config.AppConfig
import config.PlaceholderConfig
import timber.log.Timber

class SdkInitializer : SdkInit {
    companion object {
        private const val TAG = "SDK Init"
    }

    override fun init(context: Context) {
        Timber.tag(TAG).d("素材库 初始化")
        // The cast requires an Application; any other Context type throws ClassCastException here.
        // The init runs before the setters below act on the same singleton.
        MaterialManager.getInstance().init(context as Application)
        AppConfig.run {
            setDebug(false)
            setBaseUrl("https://api.example/")
            setApiKey(RetouchApi.key)
            setLogEnabled(true)
            setAdEnabled(false)
            setCacheEnabled(true)
            // The loading and error states share one drawable.
            setPlaceholder(
                    PlaceholderConfig().apply {
                        loadingRes = R.drawable.common_quick_art_placeholder_x5
                        errorRes = R.drawable.common_quick_art_placeholder_x5
                    }
            )
        }
        MaterialManager.getInstance().setAnalyticsEntity(RetouchAnalytics())
        MaterialManager.getInstance().setLanguageChange(LanguageContextWrapper())
    }
}
