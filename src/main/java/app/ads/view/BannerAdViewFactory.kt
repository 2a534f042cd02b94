/*
 * Turns a successful banner load into a view. When the result's ad object is an AdView, a
 * paid-event listener is attached and that same AdView is returned; any other object yields null.
 * The listener logs the revenue of each paid event with the ad's response info and the loaded ad's
 * placement.
 */
package app.ads.view

import android.view.View
import ads.admob.logRevenue
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener

class BannerAdViewFactory {

    fun createBannerView(
        successResult: AdResult.SuccessAdResult,
        nativeAdView: AdContentView,
    ): View? {
        when (val adObj = successResult.adObject) {
            is AdView -> {
                adObj.setOnPaidEventListener(
                    BannerPaidListener(adObj, successResult)
                )
                return adObj
            }
        }
        return null
    }

    private class BannerPaidListener(
        private val adView: AdView,
        private val successResult: AdResult.SuccessAdResult,
    ) : OnPaidEventListener {

        /**
         * Reads responseInfo when the event fires, not when the listener is created.
         */
        override fun onPaidEvent(adValue: AdValue) {
            adValue.logRevenue(adView.responseInfo, successResult.adBean.placement)
        }
    }
}
