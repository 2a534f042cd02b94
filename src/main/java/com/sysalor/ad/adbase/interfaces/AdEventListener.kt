package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.bean.AdBean

/**
 * The events of one ad, from load to close. Implemented by CallbackAdListener (lambdas) and
 * BroadcastAdListener (broadcasts to an AdBroadcastReceiver with the same tag).
 */
interface AdEventListener {
    fun onAdClick()

    fun onAdShow(adBean: AdBean)

    fun onAdShowFail(adBean: AdBean)

    fun onAdSkip()

    fun onAdRewarded()

    fun onAdClose()

    fun onAdDisLike()

    fun onTimeOver()

    fun onAdLoaded()

    fun onAdLoadedFail()
}
