package kotlinx.android.synthetic.main.layout_ai_cutout_image_permission

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

// The views of layout layout_ai_cutout_image_permission that its dialog uses by id (in place of the
// kotlin-android-extensions synthetics).

val Fragment.iv_close: AppCompatImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.checkbox: AppCompatCheckBox
    get() = requireView().findViewById(R.id.checkbox)

val Fragment.tv_continue: AppCompatTextView
    get() = requireView().findViewById(R.id.tv_continue)

val Fragment.tv_content: AppCompatTextView
    get() = requireView().findViewById(R.id.tv_content)
