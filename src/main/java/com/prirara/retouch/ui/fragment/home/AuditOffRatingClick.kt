/*
 * Handles a click on the rating dialog shown when the remote audit switch is off, keyed by the
 * clicked view id. Each button logs its own event and then a shared one. Only the rating button
 * also stores the five_stars flag and opens the store page.
 */
package com.prirara.retouch.ui.fragment.home

import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.brarazo.gles.R

internal class AuditOffRatingClick(
    private val fragment: HomeFragment
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        // Ids other than the two buttons are ignored.
        when (id) {
            R.id.tv_rating -> {
                fragment.context?.analysis(R.string.anal_rating_6)
                fragment.context?.analysis(R.string.anal_rating_8)
                SPUtil.setSP("five_stars", true)
                GotoUtil.gotoGooglePlay(
                    fragment.requireContext(),
                    fragment.requireActivity().packageName,
                    R.string.no_activity_found
                )
            }
            R.id.tv_thanks -> {
                fragment.context?.analysis(R.string.anal_rating_7)
                fragment.context?.analysis(R.string.anal_rating_8)
            }
        }
    }
}
