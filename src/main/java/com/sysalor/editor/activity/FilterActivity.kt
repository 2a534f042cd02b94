/*
 * Hosts a filter-editing fragment in a screen that opens and closes with an alpha fade. Companion
 * launchers build the intent, optionally with a data URI and a click position, and apply the fade;
 * finish applies it again on exit. onCreate reads the "level" extra and logs a page-open analytics
 * event that depends on it. It then builds the fragment from the level, the serialized material
 * data, the click position and the intent's URI, and puts it in the container. Back presses go to
 * the fragment, and each resume removes the ad view for VIP users.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.sysalor.ad.AdLoad
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.fragment.filter.FilterFragment

class FilterActivity : BaseActivity() {
    private var filterFragment: FilterFragment? = null
    /**
     * Set from the "level" extra in onCreate, defaulting to 0; it picks the analytics path and is
     * passed on to the fragment.
     */
    var level = 0

    companion object {
        /**
         * Extra key for a serializable EditorMaterialJumpData; onCreate reads it with a safe cast,
         * so a missing or other-typed value reaches the fragment as null.
         */
        const val MATERIAL_DATA = "MATERIAL_DATA"

        /**
         * 启动FilterActivity的方法
         */
        @JvmStatic
        fun startActivity(activity: Activity) {
            // No URI or position is set here, so onCreate falls back to a position of 10000 and a
            // null URI.
            val intent = Intent(activity, FilterActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivity(activity: Activity, uri: Uri? = null, pos: Int = 10000) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.data = uri
            // The key and the default of 10000 match what onCreate reads, so omitting pos gives
            // the same value as launching without it.
            intent.putExtra("intent_click_pos", pos)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.context, FilterActivity::class.java),
                requestCode
            )
            // The fade goes through the host activity and is skipped when the fragment has no
            // activity.
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
            // The intent is used as given, so its target and extras are whatever the caller set.
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onBackPressed() {
        // Super is not called, so the activity does not close here; any exit is left to the
        // fragment.
        filterFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_filter)
        level = intent.getIntExtra("level", 0)
        // Any level other than 0 or 1 logs no page-open event.
        when (level) {
            0 -> {
                analysis(
                    this,
                    R.string.anal_com_editor,
                    R.string.anal_filter,
                    R.string.anal_page_open
                )
            }
            1 -> {
                analysis(
                    this,
                    R.string.anal_com_editor,
                    R.string.anal_add,
                    R.string.anal_filter,
                    R.string.anal_page_open
                )
            }
        }
        filterFragment = FilterFragment.newInstance(
            level,
            intent.getSerializableExtra(MATERIAL_DATA) as? EditorMaterialJumpData,
            intent.getIntExtra("intent_click_pos", 10000),
            intent.data
        )
        // The !! holds because the field was assigned on the line before.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, filterFragment!!, "Filter")
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a user who becomes VIP loses the ad view on the next return
        // to this screen.
        if (BaseContext.instance.isVip()) {
            AdLoad.removeAdView(findViewById<LinearLayout>(R.id.ll_ad_content))
        }
    }
}
