/*
 * Like the A variant, hides the loading layout when the fragment view exists.
 */
package com.prirara.retouch.ui.fragment.home

import android.view.View
import com.prirara.retouch.R

internal fun HomeFragment.hideLoadingViewB() {
    val clLoading = view?.findViewById<View>(R.id.cl_loading)
    clLoading?.visibility = View.GONE
}
