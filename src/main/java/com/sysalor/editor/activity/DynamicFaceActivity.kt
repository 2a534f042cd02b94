/*
 * Shows a DynamicFaceFragment chosen by a template id from the launching intent, together with a
 * banner ad. onCreate logs a page-open event, adds the fragment, then loads the banner. Back
 * presses are passed to the fragment. getBlackBg lets other code reach the cl_addBg view in this
 * activity's layout.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.fragment.dynamicface.DynamicFaceFragment
import kotlinx.android.synthetic.main.e_activity_dynamic_face.cl_addBg
import kotlinx.android.synthetic.main.e_activity_dynamic_face.ll_ad_content

class DynamicFaceActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key read by showDynamicFaceFragment; the caller sets it on the Intent
         * passed to startDynamicFace.
         */
        const val TEMPLATE_ID = "template_id"

        @JvmStatic
        fun startDynamicFace(activity: Activity, intent: Intent) {
            // Unlike finish, no fade animation is applied when the activity is opened.
            activity.startActivity(intent)
        }
    }

    @JvmField
    var dynamicFaceFragment: DynamicFaceFragment? = null

    fun showDynamicFaceFragment() {
        // Without the extra, the template id falls back to "1".
        dynamicFaceFragment = DynamicFaceFragment.newInstance(intent.getStringExtra(TEMPLATE_ID) ?: "1")
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_container,
                dynamicFaceFragment!!,
                "DynamicFace"
            )
            .commit()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * super is not called, so the fragment alone decides what a back press does.
     */
    override fun onBackPressed() {
        dynamicFaceFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_dynamic_face)
        analysis(
            R.string.anal_edit_dynamic,
            R.string.anal_page_open
        )
        showDynamicFaceFragment()
        loadBannerAd(this, ll_ad_content)
    }

    /**
     * Backed by the cl_addBg view from e_activity_dynamic_face, so it is only available after
     * setContentView in onCreate.
     */
    fun getBlackBg(): ConstraintLayout = cl_addBg

    override fun onResume() {
        super.onResume()
        // Checked on every resume so a VIP user's banner is removed.
        if (BaseContext.getInstance().isVip()) {
            AdLoad.removeAdView(ll_ad_content)
        }
    }

    override fun onDestroy() {
        ll_ad_content?.removeAllViews()
        super.onDestroy()
    }
}
