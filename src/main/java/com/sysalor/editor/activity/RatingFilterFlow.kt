/*
 * Shows a rating dialog whose wording and analytics depend on the rating switch, which is read off
 * the main thread. Both branches build a RatingSecondaryFilterDialog and attach a click listener
 * keyed on the clicked view id. Each shows the dialog under the same fragment tag. The listener
 * only logs events and, for the rating button, opens the app's Play Store page.
 */
package com.sysalor.editor.activity

import com.sysalor.common.analytics.analysis
import com.sysalor.common.ui.dialog.RatingSecondaryFilterDialog
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ======================================================
// 评分二次筛选（根据评分开关）
// ======================================================
class RatingFilterFlow(
    private val activity: EditorActivity
) {
    suspend fun run() {
        // The switch lookup runs on the IO dispatcher, and the dialog work resumes on the caller's
        // context.
        val ratingSwitch = withContext(Dispatchers.IO) {
            AppUseDataServiceWrap.ratingSwitch()
        }
        // Null counts as off, so an unknown switch falls to the else branch.
        if (ratingSwitch == true) {
            activity.analysis(R.string.anal_rating_1)
            val dialog = RatingSecondaryFilterDialog.newInstance(
                R.string.a270,
                R.string.a271,
                R.string.a272,
                true
            )
            // Ids other than tv_thanks or tv_rating are ignored, and both handled buttons also log
            // the shared closing event anal_rating_4.
            dialog.onRatingClickListener =
                { res ->
                    when (res) {
                        R.id.tv_thanks -> {
                            activity.analysis(R.string.anal_rating_3)
                            activity.analysis(R.string.anal_rating_4)
                        }

                        R.id.tv_rating -> {
                            activity.analysis(R.string.anal_rating_2)
                            activity.analysis(R.string.anal_rating_4)
                            GotoUtil.gotoGooglePlay(
                                activity,
                                activity.packageName,
                                R.string.no_activity_found
                            )
                        }
                    }
                }
            dialog.show(activity.supportFragmentManager, "RatingSecondaryFilterDialog")
        } else {
            // This branch passes false as the last dialog argument and logs its own event set,
            // anal_rating_5 to anal_rating_8.
            activity.analysis(R.string.anal_rating_5)
            val dialog = RatingSecondaryFilterDialog.newInstance(
                R.string.a278,
                R.string.a271,
                R.string.a279,
                false
            )
            dialog.onRatingClickListener =
                { res ->
                    when (res) {
                        R.id.tv_thanks -> {
                            activity.analysis(R.string.anal_rating_7)
                            activity.analysis(R.string.anal_rating_8)
                        }

                        R.id.tv_rating -> {
                            activity.analysis(R.string.anal_rating_6)
                            activity.analysis(R.string.anal_rating_8)
                            // Only this branch stores the five_stars preference, and it does so
                            // before leaving for the store.
                            SPUtil.setSP("five_stars", true)
                            GotoUtil.gotoGooglePlay(
                                activity,
                                activity.packageName,
                                R.string.no_activity_found
                            )
                        }
                    }
                }
            dialog.show(activity.supportFragmentManager, "RatingSecondaryFilterDialog")
        }
    }
}
