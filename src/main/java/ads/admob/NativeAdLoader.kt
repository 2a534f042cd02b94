/*
 * Loads one AdMob native ad. AdLoader reports success through the forNativeAd lambda and failure
 * through the AdListener, which overrides only onAdFailedToLoad. Both paths end in the inherited
 * callBack: success sends the NativeAd and failure sends the SDK message. loadAd returns as soon
 * as the request starts.
 */
package ads.admob

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import ad.base.AdCallbackHolder

/**
 * admob 原生广告
 */
class NativeAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {
            // When debug is on, a fixed unit id replaces adBean.id.
            val id = if (AdConfigure.getInstance().isDebug) "ca-app-pub-3940256099942544/2247696110" else adBean.id
            // Only failure is handled here, because success arrives through forNativeAd and needs
            // no onAdLoaded override.
            val modifiedAdListener: AdListener = object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    callBack?.onResult(AdResult.FailAdResult(adBean, 2, msg = adError.message))
                }
            }
            val adLoader = AdLoader.Builder(context, id).forNativeAd {
                logLoadedAd(adBean, it.responseInfo)
                callBack?.onResult(AdResult.SuccessAdResult(adObject = it, adBean, 0, msg = "AdMob 原生广告加载成功"))
            }
                .withAdListener(modifiedAdListener).build()
            // The loader starts at once; forNativeAd or the listener reports the result.
            adLoader.loadAd(AdRequest.Builder().build())

    }

    companion object
}
