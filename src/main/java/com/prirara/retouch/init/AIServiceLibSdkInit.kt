/*
 * Configures the AI service library on a background IO coroutine. It resolves the downloaded sky
 * model path and the device language-country string, passes both with the channel and base URL to
 * AIServiceLib.init, then sets debug off, the platform and function ids, the functions that use
 * the high-speed CDN, and an analytics bridge.
 */
package com.prirara.retouch.init

import android.content.Context
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.anal.AnalyticsEntity
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil
import com.prirara.retouch.App
import com.prirara.retouch.repositorys.AppDownloadResourceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class AIServiceLibSdkInit : SdkInit {
    override fun init(context: Context) {
        // Runs on GlobalScope, so init returns before the library is configured, and callers
        // cannot assume AIServiceLib is ready right after this method.
        GlobalScope.launch(Dispatchers.IO) {
            val skyModel = AppDownloadResourceRepository.getInstanceLazy().getResourcePath("model_sky", "model")
            val language = AppUtil.getLanguageCountryUnderline(context)

            AIServiceLib.init(context, language, "GOOGLEPLAY", skyModel, "https://ai-api.example/")
            AIServiceLib.setDebug(false)
            AIServiceLib.setPlatId("YOUR_PLAT_ID")
            AIServiceLib.setFuncId("increase")

            // 设置支持高速 CDN 域名的功能列表
            AIServiceLib.setSupportHighSpeedCdnFun(
                AiFunAction.ENERGY_DYNAMIC_FACE,
                AiFunAction.ENERGY_CHANGE_COLOR,
                AiFunAction.ENERGY_CHANGE_AGE,
            )
            Timber.tag("AiService").d("动态面部、改年龄、上色配置高速域名支持")
            // Each event the library reports is forwarded to App.instanceDelegate; the context
            // argument is ignored.
            AIServiceLib.setAnalEntity(object : AnalyticsEntity {
                override fun analysis(
                    context: Context,
                    event: String
                ) {
                    App.instanceDelegate.analysis(event)
                }
            })
        }
    }
}
