/*
 * Typed lookups of the fragment_vip_propaganda views as Fragment extensions; each read repeats
 * requireView().findViewById, so they are valid only while the fragment's view exists.
 */
package kotlinx.android.synthetic.main.fragment_vip_propaganda

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prirara.retouch.R
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView

// The views of layout fragment_vip_propaganda that VipPropagandaSubFragment uses by id (in place
// of the kotlin-android-extensions synthetics).

val Fragment.video_view: TextureVideoView
    get() = requireView().findViewById(R.id.video_view)

val Fragment.tv_welcome: TextView
    get() = requireView().findViewById(R.id.tv_welcome)

val Fragment.tv_2: TextView
    get() = requireView().findViewById(R.id.tv_2)

val Fragment.tv_free_trial: TextView
    get() = requireView().findViewById(R.id.tv_free_trial)

val Fragment.tv_start_desc: TextView
    get() = requireView().findViewById(R.id.tv_start_desc)

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.iv_right_icon: ImageView
    get() = requireView().findViewById(R.id.iv_right_icon)

val Fragment.iv_pay_btn_flash: ImageView
    get() = requireView().findViewById(R.id.iv_pay_btn_flash)

/**
 * Declared as View, unlike the ConstraintLayout cl_start of the dialog layout, so whatever class
 * this layout uses matches, and callers get only the View API.
 */
val Fragment.cl_start: View
    get() = requireView().findViewById(R.id.cl_start)
