/*
 * Typed lookups of the e_activity_quick_art_emotion_edit views as Activity extension properties;
 * each read searches the activity's window with findViewById, so they are usable only after
 * setContentView.
 */
package kotlinx.android.synthetic.main.e_activity_quick_art_emotion_edit

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R

// The views of layout e_activity_quick_art_emotion_edit that its activity uses by id (in place of the
// kotlin-android-extensions synthetics).

val Activity.iv_back: AppCompatImageView
    get() = findViewById(R.id.iv_back)

val Activity.iv_export: AppCompatImageView
    get() = findViewById(R.id.iv_export)

val Activity.iv_course: AppCompatImageView
    get() = findViewById(R.id.iv_course)

val Activity.rv_emotion_list: RecyclerView
    get() = findViewById(R.id.rv_emotion_list)

val Activity.fl_editor_emote: FrameLayout
    get() = findViewById(R.id.fl_editor_emote)

/**
 * Declared as a plain View, so any view class in the layout matches, and only the View API is
 * offered.
 */
val Activity.view_loading: View
    get() = findViewById(R.id.view_loading)
