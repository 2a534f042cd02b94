/*
 * Forwards each ad event as an app-local broadcast, so components registered for the tagged
 * actions learn of clicks, shows, closes and other events without holding this listener. Every
 * event method calls sendActionBroadcast with its own fixed suffix. Only the show and show-fail
 * events add extras, passing the AdBean under "ad_bean".
 */
package com.sysalor.ad.adbase.interfaces

import android.content.Intent
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.bean.AdBean

/**
 * 通过发组件间的广播的形式进行通信
 */
open class BroadcastAdListener(adTag: String) : AdEventListener {

    // action前缀，用于指定接收对应广告sdk的广播
    @JvmField
    var actionPrefix = ""

    init {
        // actionPrefix stays a public field, so changing it later changes the action of every
        // broadcast sent after that.
        actionPrefix = adTag
    }

    companion object {}

    override fun onAdClick() {
        sendActionBroadcast(".com.sysalor.ad.onAdClick")
    }

    override fun onAdShow(adBean: AdBean) {
        val intent = Intent()
        intent.putExtra("ad_bean", adBean)
        sendActionBroadcast(".com.sysalor.ad.onAdShow", intent)
    }

    override fun onAdShowFail(adBean: AdBean) {
        val intent = Intent()
        intent.putExtra("ad_bean", adBean)
        sendActionBroadcast(".com.sysalor.ad.onAdShowFail", intent)
    }

    override fun onAdSkip() {
        sendActionBroadcast(".com.sysalor.ad.onAdSkip")
    }

    override fun onAdRewarded() {
        sendActionBroadcast(".com.sysalor.ad.onAdRewarded")
    }

    override fun onAdClose() {
        sendActionBroadcast(".com.sysalor.ad.onAdClose")
    }

    override fun onAdDisLike() {
        sendActionBroadcast(".com.sysalor.ad.onAdDisLike")
    }

    override fun onTimeOver() {
        sendActionBroadcast(".com.sysalor.ad.onTimeOver")
    }

    override fun onAdLoaded() {
        sendActionBroadcast(".com.sysalor.ad.onAdLoaded")
    }

    override fun onAdLoadedFail() {
        sendActionBroadcast(".com.sysalor.ad.onAdLoadedFail")
    }

    /**
     * A null intent sends the broadcast with no extras.
     */
    fun sendActionBroadcast(action: String, intent: Intent? = null) {
        val context = AdConfigure.getContext()
        // The action is the ad tag followed by the fixed suffix. For example, tag "x" gives
        // "x.com.sysalor.ad.onAdClick", so receivers must register with the same tag.
        val actionIntent = Intent("$actionPrefix$action")
        // Kept inside the app: the receivers are registered not exported.
        actionIntent.setPackage(context.packageName)
        // Only the extras of the given intent are copied; any action it has is not used.
        intent?.run {
            actionIntent.putExtras(intent)
        }
        context.sendBroadcast(actionIntent)
    }

}
