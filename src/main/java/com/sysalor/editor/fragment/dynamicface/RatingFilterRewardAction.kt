/*
 * Handles clicks like RatingFilterClickAction but logs its own events: tv_thanks logs
 * anal_rating_7 and 8, and tv_rating logs 6 and 8. Before opening the store page, tv_rating also
 * stores "five_stars" as true, which lets checkRatingAndVip offer the VIP page on later exports.
 */
package com.sysalor.editor.fragment.dynamicface

import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.editor.R

class RatingFilterRewardAction(private val fragment: DynamicFaceFragment) : (Int) -> Unit {
    override fun invoke(id: Int) {
        if (id == R.id.tv_thanks) {
            fragment.context?.analysis(R.string.anal_rating_7)
            fragment.context?.analysis(R.string.anal_rating_8)
        } else if (id == R.id.tv_rating) {
            fragment.context?.analysis(R.string.anal_rating_6)
            fragment.context?.analysis(R.string.anal_rating_8)
            SPUtil.setSP("five_stars", true)
            GotoUtil.gotoGooglePlay(
                fragment.requireContext(),
                fragment.requireActivity().packageName,
                R.string.no_activity_found
            )
        }
    }
}
