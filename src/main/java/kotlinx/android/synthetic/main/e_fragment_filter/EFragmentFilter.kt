/*
 * Typed lookups of the e_fragment_filter views as Fragment extensions. Each read calls
 * requireView().findViewById again, so a property is valid only while the fragment has a view and
 * throws IllegalStateException before onCreateView returns or after onDestroyView.
 */
package kotlinx.android.synthetic.main.e_fragment_filter

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brarazo.gles.GLImageView
import com.sysalor.editor.R

// The views of layout e_fragment_filter that FilterFragment uses by id (in place of the
// kotlin-android-extensions synthetics).

val Fragment.gl_image: GLImageView
    get() = requireView().findViewById(R.id.gl_image)

val Fragment.rv_filters: RecyclerView
    get() = requireView().findViewById(R.id.rv_filters)

val Fragment.cl_seekbar: ConstraintLayout
    get() = requireView().findViewById(R.id.cl_seekbar)

/**
 * SeekBar progress stays within its min and max; tv_seekbar_pro is a separate TextView that the
 * caller updates itself.
 */
val Fragment.seek_bar: SeekBar
    get() = requireView().findViewById(R.id.seek_bar)

val Fragment.tv_seekbar_pro: TextView
    get() = requireView().findViewById(R.id.tv_seekbar_pro)

val Fragment.tv_group_name: TextView
    get() = requireView().findViewById(R.id.tv_group_name)

/**
 * A plain View, so any view class under this id matches.
 */
val Fragment.view_loading: View
    get() = requireView().findViewById(R.id.view_loading)

val Fragment.iv_back: ImageView
    get() = requireView().findViewById(R.id.iv_back)

val Fragment.iv_export: ImageView
    get() = requireView().findViewById(R.id.iv_export)
