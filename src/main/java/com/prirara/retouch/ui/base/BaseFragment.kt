/*
 * Builds fragments that inflate getLayoutId() once and reuse that view across view recreations.
 * initView runs as soon as the view exists, and initData runs 200 ms later through the view's
 * queue. showInterstitial shows a cached interstitial and hears of its close through a broadcast
 * receiver registered for adTag. It calls jumpFun(true) after the ad closes, or jumpFun(false) at
 * once when there is no ad. onDestroyView tears down ads, subscriptions, the pending initData call
 * and the receiver together.
 */
package com.prirara.retouch.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.common.ad.destroyAd
import com.sysalor.common.ad.pauseAd
import com.sysalor.common.ad.resumeAd
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    private var rootView: View? = null

    val compositeDisposable = CompositeDisposable()

    /**
     * 获取布局ID,不返回0即可加载布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 加载布局完成回调
     */
    abstract fun initView(view: View)
    abstract fun initData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layout id of 0 or less falls back to the default Fragment view.
        return if (getLayoutId() > 0) {
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), container, false)
            }
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
            rootView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onDestroyView() {
        destroyAd()
        // Clearing disposes current subscriptions but keeps the container usable for those added
        // when the view is created again.
        compositeDisposable.clear()
        // Dropping the posted runnable keeps initData from running once the view is gone, for
        // example when it is destroyed within the 200 ms delay.
        view?.removeCallbacks(initDataRunnable)
        unregisterAdReceiver()
        super.onDestroyView()
    }

    override fun onPause() {
        pauseAd()
        super.onPause()
    }

    override fun onResume() {
        resumeAd()
        super.onResume()
    }

    private val initDataRunnable = Runnable { initData() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        view.postDelayed(initDataRunnable, 200)
    }


    private var adReceiver: AdBroadcastReceiver? = null
    fun showInterstitial(
        adPlacementId: String = "Mainfunction_ad",
        adTag: String,
        jumpFun: (AdSuccess: Boolean) -> Unit
    ) {
        // Both a usable cached ad and a non-null result from takeCachedAd are needed; otherwise
        // jumpFun(false) runs synchronously.
        if (AdManager.getInstance().canUseCachedAd(adPlacementId)) {
            AdManager.getInstance().takeCachedAd(adPlacementId)?.let { ad ->
                unregisterAdReceiver()
                adReceiver = AdBroadcastReceiver.register(requireActivity(), adTag)
                adReceiver?.addAdListener {
                    setOnAdCloseCallback {
                        jumpFun(true)
                        unregisterAdReceiver()
                    }
                }
                AdLoad.showInterstitialAd(adResult = ad, adListener = BroadcastAdListener(adTag))
            } ?: jumpFun(false)
        } else {
            jumpFun(false)
        }
    }

    private fun unregisterAdReceiver() {
        try {
            // Unregister errors are swallowed and the field is cleared either way, so repeated
            // calls do nothing.
            adReceiver?.let { receiver ->
                activity?.unregisterReceiver(receiver)
                adReceiver = null
            }
        } catch (e: Throwable) {
            adReceiver = null
        }
    }
}
