/*
 * Loads an AdMob adaptive banner and reports it through the inherited callBack. Each call creates
 * a new AdView, gives it the unit id and a size from getAdaptiveBannerSize, then starts it. Its
 * AdListener later sends a SuccessAdResult carrying the AdView itself, or a FailAdResult with the
 * SDK message.
 */
package ads.admob

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import ad.base.AdCallbackHolder

/**
 * admob 横幅
 */
class BannerAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {
            // When debug is on, a fixed unit id replaces adBean.id.
            val id = if (AdConfigure.getInstance().isDebug) "ca-app-pub-3940256099942544/6300978111" else adBean.id
            val adView = AdView(context)
            adView.adUnitId = id
            // The unit id and size must both be set before adView.loadAd is called below.
            adView.adSize = getAdaptiveBannerSize(context)
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    callBack?.onResult(AdResult.FailAdResult(adBean, 2, msg = error.message))
                }

                override fun onAdLoaded() {
                    // The listener captures adView, so the view whose load succeeded is the same
                    // object handed on in the result.
                    logLoadedAd(adBean, adView.responseInfo)
                    callBack?.onResult(AdResult.SuccessAdResult(adObject = adView, adBean, 0, msg = "AdMob横幅广告加载成功"))
                }
            }
            // The banner loads at once; the AdListener above reports the result.
            val adRequest = AdRequest.Builder().build();
            adView.loadAd(adRequest)
    }

    companion object
}
