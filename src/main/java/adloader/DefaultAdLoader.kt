package adloader

import android.content.Context
import ad.base.AdCallbackHolder
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean

/**
 * Loader for an adType that AdMobLoader does not know: answers at once with a failure, so the
 * strategy goes on with the next bean.
 */
class DefaultAdLoader : AdCallbackHolder() {
    override suspend fun loadAd(context: Context, adBean: AdBean) {
        getCallBack()?.onResult(AdResult.FailAdResult(adBean, 2, "unsupported adType:${adBean.adType}"))
    }
}
