/*
 * Hosts BlReduceFragment in fl_container under a banner ad, with fade transitions when opened from
 * a fragment and on finish. On the first three opens a BlReduceDialog comes first, and its click
 * code decides whether the fragment is shown or the activity finishes. The open count is kept in
 * SPUtil under TOTAL_COUNT. The fragment field then receives back presses and is released on low
 * memory and on destroy.
 */
package com.sysalor.editor.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil
import com.sysalor.editor.R
import com.sysalor.editor.dialog.BlReduceDialog
import com.sysalor.editor.fragment.reduce.BlReduceFragment

class BlReduceActivity : BaseActivity() {

    companion object {
        //背光还原次数
        const val TOTAL_COUNT = "bl_reduce_count"

        /**
         * Builds an explicit intent for this activity. If the fragment is detached, its activity
         * is null and the fade is skipped.
         */
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.context, BlReduceActivity::class.java),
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

    private var blReduceFragment: BlReduceFragment? = null

    /**
     * The fade is set after super.finish so that it applies to this activity's exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    /**
     * Back goes only to the fragment. Before showBlReduceFragment runs, the field is null and
     * nothing happens here.
     */
    override fun onBackPressed() {
        blReduceFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_backlight_reduce)

        analysis(this, *intArrayOf(R.string.anal_editor_bl_reduce_1))
        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        loadBannerAd(this, llAdContent)

        // Example: counts 0, 1 and 2 show the dialog and store 1, 2 and 3; from count 3 on, the
        // fragment opens directly. The count rises when the dialog is shown, whatever the user
        // picks.
        val times = SPUtil.getSP(TOTAL_COUNT,0)
        if (times < 3) {
            val blReduceDialogFragment = BlReduceDialog()
            // Code 1001 opens the fragment, 1000 and 1002 finish, and any other code is ignored.
            blReduceDialogFragment.onClickListener = {
                when(it){
                    1001->{
                        showBlReduceFragment()
                    }
                    1000, 1002->{
                        finish()
                    }
                }
            }
            blReduceDialogFragment.show(supportFragmentManager,"BlReduceDialog")
            SPUtil.setSP(TOTAL_COUNT, times + 1)
        } else {
            showBlReduceFragment()
        }
    }

    /**
     * Each call creates a new instance. replace swaps out whatever the container held, and the
     * field tracks the latest one.
     */
    private fun showBlReduceFragment() {
        blReduceFragment = BlReduceFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, blReduceFragment!!, "BlReduce")
            .commit()
    }

    /**
     * Ad views are cleared and the fragment released before super, whose BaseActivity part
     * destroys ads and unregisters the receiver.
     */
    override fun onDestroy() {
        val llAdContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        llAdContent?.removeAllViews()
        blReduceFragment?.release()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        com.sysalor.common.util.ToastUtil.longCenter(R.string.e_memory_low)
        blReduceFragment?.release()
    }

    /**
     * This is checked on every resume, so VIP status gained after onCreate still removes the
     * banner loaded there.
     */
    override fun onResume() {
        super.onResume()
        if (BaseContext.getInstance().isVip()) {
            AdLoad.removeAdView(findViewById<LinearLayout>(R.id.ll_ad_content))
        }
    }
}
