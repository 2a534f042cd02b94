/*
 * Callback that shows the image status group. It ignores the isLongPress flag, and requireView
 * throws if the fragment has no view when it is called.
 */
package com.prirara.retouch.ui.fragment.home

import android.view.View
import androidx.constraintlayout.widget.Group
import com.prirara.retouch.R

internal class HomeFragmentInitProjectDraftAdapter1(
    private val fragment: HomeFragment
) : (isLongPress: Boolean) -> Unit {
    override fun invoke(isLongPress: Boolean) = with(fragment) {
            val imageStatusGroup =
                requireView().findViewById<Group>(R.id.image_status_group)
            imageStatusGroup.visibility = View.VISIBLE
    }
}
