/*
 * Function object that dismisses the given reward dialog whenever it is invoked, ignoring its
 * Boolean argument.
 */
package com.prirara.retouch.ui.activity

import com.prirara.retouch.ui.dialog.FreePlanRewardDialog

class FreePlanRewardDismissListener(
    private val dialog: FreePlanRewardDialog
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        dialog.dismiss()
    }
}
