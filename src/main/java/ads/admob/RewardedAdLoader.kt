/*
 * Loads one AdMob rewarded ad and reports it through the inherited callBack. The callback logs a
 * loaded ad and sends a SuccessAdResult carrying the RewardedAd, or sends a FailAdResult with the
 * SDK message. The fixed codes 0 and 2 match those used by the other loaders in this package.
 */
package ads.admob

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import ad.base.AdCallbackHolder

/**
 * AdMob 激励视频
 */
class RewardedAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {
            // When debug is on, a fixed unit id replaces adBean.id.
            val id = if (AdConfigure.getInstance().isDebug) "ca-app-pub-3940256099942544/5224354917" else adBean.id
            val rewardedAdLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    callBack?.onResult(AdResult.FailAdResult(adBean, 2, msg = error.message))
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    logLoadedAd(adBean, rewardedAd.responseInfo)
                    callBack?.onResult(AdResult.SuccessAdResult(adObject = rewardedAd, adBean, 0, msg = "AdMob激励广告加载成功"))
                }
            }
            val adRequest = AdRequest.Builder().build()
            // load returns at once, and the suspend function does not wait for the callback.
            RewardedAd.load(context, id, adRequest, rewardedAdLoadCallback);
    }

    companion object
}
