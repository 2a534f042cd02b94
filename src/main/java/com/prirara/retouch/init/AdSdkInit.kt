/*
 * Sets up ad serving by initializing Google Mobile Ads, capping the ad cache, and registering a
 * config provider and the strategy with AdConfigure. Its callbacks keep the strategy's counters in
 * step. A shown ad raises its placement count and its type count and records the show in
 * AppDataInfoRepository. A failed show resets that type's count to zero. It then points
 * AdConfigure at the bundled ad config asset and copies the test device list.
 */
package com.prirara.retouch.init

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdManager
import com.google.android.gms.ads.MobileAds
import com.prirara.retouch.ad.AdConfigProviderImpl
import com.prirara.retouch.ad.AdStrategyImpl
import com.prirara.retouch.db.repository.AppDataInfoRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdSdkInit : SdkInit {
    override fun init(context: Context) {
        MobileAds.initialize(context)
        // Sets the ad manager's cache limit to one.
        AdManager.getInstance().maxCacheCount = 1
        AdConfigure.getInstance().init(
            context,
            AdConfigProviderImpl(),
            adStrategy,
            false,
            false
        ) {
            // Counting runs in a GlobalScope coroutine, so it happens after the callback returns
            // and is not tied to any screen lifecycle.
            onAdShowCallback = { ad ->
                GlobalScope.launch {
                    // A shown interstitial raises two counters: its placement key and the shared
                    // "interstitial" key. Types other than the three listed raise only the
                    // placement count.
                    adStrategy.incrementCount(ad.placement)
                    when (ad.adType) {
                        "interstitial" -> {
                            adStrategy.incrementCount("interstitial")
                            AppDataInfoRepository.getInstance().addShowInterstitialCount()
                        }

                        "native" -> {
                            adStrategy.incrementCount("native")
                            AppDataInfoRepository.getInstance().addShowNativeAdCount()
                        }

                        "banner" -> {
                            adStrategy.incrementCount("banner")
                            AppDataInfoRepository.getInstance().addShowBannerAdCount()
                        }
                    }
                }
            }

            // Runs directly in the callback and resets only the type-level counter. The placement
            // counter raised on show is left unchanged.
            onAdShowFailCallback = { adBean ->
                when (adBean.adType) {
                    "interstitial" -> {
                        adStrategy.setCount("interstitial", 0)
                    }

                    "native" -> {
                        adStrategy.setCount("native", 0)
                    }

                    "banner" -> {
                        adStrategy.setCount("banner", 0)
                    }
                }
            }
        }

        AdConfigure.getInstance()
            .setAssetsPath("ad/GPAdConfig.json")
        AdConfigure.getInstance()
            .copyAssets(context, "ad/TestDeviceIds.json")
    }

    /**
     * This value is not stored: each access returns AdStrategyImpl.getInstanceLazy().
     */
    val adStrategy: AdStrategyImpl
        get() = AdStrategyImpl.getInstanceLazy()

    companion object
}
