/*
 * Shared helpers for the AdMob loaders in this package: revenue reporting to Firebase Analytics,
 * adaptive banner sizing, text for load error codes, and a log block written when an ad loads.
 * Every loader calls logLoadedAd on success, the banner loader takes its size from
 * getAdaptiveBannerSize, and only the rewarded interstitial loader uses describeErrorCode.
 */
package ads.admob

import android.content.Context
import android.os.Bundle
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.bean.AdBean
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.firebase.analytics.FirebaseAnalytics
import app.common.util.AdLog
import app.common.util.DisplayUtil

fun logRevenue(adValue: AdValue, info: ResponseInfo?, adPlacementId: String) {
    // Any Throwable, such as AdConfigure having no context yet, is printed and not thrown to the
    // caller.
    try {
        AdLog.logInfo("广告价值统计", adPlacementId)
        val params = Bundle()
        // Converts micros to currency units, so 1,500,000 micros becomes 1.5.
        params.putDouble("value", adValue.valueMicros.toDouble() / 1000000)
        params.putString("currency", "USD")
        // precisionType is an Int, so the concatenation stores it as decimal text.
        params.putString("precisionType", "" + adValue.precisionType)
        // This is null when no ResponseInfo is passed, and putString accepts null.
        params.putString("adNetwork", info?.mediationAdapterClassName)
        AdLog.logInfo("广告价值统计", "$params")
        FirebaseAnalytics.getInstance(AdConfigure.getInstance().context).logEvent("Ad_Impression_Revenue", params)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * The extension form the view factories call: adValue.logRevenue(info, placement).
 */
@JvmName("logRevenueOf")
fun AdValue.logRevenue(info: ResponseInfo?, adPlacementId: String) = logRevenue(this, info, adPlacementId)

fun getAdaptiveBannerSize(context: Context): AdSize {
    val screenWidth = DisplayUtil.getScreenWidth(context)
    val density = DisplayUtil.getDensity(context)
    // The screen width is divided by the density and toInt truncates the result, so 1080 at
    // density 2.75 gives 392.7, which becomes 392; this is the width passed to the anchored
    // adaptive size.
    val widthPx = screenWidth / density
    val adWidth = widthPx.toInt()

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
}

fun describeErrorCode(code: Int): String {
    var errorDescription = ""
    // Only the four listed AdRequest codes get their own text, and any other code falls to the
    // generic branch, which still embeds the number.
    when (code) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> errorDescription = "admob 内部发生了一些事情; 例如，从广告服务器收到无效响应 code:${AdRequest.ERROR_CODE_INTERNAL_ERROR}"
        AdRequest.ERROR_CODE_INVALID_REQUEST -> errorDescription = "admob 广告请求无效; 例如，广告单元ID不正确。。code:${AdRequest.ERROR_CODE_INVALID_REQUEST}"
        AdRequest.ERROR_CODE_NETWORK_ERROR -> errorDescription = "admob 由于网络连接，广告请求未成功。code:${AdRequest.ERROR_CODE_NETWORK_ERROR}"
        AdRequest.ERROR_CODE_NO_FILL -> errorDescription = "admob 没有填充广告 code:${AdRequest.ERROR_CODE_NO_FILL}"
        else -> errorDescription = "其他错误 code: $code"
    }
    return errorDescription
}

/**
 * A null responseInfo prints as null on the mediation line and does not fail.
 */
fun logLoadedAd(adBean: AdBean, responseInfo: ResponseInfo?) {
    AdLog.logInfo("广告", "-------------------------------------------------------------------")
    AdLog.logInfo("广告", "广告加载成功")
    AdLog.logInfo("广告", "广告商:${adBean.advertiser}")
    AdLog.logInfo("广告", "广告位:${adBean.placement}")
    AdLog.logInfo("广告", "广告ID:${adBean.id}")
    AdLog.logInfo("广告", "广告类型:${adBean.adType}")
    AdLog.logInfo("广告", "广告中介提供商:${responseInfo?.mediationAdapterClassName}")
    AdLog.logInfo("广告", "-------------------------------------------------------------------")
}
