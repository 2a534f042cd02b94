package kotlinx.android.synthetic.main.e_activity_dynamic_face

import android.app.Activity
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.editor.R

// The views of layout e_activity_dynamic_face that its activity uses by id (in place of the
// kotlin-android-extensions synthetics).

val Activity.cl_addBg: ConstraintLayout
    get() = findViewById(R.id.cl_addBg)

val Activity.ll_ad_content: LinearLayout
    get() = findViewById(R.id.ll_ad_content)
