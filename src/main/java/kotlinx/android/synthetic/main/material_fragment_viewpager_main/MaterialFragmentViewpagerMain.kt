package kotlinx.android.synthetic.main.material_fragment_viewpager_main

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sysalor.material.R

// The views of layout material_fragment_viewpager_main that its fragment uses by id (in place of
// the kotlin-android-extensions synthetics).

val Fragment.cl_loading: View
    get() = requireView().findViewById(R.id.cl_loading)

val Fragment.viewpager: ViewPager2
    get() = requireView().findViewById(R.id.viewpager)

val Fragment.tab_layout: TabLayout
    get() = requireView().findViewById(R.id.tab_layout)

val View.cl_loading: View
    get() = findViewById(R.id.cl_loading)

val View.viewpager: ViewPager2
    get() = findViewById(R.id.viewpager)

val View.tab_layout: TabLayout
    get() = findViewById(R.id.tab_layout)
