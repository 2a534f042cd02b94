/*
 * Hosts the main subscription page in a single fragment container. It shows the user info fragment
 * to users who are already VIP and the purchase fragment to everyone else. A successful purchase
 * sets the subscribed flag and swaps in the user info fragment. Back press runs in a lifecycle
 * coroutine. VIP or just-subscribed users leave directly. Otherwise, if the view model's isVip
 * check returns true, a free trial page opens and its result decides between success and closing.
 */
package com.prirara.retouch.ui.activity.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prirara.retouch.App
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.fragment.vip.VipUserInfoFragment
import com.prirara.retouch.ui.fragment.vip.main.VipMainSubscriptionFragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import statusbar.StatusBarHelper

class VipMainSubscriptionActivity : BaseGoogleVipActivity() {

    /**
     * Pending and failed results do nothing, so the purchase fragment stays on screen.
     */
    override fun onPayPending() {

    }

    override fun onPaySuccess() {
        subscribed = true
        showUserInfoFragment()
    }

    override fun onPayFailed() {
    }

    companion object {
        /**
         * The position extra is read back by BaseVipActivity.onCreate. startForResult behaves
         * exactly like start.
         */
        fun start(activity: Activity, position: Int, requestCode: Int) {
            val intent = Intent(activity, VipMainSubscriptionActivity::class.java)
            intent.putExtra("intent_click_position", position)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForResult(activity: Activity, position: Int, requestCode: Int) = start(activity, position, requestCode)
    }

    /**
     * This is set only by onPaySuccess, and it lets back press close the page without offering the
     * free trial.
     */
    private var subscribed: Boolean = false

    override fun getPageTitleRes(): Int =
        com.brarazo.gles.R.string.anal_buy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_main_subscription)
        StatusBarHelper.setTranslucent(this, 0, null)
        // Registering the view model as a lifecycle observer requires it to implement
        // LifecycleObserver.
        lifecycle.addObserver(viewModel)
        if (App.instanceDelegate.isVip2()) {
            showUserInfoFragment()
        } else {
            showMainFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun isSubscribed(): Boolean = subscribed

    private fun showMainFragment() {
        // clickPosition is already filled in here because super.onCreate runs before this is
        // called.
        val fragment = VipMainSubscriptionFragment.newInstance(clickPosition)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
            .replace(R.id.vip_main_sub_vip, fragment)
            .commit()
    }

    fun showUserInfoFragment() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
            .replace(R.id.vip_main_sub_vip, VipUserInfoFragment())
            .commit()
    }

    override fun onBackPressed() {
        // Closing goes through closeActivity, because calling this override again would just start
        // another coroutine.
        launchInLifecycleScope {
            if (App.instanceDelegate.isVip2()) {
                closeActivity()
                return@launchInLifecycleScope
            }
            if (isSubscribed()) {
                closeActivity()
                return@launchInLifecycleScope
            }
            // A true result records a free trial count and opens the trial page, while false
            // closes the page.
            viewModel.isVip().also {
                if (it) {
                    viewModel.recordFreeTrialCount()
                    freeTrialLauncher.launch("") { closeAction ->
                        if (closeAction) { // 领取
                            // A claimed trial is handled like a purchase, so the page switches to
                            // user info instead of closing.
                            onPaySuccess()
                        } else {
                            closeActivity()
                        }
                    }
                    return@launchInLifecycleScope
                }
                closeActivity()
            }
        }
    }

    private fun closeActivity() {
        // This reaches BaseVipActivity.onBackPressed, which sets RESULT_OK and falls back to
        // finish if it fails.
        super.onBackPressed()
    }
}
