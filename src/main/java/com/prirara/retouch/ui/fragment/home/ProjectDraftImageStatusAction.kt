/*
 * Shows the image status group when the draft image is missing and hides it otherwise.
 */
package com.prirara.retouch.ui.fragment.home

import android.view.View
import androidx.constraintlayout.widget.Group
import com.prirara.retouch.R

internal class ProjectDraftImageStatusAction(
    private val fragment: HomeFragment
) : (Boolean) -> Unit {
    override fun invoke(isImageNull: Boolean) {
        // requireView throws if the fragment has no view, so this must run while the view exists.
        val imageStatusGroup = fragment.requireView().findViewById<Group>(R.id.image_status_group)
        imageStatusGroup.visibility = if (isImageNull) View.VISIBLE else View.GONE
    }
}
