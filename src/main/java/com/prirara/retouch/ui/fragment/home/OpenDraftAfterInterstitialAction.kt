/*
 * Click action that opens a draft after trying an interstitial ad. The ad callback logs an
 * analytics click, then launches a coroutine on the IO dispatcher in the fragment's lifecycle
 * scope. Every branch hands the same bean to accessEnterEditor, either directly or through the
 * remove-ads dialog's callback.
 */
package com.prirara.retouch.ui.fragment.home

import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.analysis
import com.sysalor.component.service.appinfo.wrap.AppInfoServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.brarazo.gles.R
import com.prirara.retouch.bean.home.ProjectDraftBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OpenDraftAfterInterstitialAction(
    private val fragment: HomeFragment,
    private val bean: ProjectDraftBean
) : () -> Unit {
    override fun invoke() {
        // isShowAd reports whether the ad was shown, and the analytics event is skipped when the
        // fragment has no context.
        fragment.showInterstitial(adTag = "home_main_ad") { isShowAd ->
            fragment.context?.let {
                analysis(
                    it, R.string.anal_home, R.string.anal_draft,
                    R.string.anal_click
                )
            }
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                if (isShowAd) {
                    // 当前展示过广告，统计展示广告移除弹框的条件
                    if (AppInfoServiceWrap.getAdRemoveSwitch() == true) {
                        if (AppInfoServiceWrap.showAdRemoveTips() == true) {
                            // The tip count is recorded before the dialog is shown.
                            AppInfoServiceWrap.recordAdRemoveTipsCount()
                            SubscriptionVipServiceImplWrap.showRemoveAdTipsSubVipDialog(
                                fragment.parentFragmentManager
                            ) {
                                fragment.accessEnterEditor(bean)
                            }
                        } else {
                            // 不符合广告展示广告移除弹框的条件，直接跳转编辑页
                            fragment.accessEnterEditor(bean)
                        }
                    } else {
                        // 关闭了广告移除功能，直接跳转编辑页
                        fragment.accessEnterEditor(bean)
                    }
                } else {
                    // 插屏广告没有展示，直接跳转编辑页
                    fragment.accessEnterEditor(bean)
                }
            }
        }
    }
}
