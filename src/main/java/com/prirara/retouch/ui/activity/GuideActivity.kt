/*
 * Plays a muted intro video and slides in a next button after a short delay. Tapping the button
 * logs an analytics event, clears the first-use flag and moves on. Non-VIP users see the VIP
 * promotion screen first, and its result always leads to the main screen; VIP users go there
 * directly. Video playback follows the activity lifecycle, and the animation is kept in a field so
 * onDestroy can cancel it.
 */
package com.prirara.retouch.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.VideoUtil
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.base.BaseActivity
import ui.contract.VipLaunchContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import statusbar.StatusBarHelper

class GuideActivity : BaseActivity() {

    /**
     * Built in startAnim and read by the delayed block that starts it; cleared in onDestroy.
     */
    private var animation: TranslateAnimation? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; the callback ignores the result.
     */
    private val goHomeLauncher =
        registerForActivityResult(VipLaunchContract(VipPropagandaActivity::class.java)) {
            goHome()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.activity_guide)
        StatusBarHelper.setTranslucent(this, 0, null)
        playGuideVideo(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.raw.guide_video)
        findViewById<AppCompatTextView>(R.id.tv_next)?.setOnClickListener {
            onNextClick(it)
        }
        lifecycleScope.launch {
            startAnim()
        }
    }


    private fun goHome() {
        val intent = Intent(this@GuideActivity, MainActivity::class.java)
        startActivity(intent)
        overridePendingTransition(
            com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.anim.anim_alpha_in,
            com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.anim.anim_alpha_out
        ) //淡入淡出
        // Finishing removes the guide from the back stack, so back from the main screen does not
        // return here.
        finish()
    }

    private fun goNextPage() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (!App.getInstanceDelegate().isVip2()) {
                goHomeLauncher.launch("")
            } else {
                goHome()
            }
        }
    }

    private fun playGuideVideo(@RawRes rawId: Int) {
        findViewById<TextureVideoView>(R.id.video_view).mute()
        findViewById<TextureVideoView>(R.id.video_view).setVideoURI(
            VideoUtil.getRawVideoUri(
                this,
                rawId
            )
        )
        findViewById<TextureVideoView>(R.id.video_view).start()
    }

    override fun onDestroy() {
        findViewById<TextureVideoView>(R.id.video_view)?.stop()
        animation?.cancel()
        animation = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureVideoView>(R.id.video_view)?.pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureVideoView>(R.id.video_view).resume()
    }


    fun onNextClick(view: View) {
        analysis(this@GuideActivity, com.brarazo.gles.R.string.anal_guide_next_click)
        // Set before navigating, so the first-use flag is off whichever screen comes next.
        SPUtil.setSP("first_use", false)
        goNextPage()
    }

    private fun startAnim() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Moves the button from one full own height below its place (y from 1 to 0 relative to
            // itself) up into place with no horizontal shift, over 400 ms.
            animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation?.duration = 400
            lifecycleScope.launch {
                // The button appears about 500 ms after onCreate and then slides in;
                // lifecycleScope cancels the wait if the activity is destroyed first.
                delay(500)
                findViewById<AppCompatTextView>(R.id.tv_next).apply {
                    visibility = View.VISIBLE
                    startAnimation(this@GuideActivity.animation)
                }
            }
        }
    }
}
