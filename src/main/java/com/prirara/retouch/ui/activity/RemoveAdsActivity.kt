/*
 * Runs a screen that ignores the back button and offers two exits: continuing to the main screen,
 * or opening the subscription screen for a result. Half a second after setup, a repeating flash
 * highlight starts on the pay button. The highlight is paused and resumed with the lifecycle and
 * torn down on destroy. When the subscription screen returns OK for request 23001 and the user is
 * now VIP, the screen moves on to the main screen exactly as the continue button does.
 */
package com.prirara.retouch.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import animation.FlashInterpolator
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.extension.launchInLifecycleScope
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import com.prirara.retouch.ui.base.BaseActivity
import kotlinx.coroutines.delay
import statusbar.StatusBarHelper

class RemoveAdsActivity : BaseActivity() {

    private var animatorSet: AnimatorSet? = null

    /**
     * Swallowing back leaves continue and a successful upgrade as the only ways out of this
     * screen.
     */
    override fun onBackPressed() {
        //不处理返回事件
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remove_ads)

        initView()
    }

    private fun initView() {
        StatusBarHelper.setTranslucent(this, 0, null)
        findViewById<AppCompatTextView>(R.id.tv_title)?.let {
            it.text = getString(R.string.z128, getString(R.string.app_name))
        }
        findViewById<AppCompatTextView>(R.id.tv_continue)?.setOnClickListener {
            goToMain()
        }
        findViewById<ConstraintLayout>(R.id.cl_upgrade).setOnClickListener {
            VipMainSubscriptionActivity.startForResult(this, 101141, 23001)
        }
        launchInLifecycleScope {
            // endX below reads the icon's width, which is zero before layout, so waiting lets the
            // view be measured first.
            delay(500)
            startFlashAnimation()
        }
    }

    //支付按扭流光动画
    private fun startFlashAnimation() {
        val flashIconView = findViewById<AppCompatImageView>(R.id.iv_pay_btn_flash)
        val startX = flashIconView.translationX
        // The end translation is the x972 dimension minus half the icon width, e.g. 300px with a
        // 60px icon gives endX 270.
        val endX = resources.getDimension(R.dimen.x972) - flashIconView.width / 2

        animatorSet = AnimatorSet()

        val animatorTranslationX =
            ObjectAnimator.ofFloat(flashIconView, "translationX", startX, endX).apply {
                duration = 1500
                interpolator = FlashInterpolator()
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
            }

        val animatorAlpha =
            ObjectAnimator.ofFloat(flashIconView, "alpha", 0f, 1f, 1f, 1f, 0f).apply {
                duration = 1500
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
            }

        // Both animators share the same duration and infinite restart, so the sweep and the fade
        // stay in step each cycle.
        animatorSet?.play(animatorTranslationX)?.with(animatorAlpha)
        animatorSet?.start()
    }

    override fun onPause() {
        super.onPause()
        animatorSet?.pause()
    }

    override fun onResume() {
        super.onResume()
        // animatorSet stays null until the delayed start fires, so a resume before then does
        // nothing.
        if (animatorSet?.isRunning == true) {
            animatorSet?.resume()
        }
    }

    override fun onDestroy() {
        if (animatorSet != null) {
            // Listeners are removed before cancel so no end or cancel callbacks run during
            // teardown.
            animatorSet?.removeAllListeners()
            animatorSet?.cancel()
            animatorSet = null
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only the subscription screen started with code 23001 is handled, and a non-VIP
            // return keeps the user on this screen.
            resultCode == RESULT_OK && requestCode == 23001 -> {
                if (App.getInstance().isVip2()) {
                    goToMain()
                }
            }
            else -> {}
        }
    }

    private fun goToMain() {
        SPUtil.setSP("first_use", false)
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
        // Finishing keeps this screen out of the back stack behind the main screen.
        finish()
    }
}
