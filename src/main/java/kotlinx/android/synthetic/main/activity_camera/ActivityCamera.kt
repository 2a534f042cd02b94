/*
 * Extension properties on Activity that look up the camera screen's views by their R ids, each
 * typed as the view class the screen expects. Every read calls findViewById again, so nothing is
 * cached. If a property is read before setContentView, or on an Activity without that layout, the
 * lookup finds nothing and the non-null property fails when read.
 */
package kotlinx.android.synthetic.main.activity_camera

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.brarazo.gles.GLImageView
import com.prirara.retouch.R

// The views of layout activity_camera that CameraActivity uses by id (in place of the
// kotlin-android-extensions synthetics).

val Activity.gl_camera: GLImageView
    get() = findViewById(R.id.gl_camera)

val Activity.fl_container: FrameLayout
    get() = findViewById(R.id.fl_container)

val Activity.ll_exposure: LinearLayout
    get() = findViewById(R.id.ll_exposure)

val Activity.sb_exposure: SeekBar
    get() = findViewById(R.id.sb_exposure)

val Activity.btn_camera_close: ImageView
    get() = findViewById(R.id.btn_camera_close)

val Activity.btn_camera_flash: ImageView
    get() = findViewById(R.id.btn_camera_flash)

val Activity.btn_camera_guide: ImageView
    get() = findViewById(R.id.btn_camera_guide)

val Activity.btn_camera_switch: ImageView
    get() = findViewById(R.id.btn_camera_switch)

val Activity.iv_shot: ImageView
    get() = findViewById(R.id.iv_shot)
