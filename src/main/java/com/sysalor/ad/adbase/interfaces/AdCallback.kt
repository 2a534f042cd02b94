package com.sysalor.ad.adbase.interfaces

import android.content.Context
import com.sysalor.ad.adbase.bean.AdBean

/**
 * One ad-type loader (the AdMob loaders in ads.admob): starts the load of one unit and reports the result
 * through the AdResultCallback held by ad.base.AdCallbackHolder.
 */
interface AdCallback {
    suspend fun loadAd(context: Context, adBean: AdBean)
}
