/*
 * Loads one AdMob app-open ad for each loadAd call and reports it through the callBack inherited
 * from AdCallbackHolder. loadAd only starts the load and returns. Later the SDK calls onAdLoaded,
 * which logs and sends a SuccessAdResult carrying the AppOpenAd, or onAdFailedToLoad, which sends
 * a FailAdResult with the SDK message.
 */
package ads.admob

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import ad.base.AdCallbackHolder

/**
 * AdMob 开屏广告
 */
class AppOpenAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {
            // When debug is on, a fixed unit id replaces adBean.id.
            val id = if (AdConfigure.getInstance().isDebug) "ca-app-pub-3940256099942544/3419835294" else adBean.id
            val orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
            val loadCallback: AppOpenAd.AppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    logLoadedAd(adBean, appOpenAd.responseInfo)
                    // callBack is read when the SDK answers, not when loading starts, so if it is
                    // null then the result is dropped.
                    callBack?.onResult(AdResult.SuccessAdResult(adObject = appOpenAd, adBean, 0, msg = "Admob 开屏广告加载成功"))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    callBack?.onResult(AdResult.FailAdResult(adBean, 2, msg = error.message))
                }
            }
            val request = AdRequest.Builder().build()
            AppOpenAd.load(context, id, request, orientation, loadCallback)

    }

    companion object
}
