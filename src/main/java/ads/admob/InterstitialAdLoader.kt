/*
 * Loads one AdMob interstitial for each loadAd call and reports it through the inherited callBack.
 * InterstitialAd.load starts the request and loadAd returns without waiting. The callback then
 * sends either a SuccessAdResult carrying the InterstitialAd, after logging it with logLoadedAd,
 * or a FailAdResult with the SDK message.
 */
package ads.admob

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import ad.base.AdCallbackHolder

/**
 * admob 插屏
 */
class InterstitialAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {

            // When debug is on, a fixed unit id replaces adBean.id.
            val id = if (AdConfigure.getInstance().isDebug) "ca-app-pub-3940256099942544/1033173712" else adBean.id
            val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    callBack?.onResult(AdResult.FailAdResult(adBean, 2, msg = error.message))
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    logLoadedAd(adBean, interstitialAd.responseInfo)
                    // The ad is passed out only as loaded, and nothing in this loader shows it.
                    callBack?.onResult(AdResult.SuccessAdResult(adObject = interstitialAd, adBean, 0, msg = "AdMob 插屏广告加载成功"))
                }
            }

            val adRequest = AdRequest.Builder().build();
            InterstitialAd.load(context, id, adRequest, interstitialAdLoadCallback);

    }

    companion object
}
