/*
 * Shows a single CompareFragment built from the launching intent's extras, with a banner ad around
 * it. onCreate inflates the layout and adds the fragment through showCompareFragment. It then
 * loads a banner into ll_ad_content and starts an ad preload under the "editor_1" key, which
 * onDestroy cancels. The companion launchers and finish all play the same alpha fade animations.
 * The fragment reference is kept so that low-memory and destroy callbacks can call release on it.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R
import com.sysalor.editor.fragment.compare.CompareFragment
import kotlinx.android.synthetic.main.e_activity_compare.ll_ad_content

class CompareActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys read by showCompareFragment; callers put them on the Intent they pass
         * to the companion launchers.
         */
        const val PROJECT_PATH = "projectPath"
        const val CHANGE_COLOR_FINISH = "change_color_finish"

        @JvmStatic
        fun startActivity(activity: Activity, intent: Intent) {
            activity.startActivity(intent)
            // The animation override must follow the start call so it applies to this transition.
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            // If the fragment has no host activity, the start call still runs but the fade
            // override is skipped.
            fragment.activity?.apply {
                overridePendingTransition(
                    R.anim.e_anim_alpha_in,
                    R.anim.e_anim_alpha_out
                )
            }
        }
    }

    /**
     * Stays null until showCompareFragment runs, so lifecycle callbacks reach it through safe
     * calls.
     */
    @JvmField
    var compareFragment: CompareFragment? = null

    fun showCompareFragment() {
        // If the extras are absent, the fragment gets a null path, false for the flag and 101152
        // as the click position.
        compareFragment = CompareFragment.newInstance(
            intent.getStringExtra(PROJECT_PATH),
            intent.getBooleanExtra(CHANGE_COLOR_FINISH, false),
            intent.getIntExtra("intent_click_pos", 101152)
        )

        // replace removes any fragment already in fl_container before adding this one under the
        // "changeColor" tag.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_container,
                compareFragment!!,
                "changeColor"
            )
            .commit()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_compare)
        showCompareFragment()

        // This runs after setContentView, which provides the ll_ad_content container.
        loadBannerAd(this, ll_ad_content)
        preloadAd(
            this,
            arrayOf(
                "asynch_increase_speed"
            ),
            "editor_1"
        )
    }

    override fun onResume() {
        super.onResume()
        // The VIP check runs on every resume, so a banner shown earlier is removed once VIP status
        // becomes true.
        if (BaseContext.getInstance().isVip()) {
            AdLoad.removeAdView(ll_ad_content)
        }
    }

    override fun onDestroy() {
        // Stops the preload job started in onCreate under the same key.
        cancelJob("editor_1")
        ll_ad_content?.removeAllViews()
        compareFragment?.release()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ToastUtil.longCenter(R.string.e_memory_low)
        // The reference is not cleared, so onDestroy will call release on the same fragment again.
        compareFragment?.release()
    }
}
