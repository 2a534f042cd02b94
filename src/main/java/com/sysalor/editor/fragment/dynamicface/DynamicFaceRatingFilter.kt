/*
 * Decides which rating dialog to show: it reads filterSwitch off the main thread, logs one of two
 * analytics events, then shows a RatingSecondaryFilterDialog whose texts, flag and click handler
 * depend on that result.
 */
package com.sysalor.editor.fragment.dynamicface

import com.sysalor.common.analytics.analysis
import com.sysalor.common.ui.dialog.RatingSecondaryFilterDialog
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示检测filter的评分工具
 */
suspend fun DynamicFaceFragment.showRatingSecondaryFilterDialog() {
    // filterSwitch runs on Dispatchers.IO; execution resumes on the caller's context before the
    // dialog is shown. Any result other than true takes the else branch.
    if (withContext(Dispatchers.IO) { filterSwitch() } == true) {
        context?.analysis(R.string.anal_rating_1)
        RatingSecondaryFilterDialog.newInstance(
            R.string.a270,
            R.string.a271,
            R.string.a272,
            true
        ).apply {
            // Clicks go to a click action that holds this fragment.
            onRatingClickListener = RatingFilterClickAction(this@showRatingSecondaryFilterDialog)
        }
            .show(
                parentFragmentManager,
                "RatingSecondaryFilterDialog"
            )
    } else {
        context?.analysis(R.string.anal_rating_5)
        RatingSecondaryFilterDialog.newInstance(
            R.string.a278, R.string.a271,
            R.string.a279,
            false
        ).apply {
            // This branch passes false and attaches a reward action instead; both branches use the
            // same fragment tag.
            onRatingClickListener = RatingFilterRewardAction(this@showRatingSecondaryFilterDialog)
        }
            .show(
                parentFragmentManager,
                "RatingSecondaryFilterDialog"
            )
    }
}
