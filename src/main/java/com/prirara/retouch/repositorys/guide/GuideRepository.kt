/*
 * Supplies a fixed list of four guide steps through one shared instance. Each step pairs two
 * drawables with two string resource IDs, and all four are built once when the instance is
 * constructed.
 */
package com.prirara.retouch.repositorys.guide

import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import guide.GuideItem

class GuideRepository {
    companion object {
        /**
         * Created on first access; Kotlin's default lazy mode synchronizes that first creation, so
         * every caller gets the same object.
         */
        val instance: GuideRepository by lazy {
            GuideRepository()
        }
    }

    /**
     * Builds a new list on each read, always in the order step 1 to step 4.
     */
    val guideSteps: List<GuideItem>
        get() = listOf(guideStep1, guideStep2, guideStep3, guideStep4)

    val guideStep1: GuideItem = GuideItem(
        R.drawable.bg_guide_right_1,
        R.drawable.bg_guide_wrong_1,
        com.brarazo.gles.R.string.p348,
        com.brarazo.gles.R.string.p349
    )
    val guideStep2: GuideItem = GuideItem(
        R.drawable.bg_guide_right_2,
        R.drawable.bg_guide_wrong_2,
        com.brarazo.gles.R.string.p350,
        com.brarazo.gles.R.string.p351
    )
    val guideStep3: GuideItem = GuideItem(
        R.drawable.bg_guide_right_3,
        R.drawable.bg_guide_wrong_3,
        com.brarazo.gles.R.string.p352,
        com.brarazo.gles.R.string.p353
    )
    val guideStep4: GuideItem = GuideItem(
        R.drawable.bg_guide_right_4,
        R.drawable.bg_guide_wrong_4,
        com.brarazo.gles.R.string.p354,
        com.brarazo.gles.R.string.p355
    )
}
