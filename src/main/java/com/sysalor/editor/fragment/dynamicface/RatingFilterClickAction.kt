/*
 * Handles a rating dialog click by view id. tv_thanks logs anal_rating_3 and anal_rating_4.
 * tv_rating logs anal_rating_2 and anal_rating_4, then opens the app's store page through
 * GotoUtil.gotoGooglePlay using the activity's package name. Any other id does nothing.
 */
package com.sysalor.editor.fragment.dynamicface

import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.GotoUtil
import com.sysalor.editor.R

class RatingFilterClickAction(private val fragment: DynamicFaceFragment) : (Int) -> Unit {
    override fun invoke(id: Int) {
        if (id == R.id.tv_thanks) {
            fragment.context?.analysis(R.string.anal_rating_3)
            fragment.context?.analysis(R.string.anal_rating_4)
        } else if (id == R.id.tv_rating) {
            fragment.context?.analysis(R.string.anal_rating_2)
            fragment.context?.analysis(R.string.anal_rating_4)

            GotoUtil.gotoGooglePlay(
                fragment.requireContext(),
                fragment.requireActivity().packageName,
                R.string.no_activity_found
            )
        }
    }
}
