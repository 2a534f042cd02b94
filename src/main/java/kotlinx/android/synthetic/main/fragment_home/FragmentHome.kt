/*
 * Typed lookups of the fragment_home views as Fragment extensions, one property per id. Each read
 * runs requireView().findViewById with no cache, so a property throws IllegalStateException before
 * onCreateView returns or after onDestroyView, and code that touches a view often can keep it in a
 * local. The declared type is the cast target, so changing a view's class in the layout needs the
 * matching change here.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.R

// The views of layout fragment_home that HomeFragment uses by id (in place of the
// kotlin-android-extensions synthetics).

val Fragment.btn_retry: TextView
    get() = requireView().findViewById(R.id.btn_retry)

/**
 * cl_free_plan and cl_free_plan_bg, like cl_vip and cl_vip_bg, are distinct ids, so each view of a
 * pair is looked up and styled on its own.
 */
val Fragment.cl_free_plan: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_free_plan)

val Fragment.cl_free_plan_bg: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_free_plan_bg)

val Fragment.cl_image_menu: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_image_menu)

val Fragment.cl_image_status: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_image_status)

val Fragment.cl_loading: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_loading)

val Fragment.cl_no_net: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_no_net)

val Fragment.cl_vip: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_vip)

val Fragment.cl_vip_bg: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_vip_bg)

val Fragment.fl_scan: FrameLayout
    get() = requireView().findViewById(R.id.fl_scan)

/**
 * A ConstraintLayout Group holds no views of its own. Its visibility and elevation are applied to
 * every view it references, so the image status views can be shown or hidden through this one
 * property.
 */
val Fragment.image_status_group: Group
    get() = requireView().findViewById(R.id.image_status_group)

val Fragment.iv_bottom_scan: ImageView
    get() = requireView().findViewById(R.id.iv_bottom_scan)

val Fragment.iv_image_close: ImageView
    get() = requireView().findViewById(R.id.iv_image_close)

val Fragment.iv_image_delete: ImageView
    get() = requireView().findViewById(R.id.iv_image_delete)

val Fragment.iv_image_download: ImageView
    get() = requireView().findViewById(R.id.iv_image_download)

val Fragment.iv_image_share: ImageView
    get() = requireView().findViewById(R.id.iv_image_share)

val Fragment.iv_select: ImageView
    get() = requireView().findViewById(R.id.iv_select)

val Fragment.iv_setting: ImageView
    get() = requireView().findViewById(R.id.iv_setting)

val Fragment.retry_progress_bar: ProgressBar
    get() = requireView().findViewById(R.id.retry_progress_bar)

val Fragment.rv_project_draft: RecyclerView
    get() = requireView().findViewById(R.id.rv_project_draft)

val Fragment.tv_free_plan_title: TextView
    get() = requireView().findViewById(R.id.tv_free_plan_title)

/** The synthetics kept no cache here (each property looks its view up), so there is nothing to clear. */
fun Fragment.`_$_clearFindViewByIdCache`() {
}
