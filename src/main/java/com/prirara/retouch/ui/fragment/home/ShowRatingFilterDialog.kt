/*
 * Shows the rating dialog in one of two forms, chosen by the remote Audit_switch flag, with true
 * passed as its default. Each form logs its own opening event and uses its own texts and last
 * flag. Each form also attaches the matching click handler, which logs the follow-up events.
 */
package com.prirara.retouch.ui.fragment.home

import com.sysalor.common.analytics.analysis
import com.sysalor.common.ui.dialog.RatingSecondaryFilterDialog
import com.brarazo.gles.R
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig

internal suspend fun HomeFragment.showRatingFilterDialog() {
    if (PixeLeapRemoteConfig.getInstance().getBoolean("Audit_switch", true)) {
        context?.analysis(R.string.anal_rating_1)
        val ratingDialog = RatingSecondaryFilterDialog.newInstance(
            R.string.a270,
            R.string.a271,
            R.string.a272,
            true
        )
        ratingDialog.onRatingClickListener = AuditOnRatingClick(this)
        // Both branches show the dialog under the same tag, whichever form is chosen.
        ratingDialog.show(parentFragmentManager, "RatingSecondaryFilterDialog")
    } else {
        context?.analysis(R.string.anal_rating_5)
        val ratingDialog = RatingSecondaryFilterDialog.newInstance(
            R.string.a278,
            R.string.a271,
            R.string.a279,
            false
        )
        ratingDialog.onRatingClickListener = AuditOffRatingClick(this)
        ratingDialog.show(parentFragmentManager, "RatingSecondaryFilterDialog")
    }
}
