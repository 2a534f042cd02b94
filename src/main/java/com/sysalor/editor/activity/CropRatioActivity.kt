/*
 * Shows a CropRatioFragment with a banner ad and logs analytics events. It logs one event when the
 * page opens and another on back press. Three companion launchers start the activity with or
 * without a caller-built Intent, and each one applies the same fade animations that finish uses.
 * Back presses go to the fragment, and the activity does not finish itself at that point.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.fragment.crop.CropRatioFragment
import kotlinx.android.synthetic.main.e_activity_crop_ratio.ll_ad_content

class CropRatioActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            // Plain launch with no extras, so the fragment receives no input from the Intent.
            activity.startActivity(Intent(activity, CropRatioActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            // The Intent is built from the fragment's context, and the result returns to the
            // fragment through requestCode.
            fragment.startActivityForResult(Intent(fragment.context, CropRatioActivity::class.java), requestCode)
            fragment.activity?.apply {
                overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
            }
        }

        /**
         * Use this overload when the caller needs to attach extras; the Intent is started exactly
         * as given.
         */
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.apply {
                overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
            }
        }
    }

    @JvmField
    var cropRatioFragment: CropRatioFragment? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_crop_ratio)
        // Logs the page-open event once per onCreate, so it fires again if the activity is
        // recreated.
        analysis(
            R.string.anal_com_editor,
            R.string.anal_crop,
            R.string.anal_page_open
        )

        // Kept in a field so onBackPressed can hand the back press to this same fragment instance.
        cropRatioFragment = CropRatioFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_container,
                cropRatioFragment!!,
                "Crop"
            )
            .commit()

        loadBannerAd(this, ll_ad_content)
    }

    /**
     * Logs the close click and then passes the back press to the fragment without calling super.
     */
    override fun onBackPressed() {
        analysis(
            R.string.anal_com_editor,
            R.string.anal_crop,
            R.string.anal_close,
            R.string.anal_click
        )
        cropRatioFragment?.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the banner is removed whenever the user is VIP.
        if (BaseContext.getInstance().isVip()) {
            AdLoad.removeAdView(ll_ad_content)
        }
    }

    override fun onDestroy() {
        // Empties the ad container before the view hierarchy is torn down.
        ll_ad_content.removeAllViews()
        super.onDestroy()
    }
}
