/*
 * Handles a click on the rating dialog shown when the remote audit switch is on. It matches the
 * audit-off handler but logs different events and stores no flag. The rating button opens the
 * store page for the app's own package name.
 */
package com.prirara.retouch.ui.fragment.home

import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.GotoUtil
import com.brarazo.gles.R

internal class AuditOnRatingClick(
    private val fragment: HomeFragment
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        // Any other id falls through with no effect.
        when (id) {
            R.id.tv_rating -> {
                fragment.context?.analysis(R.string.anal_rating_2)
                fragment.context?.analysis(R.string.anal_rating_4)
                GotoUtil.gotoGooglePlay(
                    fragment.requireContext(),
                    fragment.requireActivity().packageName,
                    R.string.no_activity_found
                )
            }
            R.id.tv_thanks -> {
                fragment.context?.analysis(R.string.anal_rating_3)
                fragment.context?.analysis(R.string.anal_rating_4)
            }
        }
    }
}
