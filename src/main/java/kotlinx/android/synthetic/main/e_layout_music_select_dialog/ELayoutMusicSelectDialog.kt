/*
 * Typed lookups of the e_layout_music_select_dialog views as Fragment extensions; every read
 * repeats requireView().findViewById, so they work only while the dialog's view exists.
 */
package kotlinx.android.synthetic.main.e_layout_music_select_dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R

// The views of layout e_layout_music_select_dialog that MusicSelectDialog uses by id (in place of
// the kotlin-android-extensions synthetics).

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.tv_retry: TextView
    get() = requireView().findViewById(R.id.tv_retry)

val Fragment.rv_music: RecyclerView
    get() = requireView().findViewById(R.id.rv_music)

/**
 * The loading and failure panels are separate views, so switching state means setting the
 * visibility of each.
 */
val Fragment.cl_loading: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_loading)

val Fragment.cl_fail: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_fail)
