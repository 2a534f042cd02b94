/*
 * Shows a long toast at the top, leaves select mode, and then asks the fragment for a rating
 * prompt, in that order.
 */
package com.prirara.retouch.ui.fragment.home

import com.sysalor.common.util.ToastUtil
import com.brarazo.gles.R

internal class ToastAndRatingPromptAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        ToastUtil.longTop(R.string.a189)
        fragment.toggleSelectMode(false)
        fragment.requestRatingPrompt()
    }
}
