/*
 * Hosts a frame-editing fragment in a screen that opens and closes with an alpha fade. Companion
 * launchers start it directly or for a result from a fragment. onCreate logs a page-open event,
 * then builds the fragment from serialized material data when present and with no arguments
 * otherwise. It commits the fragment to the container and loads a banner ad into ll_ad_content.
 * VIP users have that ad removed on resume, and the fragment's release runs both on low memory and
 * on destroy.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.fragment.frame.FrameFragment

class FrameActivity : BaseActivity() {
    companion object {
        /**
         * A missing or non-matching extra makes onCreate fall back to the no-argument fragment.
         */
        const val MATERIAL_DATA = "MATERIAL_DATA"

        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, FrameActivity::class.java))
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.context, FrameActivity::class.java),
                requestCode
            )
            // Skipped when the fragment is detached and has no activity.
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            // The intent is used as given, so its target and extras are whatever the caller set.
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }

    private var frameFragment: FrameFragment? = null

    override fun onBackPressed() {
        // Super is not called, so closing depends on the fragment.
        frameFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_frame)
        analysis(
            this,
            R.string.anal_editor_photo_frame,
            R.string.anal_page_open
        )

        // For example, extra data of type EditorMaterialJumpData goes to newInstance(it); a null
        // or other-typed extra gives newInstance().
        frameFragment = (intent.getSerializableExtra(MATERIAL_DATA) as? EditorMaterialJumpData)?.let {
            FrameFragment.newInstance(it)
        } ?: FrameFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, frameFragment!!, "Frame")
            .commit()
        // The banner loads after the fragment is committed; onResume can then remove it for VIP
        // users.
        loadBannerAd(findViewById<LinearLayout>(R.id.ll_ad_content))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onResume() {
        super.onResume()
        if (BaseContext.instance.isVip()) {
            AdLoad.removeAdView(findViewById<LinearLayout>(R.id.ll_ad_content))
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The fragment stays attached after release, and a long centered toast reports low memory.
        frameFragment?.release()
        ToastUtil.longCenter(R.string.e_memory_low)
    }

    override fun onDestroy() {
        // Ad views are cleared before the fragment release and before super.onDestroy, and the
        // safe call covers a missing container.
        findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        frameFragment?.release()
        super.onDestroy()
    }
}
