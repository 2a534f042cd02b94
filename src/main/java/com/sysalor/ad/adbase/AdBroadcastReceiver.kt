/*
 * Routes ad lifecycle broadcasts to one listener, keeping events from different ad slots apart by
 * a tag put in front of each action. register creates a receiver, stores the tag as its prefix,
 * builds a filter with ten prefixed actions and registers it with the given context. The caller
 * then installs a listener through configureAdListener or addAdListener. onReceive compares each
 * incoming action with the same ten prefixed strings and calls the matching listener method; only
 * the show and show-fail events also pass an AdBean read from the intent.
 */
package com.sysalor.ad.adbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdEventListener
import com.sysalor.ad.adbase.interfaces.CallbackAdListener
import app.common.util.AdLog

/**
 * 广告通用广播
 */
class AdBroadcastReceiver : BroadcastReceiver() {

    /**
     * Empty until register sets it, so a receiver built and registered some other way would only
     * match actions that start with a bare dot, such as ".com.sysalor.ad.onAdLoaded".
     */
    private var actionPrefix = ""

    /**
     * Null until a listener is configured; events that arrive before then are silently dropped by
     * the safe calls in onReceive.
     */
    private var adListener: AdEventListener? = null

    /**
     * Builds a fresh CallbackAdListener, runs the caller's block on it to fill in its callbacks,
     * then replaces any earlier listener, so only the most recent configuration receives events.
     */
    fun configureAdListener(onAdListener: CallbackAdListener.() -> Unit) {
        val callbackAdListener = CallbackAdListener()
        onAdListener(callbackAdListener)
        adListener = callbackAdListener
    }

    fun addAdListener(onAdListener: CallbackAdListener.() -> Unit) = configureAdListener(onAdListener)

    override fun onReceive(context: Context?, intent: Intent?) {
        // Exceptions thrown inside a listener callback are caught here, so a failing handler does
        // not escape onReceive.
        try {
            when (intent?.action) {
                "$actionPrefix.com.sysalor.ad.onAdLoaded" -> adListener?.onAdLoaded()

                "$actionPrefix.com.sysalor.ad.onAdLoadedFail" -> adListener?.onAdLoadedFail()

                "$actionPrefix.com.sysalor.ad.onAdShow" -> {
                    // A missing extra, or one of another type, falls back to an empty AdBean, so
                    // the listener is still called with a non-null bean.
                    val adBean = intent?.getSerializableExtra("ad_bean") as? AdBean ?: AdBean()
                    adListener?.onAdShow(adBean)
                }

                "$actionPrefix.com.sysalor.ad.onAdShowFail" -> {
                    val adBean = intent?.getSerializableExtra("ad_bean") as? AdBean ?: AdBean()
                    adListener?.onAdShowFail(adBean)
                }

                "$actionPrefix.com.sysalor.ad.onAdClose" -> adListener?.onAdClose()

                "$actionPrefix.com.sysalor.ad.onAdClick" -> adListener?.onAdClick()

                "$actionPrefix.com.sysalor.ad.onAdRewarded" -> adListener?.onAdRewarded()

                "$actionPrefix.com.sysalor.ad.onAdDisLike" -> adListener?.onAdDisLike()

                "$actionPrefix.com.sysalor.ad.onAdSkip" -> adListener?.onAdSkip()

                "$actionPrefix.com.sysalor.ad.onTimeOver" -> adListener?.onTimeOver()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            AdLog.logInfo("广告", "广告-crash:" + Unit)
        }
    }

    companion object {

        /**
         * Returns the registered receiver; the caller keeps it to install a listener and to
         * unregister it later through the same context.
         */
        fun register(contextWrapper: ContextWrapper, adTag: String): AdBroadcastReceiver {
            val adInterReceiver = AdBroadcastReceiver()
            // The prefix must be set before registering, because onReceive matches against it. For
            // example, tag "splash" yields "splash.com.sysalor.ad.onAdShow", so each tag's
            // receiver sees only its own events.
            adInterReceiver.actionPrefix = adTag
            val filter = IntentFilter()
            filter.addAction("$adTag.com.sysalor.ad.onAdLoaded")
            filter.addAction("$adTag.com.sysalor.ad.onAdLoadedFail")
            filter.addAction("$adTag.com.sysalor.ad.onAdShow")
            filter.addAction("$adTag.com.sysalor.ad.onAdShowFail")
            filter.addAction("$adTag.com.sysalor.ad.onAdClose")
            filter.addAction("$adTag.com.sysalor.ad.onAdClick")
            filter.addAction("$adTag.com.sysalor.ad.onAdRewarded")
            filter.addAction("$adTag.com.sysalor.ad.onAdDisLike")
            filter.addAction("$adTag.com.sysalor.ad.onAdSkip")
            filter.addAction("$adTag.com.sysalor.ad.onTimeOver")
            // RECEIVER_NOT_EXPORTED exists only from API 33. It stops other apps from sending
            // these actions to this receiver. Below it, the manifest's signature permission does
            // the same: only apps signed like this one hold it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                contextWrapper.registerReceiver(adInterReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                contextWrapper.registerReceiver(adInterReceiver, filter, "${contextWrapper.packageName}.permission.AD_EVENT", null)
            }
            return adInterReceiver
        }

        /**
         * Delegates to register, so the result is always the newly registered receiver.
         */
        fun create(contextWrapper: ContextWrapper, adTag: String): AdBroadcastReceiver? = register(contextWrapper, adTag)

        fun setActionPrefix(contextWrapper: ContextWrapper, adTag: String): AdBroadcastReceiver? =
            register(contextWrapper, adTag)
    }
}
