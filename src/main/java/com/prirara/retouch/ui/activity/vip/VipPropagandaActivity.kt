/*
 * Hosts VipPropagandaSubFragment behind a translucent status bar and intercepts back presses.
 * Users flagged by isVip2, or for whom the view model's isVip is false, leave directly. The rest
 * have a free-trial count recorded and are sent to the free-trial launcher. A successful payment
 * sets RESULT_OK and runs the back flow again after a short delay.
 */
package com.prirara.retouch.ui.activity.vip

import android.app.Activity
import android.os.Bundle
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.fragment.vip.propaganda.VipPropagandaSubFragment
import kotlinx.coroutines.delay
import statusbar.StatusBarHelper

class VipPropagandaActivity : BaseGoogleVipActivity() {

    override fun getPageTitleRes() = R.string.anal_propaganda

    override fun onPayPending() {}

    override fun onPayFailed() {}
    override fun onPaySuccess() {
        launchInLifecycleScope {
            // The 200 ms pause runs in the lifecycle scope before the result is set and
            // onBackPressed runs its checks again.
            delay(200)
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_propaganda)

        StatusBarHelper.setTranslucent(this, 0, null)

        showSubFragment()
    }

    private fun showSubFragment() {
        val trans = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
            .replace(R.id.fcv_fragment, VipPropagandaSubFragment())
        trans.commit()
    }

    override fun onBackPressed() {
        launchInLifecycleScope {
            if (
                App.instanceDelegate.isVip2()
            ) {
                exitWithoutCheck()
                return@launchInLifecycleScope
            }
            val hasVip = viewModel.isVip()

            if (!hasVip) {
                exitWithoutCheck()
                return@launchInLifecycleScope
            }

            // Reached only when isVip2 is false and isVip is true; a true launcher result is
            // handled as a payment success, and any other result exits.
            viewModel.recordFreeTrialCount()
            freeTrialLauncher.launch("") {
                if (it) {
                    onPaySuccess()
                } else {
                    exitWithoutCheck()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    fun exitWithoutCheck() {
        super.onBackPressed()
    }
}
