package kotlinx.android.synthetic.main.e_activity_crop_ratio

import android.app.Activity
import android.widget.LinearLayout
import com.sysalor.editor.R

// The views of layout e_activity_crop_ratio that its activity uses by id (in place of the
// kotlin-android-extensions synthetics).

val Activity.ll_ad_content: LinearLayout
    get() = findViewById(R.id.ll_ad_content)
