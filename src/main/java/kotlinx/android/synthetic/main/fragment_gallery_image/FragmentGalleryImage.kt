package kotlinx.android.synthetic.main.fragment_gallery_image

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.R

// The views of layout fragment_gallery_image that GalleryImageFragment uses by id (in place of the
// kotlin-android-extensions synthetics).

val Fragment.recycler_view: RecyclerView
    get() = requireView().findViewById(R.id.recycler_view)
