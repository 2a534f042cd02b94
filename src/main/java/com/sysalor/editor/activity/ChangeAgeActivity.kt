/*
 * Hosts ChangeAgeFragment in fl_container, with fade transitions on start and finish, and passes
 * back presses to it. The companion starts the screen from an activity, or from a fragment for a
 * result. On each resume, a VIP user gets the ad container cleared.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.editor.R
import com.sysalor.editor.fragment.changeage.ChangeAgeFragment

class ChangeAgeActivity : BaseActivity() {

    companion object {
        const val MATERIAL_DATA = "MATERIAL_DATA"

        @JvmStatic
        fun startActivity(activity: Activity, intent: Intent) {
            // The intent is started as given, and the fade is applied to the calling activity.
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.context, ChangeAgeActivity::class.java),
                requestCode
            )
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            fragment.startActivityForResult(
                intent,
                requestCode
            )
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }

    private var changeAgeFragment: ChangeAgeFragment? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * Back is handled by the fragment alone. onCreate sets the field, so it is non-null once the
     * activity is created.
     */
    override fun onBackPressed() {
        changeAgeFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_change_age)

        analysis(
            this, *intArrayOf(R.string.anal_edit_change_age, R.string.anal_page_open,)
        )

        // A fresh fragment is made on every onCreate. replace swaps out any fragment the
        // FragmentManager restored into the container after recreation.
        changeAgeFragment = ChangeAgeFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, changeAgeFragment!!, "changeAge")
            .commit()
    }

    /**
     * This runs after super, so BaseActivity's resumeAd call has already happened when VIP users
     * get the ad views removed.
     */
    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            AdLoad.removeAdView(findViewById<LinearLayout>(R.id.ll_ad_content))
        }
    }
}
