/*
 * Hides the loading layout when the fragment view exists, and otherwise does nothing.
 */
package com.prirara.retouch.ui.fragment.home

import android.view.View
import com.prirara.retouch.R

internal fun HomeFragment.hideLoadingViewA() {
    val clLoading = view?.findViewById<View>(R.id.cl_loading)

    clLoading?.visibility = View.GONE
}
