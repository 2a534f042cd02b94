/*
 * Hosts the change-colour fragment for a project path passed in the intent, along with a banner ad
 * area. The fragment is created once and reused by tag when the activity is recreated. The
 * activity frees the fragment's memory on low memory, on out-of-memory errors and on destroy.
 * Entering and leaving the activity use the same fade animations.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.sysalor.ad.AdLoad
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.BaseContext
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.fragment.changecolor.ChangeColorFragment

class ChangeColorActivity : BaseActivity() {

    private var changeColorFragment: ChangeColorFragment? = null

    private fun initFragment() {
        // Reusing the tagged fragment after recreation prevents a second copy being added to the
        // container.
        val restored = supportFragmentManager.findFragmentByTag("changeColor") as? ChangeColorFragment
        if (restored != null) {
            this.changeColorFragment = restored
            return
        }
        this.changeColorFragment =
            ChangeColorFragment.newInstance(intent.getStringExtra(PROJECT_PATH))
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_container, changeColorFragment!!, "changeColor")
        transaction.commit()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the fade replaces the default exit transition.
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * The low-memory toast is shown for every error. An OutOfMemoryError only releases the
     * fragment and keeps the screen open. Any other error, or a failure while handling one, closes
     * the activity.
     */
    override fun handleException(t: Thread, e: Throwable) {
        try {
            ToastUtil.longCenter(R.string.e_memory_low)
            if (e is OutOfMemoryError) {
                changeColorFragment?.release()
            } else {
                finish()
            }
        } catch (throwable: Throwable) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_change_color)
        initFragment()

        val adContentView = findViewById<LinearLayout>(R.id.ll_ad_content)
        loadBannerAd(adContentView)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the ad is removed even if VIP status changes while this
        // screen is paused.
        if (BaseContext.instance.isVip()) {
            AdLoad.removeAdView(findViewById<LinearLayout>(R.id.ll_ad_content))
        }
    }

    override fun onDestroy() {
        // The ad container and fragment resources are cleared before super.onDestroy.
        findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        changeColorFragment?.release()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ToastUtil.longCenter(R.string.e_memory_low)
        changeColorFragment?.release()
    }

    companion object {
        /**
         * This same key is written by startActivity and read in initFragment.
         */
        const val PROJECT_PATH = "projectPath"

        @JvmStatic
        fun startActivity(activity: Activity, changePath: String) {
            activity.startActivity(Intent(activity, ChangeColorActivity::class.java).apply {
                putExtra(PROJECT_PATH, changePath)
            })
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            // The fade is skipped when the fragment is not attached, because activity is then
            // null.
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }
}
