package kotlinx.android.synthetic.main.activity_settings_language

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.R

// The views of layout activity_settings_language that SettingsLanguageActivity uses by id (in place
// of the kotlin-android-extensions synthetics).

val Activity.iv_back: AppCompatImageView
    get() = findViewById(R.id.iv_back)

val Activity.recycler_view: RecyclerView
    get() = findViewById(R.id.recycler_view)
