/*
 * Loads one AdMob rewarded interstitial and reports it through the inherited callBack. Success
 * logs the ad and sends it in a SuccessAdResult. Failure sends a FailAdResult, but unlike the
 * other loaders, the message comes from describeErrorCode and not from the SDK.
 */
package ads.admob

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import ad.base.AdCallbackHolder

/**
 * AdMob 激励插屏
 */
class RewardedInterstitialAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {

            // When debug is on, a fixed unit id replaces adBean.id.
            val id = if (AdConfigure.getInstance().isDebug) "ca-app-pub-3940256099942544/5354046379" else adBean.id
            val rewardedInterstitialAdLoadCallback: RewardedInterstitialAdLoadCallback = object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: RewardedInterstitialAd) {
                    logLoadedAd(adBean, interstitialAd.responseInfo)
                    callBack?.onResult(AdResult.SuccessAdResult(adObject = interstitialAd, adBean, 0, msg = "AdMob激励插屏加载成功"))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // The text is built only from the numeric code, so a no-fill code gets its own
                    // text while an unlisted code gets the generic text with its number, and the
                    // SDK's own message is not used.
                    callBack?.onResult(AdResult.FailAdResult(adBean, 2, msg = describeErrorCode(error.code)))
                }
            }
            val adRequest = AdRequest.Builder().build()
            RewardedInterstitialAd.load(context, id, adRequest, rewardedInterstitialAdLoadCallback);

    }

    companion object
}
