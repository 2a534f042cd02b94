/*
 * Typed lookups of the e_dialog_compare views as Fragment extensions. Each read runs
 * requireView().findViewById again, so these work only while the dialog's view exists (from
 * onCreateView's return until onDestroyView) and throw IllegalStateException outside that window.
 */
package kotlinx.android.synthetic.main.e_dialog_compare

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sysalor.editor.R
import com.sysalor.editor.view.compare.CompareView

// The views of layout e_dialog_compare that CompareDialog uses by id (in place of the
// kotlin-android-extensions synthetics).

val Fragment.iv_dynamic_face: ImageView
    get() = requireView().findViewById(R.id.iv_dynamic_face)

/**
 * The layout must declare this id with the CompareView class, or the read fails with
 * ClassCastException.
 */
val Fragment.cv_course: CompareView
    get() = requireView().findViewById(R.id.cv_course)

val Fragment.tv_title: TextView
    get() = requireView().findViewById(R.id.tv_title)

val Fragment.tv_title_course: TextView
    get() = requireView().findViewById(R.id.tv_title_course)

val Fragment.tv_flag_1: TextView
    get() = requireView().findViewById(R.id.tv_flag_1)

val Fragment.tv_flag_2: TextView
    get() = requireView().findViewById(R.id.tv_flag_2)

val Fragment.tv_flag_3: TextView
    get() = requireView().findViewById(R.id.tv_flag_3)

val Fragment.iv_flag_2: ImageView
    get() = requireView().findViewById(R.id.iv_flag_2)

val Fragment.iv_flag_3: ImageView
    get() = requireView().findViewById(R.id.iv_flag_3)

val Fragment.tv_film_print_flag_2: TextView
    get() = requireView().findViewById(R.id.tv_film_print_flag_2)

/**
 * Other packages here declare an iv_back of their own, so the import decides which layout's lookup
 * a caller gets.
 */
val Fragment.iv_back: ImageView
    get() = requireView().findViewById(R.id.iv_back)

val Fragment.tv_start: TextView
    get() = requireView().findViewById(R.id.tv_start)
