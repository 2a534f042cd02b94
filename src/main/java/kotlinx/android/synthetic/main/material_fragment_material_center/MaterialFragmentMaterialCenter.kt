package kotlinx.android.synthetic.main.material_fragment_material_center

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sysalor.material.R

// The views of layout material_fragment_material_center that its fragments use by id (in place
// of the kotlin-android-extensions synthetics).

val Fragment.recycler_view: RecyclerView
    get() = requireView().findViewById(R.id.recycler_view)

val Fragment.swipe_refresh_layout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipe_refresh_layout)

val View.recycler_view: RecyclerView
    get() = findViewById(R.id.recycler_view)

val View.swipe_refresh_layout: SwipeRefreshLayout
    get() = findViewById(R.id.swipe_refresh_layout)
