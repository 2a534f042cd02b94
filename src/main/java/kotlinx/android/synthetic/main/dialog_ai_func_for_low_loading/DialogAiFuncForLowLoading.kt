/*
 * Typed lookups of the dialog_ai_func_for_low_loading views, each a Fragment extension property.
 * Every read calls requireView().findViewById again, with no cache, so a property works only
 * between onCreateView's return and onDestroyView (requireView throws IllegalStateException
 * outside that window), and a view read many times is better kept in a local.
 */
package kotlinx.android.synthetic.main.dialog_ai_func_for_low_loading

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

// The views of layout dialog_ai_func_for_low_loading that its dialog uses by id (in place of the
// kotlin-android-extensions synthetics).

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

/**
 * The declared type is the cast target: if the layout's view with this id is of another class, the
 * read fails with ClassCastException.
 */
val Fragment.progress_bar: ProgressBar
    get() = requireView().findViewById(R.id.progress_bar)

val Fragment.view_line: View
    get() = requireView().findViewById(R.id.view_line)

val Fragment.cl_loading_layout: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_loading_layout)

val Fragment.tv_loading_content: TextView
    get() = requireView().findViewById(R.id.tv_loading_content)

val Fragment.speed_now_text: TextView
    get() = requireView().findViewById(R.id.speed_now_text)

val Fragment.cl_ad_count_down: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_ad_count_down)

val Fragment.tv_play_text: TextView
    get() = requireView().findViewById(R.id.tv_play_text)

val Fragment.tv_cancel_ad: TextView
    get() = requireView().findViewById(R.id.tv_cancel_ad)

/**
 * Typed as LinearLayout, so its orientation and weights can be set without a cast.
 */
val Fragment.ll_bottom: LinearLayout
    get() = requireView().findViewById(R.id.ll_bottom)

val Fragment.cl_start: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_start)

val Fragment.cl_vip_content: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_vip_content)

val Fragment.tv_free_trial_info: TextView
    get() = requireView().findViewById(R.id.tv_free_trial_info)

val Fragment.bottom_text_1: TextView
    get() = requireView().findViewById(R.id.bottom_text_1)
