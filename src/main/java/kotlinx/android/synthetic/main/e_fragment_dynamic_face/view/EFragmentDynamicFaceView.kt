/*
 * Lookups of the e_fragment_dynamic_face views as View extensions, so they can be read on the
 * inflated root inside onCreateView, before the fragment's view is set. On each read, findViewById
 * searches the receiver and its descendants with no cache, and the result is cast to the declared
 * class.
 */
package kotlinx.android.synthetic.main.e_fragment_dynamic_face.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.view.video.EmptyControlVideo

// The views of layout e_fragment_dynamic_face that DynamicFaceFragment uses by id on its root view
// (in place of the kotlin-android-extensions synthetics).

val View.iv_back: AppCompatImageView
    get() = findViewById(R.id.iv_back)

val View.iv_course: AppCompatImageView
    get() = findViewById(R.id.iv_course)

val View.iv_export: AppCompatImageView
    get() = findViewById(R.id.iv_export)

val View.iv_delete_music: AppCompatImageView
    get() = findViewById(R.id.iv_delete_music)

val View.tv_select_music: AppCompatTextView
    get() = findViewById(R.id.tv_select_music)

val View.cl_select_music: ConstraintLayout
    get() = findViewById(R.id.cl_select_music)

val View.rv_dynamic_face_list: RecyclerView
    get() = findViewById(R.id.rv_dynamic_face_list)

/**
 * EmptyControlVideo must be the class declared for this id in the layout.
 */
val View.video_player: EmptyControlVideo
    get() = findViewById(R.id.video_player)
