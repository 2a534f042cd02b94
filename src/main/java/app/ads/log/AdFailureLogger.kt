/*
 * Writes one error-level block per failed ad load: a divider, a header, the advertiser, placement,
 * id and ad type of the failed ad, the error message, and a closing divider.
 */
package app.ads.log

import app.common.util.AD_LOG
import app.common.util.AdLog
import com.sysalor.ad.adbase.AdResult

object AdFailureLogger {

    private const val LOG_DIVIDER = "-------------------------------------------------------------------"

    fun logFailure(failAdResult: AdResult.FailAdResult) {
        // Each line goes through AdLog, so nothing is printed unless logging is enabled in
        // AdConfigure.
        AdLog.logError(AD_LOG, LOG_DIVIDER)
        AdLog.logError(AD_LOG, "广告加载失败")
        AdLog.logError(AD_LOG, "广告商:${failAdResult.adBean.advertiser}")
        AdLog.logError(AD_LOG, "广告位:${failAdResult.adBean.placement}")
        AdLog.logError(AD_LOG, "广告ID:${failAdResult.adBean.id}")
        AdLog.logError(AD_LOG, "广告类型:${failAdResult.adBean.adType}")
        AdLog.logError(AD_LOG, "错误信息:${failAdResult.msg}")
        AdLog.logError(AD_LOG, LOG_DIVIDER)
    }
}
